/*
 * Parsed result of an API call: the "result" string plus data, info1 and info2, which HttpAdapter
 * fills only when the result is "success".
 */
package comm.cchong.net;

public class ApiResponse {
    public String Result = ApiConstants.SERVER_RESPONSE_UNKNOW_ERROR;
    public String data = "";
    public String info1 = "";
    public String info2 = "";
}
