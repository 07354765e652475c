/*
 * Full-screen message dialog that shows either a single center button or a left/right pair. All
 * three buttons share one listener and one integer tag stored under dialog_btn_tag. The message
 * box is sized from the screen width in the constructor, and whichever of setCenterButtonText or
 * setTwoButtonTexts runs last decides the layout mode. The overridden dismiss closes the window
 * and then calls the single OnDismissListener.
 */
package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;

public class CommonDialog extends Dialog {

	private View contentView;
	private TextView messageText;
	private TextView leftButton;
	private TextView rightButton;
	private TextView centerButton;
	private View twoButtonLayout;
	private View oneButtonLayout;
	private OnDismissListener dismissListener;
	/**
	 * Message box size in pixels, fixed at construction from the screen width.
	 */
	private int contentWidth;
	private int contentHeight;

	public CommonDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	private void initView(Context context) {
		// Width is the screen width less 120dp of margin, and height keeps a 255:112 ratio using
		// integer division. For a 1080px screen where dip2px gives 360, width is 720 and height is
		// 720*112/255 = 316.
		contentWidth = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 120.0F);
		contentHeight = contentWidth * 112 / 255;
		contentView = View.inflate(context, R.layout.hiroad_dialog_common_layout, null);
		messageText = (TextView) contentView.findViewById(R.id.message);
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) messageText.getLayoutParams();
		contentParams.width = contentWidth;
		contentParams.height = contentHeight;
		messageText.setLayoutParams(contentParams);
		leftButton = (TextView) contentView.findViewById(R.id.dialog_left_btn);
		rightButton = (TextView) contentView.findViewById(R.id.dialog_right_btn);
		centerButton = (TextView) contentView.findViewById(R.id.dialog_center_btn);
		twoButtonLayout = contentView.findViewById(R.id.two_layout);
		oneButtonLayout = contentView.findViewById(R.id.one_layout);
		setContentView(contentView);
	}
	
	public void setButtonTag(int tag) {
		leftButton.setTag(R.id.dialog_btn_tag, tag);
		rightButton.setTag(R.id.dialog_btn_tag, tag);
		centerButton.setTag(R.id.dialog_btn_tag, tag);
	}
	
	/**
	 * Every button's tag is reset to 0 here, so setButtonTag must follow this call to apply a
	 * non-zero tag.
	 */
	public void setButtonListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
		leftButton.setTag(R.id.dialog_btn_tag, 0);
		rightButton.setOnClickListener(listener);
		rightButton.setTag(R.id.dialog_btn_tag, 0);
		centerButton.setOnClickListener(listener);
		centerButton.setTag(R.id.dialog_btn_tag, 0);
	}
	
	public void setDismissListener(OnDismissListener listener) {
		this.dismissListener = listener;
	}

	/**
	 * Hides the two-button row and shows the single center button; a null or empty text becomes an
	 * empty label.
	 */
	public void setCenterButtonText(String centerText) {
		twoButtonLayout.setVisibility(View.GONE);
		oneButtonLayout.setVisibility(View.VISIBLE);
		centerButton.setText(TextUtils.isEmpty(centerText)?"":centerText);
	}
	
	/**
	 * Shows the two-button row and hides the single one, so a reused dialog can switch mode.
	 */
	public void setTwoButtonTexts(String leftText, String rightText) {
		oneButtonLayout.setVisibility(View.GONE);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		twoButtonLayout.setVisibility(View.VISIBLE);
		leftButton.setText(TextUtils.isEmpty(leftText)?"":leftText);
		rightButton.setText(TextUtils.isEmpty(rightText)?"":rightText);
	}
	
	public void setMessage(String message) {
		messageText.setText(message);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if (dismissListener != null) {
			dismissListener.onDismiss();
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
