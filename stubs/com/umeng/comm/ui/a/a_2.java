/*
 * Replacement for the Umeng community SDK's selection listener (ui.a.a_2, obfuscated): b(item)
 * when it is chosen, a(item) when it is removed.
 */
package com.umeng.comm.ui.a;

public interface a_2<T> {
    void a(T item);

    void b(T item);
}
