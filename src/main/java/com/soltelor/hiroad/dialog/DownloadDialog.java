/*
 * Shows a full-screen download progress view that also listens on the default EventBus and closes
 * itself when a SyncEvent arrives. The constructor registers the instance, and onAttachedToWindow
 * registers it again if needed. Each register and unregister call is guarded by isRegistered, so
 * repeated calls neither double-register nor fail. setProgress and setMessage share the percent
 * text: progress keeps it non-clickable, while a message makes it clickable so the listener from
 * setButtonListener can react. show resets the progress and text every time.
 */
package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltelor.hiroad.callback.ActionCallback;
import com.soltelor.hiroad.event.SyncEvent;
import com.soltelor.hiroad.widget.AminalImageView;
import com.soltelor.hiroad.widget.DrawHookView;
import com.soltelor.hiroad.zhuqingting.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadDialog extends Dialog {

    private View contentView;

    private DrawHookView progressView;

    private AminalImageView loadingView;

    private TextView percentText;

    private View closeButton;

    private ActionCallback dismissCallback;

    public DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * Outside touches do not cancel this dialog, so it closes only through dismiss, a button
     * listener or a SyncEvent. The text starts empty and not clickable.
     */
    private void initView(Context context) {
        contentView = View.inflate(context, R.layout.hiroad_dialog_download_layout, null);
        progressView = (DrawHookView) contentView.findViewById(R.id.download_progress);
        loadingView = (AminalImageView) contentView.findViewById(R.id.loading_view);
        percentText = (TextView) contentView.findViewById(R.id.percent);
        closeButton = contentView.findViewById(R.id.download_close_btn);

        percentText.setClickable(false);
        percentText.setText("");
        setCanceledOnTouchOutside(false);
        setContentView(contentView);
        // Registered per instance; dismiss or removal of the window unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * The close button and the percent text share one listener, which must tell them apart by view
     * id. The text only delivers clicks after setMessage has made it clickable.
     */
    public DownloadDialog setButtonListener(View.OnClickListener onClickListener) {
        closeButton.setOnClickListener(onClickListener);
        percentText.setOnClickListener(onClickListener);
        return this;
    }

    public DownloadDialog setDismissCallback(ActionCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }

    /**
     * Values under 100 keep the spinner and bar visible and pass straight to the bar. 100 or more
     * hides the spinner and pins the bar at 100, while the label still shows the raw value, so 120
     * gives a full bar with 120 in the text. A negative value reaches the bar unchanged.
     */
    public void setProgress(int percent) {
        if (percent < 100) {
            loadingView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(percent);
        } else {
            loadingView.setVisibility(View.GONE);
            progressView.setProgress(100);
        }
        percentText.setClickable(false);
        String text = "正在下载" + percent + "%";
        percentText.setText(text);
    }

    /**
     * Replaces the progress label and turns the text into a tap target; a later setProgress makes
     * it non-clickable again.
     */
    public void setMessage(String msg) {
        percentText.setText(msg);
        percentText.setClickable(true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (dismissCallback != null) {
            dismissCallback.onAction();
        }
    }

    /**
     * Registers again when the same instance is shown after an earlier dismiss unregistered it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Delivered on the main thread, so dismiss touches the window on the UI thread whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SyncEvent event) {
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        progressView.setProgress(0);
        percentText.setClickable(false);
        percentText.setText("");
    }
}
