/*
 * Route header showing the route name, a name set by setChangjiaName, a logo, a score, and a
 * switch that opens or closes a schedule row beneath it. onToggle receives the switch changes and
 * forwards them, together with the switch, to an optional OnToggleChangedListener. setDefaultOpen
 * and showSheduleLayout show the schedule row at once, and hideSheduleLayout hides it with an 800
 * ms fade. That fade leaves the row at alpha 0, so both showing methods set alpha back to 1.
 * Whichever constructor runs inflates the layout and binds the views once.
 */
package com.soltelor.hiroad.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltelor.hiroad.model.BRouteDetailModel;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class BRouteHeadView extends FrameLayout implements ToggleButton.OnToggleListener {


    private LayoutInflater inflater;
    private TextView changjiaView;
    private TextView routeNameView;
    private ToggleButton routeToggleButton;
    private SimpleDraweeView logoView;
    private View bottomLayout;
    private TextView taskSheduleView;
    private TextView countView;
    private View chanpingView;

    /**
     * Optional; while it is null, toggles are only logged.
     */
    private OnToggleChangedListener onToggleChangedLisener;

    public BRouteHeadView(Context context) {
        super(context);
        initViews(context);
    }

    public BRouteHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BRouteHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(21)
    public BRouteHeadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.activity_b_route_detail_head_layout, this);
        changjiaView = (TextView) findViewById(R.id.changjia_name);
        routeNameView = (TextView) findViewById(R.id.head_route_name);

        routeToggleButton = (ToggleButton) findViewById(R.id.head_route_toggle);
        routeToggleButton.setOnToggleChanged(this);

        logoView = (SimpleDraweeView) findViewById(R.id.logo);
        bottomLayout = findViewById(R.id.head_bottom_layout);
        // With pivotY at 0 and pivotX kept at half the width, any scale or rotation of the row
        // would pivot on the centre of its top edge.
        bottomLayout.setPivotY(0f);
        taskSheduleView = (TextView) findViewById(R.id.task_shedule);

        countView = (TextView) findViewById(R.id.count);
        chanpingView = findViewById(R.id.chanping_head);
        // This listener is never removed, so the pivot is recomputed on every layout pass; e.g. a
        // width of 720 gives pivotX 360.
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int width = bottomLayout.getWidth();
                bottomLayout.setPivotX(width/2);
            }
        });
    }

    public TextView getTaskSheduleView() {
        return taskSheduleView;
    }

    public void swipViews(){

    }

    /**
     * One listener serves both the logo and the header view, so callers tell them apart by the
     * clicked view.
     */
    public void setItemsOnClickListener(OnClickListener onClickListener) {

        logoView.setOnClickListener(onClickListener);
        chanpingView.setOnClickListener(onClickListener);
    }

    public void fillHeadData(BRouteDetailModel headerData) {
        // Only the route name is taken from the model.
        routeNameView.setText(headerData.getRouteName());
    }

    public void setDefaultOpen(boolean  isOpen){
        // The state the screen opens with: the switch without telling the listener, and the
        // schedule row shown only with the tasks.
        if (isOpen) {
            routeToggleButton.setToggleOn(false);
        } else {
            routeToggleButton.setToggleOff(false);
        }
        bottomLayout.setAlpha(1f);
        bottomLayout.setVisibility(isOpen ? VISIBLE : GONE);

    }

    public void setLogo(String logoUrl){
        // Fresco loads the image from the parsed URI.
        Uri uri = Uri.parse(logoUrl);
        logoView.setImageURI(uri);
    }

    /**
     * Calls the toggle methods with true where setDefaultOpen passes false, and leaves the
     * schedule row as it is.
     */
    public void setRouteToggleButtonOpen(boolean isOpen){
        if(isOpen) {
            routeToggleButton.setToggleOn(true);
        }else{
            routeToggleButton.setToggleOff(true);
        }
    }

    public void setScore(int score){
        // The score follows a fixed prefix character, e.g. a score of 5 shows as that character
        // followed by 5.
        countView.setText("\u00d7" + score);
    }

    public ToggleButton getRouteToggleButton() {
        return routeToggleButton;
    }

    public void setOnToggleChangedLisener(OnToggleChangedListener onToggleChangedLisener) {
        this.onToggleChangedLisener = onToggleChangedLisener;
    }

    @Override
    public void onToggle(boolean on) {
        Log.d(BRouteHeadView.class.getSimpleName(),"onToggle:"+on);
        // The switch is passed along so the listener knows which toggle fired.
        if(this.onToggleChangedLisener != null){
            onToggleChangedLisener.onToggleChanged(routeToggleButton,on);
        }
    }

    public void setChangjiaName(String cnName){
        changjiaView.setText(cnName);
    }

    /**
     * Receives the header's switch changes; registered through setOnToggleChangedLisener.
     */
    public interface OnToggleChangedListener{
        void onToggleChanged(ToggleButton toggleButton, boolean on);
    }

    public void showSheduleLayout(){
        // Passes false, as setDefaultOpen does, and resets alpha because an earlier hide leaves
        // the row at alpha 0.
        routeToggleButton.setToggleOn(false);
        bottomLayout.setAlpha(1f);
        bottomLayout.setVisibility(VISIBLE);
    }

    public void hideSheduleLayout(){
        // Each call builds a new animator set. The row becomes GONE only after the 800 ms fade
        // ends, and the switch state is not changed.
        buildBottomCloseAnimator().start();
    }


    private AnimatorSet buildBottomOpenAnimator(){

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator openAnimator = ObjectAnimator.ofFloat(bottomLayout, "alpha", 0f, 1f);
        openAnimator.setDuration(800L);
        animatorSet.playTogether(openAnimator);
        return animatorSet;

    }

    private AnimatorSet buildBottomCloseAnimator(){

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator closeAnimator = ObjectAnimator.ofFloat(bottomLayout, "alpha", 1f, 0f);
        closeAnimator.setDuration(800L);
        closeAnimator.addListener(animationListener);
        animatorSet.playTogether(closeAnimator);
        return animatorSet;

    }

    /**
     * Shared by every close animation; its end callback is what finally removes the row from
     * layout.
     */
    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            bottomLayout.setVisibility(GONE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
}
