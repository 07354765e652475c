/*
 * Gives fragments lazy loading: when the visibility hint turns true, the fragment marks itself
 * visible and calls the subclass's lazyLoad; when the hint turns false, onInvisible runs. onCreate
 * caches the host activity, an inflater and the application object, so the other members rely on
 * it having run first. A full-screen loading overlay is inflated once, laid over the fragment's
 * root view on demand and detached again, with the same view reused across calls.
 */
package com.soltelor.hiroad.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.zhuqingting.R;

public abstract class BaseFragment extends Fragment {

    protected Activity activity;
    protected boolean isVisible;
    protected HiRoadApplication hiRoadApplication;
    private View loadingView;
    public LayoutInflater layoutInflater;
    private ViewGroup.LayoutParams loadingViewLayoutParam;

    abstract protected void lazyLoad();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stores it, so isVisible mirrors the stored value, and
        // lazyLoad runs again every time the hint becomes true.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        layoutInflater = LayoutInflater.from(activity);
        hiRoadApplication = (HiRoadApplication) activity.getApplication();
        loadingViewLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = View.inflate(activity, R.layout.loading_layout, null);
            // Casts the root view, so the subclass's layout root must be a ViewGroup, and the view
            // must already exist after onCreateView.
            ViewGroup vg = (ViewGroup) (this.getView());
            vg.addView(loadingView, loadingViewLayoutParam);
        } else {
            // Adds the overlay only when it is detached, so repeated show calls never attach it
            // twice.
            if (loadingView.getParent() == null) {
                ViewGroup vg = (ViewGroup) (this.getView());
                vg.addView(loadingView, loadingViewLayoutParam);
            }
        }
    }

    public void dismissLoadingView() {
        if (loadingView != null) {
            ViewGroup vg = (ViewGroup) (this.getView());
            vg.removeView(loadingView);
        }
    }
}
