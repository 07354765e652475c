/*
 * Full-screen dialog that presents one medal. bind fills in the image, name and description, and
 * uses the medal's tag to choose between a close image and an action button. Layout heights are
 * scaled from a 720-wide design to the app's screen width. The action button opens login for the
 * medal1 tag or RouteSearchResultActivity for medal2 and then dismisses; the close image only
 * dismisses.
 */
package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.user.MedalModel;
import com.soltelor.hiroad.ui.LoginActivity;
import com.soltelor.hiroad.ui.RouteSearchResultActivity;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.UrlUtils;

public class MedalDialog extends Dialog implements View.OnClickListener {

	private HiRoadApplication app;
	private int screenWidth;

	private View contentView;
	private View topLayout;
	private View bottomLayout;
	private TextView nameText;
	private TextView descText;
	private SimpleDraweeView medalImage;
	private TextView actionButton;
	private View actionImage;
	private String medalTag;

	public MedalDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	private void initView(Context context) {
		app = (HiRoadApplication) context.getApplicationContext();
		// The width comes from the application object, so the context's application context must
		// be a HiRoadApplication or this cast fails.
		screenWidth = app.getScreenWidth();
		contentView = LayoutInflater.from(context).inflate(R.layout.hiroad_dialog_medal_layout, null);
		topLayout = contentView.findViewById(R.id.top_layout);
		bottomLayout = contentView.findViewById(R.id.bottom_layout);
		// Design sizes of 500 and 140 on a 720px base are scaled to the real width. On a
		// 1080px-wide screen this gives a top minimum height of 750 and a bottom height of 210.
		topLayout.setMinimumHeight(500 * screenWidth / 720);
		LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
		bottomParams.height = 140 * screenWidth / 720;
		bottomLayout.setLayoutParams(bottomParams);
		medalImage = (SimpleDraweeView) contentView.findViewById(R.id.medal_img);
		nameText = (TextView) contentView.findViewById(R.id.medal_name);
		descText = (TextView) contentView.findViewById(R.id.medal_des);
		actionImage = contentView.findViewById(R.id.action_img);
		actionButton = (TextView) contentView.findViewById(R.id.user_medal_action);
		actionImage.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		setContentView(contentView);
	}

	public MedalDialog bind(MedalModel medal) {
		medalTag = medal.getMedalTag();
		Uri medalUri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, medal.getMedalImage()));
		medalImage.setImageURI(medalUri);
		nameText.setText(medal.getMedalName());
		descText.setText(medal.getMedalDesc());
		// After bind, exactly one of the close image and the action button is visible. No tag or
		// an unrecognised tag shows only the close image.
		if (TextUtils.isEmpty(medalTag)) {
			actionButton.setVisibility(View.GONE);
			actionImage.setVisibility(View.VISIBLE);
		} else if (medalTag.equals("medal1")) {
			// For medal1, a known user with a non-zero flag gets the close image; a missing user
			// or a flag of 0 gets the register button.
			if (app.getUserInfo() != null && app.getUserInfo().getFlag() != 0) {
				actionButton.setVisibility(View.GONE);
				actionImage.setVisibility(View.VISIBLE);
			} else {
				actionImage.setVisibility(View.GONE);
				actionButton.setText("立即注册");
				actionButton.setVisibility(View.VISIBLE);
			}
		} else if (medalTag.equals("medal2")) {
			actionImage.setVisibility(View.GONE);
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setText("立刻去浏览");
		} else {
			actionButton.setVisibility(View.GONE);
			actionImage.setVisibility(View.VISIBLE);
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.user_medal_action: {
				// In normal use medalTag is non-empty here, because bind shows this button only
				// for medal1 or medal2.
				if (medalTag.equals("medal1")) {
					Intent i = new Intent(getContext(), LoginActivity.class);
					i.putExtra("next_activity", 1);
					getContext().startActivity(i);
				} else if (medalTag.equals("medal2")) {
					Intent activityIntent = new Intent(getContext(), RouteSearchResultActivity.class);
					getContext().startActivity(activityIntent);
				}
				// Dismiss runs after either branch, so the dialog closes whether or not an
				// activity was started.
				dismiss();
			} break;
			case R.id.action_img: {
				dismiss();
			} break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.height = WindowManager.LayoutParams.MATCH_PARENT;
		layout.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(layout);
	}

}
