package com.taobao.weex;

/**
 * Stand-in for the Weex engine of the uni-app host that loads this plug-in; only what Plug uses.
 */
public class WXSDKEngine {

    /**
     * A JS module the host creates, hands its page instance and destroys with the page.
     */
    public static abstract class DestroyableModule {
        public WXSDKInstance mWXSDKInstance;

        public abstract void destroy();
    }
}
