/*
 * Replacement for the Umeng community SDK's configuration (beans.CommConfig): the logged-in user
 * (an empty CommUser while no one is logged in), the feed length limit, whether the post page shows
 * topics, and the upload policy. The policy is 1: the community server keeps uploads itself
 * (portraits by PUT v2/user/icon, comment images as image_urls); 0 would send them to an outside
 * media store that the replacement does not have.
 */
package com.umeng.comm.core.beans;

public class CommConfig {
    private static final CommConfig CONFIG = new CommConfig();

    public CommUser loginedUser = new CommUser();
    public int mFeedLen = 300;

    public static CommConfig getConfig() {
        return CONFIG;
    }

    public static int getUploadPolicy() {
        return 1;
    }

    public boolean isDisplayTopicOnPostFeedPage() {
        return true;
    }
}
