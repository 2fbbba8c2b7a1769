package com.daltedex.android.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.daltedex.android.MainActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's reply to a pay request: paid (message 400) or not (500), handed to the WeChat helper.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "", true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        int what = resp.errCode == BaseResp.ErrCode.ERR_OK ? 400 : 500;
        ((MainActivity) MainActivity.appContext).sdkManager.handler.sendEmptyMessage(what);
    }
}
