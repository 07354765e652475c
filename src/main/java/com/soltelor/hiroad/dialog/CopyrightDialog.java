package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.ActivityStack;

public class CopyrightDialog extends Dialog implements View.OnClickListener {

	private View contentView;
	private ImageView closeButton;
	private TextView versionText;
	private OnDismissListener dismissListener;

	public CopyrightDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	private void initView(Context context) {
		contentView = View.inflate(context, R.layout.dialog_copyright_notice_layout, null);
		closeButton = (ImageView) contentView.findViewById(R.id.close_btn);
		versionText = (TextView) contentView.findViewById(R.id.app_version);
		closeButton.setOnClickListener(this);
		// The label is a fixed prefix followed directly by "V" and the version name.
		String appVersion = "版本号：V" + ActivityStack.getVersionName(context);
		versionText.setText(appVersion);
		setContentView(contentView);
	}

	public CopyrightDialog setDismissListener(OnDismissListener listener) {
		this.dismissListener = listener;
		return this;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	/**
	 * Only the close icon is bound to this listener, so every click here ends in dismiss.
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
