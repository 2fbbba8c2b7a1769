/*
 * Common base for the SDK helpers: holds the context and a handler, and supplies do-nothing init,
 * process and login for subclasses to override.
 */
package com.daltedex.android.c;

import android.content.Context;
import android.os.Handler;

/**
 * Base class
 */
public class SdkBase {

    protected Context context;

    public Handler handler;

    public SdkBase(Context context) {
        this.context = context;
    }

    public void init() {
    }

    public void process(String orderInfo) {
    }

    public void login() {

    }

}
