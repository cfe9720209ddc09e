/*
 * Lets a user write a forum topic or a reply with emoji and up to three pictures, posts the text,
 * then uploads the pictures. A non-empty mTitle from the intent locks the title field and makes
 * onSubmit call createBBSReply; otherwise it calls createBBSTopic. Gallery or camera results go
 * through ConfirmPhotoActivity, then get scaled and placed in the first free of three slots, and
 * each slot's view tag holds its file path. Once the server accepts the text, one thread per
 * tagged path uploads a file and posts a message to mHandler. mHandler counts these messages on
 * the main thread, then finishes the screen after a short delay and passes BBSDetailActivity or
 * BBSForumAcitivity to NV.o.
 */
package comm.cchong.BBS;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.ExActivity.RequestCodes;
import comm.cchong.Common.Utility.BitmapUtils;
import comm.cchong.Common.Utility.MarketUtils;
import comm.cchong.Common.Utility.StorageUtils;
import comm.cchong.Emoji.EmojiAdapter;
import comm.cchong.Emoji.EmojiBottomRelativeLayout;
import comm.cchong.Emoji.EmojiHelper;
import comm.cchong.Emoji.EmojiItem;
import comm.cchong.Emoji.EmojiViewPagerAdapter;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;
import comm.cchong.PersonCenter.Account.ConfirmPhotoActivity;
import comm.cchong.net.HttpAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * onContinueCreate reads the ViewBinding and IntentArgs fields directly, so it relies on them
 * being filled before it runs.
 */
@ContentView(id = R.layout.activity_bbs_start_post)
public class BBSStartPostActivity extends CCSupportNetworkActivity {

	@ViewBinding(id = R.id.gendor_bbs_start_post_title_et)
	private EditText mEditTitleView;

	@ViewBinding(id = R.id.gendor_bbs_start_post_content_et)
	private EditText mEditContentView;

	/**
	 * Replaced by the bbs_post_topic string when empty.
	 */
	@IntentArgs(key = "d5")
	private String mActionBarTitle;

	/**
	 * A non-empty value switches to reply mode: the title field shows bbs_reply followed by this
	 * text and cannot be edited.
	 */
	@IntentArgs(key = "hx3")
	private String mTitle = "";

	/**
	 * Sent with replies, and passed on as topic_id after a reply's uploads finish.
	 */
	@IntentArgs(key = "topic_id")
	private int mTopicId = 0;

	/**
	 * Passed to CommentPostRequest unchanged; it stays -1 when the intent does not supply it.
	 */
	@IntentArgs(key = "hx2")
	private int mReviewId = -1;

	/**
	 * Forum that new topics go to, default 1; after a topic's uploads finish it is passed on
	 * together with mForumName.
	 */
	@IntentArgs(key = "forum_id") 
	private int mForumID = 1;
	
	@IntentArgs(key = "forum_name")
	private String mForumName = "";

	@ViewBinding(id = R.id.btn_select_pic)
	private ImageView mSelectPicView;

	@ViewBinding(id = R.id.btn_take_pic)
	private ImageView mTakePicView;

	/**
	 * Three picture slots, filled in the order 1, 2, 3. A slot's tag holds the local path of its
	 * picture and a null tag means the slot is empty; every slot check in this class reads these
	 * tags.
	 */
	@ViewBinding(id = R.id.post_up_pic_1)
	private ImageView mUploadPicView1;

	@ViewBinding(id = R.id.post_up_pic_2)
	private ImageView mUploadPicView2;

	@ViewBinding(id = R.id.post_up_pic_3)
	private ImageView mUploadPicView3;

	/**
	 * Icon overlays for the slots: updateImgPreview gives them the add icon when the slot is empty
	 * and the delete icon when it is filled.
	 */
	@ViewBinding(id = R.id.post_up_pic_action_1)
	private View mUploadPicViewAct1;

	@ViewBinding(id = R.id.post_up_pic_action_2)
	private View mUploadPicViewAct2;

	@ViewBinding(id = R.id.post_up_pic_action_3)
	private View mUploadPicViewAct3;

	/**
	 * Slot containers, shown or hidden by updateImgPreview.
	 */
	@ViewBinding(id = R.id.post_up_pic_ly_1)
	private View mUploadPicViewLy1;

