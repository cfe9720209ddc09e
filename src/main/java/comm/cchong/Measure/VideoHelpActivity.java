/*
 * Plays a help video whose URL and title arrive as the intent arguments z5 and z6. The screen
 * opens with only the play button visible. A click hides the button, shows the player and hands it
 * a VideoUrl built from the URL, and the callback's a method reverses that swap. onPause and
 * onResume use mbNeedResumeVideo to carry the playing state across a pause.
 */
package comm.cchong.Measure;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;

import comm.cchong.BloodAssistantPro.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

@ContentView(id = R.layout.activity_video_help)
public class VideoHelpActivity extends CCSupportNetworkActivity {

    @IntentArgs(key = "z5")
    private String mVIdeoURL;
    @IntentArgs(key = "z6")
    private String mTitleName;
    @ViewBinding(id = R.id.video_player_item)
    private SuperVideoPlayer mSuperVideoPlayer;
    @ViewBinding(id = R.id.video_play_btn)
    private ImageView mVideoPlayBtn;


    // 暂停时若正在播放，恢复时继续播放
    private boolean mbNeedResumeVideo = false ;

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        mVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoPlayBtn.setVisibility(View.GONE);
                mSuperVideoPlayer.setVisibility(View.VISIBLE);
                mSuperVideoPlayer.setAutoHideController(false);

                VideoUrl url = new VideoUrl();
                url.b(mVIdeoURL);
                url.a(true);
                mSuperVideoPlayer.a(url, 0);

            }
        });
        mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);
        // Initial state: button shown and player hidden, which is the same state the callback
        // restores.
        mVideoPlayBtn.setVisibility(View.VISIBLE);
        mSuperVideoPlayer.setVisibility(View.GONE);
        setTitle(mTitleName);
    }

    // 播放回调
    private SuperVideoPlayer.b_2 mVideoPlayCallback = new SuperVideoPlayer.b_2() {
        // Calls d on the player, then restores the initial layout so that the play button can
        // start the video again.
        @Override
        public void a() {
            mSuperVideoPlayer.d();
            mVideoPlayBtn.setVisibility(View.VISIBLE);
            mSuperVideoPlayer.setVisibility(View.GONE);

        }

        @Override
        public void b() {
      }

        @Override
        public void c() {
      }

    };

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set only when the video view reports that it is playing. So onResume calls c
        // only for a video that was playing at pause, and clears the flag after use.
        if (mSuperVideoPlayer.getSuperVideoView().isPlaying()) {
            mSuperVideoPlayer.a(true);
            mbNeedResumeVideo = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mbNeedResumeVideo) {
            mSuperVideoPlayer.c();
            mbNeedResumeVideo = false;
        }

    }
}
