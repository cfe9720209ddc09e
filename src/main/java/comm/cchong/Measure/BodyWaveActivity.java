/*
 * Runs a BodyWaveFragment measurement screen and saves its results through BodyCheckStore.
 * onContinueCreate sets the title and action-bar buttons, finds the fragment, configures it from
 * the intent flags, and registers a ScoreCallback that stores blood pressure, heart rate, hrv,
 * oxygen and wave data when a measurement syncs. When the result screen is hidden and mbGetEmoAuto
 * is set, the fragment's emotion string is sent as an EmoRateRequest, and the reply is stored
 * under "emo". onResume reapplies the "cc3" preference and the language-based fix visibility, so
 * it relies on the fragment having been assigned in onContinueCreate.
 */
package comm.cchong.Measure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.fennonex.cardioface.BodyWaveFragment;
import com.fennonex.cardioface.ResultSyncListener;
import com.fennonex.cardioface.ScoreCallback;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.database.BodyCheckStore;
import comm.cchong.BloodAssistant.network.BaseHttpRequest;
import comm.cchong.BloodAssistant.network.ToastErrorListener;
import comm.cchong.BloodAssistant.network.RequestSender;
import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.BaseActivity.CommonWebViewActivity40;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;
import comm.cchong.Measure.emoface.EmoRateRequest;

@ContentView(id = R.layout.activity_fast_measure_2)
public class BodyWaveActivity extends CCSupportNetworkActivity {
    /**
     * When false and automatic emotion fetch is off, the activity finishes right after the vitals
     * are stored.
     */
    @IntentArgs(key = "showResult")
    private boolean mbShowRst = true;
    /**
     * Takes effect only when mbShowRst is false; in that mode either outcome of the emotion
     * request finishes the activity.
     */
    @IntentArgs(key = "getEmoAuto")
    private boolean mbGetEmoAuto = false;
    @IntentArgs(key = "title")
    private String mTitle = "";

    private BodyWaveFragment fragment;


    /**
     * Any exception while building or sending the request is printed and swallowed, so no listener
     * callback runs and an auto-mode activity stays open.
     */
    private void getEmoData(final String answer) {
        try {
            ToastErrorListener listener = new ToastErrorListener(this) {

                // A failed request shows the error message; in auto mode the activity then closes.
                @Override
                public void operationExecutedFailed(BaseHttpRequest operation, Exception ex) {
                    super.operationExecutedFailed(operation, ex);
                    if (mbGetEmoAuto) {
                        finish();
                    }
                }

                @Override
                public void operationExecutedSuccess(BaseHttpRequest operation, BaseHttpRequest.Result r) {
                    // The cast assumes this request always returns an EmoRateResponse as its data.
                    EmoRateRequest.EmoRateResponse data = (EmoRateRequest.EmoRateResponse)r.getData();

                    // The stored value joins three parts with semicolons, and the answer keeps its
                    // brackets. For example, rc_main x, rc_minor y and answer "[1,2]" give
                    // "x;y;[1,2]", while the request itself was sent "1,2".
                    BodyCheckStore.writeDataWithExtra(getApplicationContext(), "emo", data.rc_main + ";" + data.rc_minor + ";" + answer, "type:mobile;");

                    if (mbGetEmoAuto) {
                        finish();
                    }
                }
            };
            // strip the array brackets before sending the values
            String desStr = answer.replace("[", "").replace("]", "");
            EmoRateRequest item = new EmoRateRequest(desStr, listener);
            RequestSender sender = new RequestSender(BodyWaveActivity.this);
            sender.sendOperation(item);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        // Falls back to the default title when the "title" intent argument is missing or empty.
        if (TextUtils.isEmpty(mTitle)) {
            setTitle(getResources().getString(R.string.cc_bodywave_title));
        } else {
            setTitle(mTitle);
        }

        getCCSupportActionBar().setNaviBtn(getResources().getString(R.string.cc_cardio_base_yuanli), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(BodyWaveActivity.this, HeartRateBasedActivity.class);
                startActivity(i);
            }
        });

        getCCSupportActionBar().setNaviImgBtn(R.drawable.icon_video, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // RPC users get VideoHelpActivity with the link under "z5" and a title under "z6";
                // other users get the web view with "z666" set to true.
                if (BloodApp.getInstance().isRPCUser()) {
                    NV.o(BodyWaveActivity.this, VideoHelpActivity.class, "z5", "http://cdn.example/videos/help/fastcheck.mp4",

                            "z6", getTitle() + " - 使用帮助视频");
                } else {
                    NV.o(BodyWaveActivity.this, CommonWebViewActivity40.class, "z666", true, "z5", "http://www.site.example/video/fast_check_help_en.php");

                }


            }
        });

        fragment = (BodyWaveFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        fragment.setShowResult(true);
        fragment.setEmokitMode(false);
        fragment.setCb(new ScoreCallback() {
            @Override
            public void addScore(int score) {

            }

            @Override
            public void syncResult(int systolic, int diastolic, int blood, int oxy, float hrv, String jsonStr) {

                // Each vital is a separate record tagged "type:mobile;". Blood pressure is stored
                // as "systolic/diastolic", so 120 and 80 become "120/80". The blood value goes
                // under "heartRate" and hrv goes under "kkk".
                BodyCheckStore.writeDataWithExtra(BodyWaveActivity.this, "bloodPressure", systolic + "/" + diastolic, "type:mobile;");

                BodyCheckStore.writeDataWithExtra(BodyWaveActivity.this, "heartRate", blood + "", "type:mobile;");
                BodyCheckStore.writeDataWithExtra(BodyWaveActivity.this, "kkk", hrv + "", "type:mobile;");
                BodyCheckStore.writeDataWithExtra(BodyWaveActivity.this, "oxygen", oxy + "", "type:mobile;");

                BodyCheckStore.writeDataWithExtra(BodyWaveActivity.this, "wave", jsonStr + "", "type:mobile;");

                // The activity stays open while the result screen is shown, or while an automatic
                // emotion request is still pending; in that case the request listener closes it.
                if (!mbShowRst && !mbGetEmoAuto) {
                    finish();
                }
            }

            // Left empty, so this callback variant stores nothing.
            @Override
            public void syncResult(int firstValue, int secondValue, String result) {

            }
        });
        // This intent-driven value replaces the true set above, so it is what the fragment uses.
        fragment.setShowResult(mbShowRst);
        fragment.setShowAD(BloodApp.getInstance().mbMeasureAD);

        // An unset "cc3" preference passes an empty string.
        fragment.setFixStr(PreferenceUtils.get(this, "cc3", ""));

        if (!BloodApp.getInstance().isLanguageCN()) {

            fragment.setFixShow(false);

        }

        // emotion data is fetched automatically only when the result screen is hidden
        if (!mbShowRst && mbGetEmoAuto) {
            fragment.setEmoCb(new ResultSyncListener() {
                @Override
                public void syncResult(String emoStr) {
                    getEmoData(emoStr);
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume so a "cc3" value changed on another screen reaches the fragment.
        fragment.setFixStr(PreferenceUtils.get(this, "cc3", ""));


        if (!BloodApp.getInstance().isLanguageCN()) {

            fragment.setFixShow(false);

        }

    }

}
