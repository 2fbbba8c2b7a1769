/*
 * Pair of callbacks for a request outcome. onSuccess receives the body as an Object.
 */
package com.daltedex.android.net.http;

public interface ResponseCallback<T> {
    void onSuccess(Object response);
    void onError();
}
