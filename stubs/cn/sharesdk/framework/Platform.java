/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework.Platform), a sharing service that is
 * unreachable from here: share() sends nothing and reports onError to the listener, on the main
 * thread. The WeChat platforms ("Wechat", "WechatMoments") fail with
 * WechatClientNotExistException, as no WeChat client is installed; the others with an
 * UnknownHostException for their service.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.net.UnknownHostException;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Platform {
    /** The action code that share results carry. */
    private static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        final Throwable error = name.startsWith("Wechat")
                ? new WechatClientNotExistException()
                : new UnknownHostException(name + " is unreachable");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(Platform.this, ACTION_SHARE, error);
            }
        });
    }

    /** What to share. Nothing is sent, so the stand-in keeps none of it. */
    public static class ShareParams {

        public void setTitle(String title) {
        }

        public void setTitleUrl(String titleUrl) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setImageData(Bitmap imageData) {
        }

        public void setUrl(String url) {
        }

        public void setShareType(int shareType) {
        }
    }
}
