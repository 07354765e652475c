/*
 * Loading overlay that every constructor builds the same way: it inflates one layout into this
 * frame and starts the frame animation on the inner AminalImageView. dismiss fades the whole
 * overlay out, then hides it and posts a CloseEvent on the default EventBus so other components
 * can react once it is gone.
 */
package com.soltelor.hiroad.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.event.CloseEvent;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.greenrobot.eventbus.EventBus;

public class BRouteDetailLoadingView extends FrameLayout {

    private HiRoadApplication hiRoadApplication;

    private SimpleDraweeView loadingGifView;
    private AminalImageView loadingView;
    public BRouteDetailLoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public BRouteDetailLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BRouteDetailLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(21)
    public BRouteDetailLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context){
        // The application context must be a HiRoadApplication, or the cast fails.
        hiRoadApplication = (HiRoadApplication)context.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_b_route_detail_loading_layout, this);

        loadingGifView = (SimpleDraweeView) findViewById(R.id.loading_gif);
        loadingView = (AminalImageView)findViewById(R.id.loading);

        // AminalImageView starts the animation as soon as the resource is set, so the overlay
        // animates from construction.
        loadingView.setImageResource(R.drawable.hiroad_loading);
    }

    public void dismiss(){

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        alpha.setDuration(600L);
        alpha.addListener(animationListener);
        animatorSet.playTogether(alpha);
        // An AnimatorSet applies its duration to its child animators, so the fade lasts 1000 ms
        // rather than the 600 set above.
        animatorSet.setDuration(1000L);
        animatorSet.start();
    }


    /**
     * Only the end of the fade does anything: once the overlay is fully transparent it leaves
     * layout and the close event fires.
     */
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // GONE, not just alpha 0, because a transparent view would still take touches and
            // space.
            setVisibility(GONE);
            EventBus.getDefault().post(new CloseEvent());
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };



}
