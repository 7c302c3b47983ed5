package com.jalredor.tecent.trtc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.jalredor.tecent.trtc.util.DoubleClickUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A uni-app page holding a Plug, as the host joins them, and the call screen that Plug opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CallHarness {
    protected final List<JSONObject> results = new ArrayList<>();
    /**
     * Every result the plug sends is kept in order, so tests can assert the whole sequence of
     * codes.
     */
    protected final JSCallback callback = data -> results.add((JSONObject) data);
    protected Activity page;
    protected Plug plug;

    @Before
    public void openPage() {
        // Frames take no clock time, so the call's chronometer shows the seconds the clock ran.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        plug = new Plug();
        plug.mWXSDKInstance = new WXSDKInstance(page);
    }

    @After
    public void endService() {
        // The shared TRTCCloud is static, so destroying it keeps one test's state out of the next.
        TRTCCloud.destroySharedInstance();
    }

    protected static JSONObject call() {
        return JSONObject.parseObject("{sdkAppID:1400000001, userSig:'sig', roomId:'1001', mUserId:'me',"
                + " chatType:'video', sendRole:'2', otherName:'Patient', floatVideo:'1'}");
    }

    /** openCall from the page, then Android starts the screen it asked for and shows it. */
    protected ActivityController<VideoChatActivity> open(JSONObject call) {
        plug.openCall(call, callback);
        ActivityController<VideoChatActivity> screen =
                Robolectric.buildActivity(VideoChatActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        screen.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Runs whatever is already due without moving the clock.
        run(0);
        return screen;
    }

    protected static void run(int seconds) {
        // Moves the main looper clock forward and runs everything due on the way, including
        // chronometer ticks and delayed timeouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A tap well after the last one, which DoubleClickUtils would drop within 1.5 s. */
    protected static void tap(View view) throws ReflectiveOperationException {
        // Renaming this field in DoubleClickUtils breaks every tap with NoSuchFieldException.
        Field last = DoubleClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, so there is no target object. 2000 ms back is past the 1.5 s
        // window.
        last.setLong(null, System.currentTimeMillis() - 2000);
        view.performClick();
    }

    protected List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        // A result without a code adds null.
        for (JSONObject result : results) codes.add(result.getInteger("code"));
        return codes;
    }

    protected JSONObject last() {
        // Throws IndexOutOfBoundsException if no result has arrived yet.
        return results.get(results.size() - 1);
    }
}
