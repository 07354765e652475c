/*
 * Shows a full-screen card for one car with a single action button. The button's label and effect
 * depend on whether the car is owned and whether the user is logged in. bindCar stores the
 * CarModel and sets the texts, image and lock overlay, and onClick reads that stored car again, so
 * bindCar must run before the button is tapped. A tap hands off to a CarActionCallback, opens
 * LoginActivity, or does nothing for an owned car, and the dialog is dismissed in all three cases.
 */
package com.soltelor.hiroad.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.callback.ActionCallback;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.user.CarModel;
import com.soltelor.hiroad.ui.LoginActivity;
import com.soltelor.hiroad.widget.BlurringView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.UrlUtils;

public class UserCarDialog extends Dialog implements View.OnClickListener {

    private View contentView;

    private SimpleDraweeView carImage;

    private TextView carNameText;

    private TextView carDescText;

    private TextView actionButton;

    private View lockLayout;

    private BlurringView blurringView;

    private CarModel car;

    /**
     * Optional; when it is null, a logged-in user's tap on a locked car only closes the dialog.
     */
    private CarActionCallback actionCallback;

    private ActionCallback dismissCallback;

    private HiRoadApplication application;

    public UserCarDialog setActionCallback(CarActionCallback actionCallback) {
        this.actionCallback = actionCallback;
        return this;
    }

    public UserCarDialog setDismissCallback(ActionCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }

    public UserCarDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    /**
     * The application context is cast to HiRoadApplication, whose login state drives both the
     * button label and the tap action. Only the action button gets this class as its click
     * listener.
     */
    private void initView(Context context) {
        application = (HiRoadApplication) context.getApplicationContext();
        contentView = View.inflate(context, R.layout.hiroad_dialog_user_car_layout_new, null);
        carImage = (SimpleDraweeView) contentView.findViewById(R.id.car_img);
        carNameText = (TextView) contentView.findViewById(R.id.car_name);
        carDescText = (TextView) contentView.findViewById(R.id.car_des);

        actionButton = (TextView) contentView.findViewById(R.id.user_car_action);
        actionButton.setOnClickListener(this);
        lockLayout = contentView.findViewById(R.id.lock_layout);
        blurringView = (BlurringView) contentView.findViewById(R.id.blurring_view);

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Owned cars show the normal image with the lock hidden. Other cars load the shadow image
     * through the same file-host join, show the lock layout and point the blurring view at the car
     * image.
     */
    public UserCarDialog bindCar(CarModel car) {
        this.car = car;
        carNameText.setText("型号:" + car.getCarName());
        carDescText.setText(car.getCarDesc());
        // a pace value of 1 marks a car the user already owns
        if (car.getPaceExt() == 1) {
            lockLayout.setVisibility(View.GONE);
            actionButton.setText("已获取");
            actionButton.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, car.getCarImage()));
            carImage.setImageURI(uri);
        } else {
            Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, car.getCarShadowImage()));
            carImage.setImageURI(uri);
            lockLayout.setVisibility(View.VISIBLE);
            blurringView.setBlurredView(carImage);
            // Login state is read at bind time, so logging in while the dialog is open does not
            // relabel the button; both branches show it with a different label.
            if (application.isLogin()) {
                actionButton.setText("立刻去浏览");
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setText("立即注册");
                actionButton.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.onAction();
        }
    }

    @Override
    public void onClick(View v) {
        // Login is checked again at tap time, so the action follows the current state even if the
        // label was set earlier.
        switch (v.getId()) {
            case R.id.action_img: {
                dismiss();
            }
            break;
            case R.id.user_car_action: {
                // An owned car needs no action, so the tap only closes the dialog.
                if (car.getPaceExt() != 1) {
                    if (application.isLogin()) {
                        if (actionCallback != null) {
                            actionCallback.onCarAction(0);
                        }
                    } else {
                        // next_activity 1 is passed to the login screen, and the dialog closes
                        // right after starting it.
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("next_activity", 1);
                        getContext().startActivity(intent);
                    }
                }
                // Runs for every branch of this case, so the dismiss callback fires after any
                // action tap.
                dismiss();
            }
            break;
        }
    }

    /**
     * Full-screen window, and touching outside still cancels because setCanceledOnTouchOutside
     * stays true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    /**
     * onClick calls this with 0 when a logged-in user taps the action on a car they do not own.
     */
    public interface CarActionCallback {
        void onCarAction(int withToColor);
    }
}
