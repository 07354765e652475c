/*
 * Replacement for the Umeng community SDK's image bean (beans.ImageItem): the URLs of one image in
 * three sizes (a local path in originImageUrl while a post is not sent yet). saveEntity keeps it in
 * the SDK's local store (DatabaseAPI).
 */
package com.umeng.comm.core.beans;

import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageItem {
    public String thumbnail;
    public String middleImageUrl;
    public String originImageUrl;
    public String commentId;

    public ImageItem() {
    }

    public ImageItem(String thumbnail, String middleImageUrl, String originImageUrl) {
        this.thumbnail = thumbnail;
        this.middleImageUrl = middleImageUrl;
        this.originImageUrl = originImageUrl;
    }

    public void saveEntity() {
        DatabaseAPI.getInstance().saveImage(this);
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("thumbnail", thumbnail);
            json.put("middleImageUrl", middleImageUrl);
            json.put("originImageUrl", originImageUrl);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
