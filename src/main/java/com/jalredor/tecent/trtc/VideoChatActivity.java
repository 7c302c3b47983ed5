/*
 * Runs one audio or video call over the TRTCCloud SDK. The call goes from ringing to answered, can
 * move into a small draggable float window, and ends by reporting a numeric outcome through
 * Plug.setReturn. start launches it with an app id and a MessageChatBean. onCreate builds the
 * views, registers a "VideoChatState" broadcast receiver and a phone-state listener, then calls
 * enterRoom; the SDK answers through TRTCCloudListenerImpl. A joinRoom broadcast begins the talk
 * phase in startShowRoom. The end paths (hang up, refuse, ringing timeout, remote leave, incoming
 * phone call, broadcast) each report a code and reach exitRoomFinish, which destroys the SDK
 * singleton and finishes. The float window relies on static Constents fields shared with onRestart
 * and initFloating.
 */
package com.jalredor.tecent.trtc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.liteav.renderer.TXCGLSurfaceView;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.jalredor.tecent.trtc.TRTCUtil.TRTCVideoViewLayout;
import com.jalredor.tecent.trtc.util.DoubleClickUtils;
import com.jalredor.tecent.trtc.util.Logger;
import com.jalredor.tecent.trtc.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The activity is the click listener for all its buttons; onClick tells them apart by view id, so
 * a new control needs both setOnClickListener(this) in initView and a branch in onClick.
 */
public class VideoChatActivity extends Activity implements View.OnClickListener {
    /*通话所需参数*/
    private int sdkAppId;
    /**
     * Filled from the intent in getIntentExtra and read nearly everywhere: user id, room id, user
     * sig, role, chat type, float flag and the other party's name. onCreate reads it right after
     * getIntentExtra, so it must not be touched before that call.
     */
    private MessageChatBean messageChatBean;//视频参数bean
    /*腾讯云SDK 相关对象*/
    protected TRTCCloud mTRTCCloud;
    /**
     * Built in enterRoom; its userId is later used to look up the local render view in onEnterRoom
     * and onRestart, and as the full-canvas user in setMixTranscoding.
     */
    protected TRTCCloudDef.TRTCParams mTRTCParams;
    protected boolean mIsFrontCamera = true;
    /**
     * Flipped on each iv_LocalAudio click; the new value is passed straight to muteLocalAudio and
     * also picks the icon, so icon and mute state stay in step.
     */
    private boolean bMuteAudio = false;        //是否静音
    /**
     * Starts true, so the first iv_AudioRoute click flips it to false and routes audio to the
     * earpiece; each later click alternates between earpiece and speaker.
     */
    private boolean bEnableAudioRoute = true;    //是否开启免提
    private boolean myStreamTypeBig = false;//是否采用大流传输我的视频画面

    /*声音和视频*/
    private TRTCVideoViewLayout mVideoViewLayout;       //多人的Video视图布局
    private TextView tvName;
    private RelativeLayout rlAnswer;
    /**
     * Shown while the call rings; startShowRoom hides it and shows rlAnswer when the call is
     * answered.
     */
    private RelativeLayout rlCall;//被叫 接听前，拨打
    /**
     * Created only when this side placed the call (Role.OWN), so it stays null for the callee;
     * onFinishTimer checks for null before cancelling.
     */
    private TimeCount time;  // 计时器
    /**
     * Ringing timeout in milliseconds: 120000 ms is 120 seconds, after which TimeCount.onFinish
     * reports code 7 and leaves the room.
     */
    private int callTime = 120000;
    /**
     * Becomes true only in startShowRoom. It decides whether onPause reports a duration, whether a
     * remote user leaving ends the call, and whether network-quality toasts are shown.
     */
    private boolean ifIsAnswer = false;
    /*呼叫*/
    protected LinearLayout llCallButton;//被叫 拨打控制按钮
    /*接听*/
    protected LinearLayout llAnswerButton;//接听 控制按钮
    protected ImageView ivAnswer, ivRefuse;//主播呼叫，接听和拒绝按钮
    private ImageView iv_LocalAudio, iv_refuse, iv_AudioRoute;//语音控制按钮：1全部静音/免提
    /**
     * Its displayed text is the only record of talk time; hungUp, onPause and
     * onRemoteUserLeaveRoom parse it back into seconds.
     */
    private Chronometer mChronometer;//计时器
    private ImageView mIvFloatVideo;//视频聊天-悬浮窗按钮
    /**
     * Covers the video area until the call is answered; startShowRoom hides it only for video
     * calls, so audio calls keep it shown.
     */
    private View viewHide;//视频开始前的遮挡视图
    View decorView;
    /**
     * Press position saved on ACTION_DOWN and compared with the release position on ACTION_UP to
     * decide whether the gesture was a drag.
     */
    private int lastX;
    private int lastY;
    /**
     * Written by FloatingListener at the end of each gesture and read by the float window's click
     * listener, so a drag is not also treated as a tap.
     */
    private boolean isMove;

