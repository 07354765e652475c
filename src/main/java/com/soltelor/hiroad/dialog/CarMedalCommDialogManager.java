/*
 * Keeps one shared manager that shows a CarMedalCommDialog, reusing the dialog while it is on
 * screen and otherwise building a new one. bindDialog sets the listener before the tag, so the
 * caller's tag replaces the 0 that setButtonListener writes. dismiss only acts on a dialog that is
 * showing.
 */
package com.soltelor.hiroad.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.soltelor.hiroad.zhuqingting.R;

public class CarMedalCommDialogManager {

	private static CarMedalCommDialogManager instance;

	private CarMedalCommDialog dialog;

	public static CarMedalCommDialogManager getInstance() {
		if (instance == null) {
			synchronized (CarMedalCommDialog.class) {
				if (instance == null) {
					instance = new CarMedalCommDialogManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Order matters: moving setButtonTag before setButtonListener would leave both buttons tagged
	 * 0.
	 */
	private void bindDialog(View.OnClickListener listener, String message, String leftBtnText, String rightBtnText, int tag) {
		dialog.setButtonListener(listener);
		dialog.setMessage(message);
		dialog.setButtonTexts(leftBtnText, rightBtnText);
		dialog.setButtonTag(tag);
		dialog.show();
	}

	/**
	 * The dialog is reused only while it is showing; otherwise a new one is built on the given
	 * context. The reference is cleared when that dialog is dismissed.
	 */
	public void show(Context context, View.OnClickListener listener, String message, String leftBtnText, String rightBtnText, int tag) {
		if (dialog == null || !dialog.isShowing()) {
			final CarMedalCommDialog created = new CarMedalCommDialog(context, R.style.dialog_untran);
			created.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					// The identity check stops a late dismiss of an older dialog from clearing a
					// newer one that show has since stored.
					if (dialog == created) {
						dialog = null;
					}
				}
			});
			dialog = created;
		}
		bindDialog(listener, message, leftBtnText, rightBtnText, tag);
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
