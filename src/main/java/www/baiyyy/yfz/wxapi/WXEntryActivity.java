package www.baiyyy.yfz.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

/**
 * Module Description: 微信回调
 */
public class WXEntryActivity extends AbsWXCallbackActivity {

}
