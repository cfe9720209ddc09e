/*
 * Holds one emotion record as read from JSON, with each private field bound by JSONDict to the key
 * of the same name, plus plain getters and setters. The only getter that changes data is getIcon,
 * which rewrites the icon address to its _180x255 variant and stores the rewritten form.
 */
package comm.cchong.Measure.emoface;

import android.text.TextUtils;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class EmoRecord extends JSONableObject {

    @JSONDict(key = "call_log_id")
    private int call_log_id;

    /**
     * dateTime is the only long field; time, id and call_log_id are ints.
     */
    @JSONDict(key = "dateTime")
    private long dateTime;

    @JSONDict(key = "emo_code")
    private String emo_code;

    @JSONDict(key = "emo_desc")
    private String emo_desc;

    @JSONDict(key = "emo_value")
    private String emo_value;

    @JSONDict(key = "icon")
    private String icon;

    @JSONDict(key = "icon_desc")
    private String icon_desc;

    @JSONDict(key = "icon_detail")
    private String icon_detail;

    @JSONDict(key = "id")
    private int id;

    @JSONDict(key = "record")
    private String record;

    @JSONDict(key = "record_path")
    private String record_path;

    @JSONDict(key = "sid")
    private String sid;

    @JSONDict(key = "story")
    private String story;

    @JSONDict(key = "time")
    private int time;

    public int getCall_log_id() {
        return call_log_id;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getEmo_code() {
        return emo_code;
    }

    public String getEmo_desc() {
        return emo_desc;
    }

    public String getEmo_value() {
        return emo_value;
    }

    /**
     * Example: "a/b.jpg" becomes "a/b_180x255.jpg". The contains check makes repeat calls return
     * the same value instead of stacking suffixes, and a null or empty icon is returned as is. An
     * icon with no ".jpg", such as a .png, passes the check but is left unchanged.
     */
    public String getIcon() {
        if(!TextUtils.isEmpty(icon) && !icon.contains("_180x255.jpg")) {
            // String.replace rewrites every ".jpg" occurrence, and the field itself is
            // overwritten, so the original address is gone until setIcon is called.
            icon = icon.replace(".jpg","_180x255.jpg");
        }
        return icon;
    }

    public String getIcon_desc() {
        return icon_desc;
    }

    public String getIcon_detail() {
        return icon_detail;
    }

    public int getId() {
        return id;
    }

    public String getRecord() {
        return record;
    }

    public String getRecord_path() {
        return record_path;
    }

    public String getSid() {
        return sid;
    }

    public String getStory() {
        return story;
    }

    public int getTime() {
        return time;
    }

    public void setCall_log_id(int call_log_id) {
        this.call_log_id = call_log_id;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setEmo_code(String emo_code) {
        this.emo_code = emo_code;
    }

    public void setEmo_desc(String emo_desc) {
        this.emo_desc = emo_desc;
    }

    public void setEmo_value(String emo_value) {
        this.emo_value = emo_value;
    }

    /**
     * Stores the address unchanged; the size suffix is only added on the next getIcon call.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon_desc(String icon_desc) {
        this.icon_desc = icon_desc;
    }

    public void setIcon_detail(String icon_detail) {
        this.icon_detail = icon_detail;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public void setRecord_path(String record_path) {
        this.record_path = record_path;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public void setTime(int time) {
        this.time = time;
    }

}
