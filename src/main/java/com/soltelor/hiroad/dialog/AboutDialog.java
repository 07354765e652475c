/*
 * Keeps one lazily created controller that builds a full-screen dialog from the about layout and
 * shows it. The dialog field is set while a dialog exists; the close button and any other
 * dismissal clear it through onDismiss, so the next show builds a fresh one.
 */
package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;

import com.soltelor.hiroad.zhuqingting.R;

/**
 * Shows the about page over the screen; its close button dismisses it. At most one is shown.
 */
public class AboutDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private static AboutDialog instance;

    private Dialog dialog;

    public static AboutDialog getInstance() {
        if (instance == null) {
            synchronized (AboutDialog.class) {
                if (instance == null) {
                    instance = new AboutDialog();
                }
            }
        }
        return instance;
    }

    public void show(Context context) {
        // A dialog already on screen is shown again as it is, and the context passed in is then
        // not used.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(context, R.style.dialog_fullscreen);
            dialog.setOnDismissListener(this);
            View contentView = View.inflate(context, R.layout.activity_about_layout, null);
            contentView.findViewById(R.id.close_btn).setOnClickListener(this);
            dialog.setContentView(contentView, new WindowManager.LayoutParams(-1, -1));
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface d) {
        if (dialog == d) {
            dialog = null;
        }
    }
}
