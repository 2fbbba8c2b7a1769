/*
 * Starts an Alipay payment from an order string and reports the outcome to the web page. process
 * hands the order to pay, which runs the blocking PayTask call on a new thread and posts the raw
 * result string to payHandler as message 1. The handler runs on the thread that created this
 * helper, reads the result status and calls the page's paySuccess handler with "1" or "2". The
 * context must be a MainActivity, since both PayTask and the web view are reached through that
 * cast.
 */
package com.daltedex.android.c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.daltedex.android.DebugLog;
import com.daltedex.android.MainActivity;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class AlipayHelper extends SdkBase {

    public AlipayHelper(Context context) {
        super(context);
    }

    @Override
    public void init() {
    }

    @Override
    public void process(String payInfo) {
        pay(payInfo);
    }

    @Override
    public void login() {
    }

    private void pay(final String orderInfo) {
        DebugLog.log("pay info:" + orderInfo);
        // PayTask.pay returns only once the payment flow has finished, so it runs on its own
        // thread instead of blocking the caller.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((MainActivity) context);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);
                DebugLog.log("alipay result:" + result);
                // The handler below acts only on what = 1; the result string travels in obj and is
                // parsed there by PayResult.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        DebugLog.log("");
                        ((MainActivity) context).webView.callHandler("paySuccess", "1", new CallBackFunction() {

                            @Override
                            public void onCallBack(String data) {
                                DebugLog.log(data);
                            }

                        });
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        DebugLog.log("支付结果确认中");
                        ((MainActivity) context).webView.callHandler("paySuccess", "1", new CallBackFunction() {

                            @Override
                            public void onCallBack(String data) {
                                DebugLog.log(data);
                            }
                        });
                    } else {
                        // 其他值判断为支付失败
                        DebugLog.log("");
                        ((MainActivity) context).webView.callHandler("paySuccess", "2", new CallBackFunction() {

                            @Override
                            public void onCallBack(String data) {
                                DebugLog.log(data);
                            }

                        });

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
