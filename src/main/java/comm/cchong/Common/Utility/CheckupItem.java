/*
 * Holds the text fields of one checkup item as plain strings with getters. Each field except
 * mCheckupId is tied by @JSONDict to a JSON key, and the class extends JSONableObject and is
 * Serializable.
 */
package comm.cchong.Common.Utility;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.io.Serializable;

public class CheckupItem extends JSONableObject implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 4559072702406853728L;

	@JSONDict(key = "alias")
	private String mAlias;
	
	@JSONDict(key = "clinic_guide")
	private String mClinicGuide;
	
	@JSONDict(key = "introduct")
	private String mIntroduction;
	
	@JSONDict(key = "name")
	private String mName;
	
	@JSONDict(key = "normal_value")
	private String mNormalValue;
	
	@JSONDict(key = "notice")
	private String mNotice;
	
	@JSONDict(key = "price")
	private String mPrice;
	
	@JSONDict(key = "process")
	private String mProcess;
	
	private String mCheckupId;
	
	public String getAlias() {
		return mAlias;
	}

	public String getCheckupId() {
		return mCheckupId;
	}

	public String getClinicGuide() {
		return mClinicGuide;
	}

	public String getIntroduct() {
		return mIntroduction;
	}

	public String getName() {
		return mName;
	}

	public String getNormalValue() {
		return mNormalValue;
	}

	public String getNotice() {
		return mNotice;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getProcess() {
		return mProcess;
	}

	public void setCheckupId(String mCheckupId) {
		this.mCheckupId = mCheckupId;
	}
	
}
