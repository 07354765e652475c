/*
 * Shared manager that shows a ShareDialog. Unless a dialog is already showing, it builds a new one
 * with the item listener and itself as a dismiss listener. The three-argument show also appends
 * the caller's callback on every call, so repeated calls on a showing dialog stack callbacks, each
 * fired once per entry on dismiss. The item listener is applied only when a dialog is created.
 */
package com.soltelor.hiroad.dialog;

import android.content.Context;
import android.view.View;

import com.soltelor.hiroad.zhuqingting.R;

public class ShareDialogManager implements ShareDialog.OnDismissListener {

	private static ShareDialogManager instance;

	public static ShareDialogManager getInstance() {
		if (instance == null) {
			synchronized (ShareDialogManager.class) {
				if (instance == null) {
					instance = new ShareDialogManager();
				}
			}
		}
		return instance;
	}

	public ShareDialog dialog;

	public void show(Context context, View.OnClickListener itemClick) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new ShareDialog(context, R.style.dialog_untran);
			dialog.setItemClickListener(itemClick);
			dialog.addDismissListener(this);
		}
		dialog.show();
	}

	public void show(Context context, View.OnClickListener itemClick, ShareDialog.OnDismissListener callback) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new ShareDialog(context, R.style.dialog_untran);
			dialog.setItemClickListener(itemClick);
			dialog.addDismissListener(this);
		}
		dialog.addDismissListener(callback);
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDismiss() {
		if (dialog != null) {
			dialog = null;
		}
	}

}
