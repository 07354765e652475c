/*
 * Shared manager that shows a medal in a MedalDialog. It reuses the dialog while it is showing;
 * otherwise it creates one and sets the manager as its platform dismiss listener.
 */
package com.soltelor.hiroad.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.soltelor.hiroad.model.user.MedalModel;
import com.soltelor.hiroad.zhuqingting.R;

public class MedalDialogManager implements DialogInterface.OnDismissListener {

	private static MedalDialogManager instance;

	public MedalDialog dialog;

	public static MedalDialogManager getInstance() {
		if (instance == null) {
			synchronized (MedalDialogManager.class) {
				if (instance == null) {
					instance = new MedalDialogManager();
				}
			}
		}
		return instance;
	}

	public void show(Context context, MedalModel medal) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new MedalDialog(context, R.style.dialog_untran);
			dialog.setOnDismissListener(this);
		}
		dialog.bind(medal).show();
	}

	@Override
	public void onDismiss(DialogInterface d) {
		// Only the dialog currently held clears the reference, so a stale dialog's dismiss leaves
		// a newer one in place.
		if (dialog == d) {
			dialog = null;
		}
	}
}
