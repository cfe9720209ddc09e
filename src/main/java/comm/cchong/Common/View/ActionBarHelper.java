/*
 * Wraps a custom action bar view so screens can set its title, back behaviour and optional
 * buttons. A constructor finds the bar through initViews, which passes the bar and this helper to
 * ViewBinder.bindView. The other methods then use the @ViewBinding fields, or look views up by id
 * inside the bar. Most setters do nothing when the bar or their button is absent, but the
 * image-button, title-back and show methods need them present. setRightNaviView remembers the last
 * view it inflated so a later call can replace it.
 */
package comm.cchong.Common.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Utils.ClickUtils;
import comm.cchong.G7Annotation.Utils.ViewBinder;

public class ActionBarHelper {

	/**
	 * Root of the bar, found by id inside the content view; it is null when that view or the id is
	 * missing, which isViewInited reports.
	 */
	private View mActionBar;
	protected Activity mActivity;

	@ViewBinding(id = R.id.action_bar_textview_title)
	protected TextView mTitle;

	@ViewBinding(id = R.id.action_bar_button_img_back)
	public ImageView mBackBtn;
	
	@ViewBinding(id = R.id.action_bar_button_img_close)
	public ImageView mClseBtn;
	
	@ViewBinding(id = R.id.action_bar_button_graph)
	protected ImageView mHistoryBtn;

	@ViewBinding(id = R.id.action_bar_button_save)
	protected ImageView mSaveBtn;

	@ViewBinding(id = R.id.action_bar_button_navi)
	protected TextView mNaviBtn;

	@ViewBinding(id = R.id.action_bar_button_img_navi)
	protected ImageButton mNaviImgBtn;

	@ViewBinding(id = R.id.action_bar_button_img_navi2)
	protected ImageButton mNaviImgBtn2;

	@ViewBinding(id = R.id.separator)
	public View mViewSeparator;

	/**
	 * Last view added by either setRightNaviView overload. It is removed from its parent before
	 * the next one is added, so these calls keep at most one such view in the bar.
	 */
	private View mPrevNaviView = null;

	public ActionBarHelper(Activity activity, View contentView) {
		super();
		this.mActivity = activity;
		initViews(contentView);

	}

	/**
	 * Uses the support action bar's custom view as the content view; if no custom view is set,
	 * initViews gets null and nothing is bound.
	 */
	public ActionBarHelper(ActionBarActivity actionBarActivity) {
		this(actionBarActivity, actionBarActivity.getSupportActionBar().getCustomView());
	}

	/**
	 * Shared by the image-button setters: makes the button visible, then sets its icon and click
	 * handler.
	 */
	private void setNaviImgBtn(ImageButton btn, int resId,
			View.OnClickListener listener) {
		btn.setVisibility(View.VISIBLE);
		btn.setImageResource(resId);
		btn.setOnClickListener(listener);
	}

	public TextView getNaviButton() {
		return mNaviBtn;
	}

	public ImageButton getNaviImgBtn() {
		return mNaviImgBtn;
	}

	public View getView() {
		return mActionBar;
	}

	/**
	 * Does nothing on a null parent or when action_bar_content is not found, leaving the fields as
	 * they were; binding runs only once the bar is found.
	 */
	public void initViews(View parentView) {

		if (parentView != null) {

			mActionBar = parentView.findViewById(R.id.action_bar_content);

			if (mActionBar != null) {
				ViewBinder.bindView(mActionBar, this);
			}

		}
	}

	public boolean isViewInited() {
		return (mActionBar != null);
	}

	/**
	 * The title view doubles as the back control, so this replaces the click handler that
	 * showBackBtn(true) installs.
	 */
	public void setBackBtnListener(View.OnClickListener listener) {
		mTitle.setOnClickListener(listener);
	}

	/**
	 * The added view wraps its width and fills the bar's height; it is appended after the existing
	 * children, so repeated calls stack views rather than replace them.
	 */
	public void setCustomView(View customView) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		customView.setLayoutParams(params);

