/*
 * Shows one other user's page: on every resume it decides whether the signed-in user may see that
 * user's readings, then shows one of two panels and, if allowed, fetches each reading type from
 * the server. initData must store the target user name before the fragment resumes, or the empty
 * default makes the page show the locked panel without any request. onViewCreated fills three view
 * lists whose positions match the type keys in mTypeList. Each data reply finds its slot by type,
 * ticks its checkbox, fills its value text and makes its row clickable for a history chart. The
 * add-friends button sends a separate blocking add-family request.
 */
package comm.cchong.PersonCenter.UserPage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Callback;
import comm.cchong.BloodAssistant.network.BaseHttpRequest.Result;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseFragment.CCCheckNetworkFragment;
import comm.cchong.DataRecorder.MPChart.WebHistoryBarChatActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.Measure.emoface.EmoRateRequest;
import comm.cchong.PersonCenter.Family.AddFamilyOperation;
import comm.cchong.PersonCenter.login.UrlQueryOperation;
import comm.cchong.net.UserInfo;

import java.util.ArrayList;

// 加好友用户个人信息界面
@ContentView(id = R.layout.fragment_user_page_data_list)
public class UserPageDataListFragment extends CCCheckNetworkFragment {

    /**
     * Target user name from initData. It is sent as "mobile" in the friend check and as "username"
     * in data and add-family requests. An empty value makes getIsFriends choose the locked state
     * without a network call.
     */
    private String mUserName = "";
    /**
     * Gate read by getUserData. Only setIsFriendState sets it to true, and onViewCreated resets it
     * to false, so data requests go out only after a friend decision.
     */
    private boolean isFriends = false;

    /**
     * Server type keys, 18 in all. Index i here must name the same reading as index i in each of
     * the three lists built by initListInfo. Adding a type without adding its checkbox, row and
     * value view at the same position would make replies update the wrong row or fail on the list
     * lookup.
     */
    static String[] mTypeList = new String[] { "bloodPressure", "bmi",
            "temperature", "heartRate", "emo", "visionValue", "visionSemang",
            "visonSeruo", "listen", "breathRate", "lungsBreath", "oxygen",
            "xinliKangya", "xinliYiyu", "xinliZibi", "stature", "weight", "kkk" };
    /**
     * Parallel lists, each filled with 18 views by initListInfo in mTypeList order, so a reply's
     * type index can address all three at once.
     */
    private ArrayList<CheckBox> mCheckboxList = new ArrayList<CheckBox>();
    private ArrayList<View> mLayoutList = new ArrayList<View>();
    private ArrayList<TextView> mValueList = new ArrayList<TextView>();

    /**
     * Panel shown only in the friend state. Its counterpart input_disable is shown otherwise.
     */
    @ViewBinding(id = R.id.input_enable)
    private View mInputEnable;
    @ViewBinding(id = R.id.input_disable)
    private View mInputDisable;

    @ViewBinding(id = R.id.cbox_bloodpress)
    private CheckBox cboxBloodPress;
    @ViewBinding(id = R.id.cbox_bmi)
    private CheckBox cboxBmi;
    @ViewBinding(id = R.id.cbox_temperature)
    private CheckBox cboxTemperature;
    @ViewBinding(id = R.id.cbox_heartrate)
    private CheckBox cboxHeartrate;
    @ViewBinding(id = R.id.cbox_emo)
    private CheckBox cboxEmo;
    @ViewBinding(id = R.id.cbox_vision_value)
    private CheckBox cboxVisionValue;
    @ViewBinding(id = R.id.cbox_vision_semang)
    private CheckBox cboxVisionSemang;
    @ViewBinding(id = R.id.cbox_vision_seruo)
    private CheckBox cboxVisionSeruo;
    @ViewBinding(id = R.id.cbox_listen)
    private CheckBox cboxListen;
    @ViewBinding(id = R.id.cbox_breathrate)
    private CheckBox cboxBreathrate;
    @ViewBinding(id = R.id.cbox_lungsbreath)
    private CheckBox cboxLungsbreath;
    @ViewBinding(id = R.id.cbox_oxygen)
    private CheckBox cboxOxygen;
    @ViewBinding(id = R.id.cbox_xinli_kangya)
    private CheckBox cboxXinliKangya;
    @ViewBinding(id = R.id.cbox_xinli_yiyu)
    private CheckBox cboxXinliYiyu;
    @ViewBinding(id = R.id.cbox_xinli_zibi)
    private CheckBox cboxXinliZibi;
    @ViewBinding(id = R.id.cbox_height)
    private CheckBox cboxHeight;
    @ViewBinding(id = R.id.cbox_weight)
    private CheckBox cboxWeight;
    @ViewBinding(id = R.id.cbox_kkk)
    private CheckBox cboxKKK;

