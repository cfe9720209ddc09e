/*
 * JSON model for a news item's detail reply. Under "res" it holds the item itself, a NewsItem
 * under "info", and its comments under "comments". Each ReplyItem carries the commenter, the
 * comment's floor order and optional at_* fields for a quoted comment. ReplyViewHolder shows those
 * fields when at_id parses to a positive number.
 */
package comm.cchong.BBS.News;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class ReplyListResponse extends JSONableObject {
	/**
	 * The status key maps to a boolean here, unlike the String status in NewsListResponse.
	 */
	@JSONDict(key = "status")
	public boolean isSuccess;
	
	@JSONDict(key = "msg")
	public String msg;
	
	@JSONDict(key = "res")
	public ReplyListData result;
	
	public static class ReplyListData extends JSONableObject {
		@JSONDict(key = "info")
		public NewsListResponse.NewsItem topic;
		
		@JSONDict(key = "comments")
		public ArrayList<ReplyItem> replys;
	}
	
	public static class ReplyItem extends JSONableObject {
		
		@JSONDict(key = "comment_support_number")
		public int comment_support_number;
		
		@JSONDict(key = "comment_id")
		public int comment_id;
		
		@JSONDict(key = "comment_order")
		public int comment_order;
		
		@JSONDict(key = "comment_date")
		public String comment_date;
		
		@JSONDict(key = "user_id")
		public String user_id;
		
		@JSONDict(key = "Nickname")
		public String Nickname;
		
		@JSONDict(key = "Photo")
		public String Photo;
		
		@JSONDict(key = "content")
		public String content;
		
		/**
		 * This is kept as a string. ReplyViewHolder parses it with Integer.parseInt, so a null or
		 * non-numeric value throws and the row is hidden.
		 */
		@JSONDict(key = "at_id")
		public String atUseiID;
  
		
		@JSONDict(key = "at_username")
		public String atUserName;
		
		@JSONDict(key = "at_nickname")
		public String atNickName;
		
		@JSONDict(key = "at_date")
		public String atDate;
		
		@JSONDict(key = "at_content")
		public String atUserContent;
		
		/**
		 * This maps the same "content" key as the content field above; ReplyViewHolder displays
		 * this field.
		 */
		@JSONDict(key = "content")
		public String itemContent;
		
		/**
		 * This field is not read from JSON. When set in code, the row shows only the sofa
		 * placeholder.
		 */
		public boolean isSofa = false;
	}
}
