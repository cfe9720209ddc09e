/*
 * Binds a FamilyMember to one row of the family list. setData fills the nickname, shown user name,
 * relation and photo. It then wires the whole row and the data button to NV.o, passing a different
 * activity class for each and the member's mobile under key "username". Both views and listeners
 * are set on every bind.
 */
package comm.cchong.PersonCenter.Family;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Adapter.G7ViewHolder;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.UserPage.UserPageDataListActivity;
import comm.cchong.PersonCenter.UserPage.UserPageDetailActivity;
import comm.cchong.net.UserInfo;

public class FamilyMemberViewHolder extends G7ViewHolder<FamilyMember> {

	@ViewBinding(id = R.id.item_user_list)
	private View mItem;

	@ViewBinding(id = R.id.userface)
	private WebImageView mUserface;
	@ViewBinding(id = R.id.user_nick)
	private TextView mNicknameTxt;
	@ViewBinding(id = R.id.user_name)
	private TextView mUsernameTxt;
	@ViewBinding(id = R.id.relation)
	private TextView mRelationTxt;
	@ViewBinding(id = R.id.btn_data)
	private View mViewData;

	@Override
	public int getViewLayout(FamilyMember t) {
		return R.layout.cell_family_user_list;
	}

	@Override
	protected void setData(final Context context, final FamilyMember member) {
		try {
			// Both labels are derived from the member through UserInfo helpers: the nickname from
			// nickname, and the shown name from mobile.
			mNicknameTxt.setText(UserInfo.getUsableNickname(context, member.nickname));
			mUsernameTxt.setText(UserInfo.getShowUsername(member.mobile));
			mRelationTxt.setText(member.relation);
			// A non-empty userface loads as a remote image; otherwise a built-in picture chosen
			// from the mobile is set. Because both branches set the image, a reused row never
			// keeps the previous member's photo.
			if (!TextUtils.isEmpty(member.userface)) {
				mUserface.setImageURL(UserInfo.getUsablePhoto(member.userface), context);
			} else {
				mUserface.setImageResource(UserInfo.getDefaultUserPhoto(member.mobile));
			}

			// Listeners are replaced on each bind so a reused row captures this member, not an
			// earlier one.
			mItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NV.o(context, UserPageDetailActivity.class, "username", member.mobile);
				}
			});
			
			mViewData.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					NV.o(context, UserPageDataListActivity.class, "username", member.mobile);
				}
			});
		} catch (Exception e) {
			// Any exception during binding is only printed, which can leave the row partly filled.
			e.printStackTrace();
		}
	}
}