    @ViewBinding(id = R.id.ly_bloodpress)
    private View lyBloodPress;
    @ViewBinding(id = R.id.ly_bmi)
    private View lyBmi;
    @ViewBinding(id = R.id.ly_temperature)
    private View lyTemperature;
    @ViewBinding(id = R.id.ly_heartrate)
    private View lyHeartrate;
    @ViewBinding(id = R.id.ly_emo)
    private View lyEmo;
    @ViewBinding(id = R.id.ly_vision_value)
    private View lyVisionValue;
    @ViewBinding(id = R.id.ly_vision_semang)
    private View lyVisionSemang;
    @ViewBinding(id = R.id.ly_vision_seruo)
    private View lyVisionSeruo;
    @ViewBinding(id = R.id.ly_listen)
    private View lyListen;
    @ViewBinding(id = R.id.ly_breathrate)
    private View lyBreathrate;
    @ViewBinding(id = R.id.ly_lungsbreath)
    private View lyLungsbreath;
    @ViewBinding(id = R.id.ly_oxygen)
    private View lyOxygen;
    @ViewBinding(id = R.id.ly_xinli_kangya)
    private View lyXinliKangya;
    @ViewBinding(id = R.id.ly_xinli_yiyu)
    private View lyXinliYiyu;
    @ViewBinding(id = R.id.ly_xinli_zibi)
    private View lyXinliZibi;
    @ViewBinding(id = R.id.ly_height)
    private View lyHeight;
    @ViewBinding(id = R.id.ly_weight)
    private View lyWeight;
    @ViewBinding(id = R.id.ly_kkk)
    private View lyKKK;

    @ViewBinding(id = R.id.v_bloodpress)
    private TextView vBloodPress;
    @ViewBinding(id = R.id.v_bmi)
    private TextView vBmi;
    @ViewBinding(id = R.id.v_temperature)
    private TextView vTemperature;
    @ViewBinding(id = R.id.v_heartrate)
    private TextView vHeartrate;
    @ViewBinding(id = R.id.v_emo)
    private TextView vEmo;
    @ViewBinding(id = R.id.v_vision_value)
    private TextView vVisionValue;
    @ViewBinding(id = R.id.v_vision_semang)
    private TextView vVisionSemang;
    @ViewBinding(id = R.id.v_vision_seruo)
    private TextView vVisionSeruo;
    @ViewBinding(id = R.id.v_listen)
    private TextView vListen;
    @ViewBinding(id = R.id.v_breathrate)
    private TextView vBreathrate;
    @ViewBinding(id = R.id.v_lungsbreath)
    private TextView vLungsbreath;
    @ViewBinding(id = R.id.v_oxygen)
    private TextView vOxygen;
    @ViewBinding(id = R.id.v_xinli_kangya)
    private TextView vXinliKangya;
    @ViewBinding(id = R.id.v_xinli_yiyu)
    private TextView vXinliYiyu;
    @ViewBinding(id = R.id.v_xinli_zibi)
    private TextView vXinliZibi;
    @ViewBinding(id = R.id.v_height)
    private TextView vHeight;
    @ViewBinding(id = R.id.v_weight)
    private TextView vWeight;
    @ViewBinding(id = R.id.v_kkk)
    private TextView vKKK;

    @ViewBinding(id = R.id.add_friends)
    private View mAddFriends;

