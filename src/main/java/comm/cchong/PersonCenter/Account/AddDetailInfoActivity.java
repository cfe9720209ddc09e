/*
 * Lets a signed-in user edit sex, age, height and weight, and shows their photo, nickname and
 * account label. onContinueCreate first sets defaults: male, age 60, and 170 and 65 converted to
 * local units. It then replaces them with the cached user's sex and age and with today's stored
 * stature and weight records. The gallery listeners and sex buttons keep mbMale, mAge, mHeight and
 * mWeight current. The save button writes height and weight locally, then sends age and sex to the
 * server, and updates the cached user only on success; onResume refreshes the header through
 * initUserInfo.
 */
package comm.cchong.PersonCenter.Account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.Modules.CoinModule.SetNameDialogFragment;
import comm.cchong.BloodAssistant.database.AbstractTijianDatabase;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.View.ValueGallery;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.DataRecorder.item.DataItem;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.UserPage.UserPageValueOperation;
import comm.cchong.PersonCenter.UserPhotoHelper;
import comm.cchong.PersonCenter.userapi.ModifyAgeSexRequest;
import comm.cchong.PersonCenter.userapi.ModifyNicknameRequest;
import comm.cchong.net.UserInfo;

@ContentView(id = R.layout.activity_add_detail_info)
public class AddDetailInfoActivity extends CCSupportNetworkActivity  {
	
	@ViewBinding(id = R.id.mytask_iv_photo)
	private WebImageView photoView;
	
	@ViewBinding(id = R.id.mytask_tv_name)
	private TextView nameView;
	@ViewBinding(id = R.id.mytask_tv_phone_num)
	private TextView phoneNumView;
	@ViewBinding(id = R.id.mytask_btn_goto_bind)
	private TextView gotoBindBtn;

	@ViewBinding(click = "onBtnMaleClicked", id = R.id.activity_ehr_fillprofile_p1_btn_male)
	Button mBtnMale;
	
	@ViewBinding(click = "onBtnFemaleClicked", id = R.id.activity_ehr_fillprofile_p1_btn_female)
	Button mBtnFemale;
	
	@ViewBinding(id = R.id.activity_ehr_fillprofile_p1_valuegallery_age)
	ValueGallery mAgeGallery;
	
	@ViewBinding(id = R.id.bmi_input_height)
	ValueGallery mHeightGallery;
	
	@ViewBinding(id = R.id.bmi_input_weight)
	ValueGallery mWeightGallery;
	
	/**
	 * True means male; it is set from the cached user's Sex and by the two sex buttons, and is
	 * sent as "male" or "female" on save.
	 */
	private boolean mbMale;
	
	/**
	 * Values the galleries currently show, with height and weight in local units; listeners mirror
	 * every change here, and the save handler reads only these fields.
	 */
	private int mAge = 0;
	private int mHeight = 0;
	private int mWeight = 0;
	
	/**
	 * Store of daily body-check records, queried below for today's "stature" and "weight" items.
	 */
	private AbstractTijianDatabase helper;
	
	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		setTitle(R.string.add_detail_info);

		// Fallbacks used when neither the cached user nor today's records supply a value; height
		// and weight go through the local-unit conversion so they match the gallery ranges.
		mbMale = true;
		mAge = 60;
		mHeight = DataItem.getHeightUnitForLocal(170);
		mWeight = DataItem.getWeightUnitForLocal(65);
		
		// Unit labels follow the app-wide US-unit flag.
		if (BloodApp.getInstance().isUSUnit()) {
			mHeightGallery.setUnitText("in");
			mWeightGallery.setUnitText("lb");
		} else {
			mHeightGallery.setUnitText("cm");
			mWeightGallery.setUnitText("kg");
		}
		
		// Height spans 0 up to the local form of 300 and weight up to the local form of 250; the
		// third argument is the same converted 170 and 65 assigned to mHeight and mWeight above.
		mHeightGallery.setValueRange(0, DataItem.getHeightUnitForLocal(300), DataItem.getHeightUnitForLocal(170));
		mWeightGallery.setValueRange(0, DataItem.getWeightUnitForLocal(250), DataItem.getWeightUnitForLocal(65));
		helper = BodyCheckStore.getInstance(this);
		UserInfo ui = BloodApp.getInstance().getCCUser();
		
