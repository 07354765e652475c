/* Replacement for the Umeng community SDK's account source of a user (beans.Source). */
package com.umeng.comm.core.beans;

public enum Source {
    SELF_ACCOUNT
}
