/*
 * Turns a result code carried in Message.what into a ResponseCallback call on the handler's
 * thread. Codes 1, 2 and 3 call onError, 4 passes msg.obj to onSuccess, and any other code is
 * ignored.
 */
package com.daltedex.android.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class CallbackHandler extends Handler
{
    private Context context;
    private ResponseCallback callback;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates it, so
     * construct this on a thread that has one.
     */
    public CallbackHandler(Context context, ResponseCallback callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                callback.onError();
                break;
            case 2:
                callback.onError();
                break;
            case 3:
                callback.onError();
                break;
            case 4:
                callback.onSuccess(msg.obj);
                break;
            default:
                break;
        }
    }
}
