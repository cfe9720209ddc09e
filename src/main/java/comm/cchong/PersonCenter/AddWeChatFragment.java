/*
 * Shows a full-width dialog pinned to the bottom of the screen. When the "btn_go" view is tapped,
 * it copies a fixed text to the clipboard, launches another app's launcher activity in a new task,
 * and shows a toast telling the user what to paste and where. onCreate applies the untitled theme.
 * onCreateView then positions the window, inflates the layout, runs the styling hook and hands the
 * view to ClickUtils.
 */
package comm.cchong.PersonCenter;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Utils.ClickUtils;

public class AddWeChatFragment extends DialogFragment {
	private View mRoot = null;
	protected int getLayout() {
		return R.layout.view_wechat_add_guide;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.getDialog().getWindow().setGravity(Gravity.BOTTOM);
		this.getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);
		this.getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		View v = inflater.inflate(getLayout(),container);
		this.setCustomStyle(v);
		// ClickUtils connects the clicks in v to this object's methods marked with
		// @ClickResponder, which is how set() gets called.
		ClickUtils.bindViewClicks(v, this);   
		mRoot = v;
		return v;
	}
	
	@ClickResponder(idStr = {"btn_go"})
	public void set(View v) {
		// Any exception is swallowed, for example ActivityNotFoundException when the target app is
		// not installed. The toast comes after startActivityForResult, so it is skipped in that
		// case.
		try {
			ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
			cmb.setText("jk_app");	
			Intent intent = new Intent();
			ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// FLAG_ACTIVITY_NEW_TASK makes the other app open in its own task rather than on top
			// of this one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);
			startActivityForResult(intent, 0);
			Toast.makeText(getActivity(), "名字已复制，添加朋友->公众号 后, 粘贴搜索后关注", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}		
	}
	
	/**
	 * Empty hook that subclasses can override. It runs after inflation and before click binding,
	 * so it can restyle the view that gets wired.
	 */
	protected void setCustomStyle(View v) {
		
	}
	
	private void closeDlg() {
		
	}
	
	
}
