/*
 * Builds an MD5 signature over key/value pairs by sorting the keys, concatenating each key
 * directly followed by its value, appending the secret key and hashing the result with Md5Helper.
 * The JSON overload first reduces the document to its top-level fields whose text is not an object
 * or array; the map overload signs every entry as given. Both overloads sort the key list in place
 * with Sortstr before concatenating.
 */
package comm.cchong.Measure.emoface;

import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamSigner {
    // 取出 JSON 中非对象、非数组的字段
    private static Map parserToMap(String jsonstr)
    {     Map results = new HashMap();
        JSONObject json = JSONObject.parseObject(jsonstr);

        for(String lt:json.keySet())
        {
            Object raw = json.get(lt);
            // Null-valued fields are dropped entirely, so they never take part in the signature.
            if (raw == null) continue;
            String value = raw.toString();

            // The test is on the value's text, so a plain string value such as "{x}" or "[1]" is
            // excluded just like a nested object or array.
            if( (!(value.startsWith("{") && value.endsWith("}"))) && (!(value.startsWith("[") && value.endsWith("]")))  )
                results.put(lt, value);
        }
        return results;
    }

    // 排序

    public List Sortstr(List<String> num)
    {
        String tem;
        // For each position i, every earlier entry j is compared character by character; at the
        // first differing character, j is swapped with i when j's char code is larger, e.g.
        // ["b","a"] becomes ["a","b"]. The list passed in is reordered and also returned.
        for(int i=1;i<num.size();i++)
        {
            for(int j=0;j<i;j++)
            {
                String strj = num.get(j);
                String strjp = num.get(i);
                int n= strj.length();
                int m=strjp.length();
                if(n>=m) n=m;
                for(int k=0;k<n;k++)
                {
                    if(strj.charAt(k)<strjp.charAt(k))
                    {
                        break;
                    }
                    else
                    {
                        if(strj.charAt(k)>strjp.charAt(k))
                        {
                            tem=strj;
                            num.set(j,strjp);
                            num.set(i,tem);
                            break;
                        }
                    }

                }
                // Handles the case where one key is a prefix of the other, which the character
                // loop never decides: ["ab","a"] becomes ["a","ab"], so the shorter key comes
                // first.
                if(strj.length()>strjp.length() && strj.startsWith(strjp))
                {
                    num.set(j,strjp);
                    num.set(i,strj);
                }
            }
        }

        return num;
    }


    public String packsign(String jsonstr,String key)
    {
        String u_key_md5="";
        String utf8str;
        try {
            // Re-decodes the default-charset bytes as UTF-8; if that encoding is reported
            // unsupported, an empty string is parsed instead.
            utf8str = new String(jsonstr.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            utf8str = "";
        }
        Map parsemap = parserToMap(utf8str);

        List parserlist = new ArrayList(parsemap.keySet());

        List sortslist = Sortstr(parserlist);

        String gettem = "";

        for(int i=0;i<sortslist.size();i++)
        {
            // Example: fields {b:"2", a:"1"} with key "k" give "a1b2", and the hash input is
            // "a1b2k".
            gettem += sortslist.get(i) + (String)parsemap.get(sortslist.get(i));
        }

        // key 字段md5
        Md5Helper newmd5 = new Md5Helper();
        u_key_md5 = newmd5.encrypByMd5(gettem.toString()+key);

        return u_key_md5;

    }

    public String packsign(Map<String, String> fieldmap,String key)
    {
        String u_key_md5 = "";

        List parserlist = new ArrayList(fieldmap.keySet());

        List sortslist = Sortstr(parserlist);

        String gettem="";

        for(int i=0;i<sortslist.size();i++)
        {
            // Values are cast to String and appended right after their key with no separator, in
            // the same way as the JSON overload.
            gettem += sortslist.get(i) +(String)fieldmap.get(sortslist.get(i));
        }

        Md5Helper newmd5 = new Md5Helper();
        u_key_md5 = newmd5.encrypByMd5(gettem.toString()+key);

        return u_key_md5;
    }

}
