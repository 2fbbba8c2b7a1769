/*
 * Stand-in for the JsBridge library, which no registry serves here:
 * takes a call that names no registered handler and answers it, so that the page is not left waiting.
 */
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        function.onCallBack("no handler for this call");
    }
}
