/*
 * Shows a bottom-anchored, full-width, sliding dialog with the share-choice layout, whose share
 * buttons only close it. onCreate sets the untitled style. onCreateView sets the window gravity,
 * animation and size before inflating getLayout(), then runs the empty setCustomStyle hook and
 * binds clicks on the inflated view to this dialog.
 */
package comm.cchong.PersonCenter.Share;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Utility.SNSUtils.SNSSimpleDialogFragment;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Utils.ClickUtils;

public class CChongShareDialog extends SNSSimpleDialogFragment
{
	private String mTitle = "";

	/**
	 * Listed for five share view ids; a tap on any of them just dismisses the dialog without
	 * sending anything.
	 */
	@ClickResponder(idStr = { "dialog_dau_share_wx", "dialog_dau_share_wx_timeline", "dialog_dau_share_weibo", "dialog_dau_share_qq_msg", "dialog_dau_share_qq" })
	public void share(View v)
	{
		dismiss();
	}


	protected int getLayout()
	{
		return R.layout.dau_dialog_choice;
	}

	protected void setCustomStyle(View view)
	{

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 定制Dialog风格
		setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// 通过dialog获得window，设置dialog显示的位置为底部
		getDialog().getWindow().setGravity(Gravity.BOTTOM);

		getDialog().getWindow().setWindowAnimations(R.style.DialogAnimation_Slide);

		// 宽度占满，高度自适应
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// 加载dialog布局
		View view = inflater.inflate(getLayout(), container);

		setCustomStyle(view);
		
		ClickUtils.bindViewClicks(view, this);

		return view;
	}
	
	/**
	 * Hands the host activity to the base class through setActivity.
	 */
	public void setData(FragmentActivity activity)
	{
		setActivity(activity);
	}
	
	public void setDauTitle(String title)
	{
		mTitle = title;
	}
}
