/*
 * Keeps one shared manager that shows a car dialog: show reuses the current dialog while it is on
 * screen and otherwise builds a new one on the given context. It then binds the car and the
 * caller's action callback, and passes itself as the dismiss callback, whose onAction clears the
 * held dialog so the next show starts fresh.
 */
package com.soltelor.hiroad.dialog;

import android.content.Context;

import com.soltelor.hiroad.callback.ActionCallback;
import com.soltelor.hiroad.model.user.CarModel;
import com.soltelor.hiroad.zhuqingting.R;

public class CarDialogManager implements ActionCallback {

	private static CarDialogManager instance;

	private UserCarDialog dialog;

	public static CarDialogManager getInstance() {
		if (instance == null) {
			synchronized (CarDialogManager.class) {
				if (instance == null) {
					instance = new CarDialogManager();
				}
			}
		}
		return instance;
	}

	public void show(Context context, CarModel car, UserCarDialog.CarActionCallback callback) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new UserCarDialog(context, R.style.dialog_untran);
		}
		dialog.bindCar(car).setDismissCallback(this).setActionCallback(callback).show();
		// Touch-outside cancelling is switched on after show, on whichever dialog was used.
		dialog.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onAction() {
		dialog = null;
	}

}
