/*
 * Holds one comment entry read from JSON, each public field bound to the key named in its JSONDict
 * annotation; topic_id starts at -1 and the strings start empty.
 */
package comm.cchong.PersonCenter.UserPage;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class UserPageCommentItem extends JSONableObject {

        @JSONDict(key = "topic_id")
        public int topic_id = -1;
        @JSONDict(key = "comment_content")
        public String comment_content = "";
        @JSONDict(key = "comment_date")
        public String comment_date = "";
        @JSONDict(key = "topic_base")
        public String topic_base = "";
}
