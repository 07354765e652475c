/*
 * Uploads a user portrait bitmap, choosing the target and form by the upload policy. With policy 0
 * it goes as a POST to a fixed external upload URL, with the token as the Authorization header and
 * a random name, byte size and "content" file part. With any other policy it goes as a PUT to
 * v2/user/icon with one "icon" file part. The policy-specific parameters are added before
 * super.prepareParams().
 */
package com.umeng.comm.core.nets.requests;

import android.graphics.Bitmap;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Request;
import com.umeng.comm.core.nets.RequestParams;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;
import com.umeng.comm.core.utils.BitmapUtils;

import java.util.UUID;

public class PortraitUploadRequest extends Request<PortraitUploadResponse> {

    private Bitmap bitmap;
    private String authorization;

    public PortraitUploadRequest(Request.HttpType type, String url,
            Listeners.FetchListener<PortraitUploadResponse> listener, String token, Bitmap bitmap) {
        // The method and path are fixed here as PUT and v2/user/icon; addParams switches the
        // method to POST for policy 0.
        super(Request.HttpType.PUT, "v2/user/icon", listener);
        this.authorization = token;
        this.bitmap = bitmap;
    }

    @Override
    public String generateUrl() {
        // With policy 0 the request bypasses the base URL and uses the fixed external upload
        // address.
        if (CommConfig.getUploadPolicy() == 0) {
            return "https://upload.media.aliyun.com/api/proxy/upload";
        }
        return super.generateUrl();
    }

    @Override
    protected void prepareParams() {
        if (CommConfig.getUploadPolicy() == 0) {
            addParams();
        } else {
            addFileParams(new RequestParams.FilePair("icon", BitmapUtils.bitmapToBytes(bitmap)));
        }
        super.prepareParams();
    }
    
    private void addParams() {
        // For policy 0 the method changes to POST before the request is built, so it is sent with
        // a body.
        setHttpType(Request.HttpType.POST);
        mHeaders.put("Authorization", authorization);
        // A random UUID string is the uploaded object's name, so each upload gets a new name.
        String name = UUID.randomUUID().toString();
        mParams.addBodyParam("name", name);
        // size is the byte length of the bitmap's byte encoding, the same bytes sent as the
        // "content" part.
        mParams.addBodyParam("size", BitmapUtils.bitmapToBytes(bitmap).length);
        addFileParams(new RequestParams.FilePair("content", BitmapUtils.bitmapToBytes(bitmap)));
    }

}
