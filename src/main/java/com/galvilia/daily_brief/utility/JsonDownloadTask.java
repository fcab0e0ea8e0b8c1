package com.galvilia.daily_brief.utility;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads one URL on a background thread and parses the body as a single JSON object. The
 * execute() params are ignored; the URL comes from the constructor.
 */
class JsonDownloadTask extends AsyncTask<String, String, JSONObject> {

    public interface JsonDownloadTaskListener {
        void onJsonDownloaded(JSONObject jsonObject);
        void onDownloadError(Exception e);
    }

    private static final String CHARSET_FORMAT = "UTF-8";
    /**
     * System property that points the app at another feed and credits server (scheme and host).
     */
    private static final String SERVER_PROPERTY = "daily_brief.server";
    private static final String DEFAULT_SERVER = "https://api.example";

    private JsonDownloadTaskListener mListener;
    private String mUrlString;
    private Exception mError;

    /**
     * Scheme and host that the fetchers put before their paths.
     */
    static String getServerAddress() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }

    JsonDownloadTask(JsonDownloadTaskListener listener, String urlString) {
        mListener = listener;
        mUrlString = urlString;
    }

    /**
     * On failure the error is kept for onPostExecute, which reports it on the main thread.
     */
    @Override
    protected JSONObject doInBackground(String... params) {
        URL url;
        InputStream is = null;
        BufferedReader buffReader;
        JSONObject json = null;

        try {
            url = new URL(mUrlString);
            is = url.openStream();
            buffReader = new BufferedReader(new InputStreamReader(is, Charset.forName(CHARSET_FORMAT)));

            String jsonText = readAll(buffReader);
            json = new JSONObject(jsonText);

        } catch (MalformedURLException e) {
            mError = e;

        } catch (IOException e) {
            mError = e;

        } catch (JSONException e) {
            mError = e;

        } finally {
            // Closed on every path, also when the read or the parse fails.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    mError = e;
                }
            }
        }

        return json;
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        // Runs on the main thread and reports either the failure or the object, never both.
        if (mError != null) {
            mListener.onDownloadError(mError);
        } else {
            mListener.onJsonDownloaded(jsonObject);
        }
    }

    /**
     * Reads to end of stream. read() returns one UTF-16 unit or -1, so the char cast loses
     * nothing.
     */
    private String readAll(Reader rd) throws IOException {
        StringBuilder sb = new StringBuilder();
        int cp;
        while ((cp = rd.read()) != -1) {
            sb.append((char) cp);
        }
        return sb.toString();
    }
}
