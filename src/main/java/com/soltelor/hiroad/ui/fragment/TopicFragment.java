/*
 * Shows the recommended topic list with a BaseTopicPresenter, starts with the refresh spinner
 * already showing, and reports page start and end for analytics on resume and pause.
 */
package com.soltelor.hiroad.ui.fragment;

import android.view.View;

import com.soltelor.hiroad.ui.presenter.BaseTopicPresenter;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.analytics.MobclickAgent;

public class TopicFragment extends RecommendTopicFragment {

    private boolean isFirstCreate = true;

    public static TopicFragment newTopicFragment() {
        return new TopicFragment();
    }

    @Override
    protected BaseTopicPresenter createPresenters() {

        BaseTopicPresenter mPresenter = new BaseTopicPresenter(this);


        return mPresenter;
    }

    @Override
    public void initRefreshView(View rootView) {
        super.initRefreshView(rootView);

        mRefreshLvLayout.setColorSchemeResources(R.color.accent);
        // The spinner is turned on before any data arrives, so the first load is shown as a
        // refresh in progress.
        mRefreshLvLayout.setRefreshing(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The leak watcher can be absent, so this fragment is handed to it only when it exists.
        if (hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // The same screen name is passed to onPageEnd in onPause, so the two calls bracket each
        // period the screen is visible.
        MobclickAgent.onPageStart("TopicFragmentScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TopicFragmentScreen");
    }
}
