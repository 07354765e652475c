/*
 * Builds Toasts with custom layouts: the text goes into the toast_text view, the gravity is
 * applied with zero offsets, and the short overloads default to Gravity.TOP. The plain and white
 * variants differ only in layout, and callers still have to call show().
 */
package com.soltelor.hiroad.login;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.hiroad.zhuqingting.R;

public class ToastUtil {

	public static Toast makeToast(Context context, int gravity, CharSequence text, int duration) {
		View mLayout = View.inflate(context, R.layout.hiroad_toast_layout, null);
		TextView toastTextView = (TextView) mLayout.findViewById(R.id.toast_text);
		toastTextView.setText(text);
		// The layout is inflated with the given context, but the Toast itself is created on the
		// application context.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setDuration(duration);
		toast.setView(mLayout);
		toast.setGravity(gravity, 0, 0);
		return toast;
	}
	public static Toast makeToast(Context context, CharSequence text, int duration) {
		return makeToast(context, Gravity.TOP, text, duration);
	}
	
	public static Toast makeWhiteToast(Context context, int gravity, CharSequence text, int duration) {
		View mLayout = View.inflate(context, R.layout.hiroad_toast_white_layout, null);
		TextView toastTextView = (TextView) mLayout.findViewById(R.id.toast_text);
		toastTextView.setText(text);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setDuration(duration);
		toast.setView(mLayout);
		toast.setGravity(gravity, 0, 0);
		return toast;
	}
	
	public static Toast makeWhiteToast(Context context, CharSequence text, int duration) {
		return makeWhiteToast(context, Gravity.TOP, text, duration);
	}
	
}
