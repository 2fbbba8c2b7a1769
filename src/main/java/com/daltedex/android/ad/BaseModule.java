/*
 * Ad module whose init and show do nothing. MainActivity creates one only when AD_MODE is "1".
 */
package com.daltedex.android.ad;

import android.content.Context;

public class BaseModule {
    protected Context context;

    public BaseModule(Context c)
    {
        context = c;
    }

    public void init()
    {
    }

    public void show()
    {
    }
}
