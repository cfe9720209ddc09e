/*
 * Holds one main-screen item: a type string plus resource IDs for its label, icon and selected
 * icon. The two-argument constructor leaves both image IDs at 0.
 */
package comm.cchong.BloodAssistant.tab;

/**
 * 主界面【角】项
 * 
 */
public class MenuItem {
	private String mType;
	private int mStrResID;
	private int mImgResID;
	private int mSelImgResID;

	public MenuItem() {
	}

	public MenuItem(String type, int strResID) {
		mType = type;
		mStrResID = strResID;
	}

	public MenuItem(String type, int strResID, int imgResID, int selImgResID) {
		mType = type;
		mStrResID = strResID;
		mImgResID = imgResID;
		mSelImgResID = selImgResID;
	}

	public int getImgResID() {
		return mImgResID;
	}

	public int getSelImgResID() {
		return mSelImgResID;
	}

	public int getStrResID() {
		return mStrResID;
	}

	public String getType() {
		return mType;
	}
}
