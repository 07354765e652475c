/*
 * Shows a full-width dialog whose single action image closes it and opens HiRoadHomeNewActivity.
 * initView sends that image's clicks to this class's onClick, dismiss runs the optional callback
 * after closing, and onCreate sizes the window.
 */
package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.soltelor.hiroad.callback.ActionCallback;
import com.soltelor.hiroad.ui.HiRoadHomeNewActivity;
import com.soltelor.hiroad.zhuqingting.R;

public class CollectDialog extends Dialog implements View.OnClickListener {

    private View contentView;

    private ActionCallback dismissCallback;

    public CollectDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        contentView = View.inflate(context, R.layout.hiroad_dialog_collect_layout, null);
        contentView.findViewById(R.id.action_img).setOnClickListener(this);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
    }

    public CollectDialog setDismissCallback(ActionCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.onAction();
        }
    }

    /**
     * Dismisses before starting the activity, so the callback that clears CollectDialogManager's
     * reference has already run. The value 3 is passed under the key currentposition.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_img: {
                dismiss();
                Intent intent = new Intent(getContext(), HiRoadHomeNewActivity.class);
                intent.putExtra("currentposition", 3);
                getContext().startActivity(intent);
            }
            break;
        }
    }

    /**
     * Height wraps the content while width fills the screen; cancel on outside touch is set again
     * after creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }
}
