package com.daltedex.android.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.daltedex.android.MainActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's replies to sign-in and share, read from the Intent that WeChat starts it with:
 * a granted sign-in hands its code to the WeChat helper (message 200); it finishes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "", true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Message msg = ((MainActivity) MainActivity.appContext).weChatManager.handler.obtainMessage(200);
            msg.obj = ((SendAuth.Resp) resp).code;
            msg.sendToTarget();
        }
    }
}
