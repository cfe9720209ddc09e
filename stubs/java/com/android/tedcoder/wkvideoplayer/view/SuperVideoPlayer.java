// Stand-in for the video player library (com.android.tedcoder.wkvideoplayer), written from the app's calls.
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.tedcoder.wkvideoplayer.model.VideoUrl;

/**
 * A dark box in the video's place that shows the loaded address and whether it plays; nothing
 * is decoded. A tap on the box pauses or goes on playing; a tap on the close mark in its corner
 * reports b_2.a() (closed). The app calls its methods by their short names: a(url, seekTime)
 * loads and plays, a(showController) pauses, c() goes on playing, d() closes.
 */
public class SuperVideoPlayer extends FrameLayout {
    /** The app's callbacks: a() when the video is closed; b() and c() are not reported here. */
    public interface b_2 {
        void a();

        void b();

        void c();
    }

    private final SuperVideoView mVideoView;
    private final TextView mInfo;
    private b_2 mCallback;
    private VideoUrl mUrl;
    private int mPosition;
    private boolean mAutoHideController = true;

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(20, 20, 20));
        setMinimumHeight((int) (200 * dp));
        mVideoView = new SuperVideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mInfo = new TextView(context);
        mInfo.setTextColor(Color.LTGRAY);
        mInfo.setGravity(Gravity.CENTER);
        mInfo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUrl == null) return;
                if (mVideoView.isPlaying()) a(true);
                else c();
            }
        });
        addView(mInfo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setPadding((int) (12 * dp), (int) (8 * dp), (int) (12 * dp), (int) (8 * dp));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) mCallback.a();
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        show();
    }

    /** Kept for the call's sake: this stand-in has no controller to hide. */
    public void setAutoHideController(boolean autoHide) {
        mAutoHideController = autoHide;
    }

    public void setVideoPlayCallback(b_2 callback) {
        mCallback = callback;
    }

    /** Loads the video and plays it from seekTime (milliseconds). */
    public void a(VideoUrl url, int seekTime) {
        mUrl = url;
        mPosition = Math.max(0, seekTime);
        mVideoView.setPlaying(url != null);
        show();
    }

    /** Pauses. */
    public void a(boolean showController) {
        mVideoView.setPlaying(false);
        show();
    }

    /** Goes on playing the loaded video. */
    public void c() {
        mVideoView.setPlaying(mUrl != null);
        show();
    }

    /** Closes: stops and forgets the video. */
    public void d() {
        mVideoView.setPlaying(false);
        mUrl = null;
        mPosition = 0;
        show();
    }

    public SuperVideoView getSuperVideoView() {
        return mVideoView;
    }

    private void show() {
        if (mUrl == null) {
            mInfo.setText("");
            return;
        }
        String state = mVideoView.isPlaying() ? "\u25B6 playing" : "\u275A\u275A paused";
        mInfo.setText(state + (mPosition > 0 ? " from " + mPosition / 1000 + " s" : "") + "\n"
                + mUrl.getFormatUrl());
    }
}
