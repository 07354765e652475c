/*
 * Stand-in for the Umeng community SDK's post content checker (ui.utils.b, obfuscated), which the
 * post page hands to its presenter with the chosen topics and friends; it holds the two lists.
 */
package com.umeng.comm.ui.utils;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Topic;

import java.util.List;

public class b {
    public final List<Topic> topics;
    public final List<CommUser> friends;

    public b(List<Topic> topics, List<CommUser> friends) {
        this.topics = topics;
        this.friends = friends;
    }
}
