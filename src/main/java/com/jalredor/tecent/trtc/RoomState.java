/*
 * String values for the state extra of Plug's VideoChatState broadcasts.
 */
package com.jalredor.tecent.trtc;

public class RoomState {
    public static String joinRoom = "joinRoom";//加入房间
    public static String exitRoom = "exitRoom";//退出房间
    public static String hungUp = "hungUp";//挂断通话
}