	@ViewBinding(id = R.id.post_up_pic_ly_2)
	private View mUploadPicViewLy2;

	@ViewBinding(id = R.id.post_up_pic_ly_3)
	private View mUploadPicViewLy3;

	/**
	 * Rebuilt from the slot tags on each submit; its size is the number of handler messages
	 * expected before the screen finishes.
	 */
	private ArrayList<String> mUploadFilePathList;

	/**
	 * Camera output file. It is saved in onSaveInstanceState and restored in onContinueCreate, so
	 * the path survives the activity being recreated while the camera is open.
	 */
	private File mCameraTempFile;

	private LinearLayout layout_point;// 圆点容器
	private ArrayList<ImageView> pointViews;// 圆点图片
	private ViewPager vp_face;
	private ArrayList<View> pageViews;
	private View mEmojiPanel;
	/**
	 * Index into emojiFaceAdapters of the visible page: pager position minus one, because page 0
	 * is a blank pad.
	 */
	private int current = 0;
	/**
	 * Copied from the server's hadAddCoin; it adds the coin toast and stretches the finish delay
	 * to 1000 ms.
	 */
	private boolean bShowGetCoin = false;
	/**
	 * Set in reply mode; it makes onSubmit call createBBSReply instead of createBBSTopic.
	 */
	private boolean mHasTitle = false;

	private long lastClickTime = 0;

	/**
	 * Upload messages counted so far; onSubmit resets it to 0 and mHandler compares it with
	 * mUploadFilePathList.size().
	 */
	private int mUploadNumber = 0;

	/**
	 * UPLOAD_FAILED comes from either upload method. UPLOAD_SUCCESS comes from reply uploads and
	 * UPLOAD_SUCCESS_NEWS from topic uploads, and each picks where the screen goes after
	 * finishing.
	 */
	public static final int UPLOAD_FAILED = 1;
	public static final int UPLOAD_SUCCESS = 2;
	public static final int UPLOAD_SUCCESS_NEWS = 3;

