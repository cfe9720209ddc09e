/*
 * Shows a pedometer step-competition screen whose content switches between state-specific header
 * views and a card list, driven by the value held in mState. initView builds the list adapter from
 * a card set restored from preferences plus a card for the local user. On each onResume, a
 * logged-in session requests the friends list; otherwise the contest-start request is re-sent from
 * stored profile data, falling back to the INACTIVE view when that data is missing. Push extras in
 * pushAction and pushUnionId are consumed once in onResume, while broadcasts update the local step
 * count and trigger reloads.
 */
package comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Competition;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Competition.Dialog.StatisticCardDialog;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Competition.ListContent.CardListView;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Competition.ListContent.l;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Competition.ListContent.q;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Competition.a.i;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Account.UserSession;
import comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Storage.PedometerManager;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistant.request.api.GenericRequest;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.G7Annotation.Dialog.ProgressDialogFragment;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Fragment.G7Fragment;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import java.net.URLEncoder;
import java.util.Calendar;

@ContentView(id = R.layout.fragment_pedometer_competition)
public class PedometerCompetitionFragment extends G7Fragment {

    /**
     * Tag under which the progress dialog is shown and later found, so dismissDialogLoading can
     * remove the one that showDialogLoading added.
     */
    private static final String DIALOG_LOADING = "loading_dialog";
    /**
     * Cached friends-list request, created lazily by getOperation and rebuilt by renewWebOperation
     * so that its URL carries the current union id.
     */
    private BaseHttpRequest mWebOperation;
    /**
     * Width matches the parent and height is the display height minus the card dimension; every
     * header view added by setStateHeaderView gets these params.
     */
    private RelativeLayout.LayoutParams mLayoutParams;

    @ViewBinding(id = R.id.pedometer_competition_list)
    private CardListView mListCard;
    /**
     * Recreated on every setupListView call, including from bindSucceed, so any selection held by
     * the previous adapter is lost.
     */
    comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Competition.ListContent.b_2 mAdapterCard;
    l mCardSet;
    private View mHeaderView;

    @ViewBinding(id = R.id.pedometer_competition_relativelayout)
    private RelativeLayout mRelativeLayout;

    /**
     * Used as the preference key for the cached card set, as the broadcast action that triggers
     * reloadData, and as the tag for the statistics dialog.
     */
    public static final String TAG = "CompetitionFragment";
    // state for current view
    private g mState = g.INACTIVE;
    String mAcceptedUnionId;

    /**
     * Set by the caller before onResume and reset to null once handled, so each push is acted on
     * only once.
     */
    public String pushAction;
    public String pushUnionId;

    @Override
    protected void initView(View v) {
        super.initView(v);
        // Must run before any setStateHeaderView call, which first happens from onResume, because
        // header views take mLayoutParams.
        setupLayoutParams();
        setupListView();
    }

