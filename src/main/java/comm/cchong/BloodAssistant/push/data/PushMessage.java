/*
 * Wraps a push payload's JSON object and classifies it by its integer "type" field. Each is*
 * method reads that field, with -1 when it is missing or not numeric, and compares it with one
 * TYPE_ constant, so at most one of them is true for a message.
 */
package comm.cchong.BloodAssistant.push.data;

import org.json.JSONObject;

/**
 * 【推送信息】 数据结构
 * 
 */
public class PushMessage {
	public final static int TYPE_CALL_URL = 99;
	public final static int TYPE_CALL_CHECK_PUSH = 100;
	public final static int TYPE_INFO_PUSH = 101;
	public final static int TYPE_TOPIC_PUSH = 102;
	public final static int TYPE_MSG_PUSH = 103;

	public final static String KEY_MSG_TYPE = "type";
	public final static String KEY_MSG_BODY = "body";

	private JSONObject mJsonObject;

	public PushMessage(JSONObject jsonObj) {
		mJsonObject = jsonObj;
	}

	public boolean isCmdActionPush() {
		return mJsonObject.optInt(KEY_MSG_TYPE, -1) == TYPE_CALL_CHECK_PUSH;
	}

	public boolean isInfoPush() {
		return mJsonObject.optInt(KEY_MSG_TYPE, -1) == TYPE_INFO_PUSH;
	}

	public boolean isMsgPush() {
		return mJsonObject.optInt(KEY_MSG_TYPE, -1) == TYPE_MSG_PUSH;
	}

	public boolean isTopicPush() {
		return mJsonObject.optInt(KEY_MSG_TYPE, -1) == TYPE_TOPIC_PUSH;
	}
	
	public boolean isURLPush(){
		return mJsonObject.optInt(KEY_MSG_TYPE, -1)==TYPE_CALL_URL;
	}

}
