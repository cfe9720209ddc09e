/*
 * Sends HTTP requests to the backend and turns replies into ApiResponse objects or raw strings.
 * get and post follow one path: executeMethod runs the request on a new DefaultHttpClient and
 * drops non-200 replies, getResponseAsString reads the body, and stringToJason parses the result
 * fields. A failure at any step returns null. uploadFile builds a single-file multipart POST on
 * HttpURLConnection and returns the raw reply text. The stored Context is used only for the
 * network check in get and uploadFile.
 */
package comm.cchong.net;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpAdapter {

    private static final String TAG = "HttpAdapter";
    private Context context;

    public HttpAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null on a non-200 status or any exception; cookies are parsed only from 200 replies.
     */
    private HttpResponse executeMethod(HttpRequestBase httpReqBase) {
        HttpResponse resp = null;
        HttpClient client = new DefaultHttpClient();

        try {
            resp = client.execute(httpReqBase);
            if (resp.getStatusLine().getStatusCode() != ApiConstants.HTTP_STATUS_OK) {
                resp = null;
            } else {
                saveCookies(resp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resp;
    }

    /**
     * readLine strips line endings and each line gets "\n" added back, so the result always ends
     * in a newline. The body is decoded with the platform default charset. A null response or read
     * error gives null.
     */
    private String getResponseAsString(HttpResponse resp) {
        String respString = null;
        if (resp != null) {
            try {
                InputStream is = resp.getEntity().getContent();
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                StringBuilder strBuilder = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    strBuilder.append(line + "\n");
                }
                is.close();
                respString = strBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return respString;
    }

    /**
     * Keeps only the part before the first ";" and splits it on "=", e.g. "sid=ab12; Path=/" gives
     * name "sid" and value "ab12". For "k=a=b" the value is just "a", and a header without "="
     * gets an empty value.
     */
    private void saveCookies(HttpResponse resp) {
        Header[] cookies = resp.getHeaders("Set-Cookie");
        String keyValuePair[] = null;
        String cookieKey, cookieValue;

        if (cookies != null) {
            ArrayList<Cookie> cookieList = new ArrayList<Cookie>();
            for (int i = 0; i < cookies.length; i++) {
                keyValuePair = cookies[i].getValue().split(";")[0].split("=");
                cookieKey = keyValuePair[0].trim();
                cookieValue = "";
                if (keyValuePair.length > 1) {
                    cookieValue = keyValuePair[1].trim();
                }

                Cookie newCookie = new Cookie();
                newCookie.name = cookieKey;
                newCookie.value = cookieValue;

                cookieList.add(newCookie);
            }
        }
    }

    /**
     * A null or non-JSON string, or a missing "result", throws inside the try and yields null. On
     * "success", getString throws at the first missing key. The object already created is still
     * returned with the fields read so far, and the rest keep their "" defaults.
     */
    private ApiResponse stringToJason(String responseString) {
        ApiResponse apiResponse = null;
        try {
            JSONObject rootObject = new JSONObject(responseString);
            String serverResponse = rootObject.getString(ApiConstants.ACTION_PROPERTY_RESULT);
            if (serverResponse != null) {
                apiResponse = new ApiResponse();
                apiResponse.Result = serverResponse;

                if (serverResponse.equals(ApiConstants.SERVER_RESPONSE_SUCCESS)) {
                    apiResponse.data = rootObject.getString(ApiConstants.ACTION_PROPERTY_DATA);
                    apiResponse.info1 = rootObject.getString(ApiConstants.ACTION_PROPERTY_INFO1);
                    apiResponse.info2 = rootObject.getString(ApiConstants.ACTION_PROPERTY_INFO2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apiResponse;
    }

    /**
     * Null when offline, on a non-200 status, on a network error or when the body does not parse.
     */
    public ApiResponse get(String URL) {
    	if (!LoginResult.isNetworkConnected(context)) {
    		return null;
    	}
    	
        ApiResponse apiResponse = null;
        HttpGet httpGet = new HttpGet(URL);
        HttpResponse resp = executeMethod(httpGet);
        String result = getResponseAsString(resp);
        apiResponse = stringToJason(result);

        return apiResponse;
    }

    /**
     * Unlike get, there is no connectivity check. A null map throws NullPointerException here,
     * before the try block.
     */
    public ApiResponse post(String URL, Map<String, String> bodyParams) {
        ApiResponse apiResponse = null;

        List<NameValuePair> params = new ArrayList<NameValuePair>(bodyParams.size());
        for (String key : bodyParams.keySet()) {
            params.add(new BasicNameValuePair(key, bodyParams.get(key)));
        }

        try {
            HttpPost httpPost = new HttpPost(URL);
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            // Replaces the entity set on the line above, so the form is sent encoded as UTF-8.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse resp = executeMethod(httpPost);
            String result = getResponseAsString(resp);
            apiResponse = stringToJason(result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apiResponse;
    }

    /**
     * Same request as post, but it returns the raw body and gives "" instead of null on any
     * failure.
     */
    public String postString(String URL, Map<String, String> bodyParams) {
        String apiResponse = "";

        List<NameValuePair> params = new ArrayList<NameValuePair>(bodyParams.size());
        for (String key : bodyParams.keySet()) {
            params.add(new BasicNameValuePair(key, bodyParams.get(key)));
        }

        try {
            HttpPost httpPost = new HttpPost(URL);
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse resp = executeMethod(httpPost);
            String result = getResponseAsString(resp);
            if (result != null) {
                apiResponse = result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apiResponse;
    }

    /**
     * The body is one part, "--B\r\n", the two header lines, a blank line, the file bytes,
     * "\r\n--B--\r\n", where B is a fresh random UUID. Returns the reply text on status 200,
     * otherwise null; a missing file raises FileNotFoundException, which is caught.
     */
    public String uploadFile(String fileName, String url, String postFix) {
    	if (!LoginResult.isNetworkConnected(context)) {
    		return null;
    	}
    	
        String result = null;

        String BOUNDARY = UUID.randomUUID().toString(); //MIME消息符边界
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data"; 	//内容类型

        HttpURLConnection conn = null;
        try {
            URL uri = new URL(url);
            conn = (HttpURLConnection) uri.openConnection();
            conn.setReadTimeout(10 * 1000); 			//读取超时
            conn.setConnectTimeout(10 * 1000); 			//连接超时
            conn.setDoInput(true); 						//允许输入
            conn.setDoOutput(true); 					//允许输出
            conn.setUseCaches(false); 					//不允许使用缓存
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            File file = new File(fileName);
            if (file != null) {
                //把文件以流文件的方式 推入到url中
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
                StringBuffer sb = new StringBuffer();
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                /**
                 * 这里重点注意： name里面的值为服务端需要key 只有这个key 才可以得到对应的文件
                 * filename是文件的名字，包含后缀名的 比如:abc.png
                 */

                sb.append("Content-Disposition: form-data; name=\"uploadedfile\"; filename=\""
                        + URLEncoder.encode(postFix + file.getName()) + "\"" + LINE_END);
                sb.append("Content-Type: application/octet-stream; charset=utf-8" + LINE_END);
                sb.append(LINE_END);
                dos.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                try {
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    while ((len = is.read(bytes)) != -1) {
                        dos.write(bytes, 0, len);
                    }
                } finally {
                    is.close();
                }
                dos.write(LINE_END.getBytes());
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                dos.write(end_data);
                dos.flush();
                dos.close();
                /**
                 * 获取响应码 200=成功
                 * 当响应成功，获取响应的流
                 */
                int res = conn.getResponseCode();

                if (res == ApiConstants.HTTP_STATUS_OK) {
                    InputStream input = conn.getInputStream();
                    InputStreamReader reader = new InputStreamReader(input, "UTF-8");
                    StringBuffer sb1 = new StringBuffer();
                    int ss;
                    try {
                        // Decodes the reply as UTF-8, one character at a time.
                        while ((ss = reader.read()) != -1) {
                            sb1.append((char) ss);
                        }
                    } finally {
                        reader.close();
                    }
                    result = sb1.toString();
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the connection is released even after an error.
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }
}
