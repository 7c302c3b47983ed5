package com.jalredor.tecent.trtc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The start: plays the uni-app host's part for one call. mvn -q test -Dtest=CallExample [-Dcall='{...}']
 */
@RunWith(RobolectricTestRunner.class)
public class CallExample {
    /**
     * The call used when no -Dcall property is given. Fastjson accepts these unquoted keys and
     * single quotes.
     */
    private static final String SAMPLE = "{sdkAppID:1400000001, userSig:'sig', roomId:'1001', mUserId:'doctor',"
            + " chatType:'video', sendRole:'2', otherName:'Patient', floatVideo:'1'}";

    @Test
    public void run() {
        // Frames take no clock time, so the call's chronometer shows the seconds the clock ran.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Plug plug = new Plug();
        // The module's page instance, which the host would normally set, is built on the page
        // activity.
        plug.mWXSDKInstance = new WXSDKInstance(page);

        plug.openCall(JSONObject.parseObject(System.getProperty("call", SAMPLE)),
                result -> System.out.println("result: " + result));
        // Robolectric records the intent the page started instead of opening the screen.
        Intent callScreen = shadowOf(page).getNextStartedActivity();
        // openCall starts no screen when it rejects the input, for example a missing field, so the
        // run ends here.
        if (callScreen == null) return;
        Activity screen = Robolectric.buildActivity(VideoChatActivity.class, callScreen).setup().get();
        // The window manager shows the screen, so its chronometer ticks.
        screen.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();

        plug.joinRoom();
        // Five seconds of call time pass on the main looper before hanging up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        plug.hungUp();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
