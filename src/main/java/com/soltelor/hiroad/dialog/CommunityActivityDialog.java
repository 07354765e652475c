/*
 * Full-screen dialog that shows one community activity's image, loaded through Fresco. The user
 * can close it, or tap the image to open the activity's link in BrowserActivity. Tapping only acts
 * once setActivity has stored an activity. The overridden dismiss closes the window and then calls
 * the single registered OnDismissListener.
 */
package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.CommunityActivity;
import com.soltelor.hiroad.ui.BrowserActivity;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.UrlUtils;

public class CommunityActivityDialog extends Dialog implements View.OnClickListener {

	private View contentView;
	private SimpleDraweeView activityImage;
	private ImageView closeButton;
	private CommunityActivity activity;
	private CommunityActivityDialog.OnDismissListener dismissListener;

	public CommunityActivityDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}
	
	private void initView(Context context) {
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_community_activity_layout, null);
		activityImage = (SimpleDraweeView) contentView.findViewById(R.id.activity_img);
		closeButton = (ImageView) contentView.findViewById(R.id.close_btn);
		activityImage.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		setContentView(contentView);
	}
	
	public CommunityActivityDialog setDismissListener(CommunityActivityDialog.OnDismissListener listener) {
		dismissListener = listener;
		return this;
	}
	
	/**
	 * The image URI is FILE_HOST joined with the activity's image path. The activity must be
	 * non-null because it is dereferenced here. Returns this so calls can be chained before show.
	 */
	public CommunityActivityDialog setActivity(CommunityActivity activity) {
		this.activity = activity;
		Uri activityUri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, activity.getActivityImage()));
		activityImage.setImageURI(activityUri);
		return this;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close_btn: {
				dismiss();
			} break;
			case R.id.activity_img: {
				// Tapping the image starts the browser but does not dismiss this dialog.
				if (activity != null) {
					Intent intent = new Intent(getContext(), BrowserActivity.class);
					// The link and the name are passed as the url and title extras.
					intent.putExtra("url", activity.getActivityLink());
					intent.putExtra("title", activity.getActivityName());
					getContext().startActivity(intent);
				}
			} break;
		}
	}
	
	/**
	 * Stretches the window to match the parent in both directions once the theme has been applied.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
