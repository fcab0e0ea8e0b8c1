package com.galvilia.daily_brief.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * This class wraps the data of a single brief.
 */

public class Brief implements Parcelable {

    /**
     * A brief is featured only when postType equals this exactly. A null postType makes isFeatured
     * throw NullPointerException.
     */
    private static final String FEATURED_BRIEF_TAG = "FeaturedArticle";

    private int briefID;
    private String titleOne;
    private String titleTwo;
    private String postType;
    private String rawHTML;
    private String headCredit;
    private String shareURL;
    private String thumbURL;
    private String headURL;
    private String dateDouble;
    private float eventLatitude;
    private float eventLongitude;

    /**
     * Constant tag for the Brief arrayList. Used in passing data through the fragments
     */
    public static final String BRIEF_ARRAY_LIST = "brief_array_list_tag";
    /**
     * Constant tag for the index of the currently opened brief. Used in passing data to the pager
     * fragment
     */
    public static final String BRIEF_INDEX = "brief_index_int";
    /**
     * Constant tag for passing down the HTML head. Item is needed for the pager.
     */
    public static final String HTML_HEAD = "html_head_tag";
    /**
     * Constant tag for passing down the HTML tail. Item is needed for the pager.
     */
    public static final String HTML_TAIL = "html_tail_tag";


    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding or reordering a field
     * means changing both places identically.
     */
    private Brief(Parcel in) {
        briefID = in.readInt();
        titleOne = in.readString();
        titleTwo = in.readString();
        postType = in.readString();
        rawHTML = in.readString();
        headCredit = in.readString();
        shareURL = in.readString();
        thumbURL = in.readString();
        headURL = in.readString();
        dateDouble = in.readString();
        eventLatitude = in.readFloat();
        eventLongitude = in.readFloat();
    }

    public boolean isFeatured() {
        return this.postType.equals(FEATURED_BRIEF_TAG);
    }

    /**
     * Converts the dateDouble of the brief (a string representing a UNIX time stamp) to a short
     * formatted date
     * @return A short formatted date
     */
    public String getShortFormattedDate() {
        Date date = getDate();
        // Locale.ENGLISH keeps month names the same on every device, e.g. "Mar 05".
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
        if (date != null) {
            return sdf.format(date);
        }
        return null;
    }

    /**
     * dateDouble holds whole seconds since the epoch as text. It is scaled to milliseconds as a
     * long, e.g. "1500000000" becomes 1500000000000. A null or non-integer string such as "1.5"
     * throws NumberFormatException.
     */
    private Date getDate() {
        Date date = new Date();
        long parsedDate = Long.parseLong(this.dateDouble);
        date.setTime(parsedDate * 1000);
        return date;
    }

    /**
     * Getter method
     *
     * @return the briefID
     */
    public int getBriefID() {
        return briefID;
    }

    /**
     * Getter method
     *
     * @return the titleOne
     */
    public String getTitleOne() {
        return titleOne;
    }

    /**
     * Getter method
     *
     * @return the titleTwo
     */
    public String getTitleTwo() {
        return titleTwo;
    }

    /**
     * Getter method
     *
     * @return the rawHTML
     */
    public String getRawHTML() {
        return rawHTML;
    }

    /**
     * Getter method
     *
     * @return the headCredit
     */
    public String getHeadCredit() {
        return headCredit;
    }

    /**
     * Getter method
     *
     * @return the shareURL
     */
    public String getShareURL() {
        return shareURL;
    }

    /**
     * Getter method
     *
     * @return the thumbURL
     */
    public String getThumbURL() {
        return thumbURL;
    }

    /**
     * Getter method
     *
     * @return the headURL
     */
    public String getHeadURL() {
        return headURL;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(briefID);
        dest.writeString(titleOne);
        dest.writeString(titleTwo);
        dest.writeString(postType);
        dest.writeString(rawHTML);
        dest.writeString(headCredit);
        dest.writeString(shareURL);
        dest.writeString(thumbURL);
        dest.writeString(headURL);
        dest.writeString(dateDouble);
        dest.writeFloat(eventLatitude);
        dest.writeFloat(eventLongitude);
    }

    /**
     * Required by Parcelable to rebuild briefs from Bundles and typed lists.
     */
    public static final Parcelable.Creator<Brief> CREATOR = new Parcelable.Creator<Brief>() {
        public Brief createFromParcel(Parcel in) {
            return new Brief(in);
        }

        public Brief[] newArray(int size) {
            return new Brief[size];
        }
    };

}
