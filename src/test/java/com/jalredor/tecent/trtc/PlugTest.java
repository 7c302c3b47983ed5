/*
 * Drives Plug's call entry points from the harness page and inspects what the page was asked to
 * start, through Robolectric's shadow activity. A call without roomId must be answered with code 1
 * and a message, and must start nothing. A complete call must start VideoChatActivity with the app
 * ID as an int extra and the other fields in a serialized MessageChatBean. In that bean, sendRole
 * and floatVideo arrive parsed from strings to ints.
 */
package com.jalredor.tecent.trtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class PlugTest extends CallHarness {

    @Test
    public void openCallAnswersAMissingFieldAndStartsTheScreenWithEveryField() {
        JSONObject noRoom = call();
        noRoom.remove("roomId");
        plug.openCall(noRoom, callback);
        assertEquals(1, (int) last().getInteger("code"));
        assertEquals("roomId 不能为空", last().getString("msg"));
        assertNull(shadowOf(page).getNextStartedActivity());

        plug.openCall(call(), callback);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1400000001, started.getIntExtra("sdkAppId", 0));
        MessageChatBean bean = (MessageChatBean) started.getSerializableExtra("messageChatBean");
        assertEquals("sig", bean.getUserSig());
        assertEquals("1001", bean.getRoomId());
        assertEquals("me", bean.getmUserId());
        assertEquals("video", bean.getChatType());
        assertEquals(2, bean.getSendRole());
        assertEquals("Patient", bean.getOtherName());
        assertEquals(1, bean.getFloatVideo());
        // The single result is the failure, so a successful openCall sends nothing back by itself.
        assertEquals(1, results.size());
    }

    @Test
    public void onReStartAndRestartVideoStartTheCallScreenAgain() {
        plug.openCall(call(), callback);
        // Drains the first intent so the next lookups see only what onReStart and restartVideo
        // start.
        shadowOf(page).getNextStartedActivity();

        plug.onReStart();
        assertEquals(VideoChatActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        plug.restartVideo();
        assertEquals(VideoChatActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
