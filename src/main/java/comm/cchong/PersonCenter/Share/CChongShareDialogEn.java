/*
 * Shows a bottom-anchored share sheet that lists installed apps in a grid of up to thirty cells,
 * six rows of five. A tap sends an ACTION_SEND text intent to the chosen app's activity with the
 * stored subject, text and title. Callers pass the host activity with setData, the texts with
 * setDauInfo and the candidate apps with setResolveData before the view is built, because
 * onCreateView reads all three. Candidates are ordered with preferred-prefix packages first, then
 * the rest minus messaging, email and Bluetooth packages.
 */
package comm.cchong.PersonCenter.Share;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.Utility.SNSUtils.SNSSimpleDialogFragment;
import comm.cchong.G7Annotation.Utils.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class CChongShareDialogEn extends SNSSimpleDialogFragment
{
	private String mTitle = "";
	private String mSubject = "";
	private String mContent = "";
	
	/**
	 * Ordered share targets: entry i fills grid cell i, so entries past the thirtieth are never
	 * shown. Only setResolveData builds this list.
	 */
	private ArrayList<ResolveInfo> mActivityList = new ArrayList<ResolveInfo>();

	/**
	 * Per-cell views, sized in onCreate and filled in onCreateView; index i in all three arrays is
	 * the same cell.
	 */
	private TextView[] mNames = null;
	private View[] mLyViews = null;
	private ImageView[] mIcons = null;
	
	/**
	 * The name, icon and container id tables are parallel and grouped in rows of five.
	 * onCreateView loops over this table's length and uses the same index in sIconIds and
	 * sLayoutIds, so the three must keep equal length and the same order.
	 */
	private static final int[] sNameIds = new int[]
	{
		R.id.dialog_dau_share_name_1,
		R.id.dialog_dau_share_name_2,
		R.id.dialog_dau_share_name_3,
		R.id.dialog_dau_share_name_4,
		R.id.dialog_dau_share_name_5,  
		
		R.id.dialog_dau_share_name_21,
		R.id.dialog_dau_share_name_22,
		R.id.dialog_dau_share_name_23,
		R.id.dialog_dau_share_name_24,  
		R.id.dialog_dau_share_name_25,
		
		R.id.dialog_dau_share_name_31,
		R.id.dialog_dau_share_name_32,
		R.id.dialog_dau_share_name_33,
		R.id.dialog_dau_share_name_34,
		R.id.dialog_dau_share_name_35,
		
		R.id.dialog_dau_share_name_41,
		R.id.dialog_dau_share_name_42,
		R.id.dialog_dau_share_name_43,
		R.id.dialog_dau_share_name_44,
		R.id.dialog_dau_share_name_45,
		
		R.id.dialog_dau_share_name_51,
		R.id.dialog_dau_share_name_52,
		R.id.dialog_dau_share_name_53,
		R.id.dialog_dau_share_name_54,
		R.id.dialog_dau_share_name_55,

		R.id.dialog_dau_share_name_61,
		R.id.dialog_dau_share_name_62,
		R.id.dialog_dau_share_name_63,
		R.id.dialog_dau_share_name_64,
		R.id.dialog_dau_share_name_65,
	};
	
	private static final int[] sIconIds = new int[]
	{
		R.id.dialog_dau_share_img_1,
		R.id.dialog_dau_share_img_2,
		R.id.dialog_dau_share_img_3,
		R.id.dialog_dau_share_img_4,
		R.id.dialog_dau_share_img_5,
		
		R.id.dialog_dau_share_img_21,
		R.id.dialog_dau_share_img_22,
		R.id.dialog_dau_share_img_23,
		R.id.dialog_dau_share_img_24,
		R.id.dialog_dau_share_img_25,
		
		R.id.dialog_dau_share_img_31,
		R.id.dialog_dau_share_img_32,
		R.id.dialog_dau_share_img_33,
		R.id.dialog_dau_share_img_34,
		R.id.dialog_dau_share_img_35,

		R.id.dialog_dau_share_img_41,
		R.id.dialog_dau_share_img_42,
		R.id.dialog_dau_share_img_43,
		R.id.dialog_dau_share_img_44,
		R.id.dialog_dau_share_img_45,
		
		R.id.dialog_dau_share_img_51,
		R.id.dialog_dau_share_img_52,
		R.id.dialog_dau_share_img_53,
		R.id.dialog_dau_share_img_54,
		R.id.dialog_dau_share_img_55,
		
		R.id.dialog_dau_share_img_61,
		R.id.dialog_dau_share_img_62,
		R.id.dialog_dau_share_img_63,
		R.id.dialog_dau_share_img_64,
		R.id.dialog_dau_share_img_65,
		
	};
	private static final int[] sLayoutIds = new int[]
	{
		R.id.dialog_dau_share_1,
		R.id.dialog_dau_share_2,
		R.id.dialog_dau_share_3,
		R.id.dialog_dau_share_4,
		R.id.dialog_dau_share_5,
		
		R.id.dialog_dau_share_21,
		R.id.dialog_dau_share_22,
		R.id.dialog_dau_share_23,
		R.id.dialog_dau_share_24,
		R.id.dialog_dau_share_25,
		
		R.id.dialog_dau_share_31,
		R.id.dialog_dau_share_32,
		R.id.dialog_dau_share_33,
		R.id.dialog_dau_share_34,
		R.id.dialog_dau_share_35,
		
		R.id.dialog_dau_share_41,
		R.id.dialog_dau_share_42,
		R.id.dialog_dau_share_43,
		R.id.dialog_dau_share_44,
		R.id.dialog_dau_share_45,
		
		R.id.dialog_dau_share_51,
		R.id.dialog_dau_share_52,
		R.id.dialog_dau_share_53,
		R.id.dialog_dau_share_54,
		R.id.dialog_dau_share_55,
		
		R.id.dialog_dau_share_61,
		R.id.dialog_dau_share_62,
		R.id.dialog_dau_share_63,
		R.id.dialog_dau_share_64,
		R.id.dialog_dau_share_65,
		
	};

	
	protected int getLayout()
	{
		return R.layout.dau_dialog_choice_en;
	}

	
	public void setData(FragmentActivity activity)
	{
		setActivity(activity);
	}
	
	/**
	 * Subject, content and title become EXTRA_SUBJECT, EXTRA_TEXT and EXTRA_TITLE of the sent
	 * intent; the title also heads the dialog unless it is empty.
	 */
	public void setDauInfo(String title, String subject, String content)
	{
		mTitle = title;
		mSubject = subject;
		mContent = content;
	}

	

	/**
	 * Appends to mActivityList without clearing it, in two passes over data. The first pass keeps,
	 * in data order, each entry whose package starts with a preferred prefix. The second pass adds
	 * every other entry whose package contains none of the mms, email or bluetooth names and that
	 * is not already listed. Example: com.foo/X, com.twitter/T, com.android.email/E gives T, then
	 * X.
	 */
	public void setResolveData(List<ResolveInfo> data)
	{
		String[] filterStrs = new String[] { "com.facebook", "com.pinterest", "jp.naver.line", "com.whatsapp","com.linkedin", "com.twitter", "com.google", "com.tumblr","com.instagram","com.kakao","com.vkontakte","com.tencent", "com.sina" };
		
		for (int i = 0; i < data.size(); i++)
		{
			String packName = data.get(i).activityInfo.packageName;
			for (int m = 0; m < filterStrs.length ; m++)
			{
				String str = filterStrs[m];
				if (packName.startsWith(str))
				{
					mActivityList.add(data.get(i));
					break;
				}
			}
		}

		for (int i = 0; i < data.size() ; i++)
		{
			String packName = data.get(i).activityInfo.packageName;
			if (!packName.contains("com.android.mms") && !packName.contains("com.android.email") && !packName.contains("com.android.bluetooth"))
			{
				// contains compares entries, not package names, so a first-pass entry is not added
				// twice, while two activities of one package both stay.
				if (!mActivityList.contains(data.get(i)))
				{
					mActivityList.add(data.get(i));
				}
			}
			
		}

	}
	
	//去重
	public static List<ResolveInfo> getkeyLenth(List<ResolveInfo> data,int n)
	{
		// Builds at most n entries in the same order as setResolveData. The first pass also drops
		// an entry whose package name is already taken, and the second pass skips packages kept by
		// the first. Example with n = 3: com.google.x/A, com.google.x/B, com.foo/C,
		// com.android.mms/D gives A, then C; B shares A's package and D is excluded. An n of zero
		// or less, or empty data, gives an empty list.
		String[] filterStrs = new String[]
		        { "com.facebook", "com.pinterest", "jp.naver.line", "com.whatsapp","com.linkedin", "com.twitter", "com.google", "com.tumblr","com.instagram","com.kakao","com.vkontakte","com.tencent", "com.sina" };

		List<ResolveInfo> newData = new ArrayList<ResolveInfo>();

		for (int i = 0; i < data.size(); i++)
		{
			String packName = data.get(i).activityInfo.packageName;

			// Checked before the prefix loop, so the first pass never goes past n entries.
			if (newData.size() >= n)
			{
				break;
			}

			for (int m = 0; m < filterStrs.length ; m++)
			{
				String str = filterStrs[m];
				if (packName.startsWith(str))
				{
					if (!listContainsStr(newData, data.get(i).activityInfo.packageName))
					{
						newData.add(data.get(i));
						break;
					}
				}
			}
		}

		// Number of preferred entries; the second pass checks package names only within this first
		// part.
		int preferredCount = newData.size();
		for (int i = 0; i < data.size() && newData.size() < n; i++)
		{
			String packName = data.get(i).activityInfo.packageName;
			if (!packName.contains("com.android.mms") && !packName.contains("com.android.email") && !packName.contains("com.android.bluetooth"))
			{
				// Packages kept by the first pass are skipped; otherwise this check compares
				// ResolveInfo objects, not package names, so a second activity from an allowed
				// non-preferred package can still be added.
				if (!newData.contains(data.get(i)) && !listContainsStr(newData.subList(0, preferredCount), packName))
				{
					newData.add(data.get(i));
				}
			}
		}
		
		return newData;
	}
	//是否包含
	public static boolean listContainsStr(List<ResolveInfo> newData, String str)
	{
		// Linear scan comparing package names exactly; an empty list gives false.
		boolean isExist = false;
		for (int i = 0; i < newData.size(); i++)
		{
			if (newData.get(i).activityInfo.packageName.equals(str))
			{
				isExist = true;
				break;
			}
		}
		return isExist;

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 定制Dialog风格
		setStyle(STYLE_NO_TITLE, R.style.cyDialogTheme_Fix);

		// Sized to the id table lengths, thirty slots each; onCreateView fills them.
		mNames = new TextView[sNameIds.length];
		mLyViews = new View[sLayoutIds.length];
		mIcons = new ImageView[sIconIds.length];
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

		try
		{
			TextView title = (TextView) view.findViewById(R.id.dialog_dau_title);
			// An empty or null title falls back to the share string.
			if (TextUtils.isEmpty(mTitle))
			{
				title.setText(getString(R.string.share));
			}
			else
			{
				title.setText(mTitle);
			}
				
			TextView coinTextView = (TextView) view.findViewById(R.id.dialog_add_coin_number);
			// If today's "shareCoin" record already exists, the coin label is blanked; otherwise
			// it gets the scale animation.
			if (BodyCheckStore.hasDataByToday(mActivity, "shareCoin"))
			{
				coinTextView.setText("");
				
			}
			else
			{
				coinTextView.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.scale));
				
			}

			// Every cell is looked up, but only cells with a candidate get a label, icon and tap
			// handler. The rest are made INVISIBLE, so they keep their space in a visible row.
			for (int index = 0; index < sNameIds.length; index++)
			{
				mLyViews[index] = view.findViewById(sLayoutIds[index]);
				mNames[index] = (TextView) view.findViewById(sNameIds[index]);
				mIcons[index] = (ImageView) view.findViewById(sIconIds[index]);

				if (index < mActivityList.size())
				{
					final ResolveInfo resolveInfo = mActivityList.get(index);

					
					mNames[index].setText(resolveInfo.activityInfo.applicationInfo.loadLabel(mActivity.getPackageManager()).toString());
					mIcons[index].setImageDrawable(resolveInfo.activityInfo.loadIcon(mActivity.getPackageManager()));
					
					mLyViews[index].setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							try
							{
								// The Facebook app first gets the clipboard copy and guide toasts
								// from showGuide, then the same send intent as every other app.
								if (resolveInfo.activityInfo.packageName.startsWith("com.facebook.katana"))
								{
									showGuide();
								}
								// For packages starting with com.sina or com.weibo, "iCareMonitor"
								// in mContent is replaced by a Chinese name. Because mContent is a
								// field, the change stays for later taps in this dialog.
								if (resolveInfo.activityInfo.packageName.startsWith("com.sina") || resolveInfo.activityInfo.packageName.startsWith("com.weibo"))
								{
									mContent = mContent.replace("iCareMonitor", "体检宝");
								}
								// setClassName targets the one chosen activity, so no chooser is
								// shown. Any exception, such as a failed launch, is swallowed, and
								// takeCoin is then skipped.
								Intent intent = new Intent(Intent.ACTION_SEND);
								intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
								intent.putExtra(Intent.EXTRA_TEXT, mContent);
								intent.putExtra(Intent.EXTRA_TITLE, mTitle);
								mActivity.startActivity(intent);
								takeCoin();
							}
							catch (Exception ex)
							{
							}
							
						}
					});
				}
				else
				{
					mLyViews[index].setVisibility(View.INVISIBLE);
				}
			}
			
			// Rows are hidden from the bottom up by candidate count. With 12 candidates, rows 4 to
			// 6 are GONE (12 ≤ 15) while rows 2 and 3 stay; row 1 is never hidden.
			if (mActivityList.size() <= 25)
			{
				view.findViewById(R.id.dialog_dau_choice_buttons_6).setVisibility(View.GONE);
			}
			if (mActivityList.size() <= 20)
			{
				view.findViewById(R.id.dialog_dau_choice_buttons_5).setVisibility(View.GONE);
			}
			if (mActivityList.size() <= 15)
			{
				view.findViewById(R.id.dialog_dau_choice_buttons_4).setVisibility(View.GONE);
			}
			if (mActivityList.size() <= 10)
			{
				view.findViewById(R.id.dialog_dau_choice_buttons_3).setVisibility(View.GONE);
			}
			if (mActivityList.size() <= 5)
			{
				view.findViewById(R.id.dialog_dau_choice_buttons_2).setVisibility(View.GONE);
				
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return view;
	}
	protected void setCustomStyle(View view)
	{

	}
	
	/**
	 * Puts mContent on the clipboard, then shows the guide layout as two long toasts in a row.
	 * They sit at the bottom centre, raised by twenty times the margin1 dimension (for a 10 px
	 * margin, 200 px).
	 */
	public void showGuide()
	{
		ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboardManager.setText(mContent);
		LayoutInflater inflater = mActivity.getLayoutInflater();
		View guideView = inflater.inflate(R.layout.view_ad_guide, null);
		((TextView)guideView.findViewById(R.id.ad_content)).setText(getString(R.string.facebook_guide));
		int marginPx = getResources().getDimensionPixelSize(R.dimen.margin1);
	
		Toast toast = new Toast(mActivity.getApplicationContext());  
        toast.setDuration(Toast.LENGTH_LONG);  
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, marginPx*20);  
        toast.setView(guideView);  
        toast.show();  

        Toast toast2 = new Toast(mActivity.getApplicationContext());  
        toast2.setDuration(Toast.LENGTH_LONG);  
        toast2.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, marginPx*20);  
        toast2.setView(guideView);  
        toast2.show();  
	}
}
