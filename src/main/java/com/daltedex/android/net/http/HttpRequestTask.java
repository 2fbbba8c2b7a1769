/*
 * Runs one HTTP request on its own thread and reports a code to the ResultListener: 1 when there
 * is no active network, 3 for an exception or a non-200 status, 4 with the body text on success.
 * start stores the URL and type and launches the thread. run checks connectivity, then does a GET
 * when the type is 1. The listener is called on the worker thread, so callers must move results to
 * the UI thread themselves, as MainActivity does with CallbackHandler.
 */
package com.daltedex.android.net.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.android.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestTask implements Runnable {

    private Context context;
    private ResultListener listener;

    private Thread workerThread = null;
    /**
     * A value of 1 selects GET in run.
     */
    private int requestType = 1;
    private String url = "";

    public HttpRequestTask(Context context, ResultListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns false when there is no ConnectivityManager, no active network, or the active network
     * reports itself unavailable.
     */
    private boolean isNetworkAvailable(Activity activity) {
        Context context = activity.getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    private void doGetRequest() {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        try {
            URL myUrl = new URL(url);
            conn = (HttpURLConnection) myUrl.openConnection();
            conn.setRequestMethod("GET");
            // Only the connect timeout is set, at 30 seconds.
            conn.setConnectTimeout(30000);
            int resultCode = conn.getResponseCode();

            if (resultCode == HttpURLConnection.HTTP_OK) {
                inputStream = conn.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuffer strBuffer = new StringBuffer();
                String lineStr;

                // readLine drops line breaks, so a multi-line body is joined without them: "{"
                // followed by "\"err\":0}" becomes {"err":0}.
                while ((lineStr = bufferedReader.readLine()) != null) {
                    strBuffer.append(lineStr);
                }
                String response = strBuffer.toString();
                listener.onResult(4, response);
            } else {
                listener.onResult(3, null);
                // The finally block below still runs after this return.
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(3, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Closing the reader also closes the input stream it wraps.
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void doPost() {
    }

    /**
     * Each call starts a new thread, which reads the url and requestType just stored.
     */
    public void start(String url, int type)
    {
        this.url = url;
        requestType = type;
        workerThread = new Thread(this);
        workerThread.start();
    }

    @Override
    public void run() {
        // Casts context to MainActivity, so the task must be built with that activity as its
        // context.
        if (isNetworkAvailable((MainActivity)context)) {
            if (requestType == 1) {
                doGetRequest();
            } else {
                doPost();
            }
        } else {
            listener.onResult(1, null);
        }
    }
}