	/**
	 * Built during field initialisation with no Looper argument, so it binds to the main thread's
	 * Looper; the upload threads post to it so that the UI work runs on that thread.
	 */
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == UPLOAD_FAILED) {

				// A failure still counts toward the total. The failure toast and the re-enabled
				// submit button appear only when this message brings the count exactly to the list
				// size.
				mUploadNumber++;
				if (mUploadNumber == mUploadFilePathList.size()) {
					showToast(R.string.upload_failed);
					getCCSupportActionBar().getNaviButton().setEnabled(true);
				}

			} else if (msg.what == UPLOAD_SUCCESS) {
				mUploadNumber++;
				// With no pictures, UploadPhotoFile sends one UPLOAD_SUCCESS for an empty list, so
				// 1 >= 0 and the post finishes at once.
				if (mUploadNumber >= mUploadFilePathList.size()) {
					showToast(R.string.bbs_start_post_post_success);
					// Finish delay in milliseconds: 10 normally, 1000 when the coin toast is
					// shown.
					int show_time = 10;
					if (bShowGetCoin) {
						Toast.makeText(BBSStartPostActivity.this, getString(R.string.cc_coin_gain) + " "
								+ "5" + " " + getString(R.string.cc_coin_xxx_coins), Toast.LENGTH_LONG).show();
						show_time = 1000;
					}
					// finish and the following NV.o call run on the main Looper after the delay;
					// any exception they throw is caught and ignored.
					Handler handler = new Handler(getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								BBSStartPostActivity.this.finish();
								NV.o(BBSStartPostActivity.this, BBSDetailActivity.class, "topic_id", mTopicId);
							} catch (Exception e) {

							}

						}
					}, show_time);
				}

			} else if (msg.what == UPLOAD_SUCCESS_NEWS) {
				// Same counting as UPLOAD_SUCCESS, but the coin text says 10 and the forum id and
				// name are passed on instead of the topic id.
				mUploadNumber++;
				if (mUploadNumber >= mUploadFilePathList.size()) {
					showToast(R.string.bbs_start_post_post_success);
					int show_time = 10;
					if (bShowGetCoin) {
						Toast.makeText(BBSStartPostActivity.this, getString(R.string.cc_coin_gain) + " "
								+ "10" + " " + getString(R.string.cc_coin_xxx_coins), Toast.LENGTH_LONG).show();
						show_time = 1000;
					}
					Handler handler = new Handler(getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								BBSStartPostActivity.this.finish();
								NV.o(BBSStartPostActivity.this, BBSForumAcitivity.class, "forum_id", mForumID , "forum_name", mForumName);
							} catch (Exception e) {

							}
						}
					}, show_time);

				}
			}
		}
	};

	/**
	 * Tapping a filled slot passes its tagged path under key j4 with REQCODE_DELETE_PHOTO;
	 * onActivityResult hands a result with that code to onDeletePic. Tapping an empty slot hides
	 * the emoji panel, because v is not btn_face, and then opens the gallery picker.
	 */
	@ClickResponder(id = R.id.post_up_pic_1)
	protected void onClickDeletePic(View v) {
		if (mUploadPicView1.getTag() != null) {
			NV.or(this, RequestCodes.REQCODE_DELETE_PHOTO, BBSPhotoPreviewActivity.class,
					"j4", mUploadPicView1.getTag());
		} else {
			onClickForBtnFace(v);
			MarketUtils.choosePhoto(this, RequestCodes.REQCODE_GALLERY);
		}
	}

	/**
	 * Same as onClickDeletePic, for slot 2.
	 */
	@ClickResponder(id = R.id.post_up_pic_2)
	protected void onClickDeletePic2(View v) {
		if (mUploadPicView2.getTag() != null) {
			NV.or(this, RequestCodes.REQCODE_DELETE_PHOTO, BBSPhotoPreviewActivity.class,
					"j4", mUploadPicView2.getTag());
		} else {
			onClickForBtnFace(v);
			MarketUtils.choosePhoto(this, RequestCodes.REQCODE_GALLERY);
		}
	}

	/**
	 * Same as onClickDeletePic, for slot 3.
	 */
	@ClickResponder(id = R.id.post_up_pic_3)
	protected void onClickDeletePic3(View v) {
		if (mUploadPicView3.getTag() != null) {
			NV.or(this, RequestCodes.REQCODE_DELETE_PHOTO, BBSPhotoPreviewActivity.class,
					"j4", mUploadPicView3.getTag());
		} else {
			onClickForBtnFace(v);
			MarketUtils.choosePhoto(this, RequestCodes.REQCODE_GALLERY);
		}
	}

	/**
	 * The pager starts at position 1, the first real emoji page, with current set to 0. Positions
	 * 0 and last are blank pads: selecting either one moves back one page toward the middle and
	 * highlights that page's dot, so a pad is never left showing.
	 */
	private void Init_Data() {

		vp_face.setAdapter(new EmojiViewPagerAdapter(pageViews));
		vp_face.setCurrentItem(1);
		current = 0;
		vp_face.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Example: selecting position 3 sets current to 2, which is the third emoji grid.
				current = arg0 - 1;
				draw_Point(arg0);
				if (arg0 == pointViews.size() - 1 || arg0 == 0) {
					if (arg0 == 0) {
						vp_face.setCurrentItem(arg0 + 1);
						pointViews.get(1).setBackgroundResource(R.drawable.d2);
					} else {
						vp_face.setCurrentItem(arg0 - 1);
						pointViews.get(arg0 - 1).setBackgroundResource(R.drawable.d2);
					}
				}
			}
		});
	}

	private List<EmojiAdapter> emojiFaceAdapters;
	private List<List<EmojiItem>> emojis;

	/**
	 * Edits whichever of the two fields has focus; if neither has focus, the tap does nothing.
	 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			EmojiItem emojiCorpus = (EmojiItem) emojiFaceAdapters.get(current).getItem(position);
			EditText et;
			if (mEditTitleView.hasFocus())
				et = mEditTitleView;
			else if (mEditContentView.hasFocus())
				et = mEditContentView;
			else
				return;
			if (emojiCorpus.getId() == R.drawable.face_del_icon) {
				int selection = et.getSelectionStart();
				String text = et.getText().toString();
				// text2 runs from selection-1 to the end, so it equals "]" only when the cursor is
				// at the end and the last character is ']'. Then everything from the last '[' to
				// the cursor is removed, e.g. "hi[smile]" with the cursor at 9 deletes 2..9 and
				// leaves "hi". Otherwise one character before the cursor is removed.
				if (selection > 0) {
					String text2 = text.substring(selection - 1);
					if ("]".equals(text2)) {
						int start = text.lastIndexOf("[");
						int end = selection;
						if (start < 0) {
							start = end - 1;
						}
						et.getText().delete(start, end);
						return;
					}
					et.getText().delete(selection - 1, selection);
				}
			}
			// Only items with a non-empty character are inserted. The text comes from
			// EmojiHelper.addFace and is appended at the end of the field, not at the cursor.
			if (!TextUtils.isEmpty(emojiCorpus.getCharacter())) {
				if (mListener != null) {
					mListener.onCorpusSelected(emojiCorpus);
				}
				et.append(EmojiHelper.getInstace(BBSStartPostActivity.this).addFace(BBSStartPostActivity.this,
						emojiCorpus.getId(), emojiCorpus.getCharacter()));
			}
		}

	};

	private EmojiBottomRelativeLayout.OnCorpusSelectedListener mListener;

	/**
	 * Makes one 8x8 dot for each page in pageViews, so it has to run after Init_viewPager. The
	 * dots for the two pad pages are GONE, and dot 1 starts highlighted to match the pager
	 * starting at position 1.
	 */
	private void Init_Point() {
		pointViews = new ArrayList<ImageView>();
		ImageView imageView;
		for (int i = 0; i < pageViews.size(); i++) {
			imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			layoutParams.width = 8;
			layoutParams.height = 8;
			layout_point.addView(imageView, layoutParams);
			if (i == 0 || i == pageViews.size() - 1) {
				imageView.setVisibility(View.GONE);
			}
			if (i == 1) {
				imageView.setBackgroundResource(R.drawable.d2);
			}
			pointViews.add(imageView);
		}
	}

	/**
	 * Looks up the pager, the dot container and the panel; this must happen before Init_Point and
	 * Init_Data use them.
	 */
	private void Init_View() {
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		layout_point = (LinearLayout) findViewById(R.id.iv_image);
		findViewById(R.id.btn_face).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickForBtnFace(v);
			}
		});
		mEmojiPanel = findViewById(R.id.ll_facechoose);
	}

	// 构建表情分页，首尾各加一个空白页
	private void Init_viewPager() {
		// For n emoji lists the pager holds n+2 pages: a pad, n seven-column grids, then another
		// pad. emojiFaceAdapters holds only the n grids, which is why current is the pager
		// position minus one.
		pageViews = new ArrayList<View>();
		// left add
		View nullView1 = new View(this);
		// 设置透明背景
		nullView1.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView1);
		emojiFaceAdapters = new ArrayList<EmojiAdapter>();
		for (int i = 0; i < emojis.size(); i++) {
			GridView view = new GridView(this);
			EmojiAdapter adapter = new EmojiAdapter(this, emojis.get(i));
			view.setAdapter(adapter);
			emojiFaceAdapters.add(adapter);
			view.setOnItemClickListener(mItemClickListener);
			view.setNumColumns(7);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setHorizontalSpacing(1);
			view.setVerticalSpacing(1);
			view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			view.setCacheColorHint(0);
			view.setPadding(5, 0, 5, 0);
			view.setSelector(new ColorDrawable(Color.TRANSPARENT));
			view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			pageViews.add(view);
		}
		// right add
		View nullView2 = new View(this);
		// 设置透明背景
		nullView2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(nullView2);
	}

	/**
	 * With the emoji button it toggles the panel; with any other view it only hides the panel. The
	 * picture handlers pass their own views here so the panel closes before a picker opens.
	 */
	public void onClickForBtnFace(View v) {
		switch (v.getId()) {
		case R.id.btn_face:
			if (mEmojiPanel.getVisibility() == View.VISIBLE) {
				mEmojiPanel.setVisibility(View.GONE);
			} else {
				mEmojiPanel.setVisibility(View.VISIBLE);
			}
			break;

		default:
			if (mEmojiPanel.getVisibility() == View.VISIBLE) {
				mEmojiPanel.setVisibility(View.GONE);
			}
			break;
		}

	}

	@Override
	protected void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		// Created first because onSubmit and mHandler use this list.
		mUploadFilePathList = new ArrayList<String>();

		if (TextUtils.isEmpty(mActionBarTitle)) {
			mActionBarTitle = getResources().getString(R.string.bbs_post_topic);
		}
		setTitle(mActionBarTitle);

		getCCSupportActionBar().setNaviBtn(getString(R.string.bbs_submit), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});

		mSelectPicView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickForBtnFace(v);
				MarketUtils.choosePhoto(BBSStartPostActivity.this, RequestCodes.REQCODE_GALLERY);
			}
		});

		mTakePicView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickForBtnFace(v);
				takePhoto();
			}
		});

		// Restores the camera file so that onChoosePhotoResult can fall back to its path after the
		// activity is recreated.
		if (savedInstanceState != null) {
			mCameraTempFile = (File) savedInstanceState
					.getSerializable("mCameraTempFile");
		}

		// 回复时，将回复标题置为不可编辑
		mHasTitle = false;
		// In reply mode the fixed title also passes onSubmit's non-empty title check, so only the
		// content has to be typed.
		if (TextUtils.isEmpty(mTitle) == false) {
			mEditTitleView.setEnabled(false);
			mEditTitleView.setText(getString(R.string.bbs_reply) + mTitle);
			mHasTitle = true;
			mEditContentView.setFocusable(true);
			mEditContentView.requestFocus();
		}

		// Must be set before Init_viewPager, which builds one grid per list. The four Init calls
		// then run in dependency order, and updateImgPreview sets the starting slot visibility.
		emojis = EmojiHelper.getInstace(this).emojiLists;

		// 表情赋值
		Init_View();
		Init_viewPager();
		Init_Point();
		Init_Data();
		updateImgPreview();
	}

	private boolean isImageNull() {
		// True only when all three slot tags are null.
		return (null == mUploadPicView1.getTag() && null == mUploadPicView2.getTag() && null == mUploadPicView3.getTag());
	}

	private boolean isImageFull() {
		// True only when all three slot tags are set.
		return (null != mUploadPicView1.getTag() && null != mUploadPicView2.getTag() && null != mUploadPicView3.getTag());
	}

	private void onDeletePic(String filePath) {

		// Matches the path against the tags from slot 3 down. If no slot holds the path, nothing
		// changes. Clearing a middle slot leaves a gap that the next picture fills, since
		// getSetImageView scans from slot 1.
		ImageView mView = getDelImageView(filePath);

		if (mView != null) {
			mView.setTag(null);
			mView.setImageResource(R.drawable.white_round_rect);

			updateImgPreview();
		}
	}

	private void onPicSet(String path, Bitmap bm) {

		// With all three slots filled, getSetImageView returns null and the picture is not shown.
		ImageView mView = getSetImageView();

		if (mView != null) {
			mView.setImageBitmap(bm);
			mView.setTag(path);
			updateImgPreview();
		}
	}

	/**
	 * Checks run from slot 3 down to slot 1, so later checks override earlier ones: an empty slot
	 * shows its container and hides the container after it. Example: only slot 1 filled gives slot
	 * 1 the delete icon, slot 2 the add icon, and makes container 3 invisible.
	 */
	private void updateImgPreview() {

		if (mUploadPicView3.getTag() == null) {
			mUploadPicViewLy3.setVisibility(View.VISIBLE);
			mUploadPicViewAct3.setBackgroundResource(R.drawable.icon_add_green);
		} else {
			mUploadPicViewAct3.setBackgroundResource(R.drawable.bbs_start_post_icon_delete);
		}

		if (mUploadPicView2.getTag() == null) {
			mUploadPicViewLy3.setVisibility(View.INVISIBLE);
			mUploadPicViewLy2.setVisibility(View.VISIBLE);
			mUploadPicViewAct2.setBackgroundResource(R.drawable.icon_add_green);
		} else {
			mUploadPicViewAct2.setBackgroundResource(R.drawable.bbs_start_post_icon_delete);
		}

		if (mUploadPicView1.getTag() == null) {
			mUploadPicViewLy2.setVisibility(View.INVISIBLE);
			mUploadPicViewLy1.setVisibility(View.VISIBLE);
			mUploadPicViewAct1.setBackgroundResource(R.drawable.icon_add_green);
		} else {
			mUploadPicViewAct1.setBackgroundResource(R.drawable.bbs_start_post_icon_delete);
		}

	}

	private ImageView getSetImageView() {
		if (mUploadPicView1.getTag() == null) {
			return mUploadPicView1;
		} else if (mUploadPicView2.getTag() == null) {
			return mUploadPicView2;
		} else if (mUploadPicView3.getTag() == null) {
			return mUploadPicView3;
		}
		return null;
	}

	private ImageView getDelImageView(String filePath) {
		if (filePath.equals(mUploadPicView3.getTag())) {
			return mUploadPicView3;
		} else if (filePath.equals(mUploadPicView2.getTag())) {
			return mUploadPicView2;
		} else if (filePath.equals(mUploadPicView1.getTag())) {
			return mUploadPicView1;
		}
		return null;
	}

	private void takePhoto() {
		try {
			// The file is stored before the camera starts, because a camera result without data
			// makes onChoosePhotoResult use this path. Any exception here shows the
			// take_photo_errer toast.
			mCameraTempFile = StorageUtils.getTempImageFile();
			MarketUtils.takePhoto(this, RequestCodes.REQCODE_TAKE_PHOTO, Uri.fromFile(mCameraTempFile));
		} catch (Exception e) {
			e.printStackTrace();
			showToast(R.string.take_photo_errer);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mCameraTempFile", mCameraTempFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK return before the superclass sees them.
		if (resultCode != RESULT_OK)
			return;

		super.onActivityResult(requestCode, resultCode, data);

		// onChoosePhotoResult passes the chosen path to ConfirmPhotoActivity with
		// REQCODE_CONFIRM_PHOTO. That code's result then reaches onUploadPicSuccess below, which
		// scales the picture and places it in a slot.
		if (requestCode == RequestCodes.REQCODE_GALLERY || requestCode == RequestCodes.REQCODE_TAKE_PHOTO) {
			onChoosePhotoResult(requestCode, data);
		}

		if (requestCode == RequestCodes.REQCODE_CONFIRM_PHOTO) {
			String path = data.getStringExtra("j4");
			onUploadPicSuccess(path);
		}

		if (requestCode == RequestCodes.REQCODE_DELETE_PHOTO) {
			String path = data.getStringExtra("j4");
			onDeletePic(path);
		}
	}

	private boolean isValidepath(String filepath) {
		return !(TextUtils.isEmpty(filepath));
	}

	private void onSubmit() {

		// Taps less than 1000 ms after the previous tap are ignored, and each ignored tap still
		// resets the timer. Example: taps at 0, 600 and 1300 ms leave only the first one acting,
		// since 1300-600 is 700.
		long curTime = System.currentTimeMillis();
		if (curTime - lastClickTime < 1000) {
			lastClickTime = curTime;
			return;
		}
		lastClickTime = curTime;

		// With an empty Username nothing is posted; CChongLoginActivity40 is passed to NV.o
		// instead.
		if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
			NV.o(this, CChongLoginActivity40.class);
			return;
		}

		String title = mEditTitleView.getText().toString().trim();
		String simp_content = mEditContentView.getText().toString().trim();

		if (TextUtils.isEmpty(title)) { // 没有标题
			showToast(R.string.bbs_start_post_please_input_title);
			return;
		}

		if (TextUtils.isEmpty(simp_content)) { // 没有发表内容
			showToast(R.string.bbs_start_post_please_input_content);
			return;
		}

		// 防止连点两次
		getCCSupportActionBar().getNaviButton().setEnabled(false);

		// Reset before any upload can report back, since mHandler compares this count with the
		// list size.
		mUploadNumber = 0;

		// Slots are read in the order 1 to 3 and empty tags are skipped, so the list follows slot
		// order and the first filled slot supplies firstImgName.
		mUploadFilePathList.clear();
		String path1 = (String) mUploadPicView1.getTag();
		String path2 = (String) mUploadPicView2.getTag();
		String path3 = (String) mUploadPicView3.getTag();
		if (isValidepath(path1)) {
			mUploadFilePathList.add(path1);
		}
		if (isValidepath(path2)) {
			mUploadFilePathList.add(path2);
		}
		if (isValidepath(path3)) {
			mUploadFilePathList.add(path3);
		}
		
		// Each name is the last path segment, joined with "|". For "/a/x.jpg" and "/b/y.png" the
		// result is "x.jpg|y.png", and firstImgName is "x.jpg".
		String firstImgName = ""; // 第一张图片文件名
		String allImgNames = ""; // 所有的图片文件名
		for (int i = 0; i < mUploadFilePathList.size(); i++) {
			if (i > 0) {
				allImgNames += "|";
			}

			String localPath = mUploadFilePathList.get(i);
			String[] names = localPath.split("/");
			if (names.length >= 1 && !TextUtils.isEmpty(names[names.length - 1])) {
				String imgName = names[names.length - 1];
				allImgNames += imgName;
				if (0 == i) {
					firstImgName = imgName;
				}
			}
		}

		if (mHasTitle) {
			createBBSReply(firstImgName, allImgNames, simp_content);
		} else {
			createBBSTopic(mForumID, firstImgName, allImgNames, title, simp_content);
		}
	}

	/**
	 * The server accepts the reply when status or msg is "success" or "1", and only then do
	 * picture uploads start. On rejection or a request failure a toast is shown and submit is
	 * enabled again; otherwise submit stays disabled until mHandler finishes or reports failure.
	 */
	private void createBBSReply(String imgName, String allImgNames, String comment) {
		CommentPostRequest request = new CommentPostRequest(mTopicId, mReviewId, BloodApp.getInstance().getCCUser().Username,
				imgName, allImgNames, comment, new BaseHttpRequest.Callback() {
					@Override
					public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {
						CommentPostRequest.CommentPostResult data = (CommentPostRequest.CommentPostResult) result.getData();
						if ("success".equals(data.status) || "1".equals(data.status) || "success".equals(data.msg) || "1".equals(data.msg)) {
							bShowGetCoin = data.hadAddCoin;
							UploadPhotoFile();
						} else {
							showToast(data.msg);
							getCCSupportActionBar().getNaviButton().setEnabled(true);
						}
					}

					@Override
					public void operationExecutedFailed(BaseHttpRequest sender, Exception e) {
						showToast(R.string.bbs_create_failed);
						getCCSupportActionBar().getNaviButton().setEnabled(true);
					}

				});
		getScheduler().sendOperation(request);
	}

	/**
	 * Uses the same acceptance test as createBBSReply, but starts UploadPhotoFileForNews and shows
	 * bbs_start_post_post_failed on a request failure.
	 */
	private void createBBSTopic(int forumId, String imgName, String allImgNames, String title, String content) {
		TopicPostRequest request = new TopicPostRequest(BloodApp.getInstance().getCCUser().Username, forumId, title,
				content, imgName, allImgNames, new BaseHttpRequest.Callback() {
					@Override
					public void operationExecutedSuccess(BaseHttpRequest sender, BaseHttpRequest.Result result) {
						TopicPostRequest.TopicPostResult data = (TopicPostRequest.TopicPostResult) result.getData();
						if ("success".equals(data.status) || "1".equals(data.status) || "success".equals(data.msg) || "1".equals(data.msg)) {
							bShowGetCoin = data.hadAddCoin;
							UploadPhotoFileForNews();
						} else {
							showToast(data.msg);
							getCCSupportActionBar().getNaviButton().setEnabled(true);
						}

					}

					@Override
					public void operationExecutedFailed(BaseHttpRequest sender, Exception e) {
						showToast(R.string.bbs_start_post_post_failed);
						getCCSupportActionBar().getNaviButton().setEnabled(true);
					}
				});
		getScheduler().sendOperation(request);
	}

	/**
	 * 上传图片成功后回调
	 * 
	 * @param path
	 *            本地保存路径
	 */
	private void onUploadPicSuccess(String path) {
		// The bounds-only decode reads the image size without its pixels. A side over 1280 sends
		// 1280x1280 to BitmapUtils.scaleImageTo; otherwise each side is reduced by one, e.g.
		// 800x600 becomes 799x599. The returned path replaces path.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);

			if (options.outWidth > 1280 || options.outHeight > 1280) {
				path = BitmapUtils.scaleImageTo(path, 1280, 1280);
			} else if (options.outWidth > 2 || options.outHeight > 2) {
				path = BitmapUtils.scaleImageTo(path, options.outWidth - 1, options.outHeight - 1);
			} else {
				// In the last branch the image is at most 2x2. Bitmap stays null after a
				// bounds-only decode, so the decoded bounds are used instead.
				path = BitmapUtils.scaleImageTo(path, options.outWidth + 1, options.outHeight + 1);
			}
			options = new BitmapFactory.Options();
			// inSampleSize 8 decodes at one eighth of each side, e.g. 1280x960 gives 160x120. The
			// slot shows this small bitmap while its tag keeps the path of the scaled file used
			// for upload.
			options.inSampleSize = 8;

			File file = new File(path);
			bitmap = BitmapFactory.decodeFile(file.getPath(), options); // 降低相片质量
			onPicSet(path, bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			uploadPicFailed();
		}
	}

	/**
	 * A camera result may carry a content Uri or no data at all; without one, the stored
	 * mCameraTempFile path is used. An empty path from either source shows the picture error toast
	 * instead of going to confirmation.
	 */
	private void onChoosePhotoResult(int requestCode, Intent data) {
		String path = null;
		if (requestCode == RequestCodes.REQCODE_GALLERY) {
			path = BitmapUtils.imageUri2Path(this, data.getData());
		} else if (requestCode == RequestCodes.REQCODE_TAKE_PHOTO) {
			if (data != null && data.getData() != null) {
				path = BitmapUtils.imageUri2Path(this, data.getData());
			} else if (mCameraTempFile != null)
				path = mCameraTempFile.getPath();
		}

		if (TextUtils.isEmpty(path)) {
			uploadPicFailed();
		} else {
			NV.or(this, RequestCodes.REQCODE_CONFIRM_PHOTO,
					ConfirmPhotoActivity.class, "j4", path);
		}
	}

	private void uploadPicFailed() {
		showToast(R.string.bbs_start_post_pic_upload_error);
	}

	public void UploadPhotoFile() {
		// With an empty list a single UPLOAD_SUCCESS is sent, so mHandler still finishes the post.
		// Otherwise all threads start at once, one per path, and each one shows the uploading
		// toast. Each thread reads its path by index, and the list only changes at the next
		// submit, which stays disabled meanwhile.
		if (mUploadFilePathList.size() == 0) {
			mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
		} else {
			for (int i = 0; i < mUploadFilePathList.size(); i++) {
				showToast(R.string.uploading_hint);
				final int index = i;
				new Thread() {
					@Override
					public void run() {
						// Each upload thread prepares a Looper before building HttpAdapter and
						// quits it after reporting back, so the thread then ends.
						Looper.prepare();
						HttpAdapter ha = new HttpAdapter(BBSStartPostActivity.this);
						String result = ha.uploadFile(mUploadFilePathList.get(index),
								"http://www.upload-host.example/api/upload.php", "");
						// A null result or a response containing "error" counts as a failure.
						if (result == null || result.contains("error"))
							mHandler.sendEmptyMessage(UPLOAD_FAILED);
						else
							mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
						Looper.myLooper().quit();
						Looper.loop();
					}
				}.start();
			}
		}
	}

	public void UploadPhotoFileForNews() {
		// Same as UploadPhotoFile, except that success is reported as UPLOAD_SUCCESS_NEWS, which
		// sends mHandler down the forum branch; failures still use UPLOAD_FAILED.
		if (mUploadFilePathList.size() == 0) {
			mHandler.sendEmptyMessage(UPLOAD_SUCCESS_NEWS);
		} else {
			for (int i = 0; i < mUploadFilePathList.size(); i++) {
				showToast(R.string.uploading_hint);
				final int index = i;
				new Thread() {
					@Override
					public void run() {
						Looper.prepare();
						HttpAdapter ha = new HttpAdapter(BBSStartPostActivity.this);
						String result = ha.uploadFile(mUploadFilePathList.get(index),
								"http://www.upload-host.example/api/upload.php", "");
						if (result == null || result.contains("error"))
							mHandler.sendEmptyMessage(UPLOAD_FAILED);
						else
							mHandler.sendEmptyMessage(UPLOAD_SUCCESS_NEWS);
						Looper.myLooper().quit();
						Looper.loop();
					}
				}.start();
			}
		}
	}

	/**
	 * Highlights the dot at index and resets the others. The loop starts at 1 because dot 0
	 * belongs to the hidden leading pad.
	 */
	public void draw_Point(int index) {
		for (int i = 1; i < pointViews.size(); i++) {
			if (index == i) {
				pointViews.get(i).setBackgroundResource(R.drawable.d2);
			} else {
				pointViews.get(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

}
