/*
 * Holds one timeline topic, filled from JSON by key and bound by TimelineViewHolder. topic_id
 * stays a string and is parsed to int when the topic is opened or deleted.
 */
package comm.cchong.PersonCenter.UserPage;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class TopicItem extends JSONableObject {
	@JSONDict(key = "topic_id")
	public String topic_id;
	@JSONDict(key = "topic_title")
	public String topic_title;
	@JSONDict(key = "topic_content")
	public String topic_content;
	@JSONDict(key = "topic_date")
	public String topic_date;
	
    /**
     * Empty means no thumbnails; otherwise it is a "|"-separated list.
     */
    @JSONDict(key = "topic_image")
    public String topic_image = "";

	@JSONDict(key = "comment_number")
	public int comment_number = 0;
}
