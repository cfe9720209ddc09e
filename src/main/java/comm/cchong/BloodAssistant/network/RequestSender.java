/*
 * Sends BaseHttpRequest objects through the G7HttpClient singleton, binding this sender's context
 * and activity to each request and recording every task id so that destroy can cancel them.
 * sendBlockOperation adds an extra callback that shows a progress dialog, tagged "web_loading",
 * when the request starts and dismisses it when the request returns or is cancelled.
 */
package comm.cchong.BloodAssistant.network;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Dialog.ProgressDialogFragment;
import comm.cchong.G7Annotation.Network.Http.G7HttpClient;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpRequestCallback;
import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestSender {

	/**
	 * Only the application context is stored, held weakly; the activity, if any, is kept
	 * separately in mFragmentActivity.
	 */
	protected WeakReference<Context> mContext;
	protected FragmentActivity mFragmentActivity;
	/**
	 * Ids are only added, never removed here, so destroy calls cancelTask for every request this
	 * sender has sent.
	 */
	protected List<Integer> mAsyncTaskIds;

	public RequestSender(final Context context, int a ) {
		mContext = new WeakReference<Context>(context.getApplicationContext());
		if(context instanceof FragmentActivity)  {
			mFragmentActivity = (FragmentActivity) context;
		}
		
		mAsyncTaskIds = new ArrayList<Integer>();
	}

	public RequestSender(final Context context) {
		this(context, 0);
	}

	protected void setContext(final Context context) {
		mContext = new WeakReference<Context>(context.getApplicationContext());
		if(context instanceof FragmentActivity)  {
			mFragmentActivity = (FragmentActivity) context;
		}

	}

	protected Context getContext() {
		return mContext.get();
	}
	

	/**
	 * 为方便模块调用方便而做出的简单封装<br>
	 * 调用该方法时会显示默认进度对话框<br>
	 */
	public int sendBlockOperation(final FragmentActivity fragmentActivity, BaseHttpRequest request) {
		// Uses the localized "loading" string as the dialog title.
		return sendBlockOperation(fragmentActivity, request, getContext().getString(R.string.loading));
	}

	public int sendBlockOperation(final FragmentActivity fragmentActivity, BaseHttpRequest request, final String title) {
		return sendOperation(request, new G7HttpRequestCallback() {

			// Shared tag that lets the return and cancel handlers find the dialog that
			// onRequestStart showed.
			String tag = "web_loading";
			
			@Override
			public void onRequestProgress(Integer... values) {
			}

			@Override
			public void onRequestStart() {
				ProgressDialogFragment p = new ProgressDialogFragment().setTitle(title);
				try{
					// A failure to show the dialog is printed and ignored; the request still runs.
					p.show(fragmentActivity.getSupportFragmentManager(), tag);
				} catch(Exception e) { e.printStackTrace(); }
			}

			@Override
			public void onRequestCancelled(G7HttpResponse response) {
				DialogFragment d = (DialogFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(tag);
				// No dialog is found if it was never shown, in which case nothing is dismissed.
				if (d != null)
					try{
						d.dismiss();
					} catch(IllegalStateException e){ e.printStackTrace(); }
				
			}

			@Override
			public void onRequestReturn(G7HttpResponse response) {
				DialogFragment d = (DialogFragment) fragmentActivity.getSupportFragmentManager().findFragmentByTag(tag);
				if (d != null)
					try{
						d.dismiss();
					} catch(IllegalStateException e){ e.printStackTrace(); }
				
			}
		});
	}

	public int sendOperation(BaseHttpRequest request,
			G7HttpRequestCallback... callback) {
		// The request gets the application context and the activity from this sender, replacing
		// whatever it held.
		request.setContext(getContext());
		request.setFragmentActivity(mFragmentActivity);
		List<G7HttpRequestCallback> requestList = new ArrayList<G7HttpRequestCallback>();
		// The request itself is listed first, ahead of any extra callbacks, so its own result
		// dispatch is registered with the client.
		requestList.add(request);
		if (callback != null && callback.length > 0) {
			requestList.addAll(Arrays.asList(callback));
		}

		// Priority comes from the request, 0 by default.
		int id = G7HttpClient
				.getInstance(getContext())
				.sendRequest(request.getPriority(),
						request, requestList.toArray(new G7HttpRequestCallback[0]));
		mAsyncTaskIds.add(id);
		return id;
	}

	public void cancelOperation(int id) {
		G7HttpClient.getInstance(getContext()).cancelTask(id);
	}

	public void destroy() {
		G7HttpClient client = G7HttpClient.getInstance(getContext());
		for (int id : mAsyncTaskIds) {
			client.cancelTask(id);
		}
	}
}
