/*
 * Shared manager that shows a community activity in a CommunityActivityDialog, reusing the dialog
 * while it is showing and otherwise creating a new one. It registers itself as the dismiss
 * listener, so the dialog's dismiss clears the reference and the next show starts fresh.
 */
package com.soltelor.hiroad.dialog;

import android.content.Context;

import com.soltelor.hiroad.model.CommunityActivity;
import com.soltelor.hiroad.zhuqingting.R;

public class CommunityActivityDialogManager implements CommunityActivityDialog.OnDismissListener {

	private static CommunityActivityDialogManager instance;

	private CommunityActivityDialog dialog;

	public static CommunityActivityDialogManager getInstance() {
		if (instance == null) {
			synchronized (CommunityActivityDialogManager.class) {
				if (instance == null) {
					instance = new CommunityActivityDialogManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void onDismiss() {
		dialog = null;
	}
	
	public void show(Context context, CommunityActivity activity) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new CommunityActivityDialog(context, R.style.dialog_untran);
		}
		dialog.setActivity(activity).setDismissListener(this).show();
	}
	
}