		// A Sex that is neither exactly "male" nor "female", including null, keeps the male
		// default and leaves the button backgrounds from the layout.
		if ("male".equals(ui.Sex)) {
			mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_male);
			mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
			mbMale = true;
		} else if ("female".equals(ui.Sex)) {
			mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_female);
			mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
			mbMale = false;
		}
		
		// Age 0 or less counts as unknown, so the default 60 stays.
		if (ui.Age > 0) {
			mAge = ui.Age;
		}
		
		mAgeGallery.setCurrentValue(mAge);
		
		// Today's stored height replaces the default; the text is cut at its first dot and not
		// rounded, so "172.9" becomes 172, while a dot at index 0 leaves the whole string to be
		// parsed.
		DataItem heightItem = helper.getTijianItemByDay(BodyCheckStore.getCurrentDate(), "stature");
		if (!TextUtils.isEmpty(heightItem.getValue_multilang(this))) {
			String value = heightItem.getValue_multilang(this);
			int indexOf = value.indexOf(".");
			int h = Integer.parseInt(indexOf > 0 ? value.substring(0, indexOf) : value);
			mHeightGallery.setCurrentValue(h);
			mHeight = h;
		}
		
		// Same cut for weight: "65.8" gives 65.
		DataItem wightItem = helper.getTijianItemByDay(BodyCheckStore.getCurrentDate(), "weight");
		if (!TextUtils.isEmpty(wightItem.getValue_multilang(this))) {
			String value = wightItem.getValue_multilang(this);
			int indexOf = value.indexOf(".");
			int w = Integer.parseInt(indexOf > 0 ? value.substring(0, indexOf) : value);
			mWeightGallery.setCurrentValue(w);
			mWeight = w;
		}
		
		// The listeners only copy the chosen value into the fields; nothing is stored until save
		// is pressed.
		mAgeGallery.setOnValueChangedListener(new ValueGallery.ValueChangeListener() {
			@Override
			public void onNothingSelected() {
			}
			
			@Override
			public void onValueChanged(int value) {
				mAge = value;
			}
		});
		
		mHeightGallery.setOnValueChangedListener(new ValueGallery.ValueChangeListener() {
			@Override
			public void onNothingSelected() {
			}
			
			@Override
			public void onValueChanged(int value) {
				mHeight = value;
				
			}
		});
		
		mWeightGallery.setOnValueChangedListener(new ValueGallery.ValueChangeListener() {
			@Override
			public void onNothingSelected() {
			}
			
			@Override
			public void onValueChanged(int value) {
				mWeight = value;
			}
		});
		
		View view = findViewById(R.id.modifypassword_button_save);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Height and weight are written locally as the number followed by DataItem's unit
				// string for that type, tagged "type:hand;"; this happens before the request is
				// sent, so it stays even if the request fails.
				BodyCheckStore.writeDataWithExtra(AddDetailInfoActivity.this, "stature", mHeight + DataItem.getUnit(AddDetailInfoActivity.this, "stature"), "type:hand;");
				BodyCheckStore.writeDataWithExtra(AddDetailInfoActivity.this, "weight", mWeight + DataItem.getUnit(AddDetailInfoActivity.this, "weight"), "type:hand;");
		    	
				ToastErrorListener tel = new ToastErrorListener(AddDetailInfoActivity.this) {
					@Override
					public void operationExecutedFailed(BaseHttpRequest dataLoader, Exception e) {
						// A null exception shows the generic network-error text; otherwise the
						// exception's toString is shown.
						if (e == null) {
							Toast.makeText(AddDetailInfoActivity.this, getString(R.string.default_network_error), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(AddDetailInfoActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
						}
					};
					
					@Override
					public void operationExecutedSuccess(BaseHttpRequest dataLoader, BaseHttpRequest.Result result) {
						// The cached user gets the new sex and age only after the server accepts
						// them, and is then stored back through setCCUser.
						UserInfo ui = BloodApp.getInstance().getCCUser();
						if (mbMale) {
							ui.Sex = "male";
						} else {
							ui.Sex = "female";
						}
						ui.Age = mAge;
						
						BloodApp.getInstance().setCCUser(ui);
						Toast.makeText(AddDetailInfoActivity.this, getString(R.string.personal_detail_info_update), Toast.LENGTH_SHORT).show();
					}
				};

				// The cached user's username and password go with the request, and the age is sent
				// as a decimal string.
				UserInfo ui = BloodApp.getInstance().getCCUser();
				
				String sSex = mbMale ? "male" : "female";
				ModifyAgeSexRequest request = new ModifyAgeSexRequest(ui.Username, ui.Password, mAge + "", sSex, tel);
				new RequestSender(AddDetailInfoActivity.this).sendBlockOperation(AddDetailInfoActivity.this, request, getString(R.string.syncing_info));
			}
		});
	}
	
	/**
	 * Fetches the stored stature from the server and shows it, unless today's local record has a
	 * larger tick, in which case the local value is used. Without a username nothing is sent. Any
	 * cast or parse error is caught and printed, and the gallery stays unchanged.
	 */
	private void getUserHeightFromServer() {
		UserInfo ui = BloodApp.getInstance().getCCUser();
    	if (!TextUtils.isEmpty(ui.Username)) {
    		// The query carries the getDataItem action, the username and the item type.
    		String userURL = "http://www.health-site.example/api/do_userpage.php";
    		userURL += "?Action=getDataItem";
    		userURL += "&username=" + ui.Username;
    		userURL += "&type=" + "stature";
    		UserPageValueOperation pvo = new UserPageValueOperation(userURL, new BaseHttpRequest.Callback() {
				@Override
				public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result result) {
					try {
						UserPageValueOperation.UserPageValueResult upResult = (UserPageValueOperation.UserPageValueResult) result.getData();
						String value = upResult.value;
						
						// prefer the local record when it is newer than the server's
						DataItem tDataItem = helper.getTijianItemByDay(BodyCheckStore.getCurrentDate(), "stature");
						if (!TextUtils.isEmpty(tDataItem.getValue_multilang(AddDetailInfoActivity.this))) {
							// Ticks are compared as ints, and equal ticks keep the server value;
							// with local 1005 and server 1000 the local text is used.
							int tickTijian = Integer.parseInt(tDataItem.getTick());
							int tickServer = Integer.parseInt(upResult.tick);
							if (tickTijian > tickServer) {
								value = tDataItem.getValue_multilang(AddDetailInfoActivity.this);
							}
						}
						
						// Same cut at the first dot as in onContinueCreate: "170.0" becomes 170.
						int indexOf = value.indexOf(".");
						if (indexOf > 0) {
							value = value.substring(0, indexOf);
						}
						int v = Integer.parseInt(value);
						mHeightGallery.setCurrentValue(v);
						mHeight = v;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void operationExecutedFailed(BaseHttpRequest request, Exception e) {
					
				}
			});
    		getScheduler().sendOperation(pvo);
    	}
	}

	/**
	 * Weight version of getUserHeightFromServer, with the same tick rule and cut at the dot.
	 */
	private void getUserWeightFromServer() {
		UserInfo ui = BloodApp.getInstance().getCCUser();
    	if (!TextUtils.isEmpty(ui.Username)) {
    		String userURL = "http://www.health-site.example/api/do_userpage.php";
    		userURL += "?Action=getDataItem";
    		userURL += "&username=" + ui.Username;
    		userURL += "&type=" + "weight";
    		UserPageValueOperation pvo = new UserPageValueOperation(userURL, new BaseHttpRequest.Callback() {
				@Override
				public void operationExecutedSuccess(BaseHttpRequest request, BaseHttpRequest.Result result) {
					try {
						UserPageValueOperation.UserPageValueResult upResult = (UserPageValueOperation.UserPageValueResult) result.getData();
						String value = upResult.value;
						
						// prefer the local record when it is newer than the server's
						DataItem tDataItem = helper.getTijianItemByDay(BodyCheckStore.getCurrentDate(), "weight");
						if (!TextUtils.isEmpty(tDataItem.getValue_multilang(AddDetailInfoActivity.this))) {
							int tickTijian = Integer.parseInt(tDataItem.getTick());
							int tickServer = Integer.parseInt(upResult.tick);
							if (tickTijian > tickServer) {
								value = tDataItem.getValue_multilang(AddDetailInfoActivity.this);
							}
						}
						
						int indexOf = value.indexOf(".");
						if (indexOf > 0) {
							value = value.substring(0, indexOf);
						}
						int v = Integer.parseInt(value);
						mWeightGallery.setCurrentValue(v);
						mWeight = v;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void operationExecutedFailed(BaseHttpRequest request, Exception e) {
					
				}
			});
    		getScheduler().sendOperation(pvo);
    	}
	}
	
	/**
	 * Highlights female, greys male and records the choice; the server only gets it on save.
	 */
	protected void onBtnFemaleClicked(View v) {
		mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_female);
		mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
		mbMale = false;
	}
	
	protected void onBtnMaleClicked(View v) {
		mBtnMale.setBackgroundResource(R.drawable.btn_bkg_circle_male);
		mBtnFemale.setBackgroundResource(R.drawable.btn_bkg_circle_gray);
		mbMale = true;
	}
	
	@Override
	public void onResume() {
		// initUserInfo runs on every resume, so the header shows changes made in other screens.
		super.onResume();
		initUserInfo();
	}

    @ClickResponder(id = R.id.mytask_img_photo_click_area)
    private void onPhotoClicked(View v) {
    	UserPhotoHelper.onPhotoClicked(this, photoView);
    }
    
    @ClickResponder(id = R.id.mytask_tv_set_name)
    private void onSetNameClicked(View v) {
    	if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
			Intent intent = new Intent(this, CChongLoginActivity40.class);
			intent.putExtra("j8", false);
			startActivity(intent);
		} else {
			showDialog(new SetNameDialog(), "set_name");
		}
    }

	/** Named, public and static: the fragment manager refuses anonymous fragments. */
	public static class SetNameDialog extends SetNameDialogFragment {
		/**
		 * Hands the submitted name to modifyName on the hosting activity, which must be an
		 * AddDetailInfoActivity for the cast to hold.
		 */
		@Override
		protected void onSubmit(String name) {
			((AddDetailInfoActivity) getActivity()).modifyName(name);
		}
	}
    
    @ClickResponder(id = R.id.mytask_btn_goto_bind)
    private void onBindMobileClicked(View v) {
    	// The bind screen opens only when the user's Type is non-empty, the same test initUserInfo
    	// uses to hide the button.
    	if (!TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Type)) {
			NV.o(AddDetailInfoActivity.this, BindPhoneActivity.class);
		}
    }
    
    /**
     * Shows the photo URL when set, otherwise a default picture chosen from the username; an empty
     * nickname clears the label.
     */
    private void initUserInfo() {
    	UserInfo userInfo = BloodApp.getInstance().getCCUser();
        if (!TextUtils.isEmpty(userInfo.Photo)) {
        	photoView.setImageURL(UserInfo.getUsablePhoto(userInfo.Photo), this);
        } else {
        	photoView.setImageResource(UserInfo.getDefaultUserPhoto(userInfo.Username));
        }
        
        if (!TextUtils.isEmpty(userInfo.Nickname)) {
        	nameView.setText(userInfo.Nickname);
        } else {
        	nameView.setText("");
        }
        
        // Usernames with the three prefixes checked show a fixed label instead of the raw name; an
        // empty username leaves the label unchanged.
        if (!TextUtils.isEmpty(userInfo.Username)) {
        	if (userInfo.Username.startsWith("weibo")) {
        		phoneNumView.setText("微博登陆用户");
        	} else if (userInfo.Username.startsWith("qq")) {
        		phoneNumView.setText("QQ登陆用户");
        	} else if (userInfo.Username.startsWith("weixin")) {
        		phoneNumView.setText("微信登陆用户");
        	} else {
        		phoneNumView.setText(userInfo.Username);
        	}
        }
        
        // This method only hides the button and never makes it visible again.
        if (TextUtils.isEmpty(userInfo.Type)) {
        	gotoBindBtn.setVisibility(View.GONE);
        }
    }
    
    /**
     * Sends the new nickname with the cached credentials; the label and the cached user change
     * only on success, and failures are left to ToastErrorListener's own handling.
     */
    private void modifyName(final String nickname) {
        ToastErrorListener tel = new ToastErrorListener(this) {
        	@Override
            public void operationExecutedSuccess(BaseHttpRequest dataLoader, BaseHttpRequest.Result result) {
                nameView.setText(nickname);
                UserInfo user = BloodApp.getInstance().getCCUser();
                user.Nickname = nickname;
                BloodApp.getInstance().setCCUser(user);
            }
        };
        UserInfo user = BloodApp.getInstance().getCCUser();
        ModifyNicknameRequest request = new ModifyNicknameRequest(user.Username, user.Password, nickname, tel);
        getScheduler().sendBlockOperation(this, request, getString(R.string.mytask_modifying_name));
    }
}
