/*
 * Exposes a Weex module whose @JSMethod methods let JavaScript start and control a TRTC call.
 * openCall must run first: it stores the JS callback in a static field, saves the Weex context,
 * validates the arguments and starts VideoChatActivity. Later results go back through setReturn on
 * that stored callback. joinRoom, hungUp and exitRoom do not touch the activity directly. Instead
 * they broadcast a VideoChatState intent whose state extra holds a RoomState string. onReStart and
 * restartVideo reopen the activity.
 */
package com.jalredor.tecent.trtc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.jalredor.tecent.trtc.util.Logger;
import com.jalredor.tecent.trtc.util.StringUtils;

public class Plug extends WXSDKEngine.DestroyableModule {


    /**
     * Set by init or by openCall; onReStart and the broadcast methods use it, so one of those must
     * have run first.
     */
    public Context context;

    /**
     * Static so the static setReturn can reach it without a Plug instance; only the callback from
     * the latest openCall is kept.
     */
    private static JSCallback _jsCallback;


    /**
     * 上下文传入
     */
    public void init(Context context) {
        this.context = context;
    }


    /**
     * 重新打开通话页面
     */
    @JSMethod(uiThread = true)
    public void onReStart() {
        Logger.e("&&&&&&&&&&&&&&&&&&& 收到js回调 onReStart");
        //重新打开页面
        Intent intent = new Intent(context, VideoChatActivity.class);
        // Starting an Activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 校验参数并发起音视频通话
     */
    @JSMethod(uiThread = true)
    public void openCall(JSONObject jsonObject, JSCallback jsCallback) {
        Logger.e("&&&&&&&&&&&&&&&&&&& 收到js回调 openCall");
        _jsCallback = jsCallback;
        // Replaces any context given to init with the Weex instance's context and publishes it in
        // Constents for restartVideo.
        context = mWXSDKInstance.getContext();
        Constents.context = context;
        Integer sdkAppId = jsonObject.getInteger("sdkAppID");
        String userSig = jsonObject.getString("userSig");
        String roomId = jsonObject.getString("roomId");
        String mUserId = jsonObject.getString("mUserId");
        String chatType = jsonObject.getString("chatType");
        // sendRole and floatVideo arrive as strings and are converted with StringUtils.toInt;
        // floatVideo stays 0 when its key is absent.
        int sendRole = StringUtils.toInt(jsonObject.getString("sendRole"));
        String otherName = jsonObject.getString("otherName");
        int floatVideo = 0;  //0=默认关闭
        if (jsonObject.containsKey("floatVideo"))       //设置开启小视图
            floatVideo = StringUtils.toInt(jsonObject.getString("floatVideo"));

        Logger.e("&&&&&&&&&&&&&&&&&&& 参数={sdkAppID:" + sdkAppId
                + ",roomId:" + roomId
                + ",mUserId:" + mUserId
                + ",chatType:" + chatType
                + ",sendRole:" + sendRole
                + ",otherName:" + otherName
        );

        //校检未通过
        if (sdkAppId == null) {
            setReturn(1, "sdkAppId 不能为空,如没有请到腾讯云申请");
            return;
        }
        if (StringUtils.isBlank(userSig)) {
            setReturn(1, "userSig 不能为空");
            return;
        }
        if (StringUtils.isBlank(roomId)) {
            setReturn(1, "roomId 不能为空");
            return;
        }
        if (StringUtils.isBlank(mUserId)) {
            setReturn(1, "mUserId 不能为空");
            return;
        }
        if (StringUtils.isBlank(chatType)) {
            setReturn(1, "chatType 不能为空");
            return;
        }

        if (StringUtils.isBlank(sendRole)) {
            setReturn(1, "sendRole 不能为空");
            return;
        }

        if (StringUtils.isBlank(otherName)) {
            setReturn(1, "otherName 不能为空");
            return;
        }


        MessageChatBean messageChatBean = new MessageChatBean();
        messageChatBean.setUserSig(userSig);
        messageChatBean.setRoomId(roomId);
        messageChatBean.setmUserId(mUserId);
        messageChatBean.setChatType(chatType);
        messageChatBean.setSendRole(sendRole);
        messageChatBean.setOtherName(otherName);
        messageChatBean.setFloatVideo(floatVideo);
        // The app ID travels beside the bean rather than inside it.
        VideoChatActivity.start(context, sdkAppId, messageChatBean);
    }


    @JSMethod(uiThread = true)
    public void restartVideo() {
        // Uses the context saved in Constents by openCall; SINGLE_TOP reuses the activity when it
        // is already on top of its task instead of creating another.
        Intent intent = new Intent(Constents.context, VideoChatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Constents.context.startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void joinRoom() {
        Logger.e("&&&&&&&&&&&&&&&&&&& 收到js回调 joinRoom");
        // The VideoChatState action and the state extra are the contract with whichever receiver
        // registers for this action.
        Intent intent = new Intent("VideoChatState");
        intent.putExtra("state", RoomState.joinRoom);
        context.sendBroadcast(intent);
    }

    @JSMethod(uiThread = true)
    public void hungUp() {
        Logger.e("&&&&&&&&&&&&&&&&&&& 收到js回调 hungUp");
        Intent intent = new Intent("VideoChatState");
        intent.putExtra("state", RoomState.hungUp);
        context.sendBroadcast(intent);
    }


    /**
     * 关闭房间，在当前界面
     */
    @JSMethod(uiThread = true)
    public void exitRoom() {
        Logger.e("&&&&&&&&&&&&&&&&&&& 收到js回调 exitRoom");
        Intent intent = new Intent("VideoChatState");
        intent.putExtra("state", RoomState.exitRoom);
        context.sendBroadcast(intent);
    }


    /**
     * Reads tencenttrtc:appid from the manifest meta-data; the result is 0 if the lookup fails or
     * there is no meta-data, and null if the key is missing.
     */
    private Integer getSdkAppId() {
        Integer sdkAppId = 0;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null) {
                sdkAppId = (Integer) ai.metaData.get("tencenttrtc:appid");
            }
        } catch (PackageManager.NameNotFoundException nnfe) {
            nnfe.printStackTrace();
        }
        return sdkAppId;
    }


    /**
     * The shorter overloads fill in an empty message and a time of 0, and all of them end in the
     * four-argument form.
     */
    public static void setReturn(Integer num) {
        setReturn(num, 0);
    }

    public static void setReturn(Integer num, int time) {
        setReturn(num, "", time);
    }

    public static void setReturn(Integer num, String msg) {
        setReturn(num, msg, 0);
    }

    public static void setReturn(Integer num, String msg, int time) {
        Logger.e("&&&&&&&&&&&&&&&&&&& 回调 num=" + num + "，msg=" + msg + "，time=" + time);
        JSONObject data = new JSONObject();
        data.put("code", num);
        data.put("msg", msg);
        data.put("time", time);
        // invokeAndKeepAlive keeps the callback alive, so one openCall callback can receive
        // several results during a call.
        _jsCallback.invokeAndKeepAlive(data);
    }

    @Override
    public void destroy() {

    }

}
