// Stand-in for the video player library (com.android.tedcoder.wkvideoplayer), written from the app's calls.
package com.android.tedcoder.wkvideoplayer.view;

import android.content.Context;
import android.view.View;

/** The picture area of a SuperVideoPlayer; it decodes nothing and only knows whether it plays. */
public class SuperVideoView extends View {
    private boolean mPlaying;

    SuperVideoView(Context context) {
        super(context);
    }

    void setPlaying(boolean playing) {
        mPlaying = playing;
    }

    public boolean isPlaying() {
        return mPlaying;
    }
}