    private void setupLayoutParams() {
        // For example, a 1920 px display and a 300 px card dimension give a header height of 1620
        // px.
        int displayHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        int heightAbove = getResources().getDimensionPixelSize(R.dimen.pedometer_competition_card);
        mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, displayHeight - heightAbove);
    }

    private void setupListView() {
        mListCard.setDividerHeight(0);
        mAdapterCard = new comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Competition.ListContent.b_2(
                getActivity(), mListCard);
        // Both listeners are attached before setCardSet, so they are in place as soon as the
        // adapter has content.
        mAdapterCard.mInviteListener = getInviteListener();
        mAdapterCard.mAwakeListener = getAwakeListener();
        mAdapterCard.setCardSet(getCardSet());

        mListCard.setAdapter(mAdapterCard);
    }

    @ClickResponder(idStr = "pedometer_competition_relativelayout")
    private void shieldClickListener(View v) {
    }

    private View.OnClickListener getActiveListener() {
        return new b_2(this);
    }

    private View.OnClickListener getAwakeListener() {
        return new c(this);
    }

    private View.OnClickListener getInviteListener() {
        return new d(this);
    }

    private l getCardSet() {
        // The empty-string default means nothing is cached, and a fresh l is built; otherwise the
        // string written in onPause is parsed back.
        String cacheCardSet = PreferenceUtils.get(getActivity(), TAG, "");
        if (TextUtils.isEmpty(cacheCardSet)) {
            mCardSet = new l();
        } else {
            mCardSet = (l) new l().fromJSONString(cacheCardSet);
        }
        // The local user's card is rebuilt from the session and the pedometer each time, replacing
        // whatever my-info the cached set held.
        q myInfoCard = new q();
        myInfoCard.setFriendName(UserSession.getUser(getActivity()).getNickname());
        myInfoCard.setPortrait(UserSession.getUser(getActivity()).getPortrait());
        myInfoCard.setUnionId(UserSession.getUser(getActivity()).getUnionId());
        myInfoCard.setStepCounts(PedometerManager.sharedInstance().getCurrentStep());
        mCardSet.setMyInfo(myInfoCard);
        return mCardSet;
    }

    private void setStateHeaderView(View headerView) {
        // Clearing first keeps at most one header in the layout. The list is hidden even when
        // headerView is null.
        clearStateHeaderView();
        mListCard.setVisibility(View.INVISIBLE);
        if (headerView != null) {
            headerView.setLayoutParams(mLayoutParams);
            mHeaderView = headerView;
            mRelativeLayout.addView(mHeaderView);
        }
    }

    private void clearStateHeaderView() {
        // Does nothing when no header is present, so repeated calls are harmless.
        if (mHeaderView != null) {
            mListCard.setVisibility(View.VISIBLE);
            mRelativeLayout.removeView(mHeaderView);
            mHeaderView = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops a card selection left over from before the pause.
        if (mAdapterCard.mSelected) {
            mAdapterCard.doUnchecked();
        }
        // Passing false sets the active state through setState, without the progress dialog used
        // by showLoadingActiveViews.
        setLoginStateViews(false);

        // check push from server
        if (!TextUtils.isEmpty(pushUnionId)) {
            if ("comm.cchong.BloodAssistant_LOCK.Module.HealthTools.StepCounter.ACTION_PEDOMETER_COMPETITION_AFTERNOON".equals(pushAction)) {
                // Finds the first card whose friend union id matches the push and selects it; when
                // nothing matches, the state and selection are left unchanged.
                for (int i = 0; i < mCardSet.getCards().size(); i++) {
                    if (mCardSet.getCards().get(i).getFriendInfo().getUnionId().equals(pushUnionId)) {
                        setState(g.IDLE);
                        mAdapterCard.setSelected(i);
                        break;
                    }
                }
            } else if ("comm.cchong.BloodAssistant_LOCK.Module.HealthTools.StepCounter.ACTION_PEDOMETER_COMPETITION_WEEK".equals(pushAction)) {
                // Same lookup for the weekly action, but a match opens a statistics dialog that is
                // given both users' union ids and portraits.
                for (comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Competition.ListContent.a_2 card : mCardSet.getCards()) {
                    if (pushUnionId.equals(card.getFriendInfo().getUnionId())) {
                        setState(g.IDLE);
                        StatisticCardDialog di = new StatisticCardDialog();
                        di.setUnionId(UserSession.getUser(getActivity()).getUnionId(),
                                card.getFriendInfo().getUnionId());
                        di.setPortrait(UserSession.getUser(getActivity()).getPortrait(),
                                card.getFriendInfo().getPortrait());
                        showDialog(di, TAG);
                        break;
                    }
                }
            } else {
                // Any other action is treated as an accepted invitation; the no-argument overload
                // loads with the progress dialog.
                mAcceptedUnionId = pushUnionId;
                setLoginStateViews();
            }
            pushUnionId = null;
            pushAction = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The card set is cached only in IDLE, and the string stored here is what getCardSet
        // parses on the next start.
        if (mState == g.IDLE) {
            if (mAdapterCard.mSelected) {
                mAdapterCard.doUnchecked();
            }
            PreferenceUtils.set(getActivity(), TAG, mCardSet.toString());
        }
    }

    public boolean isSelected() {
        // Returns false before initView has created the adapter.
        return mAdapterCard == null ? false : mAdapterCard.mSelected;
    }

    @BroadcastResponder(action = "auth_succeed")
    public void getUserInfo(Context context, Intent intent) {
        String portrait = intent.getStringExtra("headimgurl");
        String nickname = intent.getStringExtra("nickname");
        String unionId = intent.getStringExtra("unionId");
        uploadData(unionId, nickname, portrait);
    }

    private void uploadData(String union_id, String nickname, String figure) {
        UserSession user =
                UserSession.getUser(getActivity());
        // The session is updated before the request is sent, so retryUpload can resend these
        // values on a later resume if login is not yet confirmed.
        user.setUnionId(union_id);
        user.setNickname(nickname);
        user.setPortrait(figure);

        // The nickname and figure are URL-encoded. The local user is updated before the request is sent,
        // whatever its outcome.
        String webNickname = URLEncoder.encode(nickname);
        String webFigure = URLEncoder.encode(figure);
        e listener = new e(this);
        String urlstr = "/api/pedometer/contest_start/?union_id=" + union_id + "&nickname=" + webNickname + "&figure=" + webFigure;
        GenericRequest opt = new GenericRequest(urlstr, comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Competition.b.b_2.class, listener);
        new RequestSender(getActivity()).sendOperation(opt);
    }

    public void reload() {
        // IDLE is promoted to ACTIVE so the friends list is fetched again; any other state is
        // re-applied to redraw its views.
        if (mState == g.IDLE) {
            setState(g.ACTIVE);
        } else {
            setState(mState);
        }
    }

    final void setState(g state) {
        // Any value other than the three listed, such as IDLE, falls to the default branch, which
        // only removes the header. mState is assigned after the views are shown.
        switch (state) {
            case INACTIVE:
                showInactiveViews();
                break;
            case EMPTY:
                showEmptyViews();
                break;
            case ACTIVE:
                showActiveViews();
                break;
            default:
                showNormalViews();
                break;
        }
        mState = state;
    }

    private void showInactiveViews() {
        comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Competition.a.h ac =
                new comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Competition.a.h(getActivity());
        ac.setButtonClickListener(getActiveListener());
        setStateHeaderView(ac.getContentView());
    }

    private void showEmptyViews() {
        i em = new i(getActivity());
        em.setPortraitMe(UserSession.getUser(getActivity()).getPortrait());
        em.setButtonClickListener(getInviteListener());
        setStateHeaderView(em.getContentView());
    }

    private void showActiveViews() {
        // With no cards the list would be empty, so a progress dialog covers the request;
        // otherwise existing cards stay visible while the same request refreshes them.
        if (mCardSet.getCards().size() == 0) {
            showDialogLoading();
            new RequestSender(getActivity()).sendOperation(getOperation());
        } else {
            new RequestSender(getActivity()).sendOperation(getOperation());
        }
    }

    private void showDialogLoading() {
        // Dismissing first prevents stacked dialogs. show is guarded because a fragment
        // transaction can throw once the activity state has been saved.
        dismissDialogLoading();
        ProgressDialogFragment di = new ProgressDialogFragment().setTitle(getString(R.string.loading));
        try {
            di.show(getActivity().getSupportFragmentManager(), DIALOG_LOADING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void dismissDialogLoading() {
        DialogFragment dialogLoading = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_LOADING);
        if (dialogLoading != null) {
            try {
                dialogLoading.dismiss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void showLoadingActiveViews() {
        // upload data
        PedometerManager.sharedInstance().uploadData(getActivity());
        showDialogLoading();
        new RequestSender(getActivity()).sendOperation(getOperation());
    }

    private void showNormalViews() {
        clearStateHeaderView();
    }

    public void clipCards() {
        mAdapterCard.setUnchecked();
    }

    private void renewWebOperation() {
        String unionId = UserSession.getUser(getActivity()).getUnionId();
        // Built from the session at call time, so a new union id after login needs this method to
        // run again.
        String urlstr = "/api/pedometer/friends/?union_id=" + unionId;
        mWebOperation = new GenericRequest(urlstr, comm.cchong.BloodAssistant.Modules.HealthTools.StepCounter.Competition.b.b_2.class, new a_2(this));
    }

    private BaseHttpRequest getOperation() {
        // Created only when missing; setLoginStateViews renews it whenever the session is logged
        // in.
        if (mWebOperation == null) {
            renewWebOperation();
        }
        return mWebOperation;
    }

    @BroadcastResponder(action = "STEP_COUNTER_STEPS_CHANGED")
    public void stepCounterChanged(Context context, Intent intent) {
        // Step updates are ignored while the adapter's atTime() returns true, so the shown count
        // stays fixed for that period.
        if (!mAdapterCard.atTime()) {
            mCardSet.getMyInfo().setStepCounts(
                    PedometerManager.sharedInstance().getCurrentStep());
        }
    }

    @BroadcastResponder(action = TAG)
    private void reloadData(Context context, Intent intent) {
        // Unlike stepCounterChanged, this update ignores atTime() and is followed by a reload.
        mCardSet.getMyInfo().setStepCounts(
                PedometerManager.sharedInstance().getCurrentStep());
        reload();
    }

    final void bindSucceed() {
        // Marks the session logged in and rebuilds the adapter so the my-info card reflects the
        // new profile; ACTIVE then requests the friends list.
        UserSession.getUser(getActivity()).login();
        setupListView();
        setState(g.ACTIVE);
    }

    private String getImageUrl() {
        return getResources().getString(R.string.cc_share_default_image);
    }

    private void setLoginStateViews(boolean showLoading) {
        if (UserSession.getUser(getActivity()).isLogin()) {
            // Renewed so the request uses the union id of the now logged-in user.
            renewWebOperation();
            if (showLoading) {
                showLoadingActiveViews();
                // showLoadingActiveViews bypasses setState, so mState is assigned directly here.
                mState = g.ACTIVE;
            } else {
                setState(g.ACTIVE);
            }
            mAdapterCard.showCountDown();
        } else {
            retryUpload();
        }
    }

    private void retryUpload() {
        UserSession user =
                UserSession.getUser(getActivity());
        String unionId = user.getUnionId();
        String nickname = user.getNickname();
        String figure = user.getPortrait();
        // All three profile values are needed for the request; if any is empty, the INACTIVE view
        // with its activate button is shown instead.
        if (TextUtils.isEmpty(unionId) || TextUtils.isEmpty(nickname) || TextUtils.isEmpty(figure)) {
            setState(g.INACTIVE);
        } else {
            uploadData(unionId, nickname, figure);
        }
    }

    private void setLoginStateViews() {
        setLoginStateViews(true);
    }

    private boolean needReload() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        if (hour < 21 || (hour == 21 && minute < 15)) {
            return true;
        }
        return false;
    }

}
