/*
 * Maps the forum board list reply: a status and message, plus a res array in which each entry
 * describes one board by its image, name, summary, id, topic count, daily total and latest topic
 * title.
 */
package comm.cchong.BBS;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class ClassListResult  extends JSONableObject {

	@JSONDict(key = "msg")
	public String errMsg;
	
	@JSONDict(key = "status")
	public String status;
	
	@JSONDict(key = "res")
	public ArrayList<ForumClassInfo> results;
	
	/**
	 * The topic_num and today_total counts are kept as strings, so a caller needing numbers has to
	 * parse them.
	 */
	public static class ForumClassInfo extends JSONableObject {
		@JSONDict(key = "class_img")
		public String img;
		
		@JSONDict(key = "class_name")
		public String name;
		
		@JSONDict(key = "lastest_topic_title")
		public String lastest_topic_title = "";
		
		@JSONDict(key = "class_abstract")
		public String class_abstract;
		
		@JSONDict(key = "class_id")
		public String class_id;
		
		@JSONDict(key = "topic_num")
		public String topic_num;
		
		@JSONDict(key = "today_total")
		public String today_total;
	}
}
