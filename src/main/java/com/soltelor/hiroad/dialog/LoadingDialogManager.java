/*
 * Lazily created singleton that holds the one LoadingDialog shown at a time. show builds a new
 * dialog only when none is showing, onAction clears the field when that dialog is dismissed, and
 * dismissDialog closes it if it is visible.
 */
package com.soltelor.hiroad.dialog;

import android.content.Context;
import android.util.Log;

import com.soltelor.hiroad.callback.ActionCallback;
import com.soltelor.hiroad.zhuqingting.R;

public class LoadingDialogManager implements ActionCallback {

    private static LoadingDialogManager instance;

    private LoadingDialog dialog;

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            synchronized (LoadingDialogManager.class) {
                if (instance == null) {
                    instance = new LoadingDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Repeated calls while the dialog is showing reuse it, so overlapping loads do not stack
     * loading windows.
     */
    public void show(Context context) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new LoadingDialog(context, R.style.dialog_untran);
            dialog.setDismissCallback(this);
        }
        dialog.show();
    }


    @Override
    public void onAction() {
        dialog = null;
    }

    /**
     * Exceptions from dismiss are caught, so callers get no failure from closing the window.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            Log.d(LoadingDialogManager.class.getSimpleName(), "dismiss()");
            try {

                dialog.dismiss();
            } catch (Exception exception) {

            }
        }
    }
}
