package com.daltedex.android.wxapi;

import com.daltedex.android.MainActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat's reply to a pay request: paid (message 400) or not (500), handed to the WeChat helper.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        int what = resp.errCode == BaseResp.ErrCode.ERR_OK ? 400 : 500;
        ((MainActivity) MainActivity.appContext).weChatManager.handler.sendEmptyMessage(what);
    }
}
