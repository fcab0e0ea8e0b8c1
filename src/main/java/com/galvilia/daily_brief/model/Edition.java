package com.galvilia.daily_brief.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * This class represents an edition of the daily foreign briefs. The briefs of a news day are grouped
 * into such an edition.
 * An edition contains an ArrayList of briefs.
 */

public class Edition implements Parcelable {

    private String editionNumber;

    private String dateDouble;

    private ArrayList<Brief> briefArray;

    /**
     * Constant tag for the Edition arrayList. Used in passing data through the fragments
     */
    public static final String EDITION_ARRAY_LIST ="edition_array_list_tag";

    /**
     * Reads in the same order writeToParcel writes.
     */
    private Edition(Parcel in){
        editionNumber = in.readString();
        dateDouble = in.readString();
        // readTypedList fills an existing list, so it must be allocated first.
        briefArray = new ArrayList<>();
        in.readTypedList(briefArray, Brief.CREATOR);
    }

    /**
     * Converts the dateDouble (which is a string representing a UNIX time stamp) to a formatted date
     * @return The formatted date
     */
    public String getFormattedDate() {
        Date date = getDate();

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE MMM dd", Locale.ENGLISH);
        if (date != null) {
            // Gives e.g. "Tuesday Mar 05". Any periods in the output are removed.
            return sdf.format(date).replace(".", "");
        }
        return null;
    }

    /**
     * Public because the list's section headers compare these dates. The stored string is in
     * seconds and is scaled by 1000, with the same NumberFormatException on non-integer text.
     */
    public Date getDate(){
        Date date = new Date();
        long parsedDate = Long.parseLong(this.dateDouble);
        date.setTime(parsedDate * 1000);
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(editionNumber);
        dest.writeString(dateDouble);
        dest.writeTypedList(briefArray);
    }

    public static final Parcelable.Creator<Edition> CREATOR = new Parcelable.Creator<Edition>() {
        public Edition createFromParcel(Parcel in) {
            return new Edition(in);
        }

        public Edition[] newArray(int size) {
            return new Edition[size];
        }
    };

    public ArrayList<Brief> getBriefs(){
        return briefArray;
    }
}