    /**
     * Inflated in showFloatVideo and added to the content view of the activity held in
     * Constents.context; removed again by the float click listener or stopVideoService.
     */
    private View mFloatingLayout;            //悬浮窗布局
    private TXCloudVideoView mTXCloudVideoView;
    private RelativeLayout float_layout;
    /**
     * Bounds used to clamp the drag; showFloatVideo sets them from display metrics, with the
     * height reduced by 50 px.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Pointer position at the previous touch event; each ACTION_MOVE shifts the window by the
     * delta since then and then updates these.
     */
    private   int nowX;
    private   int nowY;
    private LayoutInflater inflater;
    /**
     * Fixed float window geometry set in showFloatVideo: 300 by 420 px, anchored top-right with
     * margins.
     */
    FrameLayout.LayoutParams params;
    int floatVideo = 0;
    /**
     * Tells onPause that leaving the screen is expected, so it does not report code 14. Every path
     * that reports its own outcome sets it before the screen finishes or goes to the background.
     */
    boolean ifClickStop = false;
    /*视频在房间信息，包括userId和type*/
    private ArrayList<VideoStream> mVideosInRoom = new ArrayList<>();

    /*房间参数*/
    protected String otherUserId;
    /**
     * Registered in onCreate and unregistered in onDestroy; this pairing must hold, since
     * unregistering a receiver that was never registered throws.
     */
    private UserStateReceiver userStateReceiver;
    /**
     * A single Toast is kept and its text replaced, so quick successive messages update one toast
     * instead of queueing several.
     */
    private Toast mToast = null;
    private MyPhoneCallListener mPhoneCallListener = new MyPhoneCallListener();//来电监听，onDestroy 时注销
    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called from a non-activity context. The extra keys
     * "sdkAppId" and "messageChatBean" must match the ones getIntentExtra reads.
     */
    public static void start(Context context, int sdkAppId, MessageChatBean messageChatBean) {
        Intent starter = new Intent(context, VideoChatActivity.class);
        starter.putExtra("sdkAppId", sdkAppId);
        starter.putExtra("messageChatBean", messageChatBean);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(" onCreate:" + getLocalClassName());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        //状态栏全屏设置
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, which happens inside initView, so
        // these window calls have to stay ahead of initView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only binds views here; the ringing layout is shown next, before any call data is read.
        initView();
        rlAnswer.setVisibility(View.GONE);
        rlCall.setVisibility(View.VISIBLE);
        // Must come before tvName.setText and enterRoom, because both read messageChatBean; a
        // missing extra leaves it null, and getOtherName would then throw.
        getIntentExtra();
        tvName.setText(messageChatBean.getOtherName());

        // Only the caller gets the ringing timeout and loses the answer button; the callee keeps
        // ivAnswer and rings without a timer.
        if (messageChatBean.getSendRole() == MessageChatBean.Role.OWN) {//主播呼叫
            ivAnswer.setVisibility(View.GONE);
            time = new TimeCount(callTime, 1000);//构造CountDownTimer对象
            time.start();//开始计时
        }
        userStateReceiver = new UserStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("VideoChatState");
        // From Android 13 on, a runtime receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(userStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(userStateReceiver, filter);
        }

