package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.liteav.renderer.TXCGLSurfaceView;

/**
 * Stand-in for the TRTC SDK's video view: a frame that holds the surface a user's video renders
 * into. The surface stays this view's own after it was moved into another view.
 */
public class TXCloudVideoView extends FrameLayout {
    private String mUserId;
    private TextureView mVideoView;
    private TXCGLSurfaceView mGLSurfaceView;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public TextureView getVideoView() {
        return mVideoView;
    }

    public TXCGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void addVideoView(TextureView videoView) {
        mVideoView = videoView;
        addSurface(videoView);
    }

    public void addVideoView(TXCGLSurfaceView glSurfaceView) {
        mGLSurfaceView = glSurfaceView;
        addSurface(glSurfaceView);
    }

    private void addSurface(View surface) {
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
