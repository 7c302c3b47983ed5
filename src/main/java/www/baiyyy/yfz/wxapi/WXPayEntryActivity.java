package www.baiyyy.yfz.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

/**
 * Module Description: 微信支付回调
 */
public class WXPayEntryActivity extends AbsWXPayCallbackActivity {

}
