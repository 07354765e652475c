/*
 * Replacement for the Umeng community SDK's list filter (ui.utils.e, obfuscated): a(list) gives
 * the items to keep.
 */
package com.umeng.comm.ui.utils;

import java.util.List;

public interface e<T> {
    List<T> a(List<T> list);
}
