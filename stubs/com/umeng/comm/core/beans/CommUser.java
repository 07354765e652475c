/* Placeholder for the community SDK stand-in (issue 6); replaced at merge. */
package com.umeng.comm.core.beans;

public class CommUser {
}