        telephony();
        // Only starts the join; success or failure arrives later in
        // TRTCCloudListenerImpl.onEnterRoom or onError.
        enterRoom();

    }

    private void getIntentExtra() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is missing; that value goes unchanged into
        // TRTCParams.sdkAppId.
        sdkAppId = intent.getIntExtra("sdkAppId", 0);
        messageChatBean = (MessageChatBean) intent.getSerializableExtra("messageChatBean");

    }

    /**
     * Inflates the layout, wires the click listeners to this activity, and hides the float button,
     * chronometer and both button bars. onEnterRoom and startShowRoom reveal those controls later.
     */
    private void initView() {
        setContentView(R.layout.activity_chat_video);

        mVideoViewLayout = findViewById(R.id.ll_mainview);

        viewHide = findViewById(R.id.viewHide);
        viewHide.setVisibility(View.VISIBLE);

        iv_LocalAudio = findViewById(R.id.iv_LocalAudio);
        iv_LocalAudio.setOnClickListener(this);
        iv_refuse = findViewById(R.id.iv_refuse);
        iv_refuse.setOnClickListener(this);
        iv_AudioRoute = findViewById(R.id.iv_AudioRoute);
        iv_AudioRoute.setOnClickListener(this);

        mIvFloatVideo = findViewById(R.id.ivFloatVideo);
        mIvFloatVideo.setOnClickListener(this);
        mIvFloatVideo.setVisibility(View.GONE);
        tvName = findViewById(R.id.tvName);
        mChronometer = findViewById(R.id.mChronometer);
        mChronometer.setVisibility(View.GONE);
        //接听按钮
        ivRefuse = findViewById(R.id.ivRefuse);
        ivRefuse.setOnClickListener(this);
        ivAnswer = findViewById(R.id.ivAnswer);
        ivAnswer.setOnClickListener(this);
        rlAnswer = findViewById(R.id.rlAnswer);//接听
        rlCall = findViewById(R.id.rlCall);//呼叫

        llAnswerButton = findViewById(R.id.llAnswerButton);
        llAnswerButton.setVisibility(View.GONE);
        llCallButton = findViewById(R.id.llCallButton);
        llCallButton.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.i(" onRestart:" + getLocalClassName());
        // This is true only when returning from the float window. ifClickStop is cleared, so leaving
        // the screen ends the call again. The local preview is restarted, and the remote video
        // surface, which initFloating moved into the float window, is moved back into the main layout.
        if (Constents.ifClickFloatVideo) {
            Constents.ifClickFloatVideo = false;
            ifClickStop = false;
            if (MessageChatBean.Type.VIDEO.equals(messageChatBean.getChatType())) {//本地视频流
                // Restarts the local camera preview the same way onEnterRoom does: it reuses the
                // render view already tied to the local user id, or takes a free one.
                TXCloudVideoView renderView = mVideoViewLayout.getCloudVideoViewByUserId(mTRTCParams.userId);
                if (renderView == null) renderView = mVideoViewLayout.getFreeCloudVideoView();
                renderView.setUserId(mTRTCParams.userId);
                renderView.setVisibility(View.VISIBLE);
                mTRTCCloud.enableCustomVideoCapture(false);
                mTRTCCloud.startLocalPreview(mIsFrontCamera, renderView);
            }
            // Remote render views are keyed by user id plus "0", the key used in
            // onUserVideoAvailable. If there is no match, the first view in the layout is used,
            // the same fallback initFloating used when it moved the surface out.
            TXCloudVideoView currentRenderView = mVideoViewLayout.getCloudVideoViewByUserId(otherUserId + "0");
            if (currentRenderView == null) {
                currentRenderView = mVideoViewLayout.getCloudVideoViewByIndex(0);
            }

            TextureView currentVideoView = currentRenderView.getVideoView();
            // The TextureView is moved only when it is attached somewhere, here the float window.
            // Otherwise the GL surface view is tried in the same way.
            if (currentVideoView != null && currentVideoView.getParent() != null) {
                ((ViewGroup) currentVideoView.getParent()).removeView(currentVideoView);
                currentRenderView.addVideoView(currentVideoView);
            } else {
                TXCGLSurfaceView cglSurfaceView = currentRenderView.getGLSurfaceView();
                if (cglSurfaceView != null && cglSurfaceView.getParent() != null) {
                    ((ViewGroup) cglSurfaceView.getParent()).removeView(cglSurfaceView);
                    currentRenderView.addVideoView(cglSurfaceView);
                }
            }

        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i(" onResume:" + getLocalClassName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i(" onPause:" + getLocalClassName());
        // Leaving the screen without an explicit stop (home key, another app) ends the call. Code
        // 14 is reported, with the talk duration once answered. Every path that reports its own
        // result and closes the screen sets ifClickStop (exitRoomFinish does), so it is not
        // reported twice.
        if (!ifClickStop) {
            if (ifIsAnswer) {
                // The chronometer text is read as "mm:ss", or "h:mm:ss" past an hour, and turned
                // into seconds. For example, "02:15" gives 2*60+15 = 135 seconds.
                String time = mChronometer.getText().toString();
                String[] splits = time.split(":");
                int secondTotal = 0;
                for (String split : splits) secondTotal = secondTotal * 60 + StringUtils.toInt(split);
                Plug.setReturn(14, secondTotal);
            } else {
                // Before the call was answered there is no talk time, so code 14 is reported
                // without a duration.
                Plug.setReturn(14);
            }

            // finish leads to onDestroy, which removes the float window and exits the room if
            // mTRTCCloud is still set.
            finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i(" onStop:" + getLocalClassName());

    }


    /**
     * Releases everything onCreate and the call set up: the receiver, phone listener, chronometer,
     * ringing timer and float window. exitRoom runs only if mTRTCCloud is still non-null; after
     * exitRoomFinish it is null, so the room is not left twice.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.i(" onDestroy:" + getLocalClassName());
        unregisterReceiver(userStateReceiver);
        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null)
            mTelephonyManager.listen(mPhoneCallListener, PhoneStateListener.LISTEN_NONE);
        mChronometer.stop();
        onFinishTimer();
        stopVideoService();
        if (mTRTCCloud != null)
            exitRoom();
    }

    @Override
    public void onClick(View view) {

        // Taps within DoubleClickUtils' short window are dropped, so a double tap cannot toggle
        // mute twice or report an outcome twice.
        if (DoubleClickUtils.isFastDoubleClick()) {
            return;
        }
        if (view.getId() == R.id.ivFloatVideo) {//悬浮窗
            // Shares the layout through a static so that initFloating, called from showFloatVideo,
            // can find the remote render view; it must be set before showFloatVideo runs.
            Constents.mVideoViewLayout = mVideoViewLayout;
            Constents.ifClickFloatVideo = true;
            // This is set before moveTaskToBack so that the onPause which follows does not treat
            // going to the background as leaving the call. onRestart clears it on return.
            ifClickStop = true;
            showFloatVideo();
            moveTaskToBack(true);
            // Reported after the task has moved to the background, so the outcome means the call
            // continues in the float window.
            Plug.setReturn(12);
        } else if (view.getId() == R.id.iv_LocalAudio) {//全麦静音开关
            bMuteAudio = !bMuteAudio;
            mTRTCCloud.muteLocalAudio(bMuteAudio);
            iv_LocalAudio.setImageResource(bMuteAudio ? R.drawable.icon_call_jingyin2 : R.drawable.icon_call_jingyin);
        } else if (view.getId() == R.id.iv_AudioRoute) {//免提开关
            bEnableAudioRoute = !bEnableAudioRoute;
            if (bEnableAudioRoute) {
                mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
                iv_AudioRoute.setImageResource(R.drawable.icon_call_mianti2);
            } else {
                mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
                iv_AudioRoute.setImageResource(R.drawable.icon_call_mianti);
            }
        } else if (view.getId() == R.id.iv_refuse) {//挂断电话
            // Set before hungUp so that the onPause caused by finishing does not report code 14 on
            // top of code 6.
            ifClickStop = true;
            hungUp();
        } else if (view.getId() == R.id.ivRefuse) {//拒绝接听
            ifClickStop = true;
            // The refuse code depends on the role: 8 when this side placed the call and cancels
            // it, 5 when the callee declines.
            if (messageChatBean.getSendRole() == MessageChatBean.Role.OWN) {
                Plug.setReturn(8);
            } else {
                Plug.setReturn(5);
            }
            exitRoom();
        } else if (view.getId() == R.id.ivAnswer) {//接听
            // Only reports code 4; the talk phase starts later, when a broadcast with
            // RoomState.joinRoom reaches UserStateReceiver and calls startShowRoom.
            Plug.setReturn(4);
        }
    }

    /**
     * Parses the chronometer text into seconds (for example, "01:05" gives 65), reports code 6
     * with it and leaves the room. It is reached from the hang-up button, an incoming phone call
     * and a hungUp broadcast.
     */
    private void hungUp() {
        String time = mChronometer.getText().toString();
        String[] splits = time.split(":");
        int secondTotal = 0;
        for (String split : splits) secondTotal = secondTotal * 60 + StringUtils.toInt(split);
        Plug.setReturn(6, secondTotal);
        exitRoom();
    }

    /**
     * 进入房间
     */
    private void enterRoom() {
        Logger.e("&&&&&&&&&&&&&&&&&&& 进入房间，房间参数 roomId:" + messageChatBean.getRoomId());
        try {
            // Uses the SDK's shared singleton; exitRoomFinish destroys it, so each new call gets a
            // fresh instance here.
            mTRTCCloud = TRTCCloud.sharedInstance(this);
            mTRTCCloud.setListener(new TRTCCloudListenerImpl(this));
            mTRTCParams = new TRTCCloudDef.TRTCParams();
            mTRTCParams.sdkAppId = sdkAppId;
            mTRTCParams.userId = messageChatBean.getmUserId();
            // The view layout learns the local user id so it can tell the local view apart from
            // remote ones.
            mVideoViewLayout.setUserId(mTRTCParams.userId);
            mTRTCParams.roomId = StringUtils.toInt(messageChatBean.getRoomId());
            mTRTCParams.userSig = messageChatBean.getUserSig();

            TXBeautyManager manager = mTRTCCloud.getBeautyManager();
            manager.setBeautyStyle(1);
            manager.setBeautyLevel(5.0f);
            manager.setWhitenessLevel(1.0f);

            // 设置视频编码参数，包括分辨率（640 × 480）、帧率（15fps）以及期望码率（300kbps）
            TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
            encParam.videoResolution = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480;
            encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
            encParam.videoFps = 15;
            encParam.videoBitrate = 300;
            mTRTCCloud.setVideoEncoderParam(encParam);
            // With automatic receive of both audio and video turned off, remote audio is unmuted
            // in startShowRoom and remote video is started in onUserVideoAvailable; without those
            // calls the other side would not be heard or seen.
            mTRTCCloud.setDefaultStreamRecvMode(false, false);
            // Any exception thrown while setting up is only printed, so no outcome code is
            // reported for it.
            mTRTCCloud.enterRoom(mTRTCParams, TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the joinRoom broadcast arrives. It marks the call answered, cancels the ringing
     * timer, uncovers video, starts the microphone, unmutes the remote user, starts the talk
     * clock, swaps the layouts and pushes the mix layout.
     */
    private void startShowRoom() {//正式开始聊天
        Logger.e("&&&&&&&&&&&&&&&&&&& 正式开始音视频聊天");
        try {
            ifIsAnswer = true;
            onFinishTimer();
            if (MessageChatBean.Type.VIDEO.equals(messageChatBean.getChatType())) {
                viewHide.setVisibility(View.GONE);
            }
            mTRTCCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_DEFAULT);
            // otherUserId is the one recorded in onRemoteUserEnterRoom, so this unmutes the last
            // remote user who joined.
            mTRTCCloud.muteRemoteAudio(otherUserId, false);
            mChronometer.setVisibility(View.VISIBLE);//计时器
            // The base is set to now, so the display starts at 00:00 and counts elapsed talk time,
            // the value later parsed into seconds.
            mChronometer.setBase(SystemClock.elapsedRealtime());//开始计时
            mChronometer.start();  //开始
            // The float-window button appears only when the bean's float flag is exactly 1.
            if (messageChatBean.getFloatVideo() == 1) {
                mIvFloatVideo.setVisibility(View.VISIBLE);//小窗口
            }
            rlAnswer.setVisibility(View.VISIBLE);
            rlCall.setVisibility(View.GONE);

            setMixTranscoding();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the cloud mix layout on a 640 by 480 canvas: the local user fills it at zOrder 0, and
     * each remote stream is a 250 by 150 box at (370, 260). That box ends at x 620 and y 410,
     * inside the canvas. Several remote users would share that spot, with later ones on top.
     */
    private void setMixTranscoding() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();

        //视频质量配置
        config.videoWidth = 640;      //整个云端混流画面的宽度
        config.videoHeight = 480;       //整个云端混流画面的高度
        //帧率
        config.videoFramerate = 15;
        //GOP，即两个 IDR 帧之间的秒数。
        config.videoGOP = 3;
        //云端混流后的视频码率(单位: kbps)
        config.videoBitrate = 300;

        //音频配置
        config.audioSampleRate = 48000;       //采样率
        config.audioBitrate = 64;           //码率
        config.audioChannels = 2;           //声道数

        // zOrder counter: the local user takes 0, and each remote entry gets the next value (1, 2,
        // ...) through the pre-increment.
        int index = 0;
        TRTCCloudDef.TRTCMixUser localUser = new TRTCCloudDef.TRTCMixUser();
        localUser.userId = mTRTCParams.userId;
        localUser.zOrder = index;
        localUser.x = 0;
        localUser.y = 0;
        localUser.width = config.videoWidth;
        localUser.height = config.videoHeight;

        config.mixUsers = new ArrayList<>();
        config.mixUsers.add(localUser);

        for (VideoStream item : mVideosInRoom) {
            TRTCCloudDef.TRTCMixUser remoteUser = new TRTCCloudDef.TRTCMixUser();
            remoteUser.userId = item.userId;
            remoteUser.streamType = item.streamType;
            remoteUser.zOrder = ++index;
            remoteUser.x = 370;
            remoteUser.y = 260;
            remoteUser.width = 250;
            remoteUser.height = 150;
            config.mixUsers.add(remoteUser);
        }
        mTRTCCloud.setMixTranscodingConfig(config);
    }

    /**
     * Stops local audio, preview and all remote views before leaving the room. It then goes
     * straight to exitRoomFinish without waiting for onExitRoom.
     */
    private void exitRoom() {
        Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:退出视频房间！");
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.stopAllRemoteView();
            mTRTCCloud.exitRoom();
        }
        exitRoomFinish();
    }

    /**
     * Tear-down shared by every end path. It sets ifClickStop so the onPause from finish adds no
     * code 14, and detaches the listener before destroying the singleton. Nulling mTRTCCloud keeps
     * onDestroy from calling exitRoom again.
     */
    private void exitRoomFinish() {
        Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:退出页面！");
        ifClickStop = true;
        onFinishTimer();
        if (mTRTCCloud != null) {
            mTRTCCloud.setListener(null);
        }
        mTRTCCloud = null;
        //销毁单例
        TRTCCloud.destroySharedInstance();
        stopVideoService();
        finish();
    }

    /**
     * Can be called any number of times: cancelling a finished or cancelled timer is harmless, and
     * the callee has no timer.
     */
    private void onFinishTimer() {
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * Caller's ringing timeout: after callTime with no answer it reports code 7 and leaves the
     * room. UserStateReceiver and startShowRoom cancel it once any call state arrives. onTick does
     * nothing.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {//计时完成
            ifClickStop = true;
            Plug.setReturn(7);
            exitRoom();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
        }
    }

    /**
     * Toast 提示
     */
    public void showToast(String str) {
        // The first call creates the toast; later calls reuse it with new text and always show it
        // centred.
        if (mToast == null) {
            mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(str);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * Subscribes mPhoneCallListener to call-state changes. Any exception is logged and the call
     * goes on without phone monitoring; onDestroy removes the subscription with LISTEN_NONE.
     */
    private void telephony() {
        //通过TelephonyManager监听电话状态
        TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager != null) {
            try {
                mTelephonyManager.listen(mPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Exception e) {
                Logger.e("异常捕捉 异常捕捉 异常捕捉 异常捕捉");
                e.printStackTrace();
            }
        }
    }

    class MyPhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Logger.e("state:" + state + "  incomingNumber:" + incomingNumber);
            // Only RINGING acts: an incoming phone call ends this call through hungUp, which
            // reports code 6 with the talk seconds. IDLE and OFFHOOK are only logged.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://电话挂断
                    Logger.e("电话挂断...");
                    break;
                case TelephonyManager.CALL_STATE_RINGING://电话响铃
                    //手机有来电，挂断当前通话
                    Logger.e("电话响铃");
                    hungUp();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://正在通话
                    Logger.e("正在通话...");
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Drags the float window with the finger, keeping it on screen. It returns isMove, which
     * becomes true only on ACTION_UP after a real drag, so that ACTION_UP is consumed and the
     * view's click handler does not fire.
     */
    private class FloatingListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                //按下
                case MotionEvent.ACTION_DOWN:
                    Log.i("test", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&:按下");
                    isMove = false;
                    nowX = (int) event.getRawX();
                    nowY = (int) event.getRawY();
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                //移动
                case MotionEvent.ACTION_MOVE:
                    Log.i("test", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&:正在移动");
                    // The delta is measured from the previous event, not from the press, so each
                    // move shifts the window by the small step just made.
                    int movedX = (int) event.getRawX() - nowX;
                    int movedY = (int) event.getRawY() - nowY;

                    int left = float_layout.getLeft() + movedX;
                    int top = float_layout.getTop() + movedY;
                    int right = float_layout.getRight() + movedX;
                    int bottom = float_layout.getBottom() + movedY;

                    // Each edge is clamped while the size is kept. For example, with a width of
                    // 300 and a screenWidth of 1080, a left of -20 becomes 0..300, and a right of
                    // 1100 becomes 780..1080.
                    if (left < 0) {
                        left = 0;
                        right = left + float_layout.getWidth();
                    }

                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - float_layout.getWidth();
                    }

                    if (top < 0) {
                        top = 0;
                        bottom = top + float_layout.getHeight();
                    }

                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - float_layout.getHeight();
                    }

                    // Positions the view directly through layout() instead of changing its
                    // LayoutParams.
                    float_layout.layout(left, top, right, bottom);

                    nowX = (int) event.getRawX();
                    nowY = (int) event.getRawY();

                    break;
                //抬起
                case MotionEvent.ACTION_UP:
                    Log.i("test", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&:抬起");
                    Log.i("test", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&:nowX:" + nowX);
                    Log.i("test", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&:nowY:" + nowY);
                    Log.i("test", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&:lastX:" + lastX);
                    Log.i("test", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&:lastY:" + lastY);
                    int upX = (int) event.getRawX();
                    int upY = (int) event.getRawY();
                    Log.i("test", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&:rawX:" + upX);
                    Log.i("test", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&:rawY:" + upY);

                    Log.i("test", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& x:" + (upX - lastX));
                    Log.i("test", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& y:" + (upY - lastY));
                    // A gesture counts as a drag when either axis moved at least 10 px since the
                    // press. For example, dx=30 and dy=5 is a drag and does not restore the call.
                    if (Math.abs(upX - lastX) < 10 && Math.abs(upY - lastY) < 10) {//滑动微秒，防止灵敏度太高
                        Log.i("test", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&:未移动");
                    } else {
                        Log.i("test", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&:已移动");
                        isMove = true;
                    }

                    break;
                default:
                    break;
            }
            return isMove;
        }
    }

    /**
     * Sets the global float flag, inflates the window, moves the remote video into it through
     * initFloating, attaches drag and tap handling, and adds it to the content view of the
     * activity in Constents.context. That activity must be an Activity, since it is cast to one.
     */
    private void showFloatVideo() {
        Constents.isShowFloatWindow = true;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // 50 px is taken off the display height, so dragging stops 50 px above the bottom.
        screenHeight = metrics.heightPixels - 50;
        inflater = LayoutInflater.from(this);
        mFloatingLayout = inflater.inflate(R.layout.float_video_window_layout, null);
        float_layout = mFloatingLayout.findViewById(R.id.float_layout);
        mTXCloudVideoView = mFloatingLayout.findViewById(R.id.float_videoview);
        initFloating();//初始化悬浮窗内容

        mTXCloudVideoView.setOnTouchListener(new FloatingListener());
        mTXCloudVideoView.setOnClickListener(new View.OnClickListener() {//悬浮窗点击事件
            @Override
            public void onClick(View v) {
                // A tap that was not a drag reports code 13, removes the window and brings the
                // call screen back; onRestart then moves the video back into the main layout.
                if (isMove) return;//移动的不算点击事件
                Plug.setReturn(13);
                frameLayout.removeView(mFloatingLayout);
                restartVideo();
            }
        });
        decorView = ((Activity) Constents.context).getWindow().getDecorView();
        params = new FrameLayout.LayoutParams(300, 420, Gravity.TOP | Gravity.RIGHT);
        params.setMargins(20, 100, 20, 20);
        frameLayout = decorView.findViewById(android.R.id.content);

        frameLayout.addView(mFloatingLayout, params);
    }


    /**
     * Set only by showFloatVideo; while it stays null, stopVideoService does nothing.
     */
    FrameLayout frameLayout = null;

    //点击悬浮窗后重新启动视频功能
    public void restartVideo() {
        Intent intent = new Intent(Constents.context, VideoChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Moves the remote video surface from the main layout into the float view. The remote view is
     * found by otherUserId plus "0", falling back to index 0. The TextureView is used when
     * present, otherwise the GL surface view if it is attached.
     */
    private void initFloating() {
        TRTCVideoViewLayout videoViewLayout = Constents.mVideoViewLayout;
        TXCloudVideoView currentRenderView = videoViewLayout.getCloudVideoViewByUserId(otherUserId + "0");
        if (currentRenderView == null) {
            currentRenderView = videoViewLayout.getCloudVideoViewByIndex(0);
        }
        TextureView currentVideoView = currentRenderView.getVideoView();
        if (currentVideoView != null) {
            ((ViewGroup) currentVideoView.getParent()).removeView(currentVideoView);
            mTXCloudVideoView.addVideoView(currentVideoView);
        } else {
            TXCGLSurfaceView cglSurfaceView = currentRenderView.getGLSurfaceView();
            if (cglSurfaceView != null && cglSurfaceView.getParent() != null) {
                ((ViewGroup) cglSurfaceView.getParent()).removeView(cglSurfaceView);
                mTXCloudVideoView.addVideoView(cglSurfaceView);
            }
        }


    }


    /**
     * Removes the float window if it was ever shown; it is called from both exitRoomFinish and
     * onDestroy.
     */
    private void stopVideoService() {
        Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:关闭悬浮Video服务！");
        if (frameLayout != null)
            frameLayout.removeView(mFloatingLayout);
    }

    //用于记录房间内的视频流的信息
    private static class VideoStream {
        String userId;
        int streamType;

        @Override
        public boolean equals(Object obj) {
            if (obj != null && userId != null) {
                VideoStream videoStream = (VideoStream) obj;
                return streamType == videoStream.streamType && userId.equals(videoStream.userId);
            } else {
                return false;
            }
        }
    }


    /***************************************************************************************
     腾讯实例：TRTCCloudListenerImpl
     ***************************************************************************************/
    /**
     * TRTCCloudListener的监听回调接口类
     */
    protected class TRTCCloudListenerImpl extends TRTCCloudListener {
        /**
         * The listener keeps only a weak reference to the activity, so the SDK holding the
         * listener does not keep the activity alive.
         */
        private WeakReference<VideoChatActivity> mContext;

        public TRTCCloudListenerImpl(VideoChatActivity activity) {
            super();
            mContext = new WeakReference<>(activity);
        }

        @Override
        public void onEnterRoom(long result) {//result>0时为进房时长，若result<0则为错误码
            super.onEnterRoom(result);
            // A positive result counts as success: code 2, both button bars shown, and for video
            // calls the local camera preview started. Zero or below reports code 3.
            if (result > 0) {
                Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:进房成功！");
                Plug.setReturn(2);
                llAnswerButton.setVisibility(View.VISIBLE);
                llCallButton.setVisibility(View.VISIBLE);
                if (MessageChatBean.Type.VIDEO.equals(messageChatBean.getChatType())) {
                    TXCloudVideoView renderView = mVideoViewLayout.getCloudVideoViewByUserId(mTRTCParams.userId);
                    if (renderView == null) renderView = mVideoViewLayout.getFreeCloudVideoView();
                    renderView.setUserId(mTRTCParams.userId);
                    renderView.setVisibility(View.VISIBLE);
                    mTRTCCloud.enableCustomVideoCapture(false);
                    mTRTCCloud.startLocalPreview(mIsFrontCamera, renderView);
                }
                mVideoViewLayout.makeFullVideoView(1);
            } else {
                Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:进房失败！result:" + result);
                Plug.setReturn(3);
            }
        }

        @Override
        public void onExitRoom(int reason) {
            super.onExitRoom(reason);
            Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:退房成功！");
            Plug.setReturn(10);
            exitRoomFinish();
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:有用户加入当前房间,userId:" + userId);
            // Only the last remote user to join is kept; startShowRoom, the float window and
            // onRestart use this id.
            otherUserId = userId;
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:有用户离开了当前房间,userId:" + userId);
            VideoChatActivity videoChatActivity = mContext.get();
            // Frees the render view keyed by user id plus "0". Once answered, the departure ends
            // the call with code 11 and the talk seconds; before answer the screen stays.
            videoChatActivity.mVideoViewLayout.onMemberLeave(userId + "0");
            if (ifIsAnswer) {
                String time = mChronometer.getText().toString();
                String[] splits = time.split(":");
                int secondTotal = 0;
                for (String split : splits) secondTotal = secondTotal * 60 + StringUtils.toInt(split);
                Plug.setReturn(11, secondTotal);
                exitRoom();
            }

        }

        @Override
        public void onUserVideoAvailable(final String userId, boolean available) {//有用户开启或关闭了摄像头
            try {
                VideoChatActivity videoChatActivity = mContext.get();
                VideoStream videoStream = new VideoStream();
                videoStream.userId = userId;
                videoStream.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
                if (available) {
                    final TXCloudVideoView renderView = videoChatActivity.mVideoViewLayout.onMemberEnter(userId + "0");
                    // When the layout has no view to give, nothing is rendered, but the stream is
                    // still recorded and mixed.
                    if (renderView != null) {
                        TRTCCloudDef.TRTCRenderParams params = new TRTCCloudDef.TRTCRenderParams();
                        params.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT;
                        videoChatActivity.mTRTCCloud.setRemoteRenderParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, params);
                        videoChatActivity.mTRTCCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, renderView);
                        videoChatActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Tagging the view touches the UI, so it is posted to the main
                                // thread.
                                renderView.setUserId(userId + "0");
                            }
                        });
                    }
                    //当有用户进入时记录下这个userId，后面做混流的时候要用
                    videoChatActivity.mVideosInRoom.add(videoStream);
                } else {
                    videoChatActivity.mTRTCCloud.stopRemoteView(userId);
                    videoChatActivity.mVideosInRoom.remove(videoStream);
                }
                //更新混流参数
                videoChatActivity.setMixTranscoding();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onError(int errorCode, String errorMsg, Bundle extraInfo) {
            Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:SDK 错误通知回调，错误通知意味着 SDK 不能继续运行了");
            VideoChatActivity videoChatActivity = mContext.get();
            if (videoChatActivity == null) return;
            //进入房间失败
            if (errorCode == -3301
                    || errorCode == -3316
                    || errorCode == -3317
                    || errorCode == -3318
                    || errorCode == -3319
                    || errorCode == -3320
                    || errorCode == -3308
                    || errorCode == -100013) {
                showToast("进入房间失败");
                Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:进入房间失败:" + errorCode + "[" + errorMsg + "]");
                Plug.setReturn(9, "进入房间失败");
            }

            // This is the only error that tears the screen down: it reports code 10 and calls
            // exitRoomFinish.
            if (errorCode == -3325) {
                Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:请求退房超时:" + errorCode + "[" + errorMsg + "]");
                Plug.setReturn(10);
                exitRoomFinish();
            }
            if (errorCode == -3306
                    || errorCode == -3307
                    || errorCode == -3308) {
                showToast("进房超时");
                Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:进房超时，请检查网络或稍后重试:" + errorCode + "[" + errorMsg + "]");
                Plug.setReturn(9, "进房超时");
            }
            //摄像头开启失败
            if (errorCode == -1301) {
                showToast("打开摄像头失败！");
                Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:打开摄像头失败:" + errorCode + "[" + errorMsg + "]");
                Plug.setReturn(9, "打开摄像头失败");
            }
            if (errorCode == -1314) {
                showToast("摄像头设备未授权，请退出授权后重试！");
                Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:摄像头设备未授权:" + errorCode + "[" + errorMsg + "]");
                Plug.setReturn(9, "摄像头设备未授权");
            }
            if (errorCode == -1315 || errorCode == -1316) {
                showToast("摄像头参数设置出错！");
                Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:摄像头参数设置出错:" + errorCode + "[" + errorMsg + "]");
                Plug.setReturn(9, "摄像头参数设置出错");
            }
            //麦克风开启失败
            if (errorCode == -1302) {
                showToast("打开麦克风失败！");
                Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:打开麦克风失败:" + errorCode + "[" + errorMsg + "]");
                Plug.setReturn(9, "打开麦克风失败");
            }
            if (errorCode == -1317) {
                showToast("麦克风设备未授权，请退出授权后重试！");
                Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:麦克风设备未授权:" + errorCode + "[" + errorMsg + "]");
                Plug.setReturn(9, "麦克风设备未授权");
            }
            if (errorCode == -1318 || errorCode == -1319) {
                showToast("麦克风设置参数失败！");
                Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:麦克风设置参数失败:" + errorCode + "[" + errorMsg + "]");
                Plug.setReturn(9, "麦克风设置参数失败");
            }
            //扬声器启动失败
            if (errorCode == -1321 || errorCode == -1322) {
                showToast("打开扬声器失败！");
                Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:打开扬声器失败:" + errorCode + "[" + errorMsg + "]");
                Plug.setReturn(9, "打开扬声器失败");
            }
            //推流超时
            if (errorCode == -3321
                    || errorCode == -3322
                    || errorCode == -3323
                    || errorCode == -3324
                    || errorCode == -3333
                    || errorCode == -3334) {
                showToast("推流超时！");
                Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:推流超时:" + errorCode + "[" + errorMsg + "]");
                Plug.setReturn(9, "推流超时");
            }

            //--------警告
            if (errorCode == 2104) {
                showToast("对方网络状况不佳！");
                Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:网络来包不稳:" + errorCode + "[" + errorMsg + "]");
            }
            //上行带宽太小，上传数据受阻
            if (errorCode == 5103
                    || errorCode == 1101) {
                showToast("网络状况不佳！");
                Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:网络状况不佳：上行带宽太小，上传数据受阻:" + errorCode + "[" + errorMsg + "]");
            }
            //网络断连
            if (errorCode == 5101
                    || errorCode == 1102
                    || errorCode == 2103
                    || errorCode == 3004
                    || errorCode == 3001
                    || errorCode == 3002
                    || errorCode == 3008
                    || errorCode == 3010
                    || errorCode == 5102) {

                showToast("网络断连，重新连接！");
                Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:网络断连，重新连接:" + errorCode + "[" + errorMsg + "]");
                Plug.setReturn(9, "推流超时");
            }
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {//sdk 网络质量信息反馈函数
            VideoChatActivity videoChatActivity = mContext.get();
            if (videoChatActivity == null) return;
            int internetStatus = trtcQuality.quality;
            boolean myIfInternetGood = internetStatus < 3;
            boolean otherIfInternetGood = true;
            for (TRTCCloudDef.TRTCQuality trtcQuality2 : arrayList) {
                if (trtcQuality2.quality >= 3) otherIfInternetGood = false;
            }
            if (ifIsAnswer) {//接听成功
                if (!myIfInternetGood && !otherIfInternetGood) {
                    showToast("当前通话网络不佳");
                } else if (!myIfInternetGood) {
                    showToast("当前通话您的网络不佳");
                } else if (!otherIfInternetGood) {
                    showToast("当前通话对方网络不佳");
                }
            }

        }
    }

    /**
     * When it runs out, it reports code 10 and forces the tear-down through exitRoomFinish; onTick
     * does nothing.
     */
    class ExitTimeCount extends CountDownTimer {
        public ExitTimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Logger.e("&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& 计时 " + millisInFuture + " &&& " + countDownInterval);
        }

        @Override
        public void onFinish() {//计时完成
            Logger.e("&&&&&&&&&&&&&&&&&&& IMLog:退房失败！强制退出！");
            Plug.setReturn(10);
            exitRoomFinish();
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示

        }
    }

    /*******************************************************************************************
     * 接收音视频通话状态的广播
     *******************************************************************************************/
    class UserStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onFinishTimer();
            String msg = intent.getStringExtra("state");
            if (msg.equals(RoomState.joinRoom)) {
                Log.e("test", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& 收到广播，已接听，进入房间");
                startShowRoom();
            } else if (msg.equals(RoomState.hungUp)) {//已挂断
                Log.e("test", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& 收到广播，挂断/结束通话");
                ifClickStop = true;
                hungUp();
            } else if (msg.equals(RoomState.exitRoom)) {//接收已挂断，退出房间
                Log.e("test", "&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&& 收到广播，已挂断，退出房间");
                ifClickStop = true;
                exitRoom();
            }
        }
    }

}
