/*
 * Shows a full-screen card for one scenic spot: a remote image loaded through Fresco, title,
 * content, note and score texts, and a caller-supplied bitmap behind the bottom layout. The dialog
 * owns that bitmap, recycling it when another replaces it and when the window detaches. Attaching
 * and detaching are reported to the map change listener as true and false. The close button starts
 * a rotation animation whose end dismisses the dialog, which in turn notifies the dismiss
 * listener.
 */
package com.soltelor.hiroad.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.MapRouteScenicModel;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.UrlUtils;

public class RouteMapNoteDialog extends Dialog implements Animator.AnimatorListener, View.OnClickListener {
    private View rootView;
    private View detailView;
    private ImageView bottomLayoutBg;
    private  SimpleDraweeView scenicImage;
    private View bottomLayout;
    private MapRouteScenicModel scenic;
    private ImageView closeButton;
    private TextView scenicTitleText;
    private TextView scenicScoreText;
    private TextView scenicContentText;
    private TextView scenicPsText;
    /**
     * Bitmap currently shown behind the bottom layout. It is recycled here, so callers must not
     * draw it after handing it over.
     */
    private Bitmap bitmap;
    private RouteMapDismissListener dismissListener;
    private RouteMapChangeListener mapChangeListener;
    public RouteMapNoteDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = View.inflate(context, R.layout.dialog_route_map_note_layout, null);
        detailView = rootView.findViewById(R.id.detail_view);
        closeButton = (ImageView) rootView.findViewById(R.id.dialog_close_btn);
        scenicImage = (SimpleDraweeView) rootView.findViewById(R.id.scenic_img);
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        bottomLayoutBg = (ImageView) rootView.findViewById(R.id.bottom_layout_bg);
        scenicTitleText = (TextView) rootView.findViewById(R.id.scenic_title);
        scenicScoreText = (TextView) rootView.findViewById(R.id.scenic_score_info);
        scenicContentText = (TextView) rootView.findViewById(R.id.scenic_content);
        scenicPsText = (TextView) rootView.findViewById(R.id.scenic_ps);

        closeButton.setOnClickListener(this);
        setContentView(rootView);
    }

    public RouteMapNoteDialog setBitmap(Bitmap bmp){
        Bitmap old = this.bitmap;
        this.bitmap = bmp;
        bottomLayoutBg.setImageBitmap(bitmap);
        // The same bitmap passed twice is kept rather than recycled while it is still displayed.
        if (old != null && old != bmp){
            old.recycle();
        }
        return this;
    }
    public RouteMapNoteDialog setMapChangeListener(RouteMapChangeListener listener){
        this.mapChangeListener = listener;
        return this;
    }
    public RouteMapNoteDialog setDismissListener(RouteMapDismissListener listener){
        this.dismissListener = listener;
        return this;
    }

    /**
     * scenic must not be null, as its fields are read straight away. The image URL is the relative
     * getImgUrl1 path joined onto AppConstants.FILE_HOST.
     */
    public RouteMapNoteDialog setScenic(MapRouteScenicModel scenic) {
        this.scenic = scenic;
        Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, this.scenic.getImgUrl1()));
        scenicImage.setImageURI(uri);
        scenicTitleText.setText(this.scenic.getScenicTitle());
        scenicContentText.setText(this.scenic.getScenicContent());
        scenicPsText.setText(this.scenic.getScenicPs());
        scenicScoreText.setText(this.scenic.getScenicScore());
        return this;
    }
    @Override
    public void dismiss() {
        super.dismiss();
        // The listener runs after the base dismissal; the manager uses it to drop its reference.
        if (dismissListener != null){
            dismissListener.onDismissed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mapChangeListener != null){
            // false tells the listener that the card has left the screen before its bitmap is
            // released.
            mapChangeListener.onRouteMapDialogChange(false);
        }
        if (bitmap != null){
            // Recycled and nulled, so a later setBitmap finds no old bitmap and does not recycle
            // this one a second time.
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mapChangeListener != null){
            // true tells the listener that the card is now on screen.
            mapChangeListener.onRouteMapDialogChange(true);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The isShowing check keeps a late animation end from dismissing a dialog that is already
        // closed.
        if (this != null && this.isShowing()){
            this.dismiss();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    // Rotates the close button, then dismisses once the animation ends
    @Override
    public void onClick(View v) {
       // The dialog is the animation listener, so onAnimationEnd dismisses it once the 400 ms turn
       // to -45 degrees finishes. The close button is the only view wired to this onClick.
       closeButton.animate().rotation(-45f).setDuration(400L).setListener(this).start();
    }
    public interface RouteMapDismissListener{
        void onDismissed();
    }
    public interface RouteMapChangeListener{
        void onRouteMapDialogChange(boolean isShow);
    }
}
