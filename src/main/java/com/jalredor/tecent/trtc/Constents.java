/*
 * Process-wide static state shared by the plugin and the call screens; context is written by
 * Plug.openCall and read by Plug.restartVideo.
 */
package com.jalredor.tecent.trtc;

import android.content.Context;

import com.jalredor.tecent.trtc.TRTCUtil.TRTCVideoViewLayout;

public class Constents {
    public static TRTCVideoViewLayout mVideoViewLayout;//腾讯TRTC的视频View(SDK提供)，需要传递到悬浮窗口中
    public static Context context;
    /**
     * 是否显示悬浮窗
     */
    public static boolean isShowFloatWindow = false;

    public static boolean ifClickFloatVideo = false;//小悬浮窗口是否被点击
}
