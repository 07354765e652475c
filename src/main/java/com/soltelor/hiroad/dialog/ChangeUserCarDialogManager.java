/*
 * Lazily created singleton that holds at most one ChangeUserCarDialog. show reuses the held dialog
 * while it is showing and otherwise builds a new one, then rebinds the car, listener and dismiss
 * callback on every call. onAction is installed as that dismiss callback and drops the reference,
 * so the next show starts fresh.
 */
package com.soltelor.hiroad.dialog;

import android.content.Context;
import android.view.View;

import com.soltelor.hiroad.callback.ActionCallback;
import com.soltelor.hiroad.model.user.CarModel;
import com.soltelor.hiroad.zhuqingting.R;

public class ChangeUserCarDialogManager implements ActionCallback {

    private static ChangeUserCarDialogManager instance;

    private ChangeUserCarDialog dialog;

    public static ChangeUserCarDialogManager getInstance() {
        if (instance == null) {
            synchronized (ChangeUserCarDialogManager.class) {
                if (instance == null) {
                    instance = new ChangeUserCarDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * When a dialog is already showing, this swaps the new car and listener into it instead of
     * stacking a second window.
     */
    public void show(Context context, CarModel car, View.OnClickListener onClickListener) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ChangeUserCarDialog(context, R.style.dialog_untran);
        }
        dialog.setButtonListener(onClickListener).bindCar(car).setDismissCallback(this).show();
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onAction() {
        dialog = null;
    }

    public void dismissDialog(){
        if (dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
