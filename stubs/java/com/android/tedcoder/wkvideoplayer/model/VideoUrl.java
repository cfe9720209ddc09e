// Stand-in for the video player library (com.android.tedcoder.wkvideoplayer), written from the app's calls.
package com.android.tedcoder.wkvideoplayer.model;

/** Where a video is. The app calls its setters by their short names: b(url) and a(online). */
public class VideoUrl {
    private String mFormatUrl;
    private boolean mOnlineVideo;

    /** Sets the address of the video. */
    public void b(String url) {
        mFormatUrl = url;
    }

    /** Marks the video as streamed from the network (true) or local. */
    public void a(boolean online) {
        mOnlineVideo = online;
    }

    public String getFormatUrl() {
        return mFormatUrl;
    }

    public boolean isOnlineVideo() {
        return mOnlineVideo;
    }
}
