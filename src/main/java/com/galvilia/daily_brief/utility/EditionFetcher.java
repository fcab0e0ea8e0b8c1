/*
 * Downloads the edition feed and turns its section array into Edition objects. It hands those from
 * the last seven days, with the HTML head and tail strings, to the hosting activity. The
 * constructor needs a context that is both a BriefFetcherListener and a HomeActivity, and it
 * starts a download; updateEditions can be called again to fetch again. Parsing drops editions
 * whose date, moved to the notification hour from SettingsManager, is in the future or more than
 * seven days back.
 */
package com.galvilia.daily_brief.utility;

import android.content.Context;

import com.galvilia.daily_brief.activity.HomeActivity;
import com.galvilia.daily_brief.exception.FailedDownloadException;
import com.galvilia.daily_brief.model.Edition;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditionFetcher implements JsonDownloadTask.JsonDownloadTaskListener {
    private static final String BRIEF_FEED_API_PATH = "/ForeignBrief/?action=jsonOutput&apiV=7";
    private static final String BRIEFS_JSON_OBJECT = "sectionArray";
    private static final String HTML_HEAD_JSON_OBJECT = "htmlHead";
    private static final String HTML_TAIL_JSON_OBJECT = "htmlTail";

    private BriefFetcherListener mListener;
    private SettingsManager mSettingsManager;
    private ArrayList<Edition> mEditions;

    public interface BriefFetcherListener {
        void onEditionsFetched(ArrayList<Edition> editions, String htmlHead, String htmlTail);
        void onFetchError(Exception e);
    }

    public EditionFetcher(Context context) {
        if (context instanceof BriefFetcherListener) {
            this.mListener = (BriefFetcherListener) context;
            // A listener that is not a HomeActivity fails here with ClassCastException instead of
            // reaching the AssertionError below.
            mSettingsManager = new SettingsManager((HomeActivity) context);

            // Immediately call fetch
            updateEditions();

        } else {
            throw new AssertionError();
        }
    }

    public void updateEditions() {
        // mEditions is emptied while the download runs, and parseJson later replaces it with the
        // parsed list.
        mEditions = new ArrayList<>();
        new JsonDownloadTask(this, JsonDownloadTask.getServerAddress() + BRIEF_FEED_API_PATH).execute();
    }

    @Override
    public void onJsonDownloaded(JSONObject jsonObject) {
        parseJson(jsonObject);
    }

    @Override
    public void onDownloadError(Exception e) {
        mListener.onFetchError(new FailedDownloadException(e.getMessage()));
    }

    private void parseJson(JSONObject jsonObject) {
        try {
            // All three keys are required. If any one is missing, a JSONException is thrown and no
            // editions are delivered; so it is when sectionArray is not a list of editions.
            String briefs = jsonObject.getString(BRIEFS_JSON_OBJECT);
            String htmlHead = jsonObject.getString(HTML_HEAD_JSON_OBJECT);
            String htmlTail = jsonObject.getString(HTML_TAIL_JSON_OBJECT);

            Type listType = new TypeToken<List<Edition>>() {}.getType();
            // If sectionArray holds the JSON value null, Gson returns null here, and the loop in
            // applyTimeFilter then throws a NullPointerException, which the second catch reports.
            mEditions = new Gson().fromJson(briefs, listType);

            mListener.onEditionsFetched(applyTimeFilter(mEditions), htmlHead, htmlTail);

        } catch (JSONException e) {
            mListener.onFetchError(e);

        } catch (NullPointerException | JsonParseException e) {
            mListener.onFetchError(e);
        }
    }

    private ArrayList<Edition> applyTimeFilter(ArrayList<Edition> editions) {
        // test each one and screen out those that are too new or too old
        ArrayList<Edition> discardedEditions = new ArrayList<>();
        for (Edition e : editions) {
            // The edition's time of day is replaced by the notification hour, so with option 3
            // (9am) an edition dated today counts as 09:00:00 today.
            Date notificationDate = applySettingsDate(e.getDate());
            Date currentDate = getCurrentDatetime();
            Date oldestDate = getOldestDatetime();

            // With hour 9 and the time now 08:00, today's edition is later than now and dropped;
            // at 09:30 it is kept. The lower bound keeps the current time of day, so an edition
            // from seven days ago at 09:00 stays at 08:00 but is dropped at 10:00.
            if (currentDate.before(notificationDate) || oldestDate.after(notificationDate)) {
                discardedEditions.add(e);
            }
        }

        // Discards are collected first and removed after the loop, because removing inside the
        // for-each loop would throw ConcurrentModificationException. The list is changed in place,
        // so mEditions also ends up holding only the kept editions.
        editions.removeAll(discardedEditions);
        return editions;
    }

    private Date getCurrentDatetime() {
        Calendar currentDatetime = Calendar.getInstance();
        currentDatetime.setTime(Calendar.getInstance().getTime());
        return currentDatetime.getTime();
    }

    private Date getOldestDatetime() {
        Calendar oldestDatetime = Calendar.getInstance();
        oldestDatetime.setTime(Calendar.getInstance().getTime());
        oldestDatetime.add(Calendar.DATE, -7);
        return oldestDatetime.getTime();
    }

    private Date applySettingsDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, mSettingsManager.getNotificationTime());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }
}
