/*
 * Keeps each setting it is handed in public fields and answers room entry and exit through an idle
 * handler on the main looper, so those callbacks run only once the main thread has no pending
 * messages.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.TextureView;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TRTC SDK's cloud call service, camera, microphone and renderer, whose native
 * libraries run only on devices. It answers room entry and exit as the service would, gives a
 * rendered view a surface, and keeps every other setting it is handed.
 */
public class TRTCCloud {
    /** The room-entry error the service answers for a room it refuses. */
    private static final int ERR_ENTER_ROOM_PARAM = -3301;

    private static TRTCCloud sInstance;

    private final Context mContext;
    private final TXBeautyManager mBeautyManager = new TXBeautyManager();
    private TRTCCloudListener mListener;

    public TRTCCloudDef.TRTCParams params;
    public int appScene;
    public TRTCCloudDef.TRTCVideoEncParam videoEncParam;
    public boolean autoRecvAudio;
    public boolean autoRecvVideo;
    public boolean customVideoCapture;
    public boolean frontCamera;
    public TXCloudVideoView localPreview;
    public int localAudioQuality;
    public boolean localAudioMuted;
    public int audioRoute;
    public final Map<String, Boolean> remoteAudioMuted = new HashMap<>();
    public final Map<String, TRTCCloudDef.TRTCRenderParams> remoteRenderParams = new HashMap<>();
    public final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    public TRTCCloudDef.TRTCTranscodingConfig mixTranscodingConfig;

    private TRTCCloud(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud(context);
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        // Only drops the shared reference; nothing is released, unlike the SDK, which frees the
        // instance's resources here.
        sInstance = null;
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public TXBeautyManager getBeautyManager() {
        return mBeautyManager;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        videoEncParam = param;
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
        this.autoRecvAudio = autoRecvAudio;
        this.autoRecvVideo = autoRecvVideo;
    }

    /**
     * Answers on the main thread once it is idle, as the service's answer comes after the screen is
     * laid out: the time taken when the room can be entered, else an error followed by the negative
     * error code.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams param, int scene) {
        params = param;
        appScene = scene;
        final long start = SystemClock.elapsedRealtime();
        final boolean accepted = param.sdkAppId > 0 && param.roomId > 0
                && !TextUtils.isEmpty(param.userId) && !TextUtils.isEmpty(param.userSig);
        answer(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) return;
                if (accepted) {
                    mListener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
                } else {
                    mListener.onError(ERR_ENTER_ROOM_PARAM, "enter room refused: invalid room parameters", null);
                    if (mListener != null) mListener.onEnterRoom(ERR_ENTER_ROOM_PARAM);
                }
            }
        });
    }

    public void exitRoom() {
        answer(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) mListener.onExitRoom(0);
            }
        });
    }

    public void enableCustomVideoCapture(boolean enable) {
        customVideoCapture = enable;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        localPreview = view;
        giveSurface(view);
    }

    public void stopLocalPreview() {
        localPreview = null;
    }

    public void startLocalAudio(int quality) {
        localAudioQuality = quality;
    }

    /**
     * Empty body: the microphone is not stopped and localAudioQuality keeps its last value, unlike
     * the SDK, which stops audio capture.
     */
    public void stopLocalAudio() {
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        remoteAudioMuted.put(userId, mute);
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams param) {
        remoteRenderParams.put(userId, param);
    }

    /**
     * streamType is ignored and views are keyed by userId alone, so starting a second stream type
     * for one user replaces the first.
     */
    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
        remoteViews.put(userId, view);
        giveSurface(view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    public void stopAllRemoteView() {
        remoteViews.clear();
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
        mixTranscodingConfig = config;
    }

    // A callback goes to the listener set when it runs.
    private void answer(final Runnable callback) {
        Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                callback.run();
                return false;
            }
        });
    }

    private void giveSurface(TXCloudVideoView view) {
        if (view != null && view.getVideoView() == null) {
            view.addVideoView(new TextureView(mContext));
        }
    }
}
