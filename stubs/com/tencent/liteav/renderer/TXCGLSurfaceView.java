package com.tencent.liteav.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the TRTC SDK's GL render surface; the stand-in SDK renders into TextureViews instead.
 */
public class TXCGLSurfaceView extends GLSurfaceView {
    public TXCGLSurfaceView(Context context) {
        super(context);
    }
}
