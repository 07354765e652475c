/*
 * Replacement for the Umeng community SDK's login listener (login.LoginListener); code 0 is
 * success.
 */
package com.umeng.comm.core.login;

import com.umeng.comm.core.beans.CommUser;

public interface LoginListener {
    void onStart();

    void onComplete(int stCode, CommUser user);
}
