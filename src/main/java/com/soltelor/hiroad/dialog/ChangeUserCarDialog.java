/*
 * Shows a full-screen prompt that asks whether to start a trip with one car. The constructor
 * inflates the layout and caches its views. bindCar fills in the name, question text and image
 * from a CarModel. setButtonListener sends the confirm and cancel views to one caller-supplied
 * listener, which must tell them apart by view id. The setters return this so they can be chained
 * before show, and dismiss runs the optional callback that lets ChangeUserCarDialogManager drop
 * its reference.
 */
package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltelor.hiroad.callback.ActionCallback;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.user.CarModel;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;

public class ChangeUserCarDialog extends Dialog {

    private View contentView;

    private SimpleDraweeView carImage;

    private TextView carNameText;

    private TextView carDescText;

    private View selectCarButton;

    private View cancelButton;

    private ActionCallback dismissCallback;

    private int layoutWidth;

    public ChangeUserCarDialog setDismissCallback(ActionCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }

    public ChangeUserCarDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * Runs from the constructor, so every view field is set before any setter or bindCar can use
     * it. The layout is inflated with a null parent and attached through setContentView.
     */
    private void initView(Context context) {
        layoutWidth = DisplayUtils.getScreenWidth(context);
        contentView = View.inflate(context, R.layout.hiroad_dialog_change_user_car_layout, null);
        carImage = (SimpleDraweeView) contentView.findViewById(R.id.car_img);

        carNameText = (TextView) contentView.findViewById(R.id.car_name);
        carDescText = (TextView) contentView.findViewById(R.id.car_des);
        selectCarButton = contentView.findViewById(R.id.select_car);
        cancelButton = contentView.findViewById(R.id.select_car_cancel);

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Neither button closes the dialog on its own, so the shared listener has to call dismiss if
     * the dialog should close.
     */
    public ChangeUserCarDialog setButtonListener(View.OnClickListener onClickListener) {
        selectCarButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * The image address joins the file host with the car's relative image path, so getCarImage is
     * expected to be a path under that host. The name line gets a fixed label prefix, and the
     * description wraps the car name in a fixed question.
     */
    public ChangeUserCarDialog bindCar(CarModel car) {
        carNameText.setText("型号:" + car.getCarName());
        String carDesc = "启动" + car.getCarName() + "开始自驾旅行？";
        carDescText.setText(carDesc);
        Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, car.getCarImage()));
        carImage.setImageURI(uri);
        return this;
    }

    /**
     * The callback runs after the window is closed, also when a touch outside cancels the dialog,
     * since Dialog.cancel ends in dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.onAction();
        }
    }

    /**
     * onCreate runs on the first show, so this is when MATCH_PARENT in both directions makes the
     * themed window cover the screen, with the content centered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }
}
