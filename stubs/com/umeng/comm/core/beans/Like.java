/* Replacement for the Umeng community SDK's like bean (beans.Like): one user's like of a feed. */
package com.umeng.comm.core.beans;

public class Like {
    public String id;
    public CommUser creator;
}
