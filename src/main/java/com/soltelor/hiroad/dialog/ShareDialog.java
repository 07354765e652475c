/*
 * Full-screen share sheet with a five-column grid of entries from AppConstants.shareMenus, an
 * entry animation on show, and a close button. Item clicks go to a listener the caller hands to
 * the adapter. The overridden dismiss closes the window and then calls every OnDismissListener
 * added so far, in the order they were added.
 */
package com.soltelor.hiroad.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.WindowManager;

import com.soltelor.hiroad.adapter.ShareMenuAdapter;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.widget.GridRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareDialog extends Dialog implements View.OnClickListener {

	private View contentView;
	private View detailView;
	private GridRecyclerView shareGrid;
	private View closeButton;
	private ShareMenuAdapter adapter;
	/**
	 * Created on the first addDismissListener call. Nulls are skipped and duplicates are kept, so
	 * a listener added twice is called twice.
	 */
	private List<OnDismissListener> dismissListeners;

	public ShareDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	/**
	 * Slides the detail panel up from 300px below its resting place to 0 over 700ms.
	 */
	private void playEnterAnimation() {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(
			ObjectAnimator.ofFloat(detailView, "translationY", 300, 0).setDuration(700)
		);
		set.start();
	}

	private void initView(Context context) {
		contentView = View.inflate(context, R.layout.hiroad_dialog_share_layout, null);
		detailView = contentView.findViewById(R.id.detail_view);
		shareGrid = (GridRecyclerView) contentView.findViewById(R.id.share_grid);
		closeButton = contentView.findViewById(R.id.close_btn);
		GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
		// Arrays.asList wraps the array without copying it, so the adapter sees the same entries
		// as AppConstants.shareMenus.
		List menus = Arrays.asList(AppConstants.shareMenus);
		adapter = new ShareMenuAdapter(context, menus);
		shareGrid.setLayoutManager(layoutManager);
		shareGrid.setAdapter(adapter);
		closeButton.setOnClickListener(this);
		setContentView(contentView);
		// The animation is started from the show listener, so it plays each time the window
		// appears rather than once at construction.
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				playEnterAnimation();
			}
		});
	}

	public void setItemClickListener(View.OnClickListener listener) {
		adapter.setOnItemClickListener(listener);
	}

	public void addDismissListener(OnDismissListener listener) {
		if (dismissListeners == null) {
			dismissListeners = new ArrayList<>();
		}
		if (listener != null) {
			dismissListeners.add(listener);
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (dismissListeners != null) {
			for (OnDismissListener listener : dismissListeners) {
				listener.onDismiss();
			}
		}
	}

	/**
	 * Only the close button is registered to this listener, so any click here dismisses.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}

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
