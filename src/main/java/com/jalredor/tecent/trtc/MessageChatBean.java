/*
 * Serializable holder for one call's parameters, filled by Plug.openCall from the JavaScript
 * arguments and handed with the app ID to VideoChatActivity.start. Fields are public and also have
 * getters and setters. The nested Type and Role classes hold the expected string codes for
 * chatType and int codes for sendRole.
 */
package com.jalredor.tecent.trtc;

import java.io.Serializable;

public class MessageChatBean implements Serializable {
    /**
     * 用户签名
     */
    public String userSig;
    /**
     * 视频房间id
     */
    public String roomId;
    /**
     * 发送方id
     */
    public String mUserId;
    /**
     * 音视频类型，1.视频 => video ，2.音频 => voice ，具体参看 {@link Type}
     */
    public String chatType;
    /**
     * 消息发送角色：1：自己 2.对方，具体参看 {@link Role}
     */
    public int sendRole;
    //通话展示用户名
    public String otherName;


    /**
     * Plug.openCall never sets videoType, so a bean built there keeps the int default 0.
     */
    public int videoType;//1：视频 2：语音
    /**
     * Plug.openCall leaves this at 0 unless the JavaScript arguments contain a floatVideo key; its
     * comment marks 0 as the small view being off.
     */
    public int floatVideo;

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public int getSendRole() {
        return sendRole;
    }

    public void setSendRole(int sendRole) {
        this.sendRole = sendRole;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getFloatVideo() {
        return floatVideo;
    }

    public void setFloatVideo(int floatVideo) {
        this.floatVideo = floatVideo;
    }

    /**
     * 音视频类型
     */
    public static class Type {
        /**
         * 视频
         */
        public static final String VIDEO = "video";
        /**
         * 音频
         */
        public static final String VOICE = "voice";
    }

    /**
     * 消息发送角色
     */
    public static class Role {
        /**
         * 自己
         */
        public static final int OWN = 1;

        /**
         * 对方
         */
        public static final int OTHER = 2;
    }
}
