/*
 * Keeps one process-wide RouteMapNoteDialog and shows it for a scenic spot. It builds a new dialog
 * only when none is on screen and drops the reference once the dialog has been dismissed.
 */
package com.soltelor.hiroad.dialog;

import android.content.Context;
import android.graphics.Bitmap;

import com.soltelor.hiroad.model.MapRouteScenicModel;
import com.soltelor.hiroad.zhuqingting.R;

public class RouteMapNoteDialogManager implements RouteMapNoteDialog.RouteMapDismissListener {
    private static RouteMapNoteDialogManager instance = null;
    private RouteMapNoteDialog noteDialog;

    public static RouteMapNoteDialogManager getInstance() {
        if (instance == null){
            synchronized (RouteMapNoteDialogManager.class){
                if (instance == null){
                    instance = new RouteMapNoteDialogManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onDismissed() {
        if (noteDialog != null && !noteDialog.isShowing()){
            noteDialog = null;
        }
    }

    public void show(Context mContext, MapRouteScenicModel scenicModel, Bitmap bitmap, RouteMapNoteDialog.RouteMapChangeListener mapChangeListener ){

        if (noteDialog == null || !noteDialog.isShowing()){
            noteDialog = new RouteMapNoteDialog(mContext, R.style.dialog_tran);
        }
        // Every call refreshes the scenic, the bitmap and the listeners, even on a dialog still
        // showing. In that case setBitmap recycles the previous bitmap if a different one is
        // passed.
        noteDialog.setScenic(scenicModel).setBitmap(bitmap).setDismissListener(this).setMapChangeListener(mapChangeListener).show();
    }

}
