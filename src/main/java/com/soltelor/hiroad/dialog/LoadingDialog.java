/*
 * Shows a full-screen loading animation that a touch outside cannot close. The constructor
 * inflates the layout and sets the animated image, dismiss runs the optional callback after
 * closing, and onCreate stretches the window over the screen. It closes only when code calls
 * dismiss, as LoadingDialogManager does through dismissDialog.
 */
package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.callback.ActionCallback;
import com.soltelor.hiroad.widget.AminalImageView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class LoadingDialog extends Dialog {

    private View contentView;

    private SimpleDraweeView loadingGif;

    private AminalImageView loadingView;

    private ActionCallback dismissCallback;

    private HiRoadApplication application;

    public void setDismissCallback(ActionCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * The application context is cast to HiRoadApplication, so this constructor requires the app
     * to run with that application class.
     */
    private void initView(Context context) {
        application = (HiRoadApplication) context.getApplicationContext();
        contentView = View.inflate(context, R.layout.hiroad_dialog_loading_layout, null);
        loadingView = (AminalImageView) contentView.findViewById(R.id.loading);
        loadingGif = (SimpleDraweeView) contentView.findViewById(R.id.loading_gif);
        loadingView.setImageResource(R.drawable.hiroad_detail_loading);
        setCanceledOnTouchOutside(false);
        setContentView(contentView);
    }

    /**
     * The callback follows super.dismiss, so the manager clears its reference only after the
     * window is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.onAction();
        }
    }

    /**
     * Both dimensions are MATCH_PARENT, so the themed window covers the whole screen; cancel on
     * outside touch stays off after creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }
}
