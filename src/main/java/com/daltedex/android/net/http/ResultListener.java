package com.daltedex.android.net.http;

/**
 * Base class whose onResult does nothing. Subclasses override it to receive a code and a response.
 */
public class ResultListener {
    public void onResult(int respCode, Object response)
    {
    }
}
