/*
 * Drives the page's alipay call through the app with a Robolectric shadow over PayTask, then
 * checks PayResult's parsing on its own. The shadow returns the answer a test has set, or, when
 * that is null, runs the PayTask stub's own pay. Each reply reaches the page as a paySuccess call
 * whose callback id carries the number of that pay call.
 */
package com.daltedex.android;

import com.alipay.sdk.app.PayTask;
import com.daltedex.android.c.PayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.reflector.Reflector.reflector;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlipayTest.CashierPayTask.class)
public class AlipayTest {

    /** Alipay as a test plays it: the answer set here, else the stand-in's own. */
    @Implements(PayTask.class)
    public static class CashierPayTask {
        /**
         * Static, so it outlives a single test; the test sets it to null before its first call so
         * that it starts from the stub's answer.
         */
        static String answer;

        @RealObject
        private PayTask realPayTask;

        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            // The @Direct reflector call runs PayTask's own pay and skips this shadow, which would
            // otherwise call itself again.
            return answer != null ? answer : reflector(PayTaskReflector.class, realPayTask).pay(orderInfo, showLoading);
        }
    }

    @ForType(PayTask.class)
    interface PayTaskReflector {
        @Direct
        String pay(String orderInfo, boolean showLoading);
    }

    @Test
    public void alipayTellsThePageWhetherItPaid() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        CashierPayTask.answer = null;
        // The stub answers resultStatus 6001, and the page is told "2".
        assertEquals("WebViewJavascriptBridge._handle(\"paySuccess\",\"2\",\"java_cb_1\")", pay(activity, 1));
        CashierPayTask.answer = "resultStatus={9000};memo={};result={paid}";
        assertEquals("WebViewJavascriptBridge._handle(\"paySuccess\",\"1\",\"java_cb_2\")", pay(activity, 2));
        // A status of 8000 also gives "1", just as 9000 does.
        CashierPayTask.answer = "resultStatus={8000};memo={being confirmed};result={}";
        assertEquals("WebViewJavascriptBridge._handle(\"paySuccess\",\"1\",\"java_cb_3\")", pay(activity, 3));
    }

    /** The page's alipay call; what the app then ran on the page. */
    private static String pay(final MainActivity activity, int callNumber) throws InterruptedException {
        final String callback = "\"java_cb_" + callNumber + "\")";
        Page.call(activity, "alipay", "app_id=1&biz_content={}&sign=s");
        // The reply is waited for rather than read at once: Page.waitFor idles the main looper
        // until the script for this call number has run.
        Page.waitFor(() -> String.valueOf(Page.lastScript(activity)).endsWith(callback));
        return Page.lastScript(activity);
    }

    @Test
    public void payResultReadsEachField() {
        // Only the first "={" and the last "}" of a field bound its value, so the '=' and quotes
        // inside the result stay whole.
        PayResult paid = new PayResult("resultStatus={9000};memo={done};result={out_trade_no=7&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("out_trade_no=7&success=\"true\"", paid.getResult());

        PayResult reordered = new PayResult("result={r};resultStatus={4000};memo={}");
        assertEquals("4000", reordered.getResultStatus());
        assertEquals("r", reordered.getResult());

        // The memo field is skipped, and fields that never appear stay empty strings.
        PayResult empty = new PayResult("memo={no status}");
        assertEquals("", empty.getResultStatus());
        assertEquals("", empty.getResult());
    }
}
