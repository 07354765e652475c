/*
 * Lazily created singleton that owns at most one DownloadDialog and forwards progress and messages
 * to it. show builds and wires a new dialog only when none is showing. The setters act only while
 * the held dialog is showing, and onAction, installed as the dismiss callback, clears the
 * reference when the dialog closes.
 */
package com.soltelor.hiroad.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.soltelor.hiroad.callback.ActionCallback;
import com.soltelor.hiroad.zhuqingting.R;

public class DownloadDialogManager implements ActionCallback {

    private static DownloadDialogManager instance;

    private DownloadDialog dialog;

    public static DownloadDialogManager getInstance() {
        if (instance == null) {
            synchronized (DownloadDialogManager.class) {
                if (instance == null) {
                    instance = new DownloadDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls made before show or after dismissal are dropped without error.
     */
    public void setProgress(int percent) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setProgress(percent);
        }
    }

    public void setMessage(String msg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(msg);
        }
    }

    /**
     * The listener and callback are attached only when a new dialog is built, so a listener passed
     * while a dialog is already showing is not used. In that case show just resets the existing
     * dialog's progress and text.
     */
    public void show(Context context, View.OnClickListener onClickListener) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new DownloadDialog(context, R.style.dialog_untran);
            dialog.setDismissCallback(this);
            dialog.setButtonListener(onClickListener);
        }
        dialog.show();
    }

    @Override
    public void onAction() {
        dialog = null;
    }

    /**
     * Any exception thrown by dismiss is caught, so this method passes no failure from closing the
     * window on to the caller.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            Log.d(LoadingDialogManager.class.getSimpleName(), "dismiss()");
            try {
                dialog.dismiss();
            }catch (Exception exception){

            }
        }
    }
}
