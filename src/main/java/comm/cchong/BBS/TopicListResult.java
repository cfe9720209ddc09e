/*
 * Maps a topic list reply: status, message, the res array of topics and the res_class description
 * of the board. TopicItem is also the topic inside the detail reply and the data bound by the list
 * cell holder.
 */
package comm.cchong.BBS;

import comm.cchong.BBS.ClassListResult.ForumClassInfo;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class TopicListResult extends JSONableObject {

	@JSONDict(key = "msg")
	public String errMsg;
	
	@JSONDict(key = "status")
	public String status;
	
	@JSONDict(key = "res")
	public ArrayList<TopicItem> results;
	
	@JSONDict(key = "res_class")
	public ForumClassInfo results_forum;
	
	/**
	 * excellent, top and hasSeperator are integers that the cell holder compares with 1, so any
	 * other value counts as off. images_full holds pipe-separated picture paths.
	 */
	public static class TopicItem extends JSONableObject {
		
		@JSONDict(key = "news_id")
		public int newsID = 0;
		
		@JSONDict(key = "title")
		public String title;
		
		@JSONDict(key = "support_number")
		public int supportNumber = 0;
		
		@JSONDict(key = "comment_number")
		public int commentNumber = 0;
		
		@JSONDict(key = "content")
		public String content;
		
		@JSONDict(key = "images_full")
		public String images_full;
		
		@JSONDict(key = "user_id")
		public String userID;
		
		@JSONDict(key = "Nickname")
		public String nickName;
		
		@JSONDict(key = "Photo")
		public String photo;
		
		@JSONDict(key = "picture")
		public String picture;
		
		@JSONDict(key = "news_date")
		public String newsData;
		
		@JSONDict(key = "last_date")
		public String lastDate;
		
		@JSONDict(key = "excellent")
		public int isExcellent = 0;
		
		@JSONDict(key = "top")
		public int isTop = 0;
		
		/**
		 * Carries no JSONDict key and starts as false.
		 */
		public boolean isFake = false;
		
		@JSONDict(key = "hasSeperator")
		public int hasSeperator = 0;
		
		@JSONDict(key = "showAddNotice")
		public boolean showAddNotice = false;
	}
}
