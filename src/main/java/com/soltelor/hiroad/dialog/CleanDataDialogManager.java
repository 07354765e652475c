/*
 * Shared manager that shows a CleanDataDialog, reusing it while it is on screen and otherwise
 * creating one on the given context. It registers itself as the dialog's dismiss listener, so the
 * dialog's dismiss clears the held reference and the next show builds a new dialog.
 */
package com.soltelor.hiroad.dialog;

import android.content.Context;
import android.view.View;

import com.soltelor.hiroad.zhuqingting.R;

public class CleanDataDialogManager implements CleanDataDialog.OnDismissListener {

	private static CleanDataDialogManager instance;

	private CleanDataDialog dialog;

	public static CleanDataDialogManager getInstance() {
		if (instance == null) {
			synchronized (CleanDataDialogManager.class) {
				if (instance == null) {
					instance = new CleanDataDialogManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void onDismiss() {
		if (dialog != null) {
			dialog = null;
		}
	}
	
	private void bindDialog(View.OnClickListener listener) {
		dialog.setButtonListener(listener);
		dialog.setDismissListener(this);
		dialog.show();
	}
	
	public void show(Context context, View.OnClickListener listener) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new CleanDataDialog(context, R.style.dialog_untran);
		}
		bindDialog(listener);
	}
	
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
