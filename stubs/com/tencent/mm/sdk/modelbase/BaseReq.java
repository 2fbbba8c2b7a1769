/*
 * Stand-in for the WeChat SDK, a sign-in and billing service that is not rebuilt and that no registry serves:
 * a request to WeChat, carried to WeChat's app as the extras of an Intent.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public static final String KEY_TYPE = "wx_type";
    public static final String KEY_TRANSACTION = "wx_transaction";

    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putString(KEY_TRANSACTION, transaction);
    }
}
