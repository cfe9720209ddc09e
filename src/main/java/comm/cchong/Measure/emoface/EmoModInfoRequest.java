/*
 * Fetches emotion-mode info for an emotion code through a GET whose single data parameter is a
 * signed JSON object, and parses the reply into an EmoModInfoResponse holding an EmoRecord and a
 * status.
 */
package comm.cchong.Measure.emoface;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import comm.cchong.BBS.TopicContentResult;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.GetRequest;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.net.URLEncoder;

public class EmoModInfoRequest extends GetRequest {

    private String mSex;
    private long mTime;
    private String mEmoCode;

    public EmoModInfoRequest(String emoid, final BaseHttpRequest.Callback cb) {
        super(cb);
        mEmoCode = emoid;
        // The timestamp is fixed at construction, so every URL built from this request carries the
        // same time.
        mTime = System.currentTimeMillis();
    }

    @Override
    public String buildUrlQuery() {
        int sex = 0;
        int content_type = 1;

        // Only a Sex of exactly "female" gives sex 1 and content_type 2; any other value, null
        // included, keeps 0 and 1.
        if("female".equals(BloodApp.getInstance().getCCUser().Sex)) {
            sex = 1;
            content_type = 2;
        }
        String query = "{'emo_code':'" + mEmoCode + "','time':'" + mTime 
                + "','sex':'" +sex + "','content_type':'" + content_type + "'}";
        return "http://api-phone.emokit.com/phonebook/ReturnModinfo/GetModinfo.do?data=" 
                + URLEncoder.encode(getPackSign(query));
    }

    /**
     * Signs the raw query string with ParamSigner, then re-parses it with fastjson and adds the
     * signature as a "sign" field before serializing.
     */
    protected String getPackSign(String dataIn) {
        String sign = new ParamSigner().packsign(dataIn,"emokit");
		JSONObject json = JSONObject.parseObject(dataIn);
		json.put("sign", sign);
        return json.toJSONString();
    }

    @Override
    protected BaseHttpRequest.Result parseResponseString(Context c, String result) {
       EmoModInfoResponse r = new EmoModInfoResponse();
       return new BaseHttpRequest.Result(r.fromJSONString(result));
    }

    @Override
    protected JSONableObject prepareResultObject() {
        return new TopicContentResult();
    }

    public static class EmoModInfoResponse extends JSONableObject {

        @JSONDict(key = "RESULT")
        public EmoRecord RESULT;

        @JSONDict(key = "STATUS")
        public int STATUS;
    }
}
