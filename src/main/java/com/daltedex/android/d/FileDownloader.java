/*
 * Downloads one URL into the app's external files directory. The constructor opens the connection;
 * download then creates the target folder, replaces any existing file, copies the response body in
 * 1 KB chunks while reporting each chunk's size to a ProgressListener, and disconnects when done.
 * download returns 1 on success and 0 on any exception.
 */
package com.daltedex.android.d;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
    private String url;
    private String saveDir;
    private HttpURLConnection urlConnection;

    public FileDownloader(String url, Context context) {
        this.url = url;
        // The base path ends with a separator so subDir can be appended directly.
        saveDir = context.getExternalFilesDir(null) + "/";
        Log.i("demoapp", "Download: sdcard dir=" + saveDir);

        urlConnection = openConnection();
    }

    private HttpURLConnection openConnection() {
        HttpURLConnection urlConnection = null;

        try {
            URL fileLink = new URL(url);
            urlConnection = (HttpURLConnection) fileLink.openConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return urlConnection;
    }


    public int download(String subDir, String zipFileName,
                        ProgressListener progressListener) {
        // check if folder exist, if not make a folder.
        StringBuilder buffer = new StringBuilder(saveDir);
        buffer.append(subDir);
        File file = new File(buffer.toString());
        if (!file.exists()) {
            file.mkdirs();
            Log.d("demoapp", buffer.toString());
        }
        buffer.append(zipFileName);
        Log.d("demoapp", buffer.toString());

        File filename = new File(buffer.toString());
        if (filename.exists()) {
            // delete file if exist.
            filename.delete();
        }

        int count = -1;
        FileOutputStream fos = null;

        try {
            InputStream inputStream = urlConnection.getInputStream();

            filename.createNewFile();
            fos = new FileOutputStream(filename);


            byte[] buf = new byte[1024];
            while ((count = inputStream.read(buf)) != -1) {
                // now write contents of file.
                fos.write(buf, 0, count);

                // Reports only this chunk's byte count, not the running total; listeners must add
                // the chunks up themselves.
                progressListener.onProgress(count);
            }
            inputStream.close();
            progressListener.onFinish();
            return 1;

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // The connection opened in the constructor is disconnected here whatever the outcome.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inner non-static class, so implementations must be created through an enclosing
     * FileDownloader instance.
     */
    public abstract class ProgressListener {
        public abstract void onFinish();

        public abstract void onProgress(int progress);
    }

}
