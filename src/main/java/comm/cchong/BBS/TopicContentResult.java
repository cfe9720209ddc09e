/*
 * Maps the topic detail reply: a status flag and message, plus a res object holding the topic as a
 * TopicItem and its list of comments.
 */
package comm.cchong.BBS;

import comm.cchong.BBS.TopicListResult.TopicItem;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class TopicContentResult extends JSONableObject {
	/**
	 * One comment, with its author's id, nickname and photo, an optional quoted earlier reply
	 * under the at_ keys, and attached pictures.
	 */
	public static class TopicReply extends JSONableObject {

		@JSONDict(key = "comment_id")
		public int itemId;
		
		@JSONDict(key = "comment_order")
		public int itemOrder;
		
		@JSONDict(key = "content")
		public String itemContent;
		

		@JSONDict(key = "comment_date")
		public String createTime;
		
		@JSONDict(key = "user_id")
		public String userName;
	
		@JSONDict(key = "is_deleted")
		public boolean isDeleted;

		@JSONDict(key = "at_username")
		public String atUserName;
		
		@JSONDict(key = "at_nickname")
		public String atNickName;
		
		@JSONDict(key = "at_id")
		public String atUseiID;
		
		@JSONDict(key = "at_content")
		public String atUserContent;
		
		@JSONDict(key = "at_date")
		public String atDate;
		
		/**
		 * Carries no JSONDict key and starts as false.
		 */
		public boolean isSofa = false;

		@JSONDict(key = "Photo")
		public String itemPortrait;
		
		@JSONDict(key = "Nickname")
		public String nickname;
		
		@JSONDict(key = "images_full")
		public String images_full;

		@JSONDict(key = "picture")
		public String picture;
	}
	
	public static class TopicContentData extends JSONableObject {
		@JSONDict(key = "topic")
		public TopicItem topic;
		
		@JSONDict(key = "comments")
		public ArrayList<TopicReply> replys;
	 }
	
	@JSONDict(key = "msg")
	public String msg;
	
	/**
	 * The status key is read as a boolean here, while the list replies map the same key to a
	 * String.
	 */
	@JSONDict(key = "status")
	public boolean isSuccess;
	
	@JSONDict(key = "res")
	public TopicContentData result;
	
}
