/*
 * One lazily created object is the pager's adapter, the go button's click listener and the
 * dialog's dismiss listener. show wraps a ViewPager backed by it in a full-screen dialog; each
 * page loads its image by resource id through Fresco, and dismissal clears the dialog field so the
 * next show builds a new one.
 */
package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows the guide pages again, one per AppConstants.loadingImageIds entry; the last page's go
 * button dismisses it. At most one is shown.
 */
public class GuideDialog extends PagerAdapter implements View.OnClickListener, DialogInterface.OnDismissListener {

    private static GuideDialog instance;

    private Dialog dialog;

    public static GuideDialog getInstance() {
        if (instance == null) {
            synchronized (GuideDialog.class) {
                if (instance == null) {
                    instance = new GuideDialog();
                }
            }
        }
        return instance;
    }

    public void show(Context context) {
        // While a dialog is showing it is reused, and its pages stay as they are.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new Dialog(context, R.style.dialog_fullscreen);
            dialog.setOnDismissListener(this);
            ViewPager pager = new ViewPager(context);
            pager.setAdapter(this);
            dialog.setContentView(pager);
        }
        dialog.show();
    }

    @Override
    public int getCount() {
        return AppConstants.loadingImageIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = View.inflate(container.getContext(), R.layout.activity_guide_item_layout, null);
        Uri uri = Uri.parse("res://" + container.getContext().getPackageName() + "/" + AppConstants.loadingImageIds[position]);
        ((SimpleDraweeView) page.findViewById(R.id.guideImg)).setImageURI(uri);
        View goButton = page.findViewById(R.id.go_btn);
        // Only the last page shows the go button: with three ids, positions 0 and 1 hide it and
        // position 2 shows it.
        goButton.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
        goButton.setOnClickListener(this);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view is its own key object, because instantiateItem returns the view itself.
        return view == object;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface d) {
        if (dialog == d) {
            dialog = null;
        }
    }
}
