/*
 * Base class for the app's activities that sets up the window and keyboard behaviour they share.
 * onCreate uses a full-screen layout with a light status bar on M and later, and stores the
 * application object. It then runs annotation view injection, makes the status bar translucent on
 * KitKat and later, and tints it transparent. Subclasses call super.onCreate before using their
 * @ViewInject fields, because injection happens here. Touches outside the focused input hide the
 * soft keyboard, and controlKeyboardLayout lets a subclass scroll a view above the keyboard.
 */
package com.soltelor.hiroad.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.KeyboardUtils;
import com.hiroad.ioc.ViewUtils;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    protected HiRoadApplication hiRoadApplication;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The cast requires the app's Application class to be HiRoadApplication; subclasses use
        // this field, for example to start locating.
        hiRoadApplication = (HiRoadApplication) getApplication();
        // Fills the subclass's annotated fields and handlers, so it has to run before any subclass
        // code touches them.
        ViewUtils.inject(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.transparent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit and leaves all other window flags
        // unchanged. TargetApi 19 matches the callers' KitKat version check.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked; KeyboardUtils decides whether it falls outside the
        // focused view. The event is always passed on, so the touch still reaches views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtils.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                KeyboardUtils.hideSoftInput(v.getWindowToken(), imm);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The listener recomputes on every global layout pass of root's tree. Root is scrolled so
     * scrollToView sits just above the keyboard while it is showing, and scrolled back to 0 when
     * it is hidden.
     */
    protected void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                //若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    int[] location = new int[2];
                    //获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    //计算root滚动高度，使scrollToView在可见区域的底部
                    int scrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                    Log.d(BaseActivity.class.getSimpleName(), "controlKeyboardLayout() called with: ");
                    // With rect.bottom 1100, scrollToView top 1000 and height 200, scrollHeight is
                    // 100, so root shifts up 100 pixels. A negative result would shift the content
                    // down instead.
                    root.scrollTo(0, scrollHeight);
                } else {
                    //键盘隐藏
                    root.scrollTo(0, 0);
                }
            }
        });
    }
}
