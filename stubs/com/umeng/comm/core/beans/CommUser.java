/*
 * Replacement for the Umeng community SDK's user bean (com.umeng.comm.core.beans.CommUser): a
 * community member, who is one of the app's members (id = memberId). Equal by id; a Parcelable
 * (extra "user") that travels as its JSON.
 */
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class CommUser implements Parcelable {

    public enum Gender {
        MALE, FEMALE
    }

    public enum Permisson {
        ADMIN, SUPPER_ADMIN
    }

    public String id;
    public String name;
    public String iconUrl;
    public Gender gender;
    public Source source;
    public Permisson permisson;
    public int feedCount;
    public int followCount;
    public int fansCount;
    public boolean isFollowed;

    public CommUser() {
    }

    public CommUser(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CommUser && id != null && id.equals(((CommUser) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "CommUser{id=" + id + ", name=" + name + ", iconUrl=" + iconUrl + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<CommUser> CREATOR = new Creator<CommUser>() {
        @Override
        public CommUser createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), CommUser.class);
        }

        @Override
        public CommUser[] newArray(int size) {
            return new CommUser[size];
        }
    };
}
