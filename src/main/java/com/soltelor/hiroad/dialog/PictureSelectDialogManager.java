/*
 * Holds one process-wide PictureSelectDialog, building a new one only when none is showing, and
 * clears its reference when the dialog reports a dismissal.
 */
package com.soltelor.hiroad.dialog;

import android.content.Context;
import android.view.View;

import com.soltelor.hiroad.callback.ActionCallback;
import com.soltelor.hiroad.zhuqingting.R;

public class PictureSelectDialogManager implements ActionCallback {

    private static PictureSelectDialogManager instance = null;
    private PictureSelectDialog dialog;

    public static PictureSelectDialogManager getInstance() {
        if (instance == null) {
            synchronized (PictureSelectDialogManager.class) {
                if (instance == null) {
                    instance = new PictureSelectDialogManager();
                }
            }
        }
        return instance;
    }



    public void show(Context context, View.OnClickListener listener){
        if (dialog == null || !dialog.isShowing()){
            dialog = new PictureSelectDialog(context, R.style.dialog_untran);
        }
        // Listeners are reattached on every call, including when a showing dialog is reused.
        // Outside-touch cancelling is enabled right after show().
        dialog.setPickerClickListener(listener).setDialogListener(this).show();
        dialog.setCanceledOnTouchOutside(true);

    }

    @Override
    public void onAction() {
        // Cleared unconditionally, since the dialog calls back only from dismiss().
        dialog = null;
    }
    /**
     * Closing through dismiss() also triggers onAction, which drops the reference.
     */
    public void dismissDialog(){
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

}
