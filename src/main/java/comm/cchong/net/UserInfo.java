/*
 * Describes a user account whose fields map to JSON keys through @JSONDict, plus static helpers
 * that format user names, pick avatars and resolve photo URLs. savePref writes most fields into
 * the private "cchong" preferences file, and getStoreUseName and getStoreUsePassword read the user
 * name and password back from that same file.
 */
package comm.cchong.net;

import android.content.Context;
import android.text.TextUtils;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.Random;

public class UserInfo extends JSONableObject {
	public static final String CChong_ACCOUNT = "";
	public static final String QQ_ACCOUNT = "qq";
	public static final String WEIXIN_ACCOUNT = "weixin";
	public static final String SINA_ACCOUNT = "sina";

    /**
     * Eleven characters keeps the first 3 and last 4, e.g. "13812345678" becomes "138****5678".
     * Any other length of 8 or more keeps the first 6, e.g. "abcdefgh" becomes "abcdef****".
     * Shorter names are returned unchanged, and null throws.
     */
    public static String getShowUsername(String uname) {
        if (uname.length() == 11) {//手机号码
            String showuname = "";
            showuname += uname.substring(0, 3);
            showuname += "****";
            showuname += uname.substring(7, 11);
            return showuname;
        } else if (uname.length() >= 8) {
            String showuname = "";
            showuname += uname.substring(0, 6);
            showuname += "****";

            return showuname;
        }

        return uname;
    }

    /**
     * Matches by prefix, so "qq2" also gets the QQ icon; anything not starting with "weibo", "qq"
     * or "weixin" gets the default portrait.
     */
    public static int getDefaultUserPhoto(String authType) {
        if (authType.startsWith("weibo")) {
            return R.drawable.share_icon_weibo;
        } else if (authType.startsWith("qq")) {
            return R.drawable.share_icon_qq;
        } else if (authType.startsWith("weixin")) {
            return R.drawable.share_icon_wx;
        }
        return R.drawable.default_doc_portrait;
    }

    public static String getUsableNickname(Context context, String nick) {
        if (TextUtils.isEmpty(nick)) {
            nick = context.getString(R.string.usercenter_no_nickname);
        }
        return nick;
    }

    /**
     * Values starting with "http" pass through unchanged; anything else is treated as a CDN name,
     * e.g. "a.jpg" becomes QNIU_IMG_PATH + "a.jpg". Null or empty gives "".
     */
    public static String getUsablePhoto(String imgPath) {
        String ret;
        if (TextUtils.isEmpty(imgPath)) {
            ret = "";
        } else {
            if (imgPath.startsWith("http")) {
                ret = imgPath;
            } else {
                ret = ApiConstants.QNIU_IMG_PATH + imgPath;
            }
        }
        return ret;
    }

	// CCong account
	@JSONDict(key = "Username")
	public String Username = "";
	@JSONDict(key = "Password")
	public String Password = "";
	@JSONDict(key = "Nickname")
	public String Nickname = "";
	@JSONDict(key = "Realname")
	public String Realname = "";
	@JSONDict(key = "Sex")
	public String Sex = "";
	@JSONDict(key = "Age")
	public int Age = 0;
	@JSONDict(key = "Email")
	public String Email = "";
	@JSONDict(key = "Mobile")
	public String Mobile = "";
	@JSONDict(key = "Photo")
	public String Photo = "";
	@JSONDict(key = "Country")
	public String Country = "";
	@JSONDict(key = "Province")
	public String Province = "";
	@JSONDict(key = "City")
	public String City = "";
	@JSONDict(key = "Coin")
	public int Coin = 0;
	@JSONDict(key = "Type")
	public String Type = "";
	@JSONDict(key = "Fix")
	public String Fix = "";
	@JSONDict(key = "FixTime")
	public String FixTime = "";
	@JSONDict(key = "isAdmin")
	public boolean isAdmin = false;

	public UserInfo() {}

	public String getStoreUseName(Context context) {
		return context.getSharedPreferences("cchong", Context.MODE_PRIVATE).getString("Username", "");
	}

    public String getStoreUsePassword(Context context) {
        return context.getSharedPreferences("cchong", Context.MODE_PRIVATE).getString("Password", "");
    }

    public String getUsablePhoto() {
        return getUsablePhoto(Photo);
    }

    /**
     * Draws ten values and prints each, but only the last is returned. nextDouble is in [0,1), so
     * the key falls in [100000000, 99999999999] after truncation: 9 to 11 digits, e.g. 0.5 gives
     * 50050000000.
     */
    public String getUsernamePreKey() {
		Random rand = new Random();
		long preKey = 0;
		for (int i = 0; i < 10; i++) {  
			preKey = (long) (rand.nextDouble() * 99900000000.0 + 100000000); 
			System.out.println(preKey); 
		}
		return preKey+"";
	}

	public UserInfo(String userName,
					String realName,
					String password,
					String sex,
					int age,
					String email,
					String mobile,
					String photo,
					String country,
					String province,
					String city,
					int coin,
					String type) {
		Username = userName;
		Password = password;
		// Nickname and Realname are both filled from realName.
		Nickname = realName;
		Realname = realName;
		Sex = sex;
		Age = age;
		Email = email;
		Mobile = mobile;
		Photo = photo;
		Country = country;
		Province = province;
		City = city;
		Coin = coin;
		Type = type;
	}

	/**
	 * 保存到SharePreference
	 * @param context
	 */
	public void savePref(Context context) {
		// Nickname, Fix, FixTime and isAdmin are not saved. commit writes synchronously on the
		// calling thread.
		context.getSharedPreferences("cchong", Context.MODE_PRIVATE).edit()
		   .putString("Username", Username)
		   .putString("Password", Password)
		   .putString("Realname", Realname)
		   .putString("Sex", Sex)
		   .putInt("Age", Age)
		   .putString("Email", Email)
		   .putString("Mobile", Mobile)
		   .putString("Photo", Photo)
		   .putString("Country", Country)
		   .putString("Province", Province)
		   .putInt("Coin", Coin)
		   .putString("Type", Type)
		   .putString("City", City)
		   .commit();
	}
	
	public void setPassword(String password) {
		Password = password;
	}
}
