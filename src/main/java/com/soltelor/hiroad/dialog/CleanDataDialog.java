/*
 * Full-screen confirmation dialog with a close icon and two action buttons that share one
 * caller-supplied listener. The dialog handles the close icon itself by dismissing. The overridden
 * dismiss first closes the window and then notifies the single registered OnDismissListener, which
 * is how a manager learns to drop its reference.
 */
package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soltelor.hiroad.zhuqingting.R;

public class CleanDataDialog extends Dialog implements View.OnClickListener {

	private ImageView closeButton;
	private View leftButton;
	private View rightButton;
	private View contentView;
	private OnDismissListener dismissListener;

	public CleanDataDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	private void initView(Context context) {
		contentView = View.inflate(context, R.layout.dialog_clean_data_layout, null);
		closeButton = (ImageView) contentView.findViewById(R.id.close_btn);
		leftButton = contentView.findViewById(R.id.clean_left_btn);
		rightButton = contentView.findViewById(R.id.clean_right_btn);
		closeButton.setOnClickListener(this);
		setContentView(contentView);
	}
	
	/**
	 * Only the two action buttons get this listener, and clicking them does not dismiss the dialog
	 * here, so the caller must close it.
	 */
	public void setButtonListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
	}
	
	public void setDismissListener(OnDismissListener listener) {
		this.dismissListener = listener;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}
	
	/**
	 * Only the close icon is registered to this listener, so the switch needs just that one case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close_btn: {
				dismiss();
			} break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.height = WindowManager.LayoutParams.MATCH_PARENT;
		layout.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layout);
	}
	
	public interface OnDismissListener {
		void onDismiss();
	}
	
}
