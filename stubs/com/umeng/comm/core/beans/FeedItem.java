/*
 * Replacement for the Umeng community SDK's feed bean (beans.FeedItem): a post with its creator,
 * text, images, topics, location, likes and counts. publishTime is epoch milliseconds as text.
 * Equal by id; a Parcelable that travels as its JSON plus its location and extraData.
 */
package com.umeng.comm.core.beans;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FeedItem implements Parcelable {

    public enum CATEGORY {
        FAVORITES
    }

    public String id;
    public String title;
    public String text;
    public String publishTime;
    public CommUser creator;
    public List<ImageItem> imageUrls = new ArrayList<ImageItem>();
    public List<Topic> topics = new ArrayList<Topic>();
    public List<CommUser> atFriends = new ArrayList<CommUser>();
    public List<Like> likes = new ArrayList<Like>();
    public List<Comment> comments = new ArrayList<Comment>();
    public boolean isLiked;
    public int likeCount;
    public int commentCount;
    public int forwardCount;
    public FeedItem sourceFeed;
    public String sourceFeedId;
    public String locationAddr;
    public transient Location location;
    public String shareLink;
    public int status;
    public int type;
    public CATEGORY category;
    public boolean isRecommended;
    public transient Bundle extraData = new Bundle();

    public List<ImageItem> getImages() {
        return imageUrls;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FeedItem && id != null && id.equals(((FeedItem) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "FeedItem{id=" + id + ", text=" + text + ", images=" + imageUrls.size() + ", topics=" + topics.size() + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
        dest.writeParcelable(location, flags);
        dest.writeBundle(extraData);
    }

    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            FeedItem item = new Gson().fromJson(in.readString(), FeedItem.class);
            item.location = in.readParcelable(Location.class.getClassLoader());
            item.extraData = in.readBundle(FeedItem.class.getClassLoader());
            return item;
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };
}
