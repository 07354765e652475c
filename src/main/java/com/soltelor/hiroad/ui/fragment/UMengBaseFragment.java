/*
 * Base for fragments that build their view once and pair it with a presenter. onCreateView
 * inflates the layout and creates the presenter, then runs the initWidgets, initEventHandlers and
 * setupOthers hooks in that order. Only after these does it attach the presenter to the activity,
 * and onDetach detaches it again. setUserVisibleHint keeps isVisible current and routes to
 * onVisible, which runs lazyLoad, or to onInvisible.
 */
package com.soltelor.hiroad.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.ui.base.CommunityPresenter;
import com.umeng.comm.core.utils.CommonUtils;

public abstract class UMengBaseFragment<T, P extends CommunityPresenter<T>> extends Fragment {

    /**
     * layout view
     */
    protected View mRootView;
    /**
     * Presenter
     */
    protected P mPresenter;
    /**
     * LayoutInflater
     */
    protected LayoutInflater mLayoutInflater;

    protected HiRoadApplication hiRoadApplication;


    protected boolean isVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses read hiRoadApplication, for example its leak watcher in onDestroy. The
        // application object must be a HiRoadApplication, or this cast throws.
        hiRoadApplication = (HiRoadApplication) getContext().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // if the layout view has been created, attach directly
        if (mRootView == null) {
            CommonUtils.saveComponentImpl(getActivity());
            mLayoutInflater = inflater;
            mRootView = mLayoutInflater.inflate(getFragmentLayout(), container, false);
            // The presenter is created before initWidgets, so widget listeners may refer to
            // mPresenter. It is attached only after all hooks have run.
            mPresenter = createPresenters();
            // initial widgets
            initWidgets();
            // bind event handler
            initEventHandlers();
            // initial others
            setupOthers();
            // A subclass that keeps the default createPresenters gets null, and then no attach or
            // detach happens.
            if (mPresenter != null) {
                mPresenter.attach(getActivity());
            }
        }
        // When the view is asked for again, the root kept from the first call is returned, so the
        // hooks and presenter setup run once per fragment instance.
        return mRootView;
    }

    @Override
    public void onDetach() {
        if (mPresenter != null) {
            mPresenter.detach();
        }
        super.onDetach();
    }

    /**
     * 页面可见时触发此方法，用于延迟加载
     */
    protected void lazyLoad() {


    }

    /**
     * 对用户可见时触发此方法
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 对用户不可见时触发此方法
     */
    protected void onInvisible() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }

    }

    /**
     * create presenters
     */
    protected P createPresenters() {
        return null;
    }

    /**
     * get fragment layout
     */
    protected abstract int getFragmentLayout();

    /**
     * initial view event handler
     */
    protected void initEventHandlers() {
    }

    /**
     * initial widgets
     */
    protected void initWidgets() {
    }

    /**
     * initial others
     */
    protected void setupOthers() {
    }

}
