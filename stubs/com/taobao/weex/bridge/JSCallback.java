package com.taobao.weex.bridge;

/**
 * Stand-in for the Weex callback that carries a result back to the JS page.
 */
public interface JSCallback {
    void invokeAndKeepAlive(Object data);
}
