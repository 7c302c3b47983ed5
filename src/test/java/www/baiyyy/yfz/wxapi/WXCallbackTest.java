package www.baiyyy.yfz.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXCallbackTest {

    /** What WeChat starts: the exported screen that the manifest names. */
    private static Intent weChatStarts(Class<? extends Activity> screen) throws PackageManager.NameNotFoundException {
        ComponentName component = new ComponentName("www.baiyyy.yfz", screen.getName());
        // getActivityInfo throws NameNotFoundException when the manifest lacks the activity, so
        // the test fails before any screen is built.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).exported);
        return new Intent().setComponent(component);
    }

    @Test
    public void theShareCallbackScreenClosesAtOnce() throws Exception {
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatStarts(WXEntryActivity.class)).setup().get();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void thePaymentCallbackScreenAnswersUnpaid() throws Exception {
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, weChatStarts(WXPayEntryActivity.class)).setup().get();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
    }
}
