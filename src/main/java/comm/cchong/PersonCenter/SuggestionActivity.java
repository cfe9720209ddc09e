/*
 * Feedback form that sends the typed text and a satisfaction score to the server. The score comes
 * from SatisfactionActivity, started for REQCODE_SURVEY and read back in onActivityResult;
 * mSatisfaction stays -1 until then. Submit is enabled only once both a score and nonempty text
 * exist, checked by the text watcher on each edit and again when a score arrives. Submitting shows
 * a progress dialog and sends a FeedbackRequest through the scheduler, then either finishes after
 * a confirmation dialog or stays open with a failure toast.
 */
package comm.cchong.PersonCenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import comm.cchong.BloodApp.AppVersion;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.request.api.FeedbackRequest;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.ExActivity.RequestCodes;
import comm.cchong.G7Annotation.Dialog.ProgressDialogFragment;
import comm.cchong.Common.Utility.FeedbackKeys;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.PersonCenter.MyTopic.MyFeedbackTopicActivity;
import comm.cchong.net.UserInfo;

@ContentView(id = R.layout.activity_suggestion)
@URLRegister(url = "cchong://usercenter/suggest/")
public class SuggestionActivity extends CCSupportNetworkActivity {

	@ViewBinding(id = R.id.suggestion_edittext_content)
	private EditText mSuggestionEdit;

	@ViewBinding(id = R.id.suggestion_scrollview)
	private ScrollView mScrollLayout;

	@ViewBinding(id = R.id.suggestion_textview_satisfaction)
	private TextView mSatisfactionTextView;

	@ViewBinding(id = R.id.suggestion_button_submit)
	private View mSubmitButton;

	/**
	 * -1 means no score has been chosen; any other value came from the survey result.
	 */
	private int mSatisfaction = -1;

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(R.string.suggestion_activity_title);
		// Starts disabled because there is neither text nor a score yet.
		mSubmitButton.setEnabled(false);

		// 设置listener以便在edittext内容改变时改变提交按钮的状态
		mSuggestionEdit.addTextChangedListener(new SubmitEnableWatcher());

		// 触摸输入框时禁止外层ScrollView拦截触摸事件
		mSuggestionEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event to the EditText, so typing and cursor moves
				// still work while the outer scroll view holds off.
				mScrollLayout.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		// The action bar button opens the feedback history list.
		getCCSupportActionBar().setNaviBtn(getString(R.string.cc_feedback_hisory), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(SuggestionActivity.this, MyFeedbackTopicActivity.class);
				startActivity(it);
			}
		});

		UserInfo user = BloodApp.getInstance().getCCUser();
		if (!TextUtils.isEmpty(user.Username)) {
			// Logged-in users see an empty hint instead of the layout's default.
			mSuggestionEdit.setHint("");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the survey result is handled here; other codes go to the base class. The score is
		// read from extra k0, and submit is enabled when text already exists, because the watcher
		// runs only on text changes; for example, text typed first and a score chosen after.
		if (requestCode == RequestCodes.REQCODE_SURVEY) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle b = data.getExtras();
				setSatisfaction(b.getInt("k0"));
				if (!TextUtils.isEmpty(mSuggestionEdit.getText().toString())) {
					mSubmitButton.setEnabled(true);
				}
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@ClickResponder(idStr = "suggestion_layout_satisfaction")
	protected void onChooseSatisfaction(View v) {
		// Starts SatisfactionActivity for a result under REQCODE_SURVEY, which onActivityResult
		// matches.
		NV.or(this, RequestCodes.REQCODE_SURVEY, SatisfactionActivity.class);
	}

	@ClickResponder(idStr = "suggestion_button_submit")
	protected void onSubmitSuggestion(View v) {

		// 显示提交等待dialog
		final ProgressDialogFragment dialog = new ProgressDialogFragment();
		// Both callbacks capture this dialog, so each can dismiss it.
		dialog.setTitle(getString(R.string.submitting));
		showDialog(dialog, "");

		// 生成请求
		BaseHttpRequest.Callback cb = new BaseHttpRequest.Callback() {

			@Override
			public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result result) {
				dialog.dismiss();
				// On success, a non-cancelable message dialog finishes the activity once
				// confirmed.
				new AlertDialog.Builder(SuggestionActivity.this).setMessage(getString(R.string.cc_feedback_msg)).setPositiveButton(getString(R.string.confirm), new AlertDialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}

				}).setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).setCancelable(false).show();
			}

			@Override
			public void operationExecutedFailed(BaseHttpRequest request, Exception exception) {
				dialog.dismiss();
				// On failure the form stays open with its text, so the user can send again.
				showToast(R.string.suggest_faild);
			}
		};

		UserInfo user = BloodApp.getInstance().getCCUser();
		// The score is sent as a string, along with the short app version and the current
		// username.
		FeedbackRequest request = new FeedbackRequest(mSuggestionEdit.getText().toString(), AppVersion.getShortAppVersion(), String.valueOf(mSatisfaction), user.Username, cb);
		getScheduler().sendOperation(request);
	}

	// listener类实现，当多行文本框改变时enable或disable“提交”按钮
	private class SubmitEnableWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable e) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every edit recomputes the state: disabled with no score or with empty text, enabled
			// otherwise; for example, deleting the last character disables it again.
			if (mSatisfaction == -1) {
				mSubmitButton.setEnabled(false);
			} else if (s.toString().isEmpty()) {
				mSubmitButton.setEnabled(false);
			} else {
				mSubmitButton.setEnabled(true);
			}
		}
	}

	@IntentArgs(key = "k1")
	private String from = "about";

	/**
	 * Reports whether a score is stored under KEY_FEEKBACKED_SCORE, with -1 as the default for
	 * none stored.
	 */
	private boolean hasAlreadyScored() {
		if (PreferenceUtils.get(this, FeedbackKeys.KEY_FEEKBACKED_SCORE, -1) != -1) {
			return true;
		} else {
			return false;
		}
	}

	private void setSatisfaction(int score) {
		// Stores the score and shows it as text, clearing any compound drawables the label had.
		mSatisfaction = score;
		mSatisfactionTextView.setText("" + mSatisfaction);
		mSatisfactionTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}
}
