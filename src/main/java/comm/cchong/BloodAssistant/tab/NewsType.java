/*
 * A news category with a type and display name, whose fields are tied by @JSONDict to the JSON
 * keys "news_types" and "name" for the JSONableObject base. The no-argument constructor leaves
 * both fields null.
 */
package comm.cchong.BloodAssistant.tab;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

/**
 * 新闻分类
 *
 */

public class NewsType extends JSONableObject{
	private final static String NEWS_TYPES = "news_types";
	private final static String NEWS_NAME = "name";
	
	@JSONDict(key = NEWS_TYPES)
	private String mType;
	
	@JSONDict(key = NEWS_NAME)
	private String mName;
	
	public NewsType() {
	}
	public NewsType(String type ,String name){
		this.mType = type;
		this.mName = name;
	}
	
	public String getName(){
		return mName;
	}
	public String getType(){
		return mType;
	};

}
