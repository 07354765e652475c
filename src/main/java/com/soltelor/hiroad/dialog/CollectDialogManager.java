/*
 * Lazily created singleton that holds the current CollectDialog. It builds a new one unless the
 * held dialog is showing, and clears the field in onAction when that dialog is dismissed.
 */
package com.soltelor.hiroad.dialog;

import android.content.Context;

import com.soltelor.hiroad.callback.ActionCallback;
import com.soltelor.hiroad.zhuqingting.R;

public class CollectDialogManager implements ActionCallback {

    private static CollectDialogManager instance;

    public CollectDialog dialog;

    public static CollectDialogManager getInstance() {
        if (instance == null) {
            synchronized (CollectDialogManager.class) {
                if (instance == null) {
                    instance = new CollectDialogManager();
                }
            }
        }
        return instance;
    }


    /**
     * Setting the dismiss callback again on a reused dialog installs the same manager, so the
     * result does not change.
     */
    public void show(Context context) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new CollectDialog(context, R.style.dialog_untran);
        }
        dialog.setDismissCallback(this).show();
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onAction() {
        if (dialog != null)
            dialog = null;
    }
}
