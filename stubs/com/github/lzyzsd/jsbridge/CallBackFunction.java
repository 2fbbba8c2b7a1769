/*
 * Stand-in for the JsBridge library, which no registry serves here:
 * the answer to one call across the bridge.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