    /**
     * Asks the server to add mUserName to the signed-in user's family under the default group
     * label. sendBlockOperation is given a progress message while it runs. On success the server's
     * msg text is shown as a toast. Any exception, such as a failed cast of the reply, is caught
     * and printed, so nothing is thrown to the click handler.
     */
    public void AddFamilyUser() {
        try {
            ToastErrorListener toastListener = new ToastErrorListener(
                    getActivity()) {

                @Override
                public void operationExecutedSuccess(BaseHttpRequest op,
                        Result result) {
                    try {
                        AddFamilyOperation.AddFamilyResult content = (AddFamilyOperation.AddFamilyResult) result
                                .getData();
                        Toast.makeText(getActivity(), content.msg,
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
            UserInfo user = BloodApp.getInstance().getCCUser();
            AddFamilyOperation addOp = new AddFamilyOperation(user.Username,
                    mUserName, getString(R.string.cc_userpage_family_default),
                    toastListener);
            getScheduler().sendBlockOperation(getActivity(), addOp,
                    getString(R.string.cc_userpage_adding_family));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the name. Nothing is loaded until the next onResume runs getIsFriends.
     */
    public void initData(String username) {
        mUserName = username;
    }

    /**
     * Clears before adding, so a recreated view leaves the lists pointing at the newly bound views
     * and each list stays at exactly 18 entries. The order of the adds in each block must follow
     * mTypeList.
     */
    private void initListInfo() {
        mCheckboxList.clear();
        mCheckboxList.add(cboxBloodPress);
        mCheckboxList.add(cboxBmi);
        mCheckboxList.add(cboxTemperature);
        mCheckboxList.add(cboxHeartrate);
        mCheckboxList.add(cboxEmo);
        mCheckboxList.add(cboxVisionValue);
        mCheckboxList.add(cboxVisionSemang);
        mCheckboxList.add(cboxVisionSeruo);
        mCheckboxList.add(cboxListen);
        mCheckboxList.add(cboxBreathrate);
        mCheckboxList.add(cboxLungsbreath);
        mCheckboxList.add(cboxOxygen);
        mCheckboxList.add(cboxXinliKangya);
        mCheckboxList.add(cboxXinliYiyu);
        mCheckboxList.add(cboxXinliZibi);
        mCheckboxList.add(cboxHeight);
        mCheckboxList.add(cboxWeight);
        mCheckboxList.add(cboxKKK);

        mLayoutList.clear();
        mLayoutList.add(lyBloodPress);
        mLayoutList.add(lyBmi);
        mLayoutList.add(lyTemperature);
        mLayoutList.add(lyHeartrate);
        mLayoutList.add(lyEmo);
        mLayoutList.add(lyVisionValue);
        mLayoutList.add(lyVisionSemang);
        mLayoutList.add(lyVisionSeruo);
        mLayoutList.add(lyListen);
        mLayoutList.add(lyBreathrate);
        mLayoutList.add(lyLungsbreath);
        mLayoutList.add(lyOxygen);
        mLayoutList.add(lyXinliKangya);
        mLayoutList.add(lyXinliYiyu);
        mLayoutList.add(lyXinliZibi);
        mLayoutList.add(lyHeight);
        mLayoutList.add(lyWeight);
        mLayoutList.add(lyKKK);

        mValueList.clear();
        mValueList.add(vBloodPress);
        mValueList.add(vBmi);
        mValueList.add(vTemperature);
        mValueList.add(vHeartrate);
        mValueList.add(vEmo);
        mValueList.add(vVisionValue);
        mValueList.add(vVisionSemang);
        mValueList.add(vVisionSeruo);
        mValueList.add(vListen);
        mValueList.add(vBreathrate);
        mValueList.add(vLungsbreath);
        mValueList.add(vOxygen);
        mValueList.add(vXinliKangya);
        mValueList.add(vXinliYiyu);
        mValueList.add(vXinliZibi);
        mValueList.add(vHeight);
        mValueList.add(vWeight);
        mValueList.add(vKKK);
    }

    /**
     * Sends one independent request per type, 18 in all. Replies may arrive in any order, which
     * works because each reply finds its own slot by type. It does nothing unless the friend state
     * has been set first.
     */
    private void getUserData() {
        if (isFriends) {
            for (int i = 0; i < mTypeList.length; ++i) {
                getUserDataItem(mTypeList[i]);
            }
        }
    }

    /**
     * Builds the query by plain string concatenation. For type "bmi" the URL ends with
     * "&username=" plus mUserName plus "&type=bmi". The type is captured by the callback so the
     * reply can be matched back to its row.
     */
    private void getUserDataItem(String type) {
        String url = "http://www.health-app.example/api/do_userpage.php?Action=getDataItem";
        url += "&username=" + mUserName;
        url += "&type=" + type;
        UserPageValueOperation operation = new UserPageValueOperation(url,
                new Callback() {
                    @Override
                    public void operationExecutedSuccess(BaseHttpRequest op,
                            Result result) {
                        try {
                            UserPageValueOperation.UserPageValueResult content = (UserPageValueOperation.UserPageValueResult) result
                                    .getData();
                            // Any other status leaves the row unchecked, keeps its previous text
                            // and gives it no new click listener.
                            if ("success".equals(content.status)) {
                                // The type always comes from mTypeList, so the search stops inside
                                // the array, for example at index 4 for "emo". An unknown type
                                // would leave nIndex at 18, and the list lookup would then throw
                                // inside the try.
                                int nIndex = 0;

                                // position of the type in mTypeList matches the view lists
                                for (nIndex = 0; nIndex < mTypeList.length; ++nIndex) {
                                    if (mTypeList[nIndex].equals(type)) {
                                        break;
                                    }
                                }
                                mCheckboxList.get(nIndex).setChecked(true);

                                // Compares the view at this index with the emo view. The emo value
                                // arrives as a semicolon-separated string, and only its first part
                                // is turned into display text by EmoRateRequest.getStrBy_rc. For
                                // example, "x;y" uses "x". An empty value leaves the text
                                // unchanged.
                                if (mValueList.get(nIndex).equals(vEmo)) {
                                    if (!TextUtils.isEmpty(content.value)) {
                                        String[] listVal = content.value
                                                .split(";");

                                        if (listVal.length > 0) {
                                            vEmo.setText(EmoRateRequest
                                                    .getStrBy_rc(getActivity(),
                                                            listVal[0]));
                                        }
                                    }
                                } else {
                                    // All other types show the server's value string as it is.
                                    mValueList.get(nIndex).setText(
                                            content.value);
                                }

                                // The listener is attached only after a successful reply, so rows
                                // without data react to nothing. The type key is passed both as
                                // "type" and as "type_name", together with the target user name
                                // and the tab label under "d5".
                                mLayoutList.get(nIndex).setOnClickListener(
                                        new OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                NV
                                                        .o(getActivity(),
                                                                WebHistoryBarChatActivity.class,
                                                                "type",
                                                                type,
                                                                "type_name",
                                                                type,
                                                                "username",
                                                                mUserName,
                                                                "d5",
                                                                getString(R.string.cc_user_page_tab_2));
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored, and the row simply stays unchecked and empty.
                    @Override
                    public void operationExecutedFailed(BaseHttpRequest op,
                            Exception e) {
                    }
                });
        getScheduler().sendOperation(operation);
    }

    /**
     * Swaps the two panels and records the decision. Callers that load data call this first,
     * because getUserData reads isFriends.
     */
    private void setIsFriendState(boolean isFriend) {
        if (isFriend) {
            mInputEnable.setVisibility(View.VISIBLE);
            mInputDisable.setVisibility(View.GONE);
        } else {
            mInputEnable.setVisibility(View.GONE);
            mInputDisable.setVisibility(View.VISIBLE);
        }
        isFriends = isFriend;
    }

    /**
     * Picks the friend state in four cases. An empty target name, or a signed-in user with an
     * empty username, gives the locked state with no request. Viewing oneself unlocks and loads at
     * once. Otherwise the server's friend check decides: a "success" status unlocks and loads,
     * while any other status or a failed request locks the page.
     */
    private void getIsFriends() {
        if (TextUtils.isEmpty(mUserName)) {
            setIsFriendState(false);
        } else {
            UserInfo userInfo = BloodApp.getInstance().getCCUser();
            if (TextUtils.isEmpty(userInfo.Username)) {
                setIsFriendState(false);
            } else if (mUserName.equals(userInfo.Username)) {
                setIsFriendState(true);
                getUserData();
            } else {
                String url = "http://www.health-app.example/api/do_user_friends.php?Action=isFrirend";
                url += "&username=" + userInfo.Username;
                url += "&mobile=" + mUserName;
                // If the reply cannot be cast, the exception is caught and printed, and the panels
                // stay as onViewCreated left them.
                UrlQueryOperation operation = new UrlQueryOperation(url,
                        new Callback() {
                            @Override
                            public void operationExecutedSuccess(
                                    BaseHttpRequest op, Result result) {
                                try {
                                    UrlQueryOperation.QueryResult content = (UrlQueryOperation.QueryResult) result
                                            .getData();
                                    if ("success".equals(content.status)) {
                                        setIsFriendState(true);
                                        getUserData();
                                    } else {
                                        setIsFriendState(false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void operationExecutedFailed(
                                    BaseHttpRequest op, Exception e) {
                                setIsFriendState(false);
                            }
                        });
                getScheduler().sendOperation(operation);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getIsFriends();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();

        initListInfo();
        // Until onResume's check answers, the flag is false and both panels are hidden. The locked
        // panel is set to INVISIBLE, which keeps its layout space, while the unlocked panel is set
        // to GONE.
        isFriends = false;
        mInputEnable.setVisibility(View.GONE);
        mInputDisable.setVisibility(View.INVISIBLE);

        // The add-friends click is wired regardless of the friend state.
        mAddFriends.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFamilyUser();
            }
        });
    }
}
