/*
 * Stand-in for the JsBridge library, which no registry serves here: a WebView with a small working bridge.
 * The page calls AndroidBridge.send(name, data, callbackId); the named handler runs on the main thread and its
 * answer goes to the page's callback. callHandler runs the page's handler, whose answer comes back through
 * AndroidBridge.answer(callbackId, data). The page's side, window.WebViewJavascriptBridge, is added when a page has loaded.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    public static final String JS_INTERFACE = "AndroidBridge";

    static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},n=0;"
            + "function text(d){return typeof d=='string'?d:JSON.stringify(d);}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='cb_'+(++n);callbacks[id]=cb;}"
            + JS_INTERFACE + ".send(name,text(data),id);},"
            + "_answer:function(id,data){var cb=callbacks[id];delete callbacks[id];if(cb)cb(data);},"
            + "_handle:function(name,data,id){var h=handlers[name];"
            + "if(h)h(data,function(a){" + JS_INTERFACE + ".answer(id,text(a));});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private int lastCallbackId = 0;

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // In this stub the page reaches Java through this JavascriptInterface and gets its bridge
        // script from PAGE_SCRIPT. The JsBridge library instead loads its
        // WebViewJavascriptBridge.js asset when a page finishes, and passes the page's calls as
        // URLs that its WebViewClient catches.
        addJavascriptInterface(new PageInterface(), JS_INTERFACE);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                evaluateJavascript(PAGE_SCRIPT, null);
            }
        });
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void callHandler(String name, String data, CallBackFunction function) {
        String callbackId = "java_cb_" + (++lastCallbackId);
        callbacks.put(callbackId, function);
        runPageCall("_handle", name, data, callbackId);
    }

    private void runPageCall(String method, String... args) {
        StringBuilder js = new StringBuilder("WebViewJavascriptBridge.").append(method).append('(');
        for (int i = 0; i < args.length; i++) {
            js.append(i == 0 ? "" : ",").append(JSONObject.quote(args[i]));
        }
        evaluateJavascript(js.append(')').toString(), null);
    }

    /** What the page calls; calls come on a background thread and are run on the main thread. */
    public class PageInterface {
        @JavascriptInterface
        public void send(final String name, final String data, final String callbackId) {
            post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            runPageCall("_answer", callbackId, answer);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void answer(final String callbackId, final String data) {
            post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction function = callbacks.remove(callbackId);
                    if (function != null) {
                        function.onCallBack(data);
                    }
                }
            });
        }
    }
}
