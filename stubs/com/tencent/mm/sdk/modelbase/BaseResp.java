/*
 * Stand-in for the WeChat SDK, a sign-in and billing service that is not rebuilt and that no registry serves:
 * WeChat's reply, read from the extras of the Intent that it sends back.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
    public static final String KEY_ERR_CODE = "wx_errCode";

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String transaction;

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE);
        transaction = bundle.getString(BaseReq.KEY_TRANSACTION);
    }
}
