/*
 * Shared manager that sends every common message dialog through one CommonDialog, reusing it while
 * it is showing and otherwise creating a new one on the passed context. Each show call binds the
 * message, texts, listener and tag, then registers the manager as the dismiss listener, so the
 * held reference is dropped when the dialog's dismiss runs. The five-argument showTwoButtonDialog
 * passes a tag of 0.
 */
package com.soltelor.hiroad.dialog;

import android.content.Context;
import android.view.View;

import com.soltelor.hiroad.zhuqingting.R;

public class CommonDialogManager implements CommonDialog.OnDismissListener {

	private static CommonDialogManager instance;

	private CommonDialog dialog;

	public static CommonDialogManager getInstance() {
		if (instance == null) {
			synchronized (CommonDialogManager.class) {
				if (instance == null) {
					instance = new CommonDialogManager();
				}
			}
		}
		return instance;
	}
	
	@Override
	public void onDismiss() {
		dialog = null;
	}
	
	/**
	 * The listener is set before the tag because setButtonListener resets every tag to 0.
	 */
	private void bindCenterDialog(View.OnClickListener listener, String message, String centerText, int tag) {
		dialog.setButtonListener(listener);
		dialog.setMessage(message);
		dialog.setCenterButtonText(centerText);
		dialog.setDismissListener(this);
		dialog.setButtonTag(tag);
		dialog.show();
	}

	private void bindTwoButtonDialog(View.OnClickListener listener, String message, String leftBtnText, String rightBtnText, int tag) {
		dialog.setButtonListener(listener);
		dialog.setMessage(message);
		dialog.setTwoButtonTexts(leftBtnText, rightBtnText);
		dialog.setButtonTag(tag);
		dialog.setDismissListener(this);
		dialog.show();
	}
	
	public void showCenterDialog(Context context, View.OnClickListener listener, String message, String centerText, int tag) {
		// A dialog that is already showing is rebound in place, so its message and button text are
		// replaced and no second dialog is created.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new CommonDialog(context, R.style.dialog_untran);
		}
		bindCenterDialog(listener, message, centerText, tag);
	}
	
	public void showTwoButtonDialog(Context context, View.OnClickListener listener, String message, String leftBtnText, String rightBtnText) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new CommonDialog(context, R.style.dialog_untran);
		}
		bindTwoButtonDialog(listener, message, leftBtnText, rightBtnText, 0);
	}
	
	public void showTwoButtonDialog(Context context, View.OnClickListener listener, String message, String leftBtnText, String rightBtnText, int tag) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new CommonDialog(context, R.style.dialog_untran);
		}
		bindTwoButtonDialog(listener, message, leftBtnText, rightBtnText, tag);
	}
	
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
