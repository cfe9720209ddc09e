/*
 * Binds one UserProfile into a list row that shows an avatar, a display name, topic and fan
 * counts, and a follow button. Tapping the row opens that user's detail page. setData fills the
 * views and then calls initNoticeBtn, which either hides the button or wires it to addNotice. When
 * addNotice succeeds, its callback writes is_fun and fun_num back into the same item and calls
 * initNoticeBtn again, so the button reflects the new state. Requests go out only when the context
 * is a FragmentActivity.
 */
package comm.cchong.PersonCenter.UserPage;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import comm.cchong.BBS.BBSFormatUtils;
import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.net.UserInfo;

public class NoticeViewHolder extends G7ViewHolder<UserProfile> {
	
	@ViewBinding(id = R.id.item_list)
	private View mItem;
	@ViewBinding(id = R.id.userface)
	private WebImageView mUserFace;
	@ViewBinding(id = R.id.nickname)
	private TextView mNickNameView;
	@ViewBinding(id = R.id.topic_number)
	private TextView mTopicNumView;
	@ViewBinding(id = R.id.fun_number)
	private TextView mFunNumView;
	@ViewBinding(id = R.id.btn_notice)
	private TextView mBtnNotice;

	/**
	 * Follows the profile in item as the logged-in user. An empty Username counts as not logged
	 * in, so the login activity opens and no request is built.
	 */
	private void addNotice(final Context context , final UserProfile item)
	{
		UserInfo user = BloodApp.getInstance().getCCUser();
		if(TextUtils.isEmpty(user.Username) ){
			NV.o(context, CChongLoginActivity40.class);
		}else{
			// The action differs by language. username carries the current user and user_id
			// carries the profile's username, not a number: for current "alice" and item "bob" the
			// URL ends "&username=alice&user_id=bob".
			String urlAddNotice =  "";
			if(BloodApp.getInstance().isLanguageCN())
				urlAddNotice += "http://www.health-app.example/api/do_userpage.php?Action=addNotice&username=";
			else					//Add English URl Address
				urlAddNotice += "http://www.health-app.example/api/do_userpage.php?Action=addNotice_en&username=";
			urlAddNotice += user.Username;
			urlAddNotice += "&user_id=";
			urlAddNotice += item.username;
			UserPageFunOperation opAddNotice = new UserPageFunOperation(urlAddNotice,
					new BaseHttpRequest.Callback() {

						@Override
						public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result result) {
							try{
								UserPageFunOperation.UserPageFunResult data = (UserPageFunOperation.UserPageFunResult)result.getData();
								item.is_fun = data.is_fun; // the list binds the row again from its item on the next layout
								// fun_num arrives as a string. If it is not numeric, parsing
								// throws and the catch below ends the update: is_fun has already
								// changed, but the count and the button have not.
								item.fun_num = Integer.parseInt(data.fun_num);
								mFunNumView.setText("" + data.fun_num);
								initNoticeBtn(context,item);
							}catch(Exception ex){
								ex.printStackTrace();
							}
						}

						// A failed request leaves the item and the views as they were.
						@Override
						public void operationExecutedFailed(BaseHttpRequest req, Exception exception) {

						}
					});
			// With any other kind of context the operation is built but never sent.
			if(context instanceof FragmentActivity) 
				new RequestSender(context).sendBlockOperation((FragmentActivity)context, opAddNotice, context.getString(R.string.cc_userpage_add_notice));
		}
	}
	/**
	 * Builds the unfollow request the same way as addNotice, but uses one action name for both
	 * languages and has no login check. Its success handling matches addNotice.
	 */
	private void cancelNotice(final Context context, final UserProfile item)
	{
		String urlCancelNotice = "http://www.health-app.example/api/do_userpage.php?Action=cancelNotice";
		urlCancelNotice += "&username=";
		urlCancelNotice += BloodApp.getInstance().getCCUser().Username;
		urlCancelNotice += "&user_id=";
		urlCancelNotice += item.username;
		UserPageFunOperation opCancelNotice = new UserPageFunOperation(urlCancelNotice,
				new BaseHttpRequest.Callback() {

					@Override
					public void operationExecutedSuccess(BaseHttpRequest req, BaseHttpRequest.Result result) {
						try{
							UserPageFunOperation.UserPageFunResult data = (UserPageFunOperation.UserPageFunResult)result.getData();
							item.is_fun = data.is_fun; // the list binds the row again from its item on the next layout
							item.fun_num = Integer.parseInt(data.fun_num);
							mFunNumView.setText("" + data.fun_num);
							initNoticeBtn(context,item);
						}catch(Exception ex){
							ex.printStackTrace();
						}
					}

					@Override
					public void operationExecutedFailed(BaseHttpRequest req, Exception exception) {

					}
				});
		if(context instanceof FragmentActivity) 
			new RequestSender(context).sendBlockOperation((FragmentActivity)context, opCancelNotice, context.getString(R.string.cc_userpage_cancel_notice));
	}
	
	/**
	 * A followed profile gets an INVISIBLE button, which keeps its space in the row. Otherwise the
	 * button shows the add text and follows on click. No branch here offers unfollow.
	 */
	private void initNoticeBtn(final Context context, final UserProfile item)
	{
		if(item.is_fun){
			mBtnNotice.setVisibility(View.INVISIBLE);
		}else{
			mBtnNotice.setVisibility(View.VISIBLE);
			mBtnNotice.setText(context.getString(R.string.cc_userpage_add_notice));
			mBtnNotice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addNotice(context,item);
				}
			});
		}
	}
	
	@Override
	public int getViewLayout(UserProfile item) {
		return R.layout.cell_userpage_notice_list_item;
	}

	/**
	 * All binding sits in one try block: an exception stops the views bound after it from being
	 * filled, but it does not reach the list.
	 */
	@Override
	protected void setData(final Context context, final UserProfile item) {
		try{
			// With no userface URL, a default picture is chosen from the username.
			if(!TextUtils.isEmpty(item.userface)){
				mUserFace.setImageURL(UserInfo.getUsablePhoto(item.userface), context);
			}else{

				mUserFace.setImageResource(UserInfo.getDefaultUserPhoto(item.username));
			}
			mNickNameView.setText(BBSFormatUtils.getDisplayName(item.username, item.nickname));
			mTopicNumView.setText("" + item.topic_num);
			mFunNumView.setText("" + item.fun_num);
			initNoticeBtn(context,item);
			mItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The detail activity receives the profile's username under the key
					// "username".
					NV.o(context, UserPageDetailActivity.class, "username", item.username);
				}
			});
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
