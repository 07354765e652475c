/*
 * Lazily created singleton that holds the current ShareDialog2 in a public field. It clears the
 * field in onAction once that dialog is dismissed.
 */
package com.soltelor.hiroad.dialog;

import android.content.Context;

import com.soltelor.hiroad.callback.ActionCallback;
import com.soltelor.hiroad.model.HiRoadShareInfo;
import com.soltelor.hiroad.zhuqingting.R;

public class ShareDialogManager2 implements ActionCallback {

    private static ShareDialogManager2 instance;

    public ShareDialog2 dialog;

    public static ShareDialogManager2 getInstance() {
        if (instance == null) {
            synchronized (ShareDialogManager2.class) {
                if (instance == null) {
                    instance = new ShareDialogManager2();
                }
            }
        }
        return instance;
    }


    /**
     * shareInfo is applied only when a new dialog is built, so a dialog that is already showing
     * keeps its original share info. shareType is updated on every call.
     */
    public void show(Context context, HiRoadShareInfo shareInfo, int shareType) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ShareDialog2(context, R.style.dialog_untran);
            dialog.setShareInfo(shareInfo);
            dialog.setDismissCallback(this);
        }
        dialog.setShareType(shareType);
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onAction() {
        dialog = null;
    }
}
