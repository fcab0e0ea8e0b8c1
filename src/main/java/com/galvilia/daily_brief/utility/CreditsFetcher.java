/*
 * Downloads the credits text from the server's credit endpoint and hands it to a listener.
 * Building the object starts the download at once. JsonDownloadTask then calls back on the main
 * thread with either the parsed object, from which the creditData string is read, or an error.
 */
package com.galvilia.daily_brief.utility;

import com.galvilia.daily_brief.exception.FailedDownloadException;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditsFetcher implements JsonDownloadTask.JsonDownloadTaskListener {
    private static final String CREDIT_RAW_API_PATH = "/api/v1/credit/raw";
    private static final String CREDITS_JSON_OBJECT = "creditData";

    private CreditsFetcherListener mListener;

    public interface CreditsFetcherListener {
        void onCreditsFetched(String credits);
        void onFetchError(Exception e);
    }

    public CreditsFetcher(CreditsFetcherListener listener) {
        this.mListener = listener;

        // Immediately call fetch
        updateCredits();
    }

    private void updateCredits() {
        new JsonDownloadTask(this, JsonDownloadTask.getServerAddress() + CREDIT_RAW_API_PATH).execute();
    }

    @Override
    public void onJsonDownloaded(JSONObject jsonObject) {
        parseJson(jsonObject);
    }

    @Override
    public void onDownloadError(Exception e) {
        // Only the message is passed on, so the listener never sees the original exception's type
        // or stack trace.
        mListener.onFetchError(new FailedDownloadException(e.getMessage()));
    }

    private void parseJson(JSONObject jsonObject) {
        try {
            // A missing or non-string creditData key raises JSONException, and a null object
            // raises NullPointerException; both reach onFetchError.
            String credits = jsonObject.getString(CREDITS_JSON_OBJECT);
            mListener.onCreditsFetched(credits);

        } catch (JSONException e) {
            mListener.onFetchError(e);

        } catch (NullPointerException e) {
            mListener.onFetchError(e);
        }
    }
}
