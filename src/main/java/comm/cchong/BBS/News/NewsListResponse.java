/*
 * JSON model for the news list reply, where each JSONDict annotation maps a key to a field. The
 * list under "res" holds NewsItem entries, and ReplyListResponse reuses NewsItem as a topic.
 * Counts such as comments and page views arrive as strings, while the id, pin flag and class id
 * are ints.
 */
package comm.cchong.BBS.News;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class NewsListResponse extends JSONableObject {
    /**
     * Here status is a String, while ReplyListResponse maps the same key to a boolean.
     */
    @JSONDict(key = "status")
    public String status;

    @JSONDict(key = "msg")
    public String errMsg;

    @JSONDict(key = "res")
    public ArrayList<NewsItem> results;
    
    public static class NewsItem extends JSONableObject {
        @JSONDict(key = "info_id")
        public int info_id;

        @JSONDict(key = "info_title")
        public String info_title;

        @JSONDict(key = "info_abstract")
        public String info_abstract;

        @JSONDict(key = "info_titleimg")
        public String info_titleimg;

        @JSONDict(key = "info_content")
        public String info_content;

        @JSONDict(key = "info_date")
        public String info_date;

        @JSONDict(key = "info_author")
        public String info_author;

        @JSONDict(key = "info_source")
        public String info_source;

        @JSONDict(key = "info_support_number")
        public String info_support_number;

        @JSONDict(key = "info_status")
        public String info_status;

        @JSONDict(key = "info_comment_number")
        public String info_comment_number;

        @JSONDict(key = "info_pageview")
        public String info_pageview;
        
        /**
         * Only the value 1 hides the time in the list views; any other value shows it.
         */
        @JSONDict(key = "info_top")
        public int info_top = 0; //1为置顶
        
        /**
         * When true, list rows open info_source in a web view and hide the time and both counts.
         */
        @JSONDict(key = "info_ad")
        public boolean info_ad = false; //1为广告

        @JSONDict(key = "info_classid")
        public int info_classid = 0; //分类id
    }

}
