/*
 * Shared string and number constants for local storage names, the backend URLs, the JSON keys and
 * values of action responses, and action names.
 */
package comm.cchong.net;

public class ApiConstants {
    //本地数据
    public final static String PREFERENCES_NAME = "LoveAndConfig";
    public final static String DATABASE_NAME = "LoveAnd";


    //后台服务API
    public final static String WEB_SERVER_URL = "http://www.app-service.example/api/";
    
    /**
     * Endpoints are built from WEB_SERVER_URL, so changing the base moves all of them together.
     */
    public final static String ACTION_HANDLER_URL = WEB_SERVER_URL + "do.php";
    public final static String UPLOAD_FOLDER = WEB_SERVER_URL + "upload/";
	public final static String UPLOAD_URL = WEB_SERVER_URL + "upload.php";
    /**
     * UserInfo.getUsablePhoto puts this prefix in front of relative photo paths.
     */
    public final static String QNIU_IMG_PATH = "http://cdn.app-service.example/upload_";


    public final static String COOKIE_USERLOGIN_KEY_NAME = "UserLoginKey";
    public final static String ACTION_NAME = "Action";

    /**
     * JSON keys that HttpAdapter.stringToJason reads from a response body.
     */
    public final static String ACTION_PROPERTY_RESULT = "result";
    public final static String ACTION_PROPERTY_DATA = "data";
    public final static String ACTION_PROPERTY_INFO1 = "info1";
    public final static String ACTION_PROPERTY_INFO2 = "info2";
    public final static String ACTION_PROPERTY_JSON = "json";


    //内置服务返回结果
    public final static String SERVER_RESPONSE_SUCCESS = "success";
    public final static String SERVER_RESPONSE_FAIL = "fail";
    public final static String SERVER_RESPONSE_DUPLICATE = "duplicate";
    /**
     * Default value of ApiResponse.Result, kept until a response is parsed.
     */
    public final static String SERVER_RESPONSE_UNKNOW_ERROR = "unkonw error";

    //Intent code
    public final static String INTENT_TASK_DATA_READY = "com.loveand.services.TASK_DATA_READY";

    /**
     * HttpAdapter treats any other status code as a failed request.
     */
    public final static int HTTP_STATUS_OK = 200;

    //Action
    //获取任务列表
    public final static String ACTION_GET_TASK_LIST = "GetTaskList";
    //创建任务
    public final static String ACTION_CREATE_TASK = "CreateTask";
}
