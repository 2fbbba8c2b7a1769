/*
 * Shows one full-screen bridge web view and chooses at startup what it loads: a remote portal
 * page, or a local game that may first be refreshed from the server. onCreate copies build-time
 * string resources into static fields and may create the ad module, then initModules sets up the
 * payment and login helpers and picks a path. On the update path, requestInit asks the server for
 * an update. A reply that names an archive starts a background download, whose messages reach the
 * main-thread handler, which unzips the archive and points gameUrl at it. Failed init requests and
 * replies that cannot be parsed load the local game instead.
 */
package com.daltedex.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.daltedex.android.ad.BaseModule;
import com.daltedex.android.net.http.CallbackHandler;
import com.daltedex.android.net.http.HttpRequestTask;
import com.daltedex.android.net.http.ResponseCallback;
import com.daltedex.android.net.http.ResultListener;
import com.daltedex.android.c.AlipayHelper;
import com.daltedex.android.c.QqLoginHelper;
import com.daltedex.android.c.WeChatHelper;
import com.daltedex.android.d.FileDownloader;
import com.daltedex.android.d.ZipUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends AppCompatActivity {

    /**
     * Build settings, set to defaults here and replaced in onCreate from string resources. Each
     * flag is switched on only by the exact string "1".
     */
    private static String appType = "";
    private static String useUpdate = "0";
    private static String adMode = "1";
    private static String debugMode = "0";
    private static String serverUrl = "";
    /**
     * Assigned to this activity in onCreate. DebugLog's toast mode and FileDownloader read it, so
     * both must run after that assignment.
     */
    public static Context appContext;
    public BridgeWebView webView;
    public WeChatHelper weChatManager;
    public AlipayHelper alipayManager;
    public QqLoginHelper qqLoginManager;
    public com.tencent.tauth.IUiListener tencentAuth;
    private BaseModule adManager;

    /**
     * Last path segment of the update URL. The download thread writes it and unzipUpdate reads it
     * to find the archive.
     */
    private String updateFileName;
    private String externalDir;
    private String assetsDir;
    /**
     * Page loaded by loadLocalGame and by backToGame. unzipUpdate replaces it with the extracted
     * copy only when extraction does not throw.
     */
    private String gameUrl = "file:///android_asset/game/index.html";
    /**
     * Created while the activity is constructed on the main thread, so messages from the download
     * thread are handled there. Code 200 carries progress in arg1 and code 300 starts unzipping.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // download progress
                case 200:
                    DebugLog.log("download progress:" + Integer.toString(msg.arg1));
                    break;
                // download finished
                case 300:
                    unzipUpdate();
                    break;
            }
        }
    };

    /**
     * Expects a reply shaped like {"err":0,"res":{"update":n,"url":...}}. A nonzero err loads the
     * bundled game.
     */
    private void handleInitResult(Object response) {
        String r = (String) response;
        DebugLog.log("init app result:" + r);
        try {
            JSONTokener jsonTokener = new JSONTokener(r);
            // If the top level is not a JSON object, this cast throws. That case, malformed JSON
            // and a missing key all land in the catch and load the local game.
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            int err = jsonObject.getInt("err");
            if (err == 0) {
                JSONObject res = jsonObject.getJSONObject("res");
                // An update value of 0 means nothing new. Any other value needs res.url: for
                // example, update 1 with a url ending in "/v2.zip" downloads v2.zip.
                int updateStatus = res.getInt("update");
                if (updateStatus == 0) {
                    DebugLog.log("local 2...");
                    loadLocalGame();
                } else {
                    // download update data from server
                    String updateUrl = res.getString("url");
                    downloadUpdate(updateUrl);
                }
            } else {
                DebugLog.log("local 3...");
                loadLocalGame();
            }
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
            loadLocalGame();
        }
    }

    /**
     * Network and file I/O run on a new thread, and anything that touches the web view is sent
     * back through handler.
     */
    private void downloadUpdate(final String url) {
        DebugLog.log("update url:" + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileDownloader fileDownloader = new FileDownloader(url, appContext);
                // If the URL has no slash, lastIndexOf returns -1 and substring(0) keeps the whole
                // URL as the file name. Otherwise "a/b/v2.zip" gives "v2.zip".
                int position = url.lastIndexOf("/");
                updateFileName = url.substring(position + 1);
                // The archive is stored under the "update/" subfolder, which unzipUpdate later
                // reads as externalDir + "update/". Progress and finish are posted as messages
                // rather than acted on directly.
                int err = fileDownloader.download("update/", updateFileName, fileDownloader.new ProgressListener() {
                    @Override
                    public void onFinish() {
                        Message m = handler.obtainMessage();
                        m.what = 300;
                        m.sendToTarget();
                    }

                    @Override
                    public void onProgress(int progress) {
                        Message m = handler.obtainMessage();
                        m.what = 200;
                        m.arg1 = progress;
                        m.sendToTarget();
                    }
                });
                DebugLog.log(Integer.toString(err));
                // A return value of 0 also posts loadLocalGame to the main thread, separately from
                // the 300 message that onFinish sends.
                if (err == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadLocalGame();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The worker thread delivers the result code and body. They are wrapped in a Message whose
     * what is the code and passed to a CallbackHandler, which turns code 4 into onSuccess and
     * codes 1 to 3 into onError.
     */
    private void sendHttpRequest(String url, int type, ResponseCallback responseCallback) {
        DebugLog.log("http request url:" + url);
        // Built on the calling thread so that responseCallback runs there. requestInit reaches
        // this method from onCreate on the main thread.
        final CallbackHandler callbackHandler = new CallbackHandler(this, responseCallback);
        HttpRequestTask httpRequestTask = new HttpRequestTask(this, new ResultListener() {
            @Override
            public void onResult(int resultCode, Object response) {
                Message msg = new Message();
                msg.what = resultCode;
                msg.obj = response;
                callbackHandler.sendMessage(msg);
            }
        });
        httpRequestTask.start(url, type);
    }

    private void loadWebPage(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        String uaSuffix = "portaland";
        // Every request from this view carries "; portaland" after the stock user agent.
        String ua = webSettings.getUserAgentString() + "; " + uaSuffix;
        webSettings.setUserAgentString(ua);
        webView.registerHandler("login", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction jsCallback) {
                DebugLog.log("handler = login, data from web = " + data);
                JSONTokener jsonTokener = new JSONTokener(data);
                // Stays empty when the data has no "state" key or fails to parse.
                String state = "";
                try {
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    if (jsonObject.has("state")) {
                        state = jsonObject.getString("state");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Login starts only with a nonempty state and a ready WeChat client. The page
                // receives the acknowledgement below in every case.
                if (!state.equals("")) {
                    if (weChatManager.isWeChatReady()) {
                        weChatManager.setState(state);
                        weChatManager.login();
                    }
                }
                jsCallback.onCallBack("login exe, response data from Java");
            }
        });
        webView.registerHandler("pay", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction jsCallback) {
                DebugLog.log("pay data:" + data);
                // The page's raw text goes straight to the helper, and nothing is sent back
                // through jsCallback. The alipay handler works the same way.
                weChatManager.process(data);
            }
        });
        webView.registerHandler("alipay", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction jsCallback) {
                DebugLog.log("ali pay data:" + data);
                alipayManager.process(data);
            }
        });
        webView.registerHandler("qqlogin", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction jsCallback) {
                qqLoginManager.login();
            }
        });
        webView.registerHandler("wxshare", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction jsCallback) {
                weChatManager.shareWebpage();
            }
        });
        webView.registerHandler("showAd", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction jsCallback) {
                DebugLog.log("remote showAd data:" + data);
                showAd();
            }
        });
        // When DEBUG_MODE is "1", the url argument is ignored and index.html is loaded from
        // SERVER_URL instead.
        if (debugMode.equals("1")) {
            webView.loadUrl(serverUrl + "index.html");
        } else {
            webView.loadUrl(url);
        }
    }

    private void initModules() {
        // init external directory for update
        externalDir = appContext.getExternalFilesDir(null) + "/";
        assetsDir = externalDir + "Assets/";
        // default handle
        webView.setDefaultHandler(new com.github.lzyzsd.jsbridge.DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient() {
        });

        // init wechat sdk
        weChatManager = new WeChatHelper(appContext);
        weChatManager.init();
        // init alipay sdk
        alipayManager = new AlipayHelper(appContext);
        alipayManager.init();
        // init qqlogin sdk
        qqLoginManager = new QqLoginHelper(appContext);
        qqLoginManager.init();
        // PLATFORM and WEBGAME both load the remote entry page with different referer values. Any
        // other APP_TYPE loads the local game, and asks the server for updates first only when
        // USE_UPDATE is "1".
        if (appType.equals("PLATFORM")) {
            loadWebPage("http://app.portal.example/enter-208?referer=android");
        } else if (appType.equals("WEBGAME")) {
            DebugLog.log("web game...");
            loadWebPage("http://app.portal.example/enter-208?referer=taptap");
        } else {
            if (useUpdate.equals("1")) {
                checkFirstInstall();
            } else {
                loadLocalGame();
            }
        }
    }

    private void checkFirstInstall() {
        SharedPreferences sharedPreferences = getSharedPreferences("init", MODE_PRIVATE);
        sharedPreferences.getInt("install", 0);
        DebugLog.log("install == 1");
        requestInit();
    }

    /**
     * Sends request type 1, which HttpRequestTask runs as a GET. On success the body goes to
     * handleInitResult; codes 1 to 3 load the bundled game.
     */
    private void requestInit() {
        String initUrl = serverUrl + "api.php?cmd=init&func=1";
        sendHttpRequest(initUrl, 1, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleInitResult(data);
            }

            @Override
            public void onError() {
                DebugLog.log("local 1...");
                loadLocalGame();
            }
        });
    }

    private void unzipUpdate() {
        DebugLog.log("unzipFile:" + assetsDir);
        try {
            String fileName = externalDir + "update/" + updateFileName;
            String unzipDir = externalDir + "uncompress";
            ZipUtil.unzip(fileName, unzipDir);
            // Runs only if unzip returns normally, so a failed extraction keeps the previous
            // gameUrl. loadLocalGame runs in both cases.
            gameUrl = "file://" + unzipDir + "/index.html";
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadLocalGame();
    }

    private void loadLocalGame() {
        WebSettings webProp = webView.getSettings();
        webProp.setJavaScriptEnabled(true);
        webProp.setAllowFileAccess(true); // 设置可以访问文件
        webProp.setAllowFileAccessFromFileURLs(true);
        webProp.setAllowContentAccess(true); //是否可访问Content Provider的资源，默认值 true

        webProp.setDomStorageEnabled(true); //开启 DOM storage API 功能
        webProp.setDatabaseEnabled(true);   //开启 database storage API 功能
        webProp.setAppCacheEnabled(true);//开启 Application Caches 功能
        webProp.setPluginState(WebSettings.PluginState.ON); //设置支持 Plugin

        // Web SQL databases go in the app's private databases directory, built from the package
        // name.
        String dbPath = "/data/data/" + webView.getContext().getPackageName() + "/databases/";
        webProp.setDatabasePath(dbPath); //设置数据库路径

        // Registered here because the local path does not go through loadWebPage, where showAd is
        // otherwise registered.
        webView.registerHandler("showAd", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction jsCallback) {
                DebugLog.log("showAd data:" + data);
                showAd();
            }
        });

        // Lets the page go back to gameUrl, which may be the updated copy.
        webView.registerHandler("backToGame", new com.github.lzyzsd.jsbridge.BridgeHandler() {
            @Override
            public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction jsCallback) {
                webView.loadUrl(gameUrl);
            }
        });

        DebugLog.log("local game url:" + assetsDir + "index.html");
        webView.loadUrl(gameUrl);
    }

    private void showAd() {
        // the ad module only exists when AD_MODE is "1"
        if (adManager != null) {
            adManager.show();
        }
    }

    /**
     * Copies an asset path to dir recursively: folders are recreated and files are copied byte for
     * byte. Exceptions are printed and not rethrown.
     */
    public void copyAssets(Context context, String assetDir, String dir) {
        try {
            String[] files = context.getAssets().list(assetDir);
            // AssetManager.list returns an empty array for a file, which selects the copy branch.
            // An empty asset folder also ends up there, fails to open, and is caught.
            if (files.length > 0) {
                File file = new File(dir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String fileName : files) {
                    DebugLog.log("assets file:" + assetDir + "/" + fileName);
                    copyAssets(context, assetDir + "/" + fileName, dir + "/" + fileName);
                }
            } else {
                InputStream is = context.getAssets().open(assetDir);
                FileOutputStream fos = new FileOutputStream(new File(dir));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to the Tencent SDK together with the tencentAuth listener.
        com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, tencentAuth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /** 隐藏状态栏 */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        appContext = this;
        appType = getResources().getString(R.string.APP_TYPE);
        useUpdate = getResources().getString(R.string.USE_UPDATE);
        adMode = getResources().getString(R.string.AD_MODE);
        debugMode = getResources().getString(R.string.DEBUG_MODE);
        serverUrl = getResources().getString(R.string.SERVER_URL);
        if (adMode.equals("1")) {
            adManager = new BaseModule(appContext);
            adManager.init();
        }

        webView = new BridgeWebView(this);

        // Turns off the HTTP cache for the view.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        setContentView(webView);

        initModules();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is consumed. Other keys return false, so the system handles them.
        boolean bResult = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back steps through the web view's history and closes the activity once there is
                // nothing left to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }

                bResult = true;
                break;
        }
        return bResult;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
