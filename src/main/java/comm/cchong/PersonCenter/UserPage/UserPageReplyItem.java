/*
 * Holds one reply entry read from JSON. comment_content and comment_date are filled from the
 * topic_title and topic_date keys, not keys matching their names, and topic_id stays a String that
 * UserPageReplyHolder parses to an int.
 */
package comm.cchong.PersonCenter.UserPage;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class UserPageReplyItem extends JSONableObject {

        @JSONDict(key = "topic_id")
        public String topic_id = "";
        @JSONDict(key = "topic_title")
        public String comment_content = "";
        @JSONDict(key = "topic_date")
        public String comment_date = "";
        @JSONDict(key = "topic_base")
        public String topic_base = "";
        @JSONDict(key = "username")
        public String username = "";
        @JSONDict(key = "nickname")
        public String nickname = "";
        @JSONDict(key = "userface")
        public String userface = "";
}
