/*
 * Holds one advertisement entry (type, icon, url, content) whose fields map to JSON keys through
 * @JSONDict for the JSONableObject machinery.
 */
package comm.cchong.net;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class AdItem extends JSONableObject {
	/**
	 * The two type strings an ad may carry; the Type field itself defaults to an empty string,
	 * which matches neither.
	 */
	public static final String WEB_AD = "web";
	public static final String APP_AD = "app";
	
	@JSONDict(key = "type")
	public String Type = "";
	
	@JSONDict(key = "icon")
	public String Icon = "";

	@JSONDict(key = "url")
	public String Url = "";
	
	@JSONDict(key = "content")
	public String Content = "";
	
	public AdItem() {}
	
	public AdItem(String adType, String adIcon, String adUrl, String adContent) {
		Type = adType;
		Icon = adIcon;
		Url = adUrl;
		Content = adContent;
	}
}
