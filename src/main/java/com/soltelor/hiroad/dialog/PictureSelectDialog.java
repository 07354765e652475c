/*
 * Shows a bottom-anchored dialog with camera, photo and cancel buttons. Camera and photo clicks go
 * to a listener supplied by the caller, while cancel is handled here by dismissing. Every
 * dismissal, however it happens, is reported to the ActionCallback.
 */
package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.soltelor.hiroad.callback.ActionCallback;
import com.soltelor.hiroad.zhuqingting.R;

public class PictureSelectDialog extends Dialog implements View.OnClickListener {

    private View rootView;
    private View fromCameraButton;
    private View fromPhotoButton;
    private View cancelButton;
    private ActionCallback listener;
    public PictureSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = View.inflate(context, R.layout.dialog_select_picturelayout, null);
        fromCameraButton = rootView.findViewById(R.id.from_camera);
        fromPhotoButton = rootView.findViewById(R.id.from_photo);
        cancelButton  = rootView.findViewById(R.id.cancel_btn);
        setContentView(rootView);
    }

    /**
     * The caller's listener receives both camera and photo clicks and must tell them apart by view
     * id. Cancel is wired here too, so until this method is called the cancel button has no click
     * handler.
     */
    public PictureSelectDialog setPickerClickListener(View.OnClickListener listener){
        fromCameraButton.setOnClickListener(listener);
        fromPhotoButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(this);
        return this;
    }

    public PictureSelectDialog setDialogListener(ActionCallback listener){
        this.listener = listener;
        return this;
    }
    @Override
    public void dismiss() {
        // The callback runs after the base dismissal, whether the close came from the cancel
        // button, an outside touch or a direct call.
        super.dismiss();
        if (listener != null){
            listener.onAction();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_btn:
                this.dismiss();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window spans the screen, and with bottom gravity the content sits at its lower edge.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);  //可以自定义Gravity.BOTTOM为RIGHT,TOP,LEFT等, 以及相应的动画
        // Clearing FLAG_ALT_FOCUSABLE_IM leaves the window's interaction with the input method to
        // its normal focusability.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A zero value under the FLAG_DIM_BEHIND mask clears that flag, so the screen behind is
        // not darkened.
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setWindowAnimations(R.style.share_dialog_animation);

    }
}
