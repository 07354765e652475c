/*
 * Keeps one process-wide reference to a LuckyPanDialog and shows it, creating a new dialog only
 * when none is on screen. The manager registers itself as the dismiss listener, so a closed
 * dialog's reference is dropped and the next show builds a fresh one.
 */
package com.soltelor.hiroad.dialog;

import android.content.Context;

import com.soltelor.hiroad.widget.LuckyPanView;
import com.soltelor.hiroad.zhuqingting.R;

public class LuckyPanDialogManager implements LuckyPanDialog.LuckyPanDismissListener {

    private static LuckyPanDialogManager instance = null;
    private LuckyPanDialog dialog;

    public static LuckyPanDialogManager getInstance() {
        if (instance == null) {
            synchronized (LuckyPanDialogManager.class) {
                if (instance == null) {
                    instance = new LuckyPanDialogManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDismissed() {
        if (dialog != null && !dialog.isShowing()){
            dialog = null;
        }
    }

    public void show(Context context, LuckyPanView.PanAdapter adapter, LuckyPanDialog.LuckyPanClickListener listener){
        // A dialog already showing is reused as is, and the adapter and click listener passed in
        // this call are then ignored.
        if (dialog == null || !dialog.isShowing()){
            dialog = new LuckyPanDialog(context, R.style.dialog_untran);
            dialog.setLuckyPanAdapter(adapter);
            dialog.setClickListener(listener);
        }
        dialog.setDismissListener(this).show();

    }
}
