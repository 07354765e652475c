/*
 * Shows the followed users of one member and keeps that list in step with the network, the local
 * follow database and follow broadcasts. initData fetches the first page and puts new users at the
 * top, initView first shows users cached in the database, and loadMoreData appends later pages.
 * nextPageUrl and firstPageLoaded carry the paging cursor between those calls. The bound list of
 * refreshView is the one shared store that every path edits, always by dropping users it already
 * holds before adding.
 */
package com.soltelor.hiroad.ui.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.soltelor.hiroad.ui.base.CommunityPresenter;
import com.soltelor.hiroad.ui.view.MemberListView;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.db.ctrl.FollowDBAPI;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FansResponse;
import com.umeng.comm.core.nets.uitls.NetworkUtils;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.ui.utils.BroadcastUtils;
import com.umeng.comm.ui.utils.BroadcastUtils.BROADCAST_TYPE;
import com.umeng.comm.ui.utils.BroadcastUtils.a_2;

import java.util.List;

public class FollowListPresenter extends CommunityPresenter<List<CommUser>> {

	/**
	 * Used to record follows in the local database, but only when the list belongs to the
	 * logged-in member.
	 */
	private FollowDBAPI followDBAPI = DatabaseAPI.getInstance()
			.getFollowDBAPI();

	protected MemberListView refreshView;
	protected String nextPageUrl, userId;
	/**
	 * Set by the first successful refresh, so later refreshes do not move the paging cursor.
	 */
	private boolean firstPageLoaded = false;

	public FollowListPresenter(MemberListView refreshView, String userId) {
		this.refreshView = refreshView;
		this.userId = userId;
	}

	@Override
	public void initData() {
		communitySDK.fetchFollowedUser(userId, new Listeners.FetchListener<FansResponse>() {

			@Override
			public void onComplete(FansResponse response) {
				// A response this helper handles is treated as the end of the refresh; errCode 0
				// there clears nextPageUrl, so loadMoreData makes no further request.
				if (NetworkUtils.handleResponseAll(response)) {
					refreshView.onRefreshEnd();
					if (response.errCode == 0) {
						nextPageUrl = "";
					}
					return;
				}

				List<CommUser> result = response.result;
				if (CommonUtils.isMyself(new CommUser(userId))) {
					followDBAPI.follow(result);
				}
				refreshView.executeCallback(result.size());
				// 把数据更新到界面
				List<CommUser> existUsers = refreshView.getBindDataSource();
				result.removeAll(existUsers);
				existUsers.addAll(0, result);
				refreshView.notifyDataSetChanged();
				updateNextPage(response, true);
				refreshView.onRefreshEnd();
			}

			@Override
			public void onStart() {
				refreshView.onRefreshStart();
			}
		});
	}

	@Override
	public void attach(Context context) {
		super.attach(context);
		BroadcastUtils.a(this.context, followReceiver);
	}

	private a_2 followReceiver = new a_2() {

		@Override
		public void b(Intent intent) {
			// Follow changes are applied only when this list is the logged-in member's own.
			if (userId.equals(CommConfig.getConfig().loginedUser.id)) {
				CommUser user = f(intent);
				BROADCAST_TYPE type = j(intent);
				onFollowChanged(user, type);
			}
		}
	};

	protected void onFollowChanged(CommUser user, BROADCAST_TYPE type) {
		List<CommUser> existUsers = refreshView.getBindDataSource();
		// Any type other than TYPE_USER_FOLLOW is handled as an unfollow.
		if (type == BROADCAST_TYPE.TYPE_USER_FOLLOW) {
			if (!existUsers.contains(user)) {
				// A newly followed user goes to the end of the list and is saved only if not
				// already present, so a repeated broadcast adds nothing.
				existUsers.add(user);
				followDBAPI.follow(user);
			}
		} else {
			existUsers.remove(user);
			followDBAPI.unfollow(user);
		}
		refreshView.notifyDataSetChanged();
	}

	// ////////////////////////下拉加载更多////////////////////

	protected void updateNextPage(FansResponse response, boolean isRefresh) {
		// On a refresh the cursor is taken only once, from the first page. For example, refresh
		// sets A, a load-more sets B, and a second refresh leaves B in place. A load-more always
		// takes the response's cursor, which may be empty and so end paging.
		if (isRefresh && TextUtils.isEmpty(nextPageUrl) && !firstPageLoaded) {
			firstPageLoaded = true;
			nextPageUrl = response.nextPageUrl;
			return;
		}

		if (!isRefresh) {
			nextPageUrl = response.nextPageUrl;
		}
	}

	/**
	 * Mutates the passed list by removing users already shown, then adds the rest at the end.
	 */
	protected void appendUsers(List<CommUser> users) {
		List<CommUser> existUsers = refreshView.getBindDataSource();
		users.removeAll(existUsers);
		existUsers.addAll(users);
		refreshView.notifyDataSetChanged();
	}

	@Override
	public void initView() {
		// Only the logged-in member's own follows are cached in the database, so other members'
		// lists skip this step.
		if (userId.equals(CommConfig.getConfig().loginedUser.id)) {
			// 加载本地数据库中用户关注的人
			followDBAPI.loadFollowedUsersFromDB(userId,
					new Listeners.SimpleFetchListener<List<CommUser>>() {

						@Override
						public void onComplete(List<CommUser> users) {
							if (CommonUtils.isActivityAlive(getActivity())
									&& !CommonUtils.isListEmpty(users)) {
								List<CommUser> existUsers = refreshView
										.getBindDataSource();
								users.removeAll(existUsers);
								if (users.size() > 0) {
									existUsers.addAll(0, users);
									refreshView.notifyDataSetChanged();
								}
								// Runs even when every cached user was already shown, passing 0.
								refreshView.executeCallback(users.size());
							}
						}
					});
		}
	}

	@Override
	public void loadMoreData() {
		// An empty cursor means there are no more pages, so the refresh indicator is closed at
		// once without a request.
		if (TextUtils.isEmpty(nextPageUrl)) {
			refreshView.onRefreshEnd();
		} else {
			communitySDK.fetchNextPageData(nextPageUrl, FansResponse.class,
					new Listeners.SimpleFetchListener<FansResponse>() {
						@Override
						public void onComplete(FansResponse response) {
							if (NetworkUtils.handleResponseAll(response)) {
								if (response.errCode == 0) {
									nextPageUrl = "";
								}
								refreshView.onRefreshEnd();
								return;
							}

							if (CommonUtils.isMyself(new CommUser(userId))) {
								followDBAPI.follow(response.result);
							}
							appendUsers(response.result);
							updateNextPage(response, false);
							refreshView.onRefreshEnd();
						}

					});
		}
	}

	@Override
	public void detach() {
		BroadcastUtils.a(context, (BroadcastReceiver) followReceiver);
	}

	/**
	 * Returns null when the attached context is not an Activity.
	 */
	protected Activity getActivity() {
		Activity activity = null;
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		return activity;
	}
}
