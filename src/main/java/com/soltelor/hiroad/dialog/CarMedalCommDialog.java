/*
 * Full-screen two-button message dialog whose layout is inflated once in the constructor. Callers
 * then set the message, the button texts, one click listener shared by both buttons, and an
 * integer tag stored on each button under the dialog_btn_tag key. setButtonListener resets that
 * tag to 0, so setButtonTag must come after it for the tag to stick.
 */
package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;

public class CarMedalCommDialog extends Dialog {

	private View contentView;
	private TextView messageText;
	private TextView leftButton;
	private TextView rightButton;

	public CarMedalCommDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	private void initView(Context context) {
		contentView = View.inflate(context, R.layout.hiroad_dialog_car_medal_comm_layout, null);
		messageText = (TextView) contentView.findViewById(com.hiroad.R.id.text);
		leftButton = (TextView) contentView.findViewById(R.id.ext_left_btn);
		rightButton = (TextView) contentView.findViewById(R.id.ext_right_btn);
		setContentView(contentView);
	}
	
	/**
	 * The same tag goes on both buttons, so the shared listener can read it back from whichever
	 * view was clicked.
	 */
	public void setButtonTag(int tag) {
		leftButton.setTag(R.id.dialog_btn_tag, tag);
		rightButton.setTag(R.id.dialog_btn_tag, tag);
	}

	public void setButtonListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
		leftButton.setTag(R.id.dialog_btn_tag, 0);
		rightButton.setOnClickListener(listener);
		rightButton.setTag(R.id.dialog_btn_tag, 0);
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	/**
	 * Makes both buttons visible; a null or empty text becomes an empty label instead of being
	 * passed on.
	 */
	public void setButtonTexts(String leftText, String rightText) {
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		leftButton.setText(TextUtils.isEmpty(leftText) ? "" : leftText);
		rightButton.setText(TextUtils.isEmpty(rightText) ? "" : rightText);
	}
	
	/**
	 * Stretches the window to match the parent in both directions once the theme has been applied.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.height = WindowManager.LayoutParams.MATCH_PARENT;
		layout.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layout);
	}

}
