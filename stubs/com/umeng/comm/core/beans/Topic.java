/*
 * Replacement for the Umeng community SDK's topic bean (beans.Topic): equal by id; a Parcelable
 * (extra "topic") that travels as its JSON. nextPage is the next-page URL of the list it came in.
 */
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class Topic implements Parcelable {
    public String id;
    public String name;
    public String icon;
    public boolean isFocused;
    public String nextPage;

    @Override
    public boolean equals(Object o) {
        return o instanceof Topic && id != null && id.equals(((Topic) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Topic.class);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
