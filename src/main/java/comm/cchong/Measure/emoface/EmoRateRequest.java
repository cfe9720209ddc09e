/*
 * Posts a heart-rate series to the emokit EmoRate endpoint as one form field holding the
 * EmoRatePostData, and parses the reply into EmoRateResponse. getStrBy_rc turns a result code into
 * a localized string resource.
 */
package comm.cchong.Measure.emoface;

import android.content.Context;

import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.PostRequest;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Utility.DeviceInfo;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class EmoRateRequest extends PostRequest {


    /**
     * Sent unchanged as the arrrate field; this class neither parses nor validates it.
     */
    private String mHeartRates;

    public EmoRateRequest(String heartRates, final BaseHttpRequest.Callback cb) {
        super(cb);
        mHeartRates = heartRates;
    }

    /**
     * Request body fields: the JSONDict keys name them on the wire, and getPostData fills every
     * one.
     */
    public static class EmoRatePostData extends JSONableObject {

        @JSONDict(key = "uid")
        public String uid;

        @JSONDict(key = "arrrate")
        public String arrrate;

        @JSONDict(key = "plattag")
        public String plattag;

        @JSONDict(key = "appid")
        public String appid;

        @JSONDict(key = "key")
        public String key;

        @JSONDict(key = "CTAG")
        public String CTAG;

        @JSONDict(key = "checkdata")
        public String checkdata;
    }

    /**
     * Every reply field, servertime included, is declared as a string.
     */
    public static class EmoRateResponse extends JSONableObject {

        @JSONDict(key = "resultcode")
        public String resultcode;

        @JSONDict(key = "reason")
        public String reason;

        @JSONDict(key = "servertime")
        public String servertime;

        @JSONDict(key = "rc_main")
        public String rc_main;

        @JSONDict(key = "rc_minor")
        public String rc_minor;
    }

    @Override
    public String buildUrlQuery() {
        // Port 802 is part of the fixed endpoint, and the URL has no query string, so all data
        // travels in the POST body.
        return "http://api-web.emokit.com:802/emoface/EmoRate.do";
    }

    @Override
    protected String[] getPostData() {
        EmoRatePostData d = new EmoRatePostData();
        // The device id from DeviceInfo serves as uid, so results tie to the handset rather than
        // to the logged-in user.
        d.uid = DeviceInfo.getInstance(getContext()).getDeviceId();
        d.plattag = "android";
        d.arrrate = mHeartRates;
        d.appid = "YOUR_EMOKIT_APP_ID";
        d.key = "YOUR_EMOKIT_KEY";
        d.CTAG = "0";
        // The array is read as a name followed by its value: a single field "data" carrying the
        // post data's string form.
        return new String[]{"data", d.toString()};
    }

    @Override
    protected BaseHttpRequest.Result parseResponseString(Context c, String result) {
       EmoRateResponse r = new EmoRateResponse();
       return new BaseHttpRequest.Result(r.fromJSONString(result));
    }

    /**
     * Looks up rc by exact, case-sensitive match against 24 codes, which are twelve two-letter
     * prefixes each with a + or - suffix, and returns that code's string resource; for example
     * "KA-" gives cc_emo_result_ka_minus. Null, unknown or lower-case codes such as "ka+" fall
     * through every branch and return an empty string.
     */
    public static String getStrBy_rc(Context context, String rc) {
    	String ret = "";
    	
    	// Calling equals on the literal keeps a null rc from throwing.
    	if("KA+".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_ka_plus);
    	} else if("KP+".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_kp_plus);
    	} else if("KR+".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_kr_plus);
    	} else if("CT+".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_ct_plus);
    	} else if("CG+".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_cg_plus);
    	} else if("YC+".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_yc_plus);
    	} else if("YL+".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_yl_plus);
    	} else if("YV+".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_yv_plus);
    	} else if("ML+".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_ml_plus);
    	} else if("MS+".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_ms_plus);
    	} else if("WS+".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_ws_plus);
    	} else if("WC+".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_wc_plus);
    	
    	} else if("KA-".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_ka_minus);
    	} else if("KP-".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_kp_minus);
    	} else if("KR-".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_kr_minus);
    	} else if("CT-".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_ct_minus);
    	} else if("CG-".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_cg_minus);
    	} else if("YC-".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_yc_minus);
    	} else if("YL-".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_yl_minus);
    	} else if("YV-".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_yv_minus);
    	} else if("ML-".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_ml_minus);
    	} else if("MS-".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_ms_minus);
    	} else if("WS-".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_ws_minus);
    	} else if("WC-".equals(rc)) {
    		ret = context.getResources().getString(R.string.cc_emo_result_wc_minus);
    	}
    	
    	
    	return ret;
    }

}
