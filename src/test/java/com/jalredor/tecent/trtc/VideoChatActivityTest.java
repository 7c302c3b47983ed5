/*
 * Runs VideoChatActivity end to end under Robolectric. Each test opens the call screen through the
 * harness. It drives the screen by tapping buttons, calling the page's Plug methods, advancing the
 * main looper clock, or calling a TRTCCloudListenerImpl built on the screen. Tests then check the
 * codes the page's callback received, the screen's views and touch results, and the fields
 * mTRTCCloud records. Timed checks rely on the harness running frames with no delay, so looper
 * seconds equal chronometer seconds and reported times.
 */
package com.jalredor.tecent.trtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.jalredor.tecent.trtc.TRTCUtil.TRTCVideoViewLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class VideoChatActivityTest extends CallHarness {

    private static int visibility(VideoChatActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    private static TRTCVideoViewLayout videos(VideoChatActivity screen) {
        // The tile container; tests look its tiles up by user ID or by index.
        return screen.findViewById(R.id.ll_mainview);
    }

    private static List<String> mixedUsers(VideoChatActivity screen) {
        // The user IDs in the mix-transcoding config, in order, show who is in the mixed stream.
        List<String> users = new ArrayList<>();
        for (TRTCCloudDef.TRTCMixUser user : screen.mTRTCCloud.mixTranscodingConfig.mixUsers) users.add(user.userId);
        return users;
    }

    /** Opens a call that the other side has answered (the page's joinRoom) and runs it for some seconds. */
    private ActivityController<VideoChatActivity> inCall(int seconds) {
        ActivityController<VideoChatActivity> screen = open(call());
        // The join comes before the clock runs, so reported times count from the join: inCall(65)
        // later reports 65.
        plug.joinRoom();
        run(seconds);
        return screen;
    }

    @Test
    public void enteringTheRoomShowsTheButtonsAndTheLocalPreview() {
        VideoChatActivity screen = open(call()).get();
        // Opening alone yields exactly one result, code 2.
        assertEquals(Collections.singletonList(2), codes());
        assertEquals(View.VISIBLE, visibility(screen, R.id.llCallButton));
        assertEquals(View.VISIBLE, visibility(screen, R.id.llAnswerButton));
        TXCloudVideoView preview = videos(screen).getCloudVideoViewByUserId("me");
        assertSame(preview, screen.mTRTCCloud.localPreview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertNotNull(preview.getVideoView());

        results.clear();
        // With a non-numeric room ID, entering fails: code 9 with its message comes first, then
        // code 3.
        open(call().fluentPut("roomId", "room-1"));
        assertEquals(Arrays.asList(9, 3), codes());
        assertEquals("进入房间失败", results.get(0).getString("msg"));
    }

    @Test
    public void answeringThenJoiningPutsTheScreenInTheCall() throws Exception {
        ActivityController<VideoChatActivity> video = open(call());
        VideoChatActivity screen = video.get();
        assertEquals(View.VISIBLE, visibility(screen, R.id.ivRefuse));
        // tap backdates the double-click guard, so this tap is never dropped.
        tap(screen.findViewById(R.id.ivAnswer));
        assertEquals(4, (int) last().getInteger("code"));

        plug.joinRoom();
        // Two looper seconds bring the chronometer to 00:02.
        run(2);
        assertEquals(View.VISIBLE, visibility(screen, R.id.rlAnswer));
        assertEquals(View.GONE, visibility(screen, R.id.rlCall));
        assertEquals(View.GONE, visibility(screen, R.id.viewHide));
        assertEquals(View.VISIBLE, visibility(screen, R.id.ivFloatVideo));
        assertEquals("00:02", ((Chronometer) screen.findViewById(R.id.mChronometer)).getText().toString());
        // Until a remote video arrives, only the local user is mixed.
        assertEquals(Collections.singletonList("me"), mixedUsers(screen));
        // The first screen is torn down before a second call screen is opened.
        video.pause().stop().destroy();

        // A voice call with floatVideo 0 shows viewHide and hides the float-window button.
        VideoChatActivity voice = open(call().fluentPut("chatType", "voice").fluentPut("floatVideo", "0")).get();
        plug.joinRoom();
        run(0);
        assertEquals(View.VISIBLE, visibility(voice, R.id.viewHide));
        assertEquals(View.GONE, visibility(voice, R.id.ivFloatVideo));
    }

    @Test
    public void hangingUpReportsTheSecondsTalkedAndCloses() throws Exception {
        ActivityController<VideoChatActivity> screen = inCall(65);
        tap(screen.get().findViewById(R.id.iv_refuse));
        assertEquals(6, (int) last().getInteger("code"));
        // The time is whole seconds since the join.
        assertEquals(65, (int) last().getInteger("time"));
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList(2, 6), codes());

        results.clear();
        VideoChatActivity byPage = inCall(3).get();
        // Hanging up from the page takes the same path: one code 6 with the seconds talked.
        plug.hungUp();
        run(0);
        assertEquals(Arrays.asList(2, 6), codes());
        assertEquals(3, (int) last().getInteger("time"));
        assertTrue(byPage.isFinishing());

        // 3723 s is past an hour, and the reported time is still the full count, not a remainder
        // within the hour.
        VideoChatActivity pastAnHour = inCall(3723).get();
        tap(pastAnHour.findViewById(R.id.iv_refuse));
        assertEquals(3723, (int) last().getInteger("time"));
    }

    @Test
    public void refusingReportsTheRoleAndCloses() throws Exception {
        // sendRole 1 hides the answer button and refusing reports 8; the default role 2 reports 5.
        ActivityController<VideoChatActivity> caller = open(call().fluentPut("sendRole", "1"));
        assertEquals(View.GONE, visibility(caller.get(), R.id.ivAnswer));
        tap(caller.get().findViewById(R.id.ivRefuse));
        assertEquals(8, (int) last().getInteger("code"));
        assertTrue(caller.get().isFinishing());
        caller.pause().stop().destroy();

        VideoChatActivity callee = open(call()).get();
        tap(callee.findViewById(R.id.ivRefuse));
        assertEquals(5, (int) last().getInteger("code"));
        assertTrue(callee.isFinishing());
    }

    @Test
    public void anUnansweredCallerRingsOutAfter120Seconds() {
        ActivityController<VideoChatActivity> caller = open(call().fluentPut("sendRole", "1"));
        // At 119 s the caller still rings; the 120th second ends it with code 7.
        run(119);
        assertFalse(caller.get().isFinishing());
        run(1);
        assertEquals(Arrays.asList(2, 7), codes());
        assertTrue(caller.get().isFinishing());
        caller.pause().stop().destroy();

        results.clear();
        VideoChatActivity answered = open(call().fluentPut("sendRole", "1")).get();
        // Once the page joins, the 120-second ring-out never fires.
        plug.joinRoom();
        run(120);
        assertEquals(Collections.singletonList(2), codes());
        assertFalse(answered.isFinishing());
    }

    @Test
    public void exitRoomFromThePageClosesWithNothingAfter() {
        ActivityController<VideoChatActivity> screen = open(call());
        plug.exitRoom();
        run(0);
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // After exitRoom, neither the destroy nor another second adds a result.
        run(1);
        assertEquals(Collections.singletonList(2), codes());
    }

    @Test
    public void muteAndSpeakerFlipTheirIconAndTellTheService() throws Exception {
        VideoChatActivity screen = inCall(1).get();
        ImageView mute = screen.findViewById(R.id.iv_LocalAudio);
        ImageView speaker = screen.findViewById(R.id.iv_AudioRoute);
        tap(mute);
        // The icon is identified by the resource it was inflated from.
        assertEquals(R.drawable.icon_call_jingyin2, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertTrue(screen.mTRTCCloud.localAudioMuted);
        tap(mute);
        assertEquals(R.drawable.icon_call_jingyin, shadowOf(mute.getDrawable()).getCreatedFromResId());
        assertFalse(screen.mTRTCCloud.localAudioMuted);

        tap(speaker);
        assertEquals(R.drawable.icon_call_mianti, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        // The first speaker tap switches to the earpiece, so the call starts on the speaker.
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE, screen.mTRTCCloud.audioRoute);
        tap(speaker);
        assertEquals(R.drawable.icon_call_mianti2, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        assertEquals(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER, screen.mTRTCCloud.audioRoute);
    }

    @Test
    public void theRemoteUsersVideoShowsInATileAndItsLeavingEndsTheCallOnce() {
        ActivityController<VideoChatActivity> call = inCall(4);
        VideoChatActivity screen = call.get();
        // The listener is built directly on the screen, so the test fires the service callbacks
        // itself.
        VideoChatActivity.TRTCCloudListenerImpl service = screen.new TRTCCloudListenerImpl(screen);
        service.onRemoteUserEnterRoom("you");
        service.onUserVideoAvailable("you", true);
        run(0);
        // The remote tile is found as "you0", while remoteViews keys it by the plain user ID.
        TXCloudVideoView remote = videos(screen).getCloudVideoViewByUserId("you0");
        assertEquals(View.VISIBLE, remote.getVisibility());
        assertSame(remote, screen.mTRTCCloud.remoteViews.get("you"));
        assertNotNull(remote.getVideoView());
        assertEquals(Arrays.asList("me", "you"), mixedUsers(screen));

        // Turning the video off drops the remote view and its mix entry.
        service.onUserVideoAvailable("you", false);
        assertNull(screen.mTRTCCloud.remoteViews.get("you"));
        assertEquals(Collections.singletonList("me"), mixedUsers(screen));

        service.onRemoteUserLeaveRoom("you", 0);
        // The local user returns to tile 0, and code 11 carries the 4 seconds talked.
        assertEquals("me", videos(screen).getCloudVideoViewByIndex(0).getUserId());
        assertEquals(11, (int) last().getInteger("code"));
        assertEquals(4, (int) last().getInteger("time"));
        call.pause().stop().destroy();
        // Destroying the screen afterwards adds no second 11.
        assertEquals(Arrays.asList(2, 11), codes());

        VideoChatActivity voice = open(call().fluentPut("chatType", "voice")).get();
        VideoChatActivity.TRTCCloudListenerImpl voiceService = voice.new TRTCCloudListenerImpl(voice);
        voiceService.onUserVideoAvailable("a", true);
        voiceService.onUserVideoAvailable("b", true);
        voiceService.onRemoteUserLeaveRoom("a", 0);
        voiceService.onUserVideoAvailable("b", false);
        voiceService.onUserVideoAvailable("b", true);
        // In a voice call no remote video is bound, so after this run of events tile 0 still has
        // no user ID.
        assertNull(videos(voice).getCloudVideoViewByIndex(0).getUserId());
    }

    @Test
    public void anIncomingPhoneCallHangsUpOnce() {
        ActivityController<VideoChatActivity> call = inCall(7);
        TelephonyManager phone = call.get().getSystemService(TelephonyManager.class);
        // A ringing phone hangs the call up with code 6 and the 7 seconds talked.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertEquals(6, (int) last().getInteger("code"));
        assertEquals(7, (int) last().getInteger("time"));
        assertTrue(call.get().isFinishing());
        call.pause().stop().destroy();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // After destroy, a second ring reports nothing more.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertEquals(Arrays.asList(2, 6), codes());
    }

    @Test
    public void leavingTheScreenWithoutAStopReports14() {
        ActivityController<VideoChatActivity> ringing = open(call());
        // A pause that is not followed by the harness's stop reports 14 and finishes: 0 seconds
        // while still ringing.
        ringing.pause();
        assertEquals(Arrays.asList(2, 14), codes());
        assertEquals(0, (int) last().getInteger("time"));
        assertTrue(ringing.get().isFinishing());
        ringing.stop().destroy();

        ActivityController<VideoChatActivity> talking = inCall(9);
        // During a call, the same pause reports the 9 seconds talked.
        talking.pause();
        assertEquals(14, (int) last().getInteger("code"));
        assertEquals(9, (int) last().getInteger("time"));
    }

    private static void touch(View view, int action, int x, int y) {
        // For a freshly obtained event, the raw and local coordinates are equal, so
        // TRTCVideoView's raw-based deltas are exactly these numbers.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void theFloatWindowShowsTheRemoteVideoOnThePageAndATapBringsTheCallBack() throws Exception {
        ActivityController<VideoChatActivity> call = inCall(1);
        VideoChatActivity screen = call.get();
        VideoChatActivity.TRTCCloudListenerImpl service = screen.new TRTCCloudListenerImpl(screen);
        service.onRemoteUserEnterRoom("you");
        service.onUserVideoAvailable("you", true);
        TXCloudVideoView remote = videos(screen).getCloudVideoViewByUserId("you0");
        TextureView surface = remote.getVideoView();
        videos(screen).makeFullVideoView(1);

        tap(screen.findViewById(R.id.ivFloatVideo));
        // Leaving the screen after the float tap reports 12 and moves the remote TextureView into
        // the page's float video view.
        call.pause().stop();
        run(0);
        assertEquals(12, (int) last().getInteger("code"));
        View window = page.findViewById(R.id.float_layout);
        TXCloudVideoView floatVideo = window.findViewById(R.id.float_videoview);
        assertSame(floatVideo, surface.getParent());

        int left = window.getLeft();
        int top = window.getTop();
        touch(floatVideo, MotionEvent.ACTION_DOWN, 200, 300);
        // A drag of (-50,+60) moves the window by the same amounts.
        touch(floatVideo, MotionEvent.ACTION_MOVE, 150, 360);
        touch(floatVideo, MotionEvent.ACTION_UP, 150, 360);
        assertEquals(left - 50, window.getLeft());
        assertEquals(top + 60, window.getTop());
        touch(floatVideo, MotionEvent.ACTION_DOWN, 150, 360);
        // A second drag of 30 px moves the window again, now 80 px left in all, and reports
        // nothing new, so a drag is not a tap.
        touch(floatVideo, MotionEvent.ACTION_MOVE, 120, 360);
        touch(floatVideo, MotionEvent.ACTION_UP, 120, 360);
        run(0);
        assertEquals(left - 80, window.getLeft());
        assertEquals(12, (int) last().getInteger("code"));

        touch(floatVideo, MotionEvent.ACTION_DOWN, 150, 360);
        // A down and an up with no move is a tap: code 13, the float window leaves the page, and
        // the call screen is started again.
        touch(floatVideo, MotionEvent.ACTION_UP, 150, 360);
        run(0);
        assertEquals(13, (int) last().getInteger("code"));
        assertNull(page.findViewById(R.id.float_layout));
        assertEquals(VideoChatActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        call.restart();
        // On restart, the remote TextureView returns to its tile.
        assertSame(remote, surface.getParent());
        // A later pause while back on the screen reports 14.
        call.resume().pause();
        assertEquals(14, (int) last().getInteger("code"));
    }

    @Test
    public void serviceErrorsReportTheirMessageAndWarningsOnlyToast() {
        VideoChatActivity screen = open(call()).get();
        VideoChatActivity.TRTCCloudListenerImpl service = screen.new TRTCCloudListenerImpl(screen);
        // Each listed error code must give exactly one code-9 result carrying its paired message,
        // plus one toast.
        Object[][] errors = {{-3316, "进入房间失败"}, {-3307, "进房超时"}, {-1301, "打开摄像头失败"},
                {-1314, "摄像头设备未授权"}, {-1316, "摄像头参数设置出错"}, {-1302, "打开麦克风失败"},
                {-1317, "麦克风设备未授权"}, {-1319, "麦克风设置参数失败"}, {-1322, "打开扬声器失败"},
                {-3334, "推流超时"}, {3008, "推流超时"}};
        for (Object[] error : errors) {
            results.clear();
            int toasts = ShadowToast.shownToastCount();
            service.onError((Integer) error[0], "", null);
            assertEquals(Collections.singletonList(9), codes());
            assertEquals(error[1], last().getString("msg"));
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
        }
        results.clear();
        // These two codes only toast and send no result.
        service.onError(2104, "", null);
        assertEquals("对方网络状况不佳！", ShadowToast.getTextOfLatestToast());
        service.onError(5103, "", null);
        assertEquals("网络状况不佳！", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
    }

    private static TRTCCloudDef.TRTCQuality quality(int value) {
        TRTCCloudDef.TRTCQuality quality = new TRTCCloudDef.TRTCQuality();
        quality.quality = value;
        return quality;
    }

    @Test
    public void networkWarningsShowOnlyDuringTheCall() {
        VideoChatActivity screen = open(call()).get();
        VideoChatActivity.TRTCCloudListenerImpl service = screen.new TRTCCloudListenerImpl(screen);
        ArrayList<TRTCCloudDef.TRTCQuality> otherPoor = new ArrayList<>(Collections.singletonList(quality(4)));
        ArrayList<TRTCCloudDef.TRTCQuality> otherGood = new ArrayList<>(Collections.singletonList(quality(1)));
        // Before the join, even poor quality raises no toast.
        service.onNetworkQuality(quality(5), otherPoor);
        assertEquals(0, ShadowToast.shownToastCount());

        plug.joinRoom();
        run(0);
        // On the quality scale 3 counts as poor and 2 does not: both sides poor, only local poor
        // and only remote poor each get their own toast.
        service.onNetworkQuality(quality(5), otherPoor);
        assertEquals("当前通话网络不佳", ShadowToast.getTextOfLatestToast());
        service.onNetworkQuality(quality(3), otherGood);
        assertEquals("当前通话您的网络不佳", ShadowToast.getTextOfLatestToast());
        service.onNetworkQuality(quality(2), otherPoor);
        assertEquals("当前通话对方网络不佳", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServiceEndingTheRoomReports10Once() {
        ActivityController<VideoChatActivity> ended = open(call());
        // Both a service exit and a timeout error finish the screen with a single code 10, even
        // through the destroy that follows.
        ended.get().new TRTCCloudListenerImpl(ended.get()).onExitRoom(0);
        assertTrue(ended.get().isFinishing());
        ended.pause().stop().destroy();
        assertEquals(Arrays.asList(2, 10), codes());

        results.clear();
        ActivityController<VideoChatActivity> timedOut = open(call());
        timedOut.get().new TRTCCloudListenerImpl(timedOut.get()).onError(-3325, "", null);
        assertTrue(timedOut.get().isFinishing());
        timedOut.pause().stop().destroy();
        assertEquals(Arrays.asList(2, 10), codes());
    }

    @Test
    public void tappingTheSmallTileSwapsItAndDraggingMovesIt() {
        TRTCVideoViewLayout layout = videos(open(call()).get());
        TXCloudVideoView small = layout.getCloudVideoViewByIndex(1);
        // Before the call, the small tile at index 1 holds the local user.
        assertEquals("me", small.getUserId());
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) small.getLayoutParams();
        int left = params.leftMargin;
        int top = params.topMargin;
        touch(small, MotionEvent.ACTION_DOWN, 150, 350);
        touch(small, MotionEvent.ACTION_MOVE, 110, 300);
        touch(small, MotionEvent.ACTION_UP, 110, 300);
        // The drag moves its margins by (-40,-50), and the tile keeps its index.
        assertEquals(left - 40, params.leftMargin);
        assertEquals(top - 50, params.topMargin);
        assertSame(small, layout.getCloudVideoViewByIndex(1));

        touch(small, MotionEvent.ACTION_DOWN, 110, 300);
        touch(small, MotionEvent.ACTION_UP, 110, 300);
        // A tap without a move swaps the small tile to index 0.
        assertSame(small, layout.getCloudVideoViewByIndex(0));
    }
}