		LinearLayout actionBarContent = (LinearLayout) mActionBar
				.findViewById(R.id.action_bar_content);
		actionBarContent.addView(customView);

	}

	public void setHistoryBtnClicker(View.OnClickListener l) {

		// The empty branches here and in the other history/save methods turn the call into a no-op
		// when the bar or the button was not bound.
		if (mActionBar == null || mHistoryBtn == null) {

		} else {
			mHistoryBtn.setOnClickListener(l);
		}
	}

	public void setHistoryBtnRes(int ResId) {

		if (mActionBar == null || mHistoryBtn == null) {

		} else {
			mHistoryBtn.setImageResource(ResId);
		}
	}

	/**
	 * resId is the id of the view to find inside the bar and cmpId the image to show; nothing
	 * happens when the bar or that view is missing.
	 */
	public void setImageNaviBtn(int resId, int cmpId,
			View.OnClickListener listener) {
		if (null != mActionBar) {

			ImageButton btn = (ImageButton) mActionBar.findViewById(resId);
			if (null != btn) {
				btn.setVisibility(View.VISIBLE);
				btn.setImageResource(cmpId);
				btn.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Same lookup by id for a text button: resId is the view id, and the text, visibility and
	 * handler are set only if the view exists.
	 */
	public void setNaviBtn(int resId, String text,
			View.OnClickListener listener) {
		if (null != mActionBar) {
			TextView btn = (TextView) mActionBar.findViewById(resId);
			if (null != btn) {
				btn.setText(text);
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(listener);
			}
		}
	}

	/**
	 * Forces the bound text button visible; the Integer overload accepts null to leave visibility
	 * as it is.
	 */
	public void setNaviBtn(String title, View.OnClickListener listener) {
		setNaviBtn(title, Integer.valueOf(View.VISIBLE), listener);
	}

	public void setNaviBtn(String title, Integer visible,
			View.OnClickListener listener) {

		if (mNaviBtn != null) {
			mNaviBtn.setText(title);

			if (visible != null) {
				mNaviBtn.setVisibility(visible.intValue());
			}

			mNaviBtn.setOnClickListener(listener);
		}
	}

	/**
	 * Unlike setNaviBtn, this leaves the button's visibility unchanged.
	 */
	public void setNaviBtnWithBackground(int naviBackgroundResId, String text,
			View.OnClickListener listener) {

		if (mNaviBtn != null) {

			mNaviBtn.setText(text);
			mNaviBtn.setBackgroundResource(naviBackgroundResId);
			mNaviBtn.setOnClickListener(listener);
		}
	}

	/**
	 * Changes only the icon and needs the button bound.
	 */
	public void setNaviImgBtn(int resId) {
		mNaviImgBtn.setImageResource(resId);
	}

	public void setNaviImgBtn(int resId, View.OnClickListener listener) {
		setNaviImgBtn(mNaviImgBtn, resId, listener);
	}

	public void setNaviImgBtn2(int resId) {
		mNaviImgBtn2.setImageResource(resId);
	}

	public void setNaviImgBtn2(int resId, View.OnClickListener listener) {
		setNaviImgBtn(mNaviImgBtn2, resId, listener);
	}

	public void setNaviImgBtn2Enable(boolean enable) {
		mNaviImgBtn2.setEnabled(enable);
	}

	public void setNaviImgBtnEnable(boolean enable) {
		mNaviImgBtn.setEnabled(enable);
	}

	public void setNaviImgBtnWithoutBackground(int resId,
			View.OnClickListener listener) {
		setNaviImgBtn(mNaviImgBtn, resId, listener);
		mNaviImgBtn.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Inflates the layout with no parent and appends it to the bar, replacing the view from the
	 * previous call; a resId of 0 or an unbound bar makes the call a no-op.
	 */
	public void setRightNaviView(int resId) {

		if (resId != 0 && null != mActionBar) {

			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(resId, null);

			if (layout != null) {

				if (mPrevNaviView != null) {
					ViewGroup viewgroup = (ViewGroup) mPrevNaviView.getParent();
					viewgroup.removeView(mPrevNaviView);
				}

				((ViewGroup) mActionBar).addView(layout);
				mPrevNaviView = layout;
			}

			// Binding again after the add lets the helper's fields and the activity's annotated
			// views and click handlers pick up ids that exist only in the newly inflated layout.
			ViewBinder.bindView(mActionBar, this);
			ViewBinder.bindView(mActivity, mActivity);
			ClickUtils.bindActivityClicks(mActivity, mActivity);
		}
	}

	/**
	 * Same replacement as above but with no rebinding; the listener goes on the inflated root
	 * view.
	 */
	public void setRightNaviView(int resId, View.OnClickListener listener) {

		if (resId != 0 && null != mActionBar) {

			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(resId, null);

			if (layout != null) {

				if (mPrevNaviView != null) {
					ViewGroup viewgroup = (ViewGroup) mPrevNaviView.getParent();
					viewgroup.removeView(mPrevNaviView);
				}

				((ViewGroup) mActionBar).addView(layout);
				mPrevNaviView = layout;
			}

			layout.setOnClickListener(listener);

		}
	}

	public void setSaveBtnClicker(View.OnClickListener l) {

		if (mActionBar == null || mSaveBtn == null) {

		} else {
			mSaveBtn.setOnClickListener(l);
		}
	}

	public void setTitle(int resId) {
		setTitle(mActivity.getString(resId));
	}

	public void setTitle(CharSequence titleStr) {

		if (mTitle != null) {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(titleStr);
		}
	}

	/**
	 * GONE makes the bar give up its space; the bar must be bound.
	 */
	public void show(boolean show) {
		mActionBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shown: the title gets a left back drawable and a handler that calls onBackPressed. Hidden:
	 * the drawable is removed and the title disabled, so the handler left from an earlier call no
	 * longer fires.
	 */
	public void showBackBtn(boolean show) {

		if (!show) {
			mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
			mTitle.setEnabled(false);
		} else {
			mTitle.setEnabled(true);
			mTitle.setCompoundDrawablesWithIntrinsicBounds(mActivity
					.getResources().getDrawable(R.drawable.button_bkg_back),
					null, null, null);
			mTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.onBackPressed();
				}
			});
		}

	}

	public void showHistoryBtn(boolean show) {
		if (mActionBar == null || mHistoryBtn == null) {

		} else {
			mHistoryBtn.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void showImageNaviBtn(int resId, boolean show) {
		if (null != mActionBar) {
			View v = mActionBar.findViewById(resId);
			if (null != v) {
				v.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}
	}

	public void showNaviBtn(int resId, boolean show) {
		if (null != mActionBar) {
			View v = mActionBar.findViewById(resId);
			if (null != v) {
				v.setVisibility(show ? View.VISIBLE : View.GONE);
			}
		}
	}

	public void showNaviBtn(boolean show) {
		if (mNaviBtn != null) {
			mNaviBtn.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void showNaviImgBtn(boolean show) {
		if (show) {
			mNaviImgBtn.setVisibility(View.VISIBLE);
		} else {
			mNaviImgBtn.setVisibility(View.GONE);
		}
	}

	public void showNaviImgBtn2(boolean show) {
		if (show) {
			mNaviImgBtn2.setVisibility(View.VISIBLE);
		} else {
			mNaviImgBtn2.setVisibility(View.GONE);
		}
	}

	public void showSaveBtn(boolean show) {

		if (mActionBar == null || mSaveBtn == null) {

		} else {
			mSaveBtn.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}
}
