/*
 * Adds a fixed key string to ContextHelper's context handling; the key is stored at construction
 * and not read within this class.
 */
package com.soltelor.hiroad.ui.presenter;

import android.content.Context;

import com.soltelor.hiroad.ui.base.ContextHelper;

public class KeyedPresenter extends ContextHelper {

    private String key;

    public KeyedPresenter(Context mContext,String key) {
        super(mContext);
        this.key = key;
    }

}
