/*
 * Integer codes tagging upload content kinds and request kinds; AUDIO evaluates to 119 and
 * PATIENT_META to 310.
 */
package comm.cchong.BloodAssistant.network;

public class MediaType {
	public final static int TEXT = 49;
	public final static int IMAGE = 67;
	public final static int AUDIO = 72+47;
	
	/**
	 * 获取评估请求
	 */
	public final static int REQ_ASSESS = 309;
	
	/**
	 * 初次获取患者数据
	 */
	public final static int PATIENT_META = REQ_ASSESS+1;
	
	
	public MediaType() {}
}
