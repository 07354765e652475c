/*
 * Shows one community feed post with its comments and lets the user like, share, comment on it,
 * reply to comments and delete it. newFeedDetailFragment puts the FeedItem on the field and in the
 * arguments, and onCreate reads the flags. initWidgets builds a header view that the comment
 * WrapRecyclerView shows above its rows, and setupOthers fills the header and the list from
 * mFeedItem. Actions pass a login check, then go to FeedDetailPresenter, and the CommentView,
 * LikeView and MarkerView methods implemented here take the results. mFeedItem is the shared
 * state: the presenter is built with it, updateFeedItem copies fresh fields into it, and its
 * comments list is kept in step with the adapter.
 */
package com.soltelor.hiroad.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltelor.hiroad.adapter.image.CommentListAdapter;
import com.soltelor.hiroad.adapter.image.ImageGridAdapter;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.dialog.ShareDialogManager;
import com.soltelor.hiroad.callback.RefreshCallback;
import com.soltelor.hiroad.event.ReplyEvent;
import com.soltelor.hiroad.login.LoginHelper;
import com.soltelor.hiroad.model.ShareMenu;
import com.soltelor.hiroad.ui.CommunityUserInfoActivity;
import com.soltelor.hiroad.ui.FeedDtailActivity;
import com.soltelor.hiroad.ui.LoginActivity;
import com.soltelor.hiroad.ui.view.CommentView;
import com.soltelor.hiroad.ui.view.LikeView;
import com.soltelor.hiroad.ui.view.MarkerView;
import com.soltelor.hiroad.ui.presenter.ContentPresenter;
import com.soltelor.hiroad.ui.presenter.FeedDetailPresenter;
import com.soltelor.hiroad.widget.NoTouchGridView;
import com.soltelor.hiroad.widget.RecyclerRefreshLayout;
import com.soltelor.hiroad.widget.wraprecyclerview.WrapRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hiroad.common.DisplayUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.receiver.BaseBroadcastReceiver;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.TimeUtils;
import com.umeng.comm.core.utils.ToastMsg;
import com.umeng.comm.ui.emoji.EmojiTextView;
import com.umeng.comm.ui.utils.BroadcastUtils;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedDetailFragment extends
        CommentEditFragment<List<Comment>, FeedDetailPresenter> implements
        View.OnClickListener, AdapterView.OnItemClickListener, CommentView, MarkerView,
        LikeView {
    /**
     * The post being shown; it is set by newFeedDetailFragment or restored from the "feed"
     * argument, and later code expects it to be non-null.
     */
    protected FeedItem mFeedItem;
    private View feedDetailHeadView;
    //创建信息
    private SimpleDraweeView createIcoView;
    private TextView createNameView;
    private TextView createTimeView;
    private TextView deleteView;
    private TextView commondCountView;


    private EmojiTextView feedContentView;
    private SimpleDraweeView feedImgView;
    private NoTouchGridView feedGridImgView;
    /**
     * Application screen width in pixels, read once in onCreate and used only to derive imgSize.
     */
    private int screenWidth;
    /**
     * Side length in pixels of the square view used when the post has exactly one image.
     */
    private int imgSize;

    private TextView likeCountView;

    private ImageView shareIco;//底部分享按钮
    private LinearLayout likeLayout;//点赞
    private LinearLayout commentLayout;//底部评论按钮
    private ImageView likeCountIco;

    private HiRoadApplication hiRoadApplication;


    private WrapRecyclerView commondList;

    private RecyclerRefreshLayout refreshLayout;

    private CommentListAdapter feedCommentAdapter;
    private ContentPresenter mContentPresenter;


    private LoginReceiver mLoginReceiver;

    /**
     * Read from the "show_input" argument; onStart opens the comment input once when it is true
     * and then resets it to false.
     */
    public Boolean mIsShowComment;//是否显示评论界面


    /**
     * Read from the "is_scroll" argument, which newFeedDetailFragment sets to the same value as
     * "show_input"; here it is only logged.
     */
    public Boolean isScroll;//是否滚动

    /**
     * Broadcast callback that keeps mFeedItem.forwardCount in step with posted and deleted feeds.
     */
    private BroadcastUtils.a_2 mReceiver = new BroadcastUtils.a_2() {

        @Override
        public void a(Intent intent) {
            // Intents that yield no feed are ignored; for the rest, a post type adds one and a
            // delete type subtracts one, and other types change nothing.
            FeedItem feed = h(intent);
            if (feed != null) {
                BroadcastUtils.BROADCAST_TYPE type = j(intent);
                if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_POST == type) {
                    updateForwarCount(feed, 1);
                } else if (BroadcastUtils.BROADCAST_TYPE.TYPE_FEED_DELETE == type) {
                    updateForwarCount(feed, -1);
                }
            }
        }
    };


    @Override
    protected FeedDetailPresenter createPresenters() {
        // The same FeedItem object is passed to the presenter, so in-place changes to mFeedItem
        // (as in updateFeedItem) are visible to it too.
        return new FeedDetailPresenter(this, this, this, mFeedItem);
    }


    public void fetchCommentsComplete() {
        // Replaces the adapter contents with the feed's own list, so both show the same comments
        // in the same order.
        feedCommentAdapter.setComments(mFeedItem.comments);
    }

    public void fetchLikesComplete(String likeUsers) {
        initLikeUserLayout(likeUsers);
    }


    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_feed_detail_layout;
    }


    @Override
    protected void hideCommentLayout() {
        super.hideCommentLayout();
    }

    @Override
    protected void initWidgets() {
        // Order matters: the head views must exist before initActionsView attaches listeners to
        // them, and before initRefreshLayout adds the header to the comment list.
        super.initWidgets();

        initHeadView();
        initActionsView();
        initRefreshLayout(feedDetailHeadView);
        // The receiver is unregistered in onDestroy; a second registration without that would leak
        // it.
        mLoginReceiver = new LoginReceiver();
        // The action string must match the one LoginReceiver checks. From Android 13 on a receiver
        // says whether other apps may reach it: this one hears the app's own login.
        IntentFilter filter = new IntentFilter("umeng.community.login.success");
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(mLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mLoginReceiver, filter);
        }
    }

    @Override
    public void like(boolean isLiked) {
        // The like area was made unclickable when the request started in onClick; it is re-enabled
        // here so one request runs at a time.
        likeLayout.setClickable(true);
        setupLikeView(isLiked);
    }

    @Override
    public void likeClick(int position) {
    }

    @Override
    public void loadMoreComment(List<Comment> comments) {
        refreshLayout.setLoading(false);

        // 去掉已经加载到页面上的评论,防止重复显示
        comments.removeAll(feedCommentAdapter.getComments());
        // Only the new comments are appended to the adapter and to mFeedItem.comments, keeping the
        // two lists aligned for getCommentPosition.
        feedCommentAdapter.addComments(comments);
        mFeedItem.comments.addAll(comments);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first for its own views; the switch below only handles
        // views owned by this fragment.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.feed_create_ico: //发帖人的头像
                CommUser user = mFeedItem.creator;
                Intent intent = new Intent(getContext(), CommunityUserInfoActivity.class);
                // The post's author goes to the profile screen as the "user" extra.
                intent.putExtra("user", user);
                startActivity(intent);
                break;
            case R.id.share_ico://底部分享
                // The share icon gets a short scale pulse before the dialog opens.
                clickAnima(shareIco);
                ShareDialogManager.getInstance().show(getContext(), this);
                break;
            case R.id.feed_like_layout://点赞，未登录弹出登录界面
                // A user not logged in to the application is sent to LoginActivity; otherwise
                // LoginHelper.login runs and the like only proceeds when it reports status 0.
                if (!hiRoadApplication.isLogin()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                } else {
                    LoginHelper.login(getContext(), new LoginListener() {
                        @Override
                        public void onComplete(int stCode, CommUser userInfo) {
                            if (stCode == 0) {

                                // The count and icon are updated right away, before the server
                                // answers; the area stays unclickable until like() is called.
                                likeLayout.setClickable(false);
                                mPresenter.setFeedItem(mFeedItem);
                                if (mFeedItem.isLiked) {
                                    likeCountIco.setImageResource(R.drawable.community_dianzan1);
                                    // Unliking shows one less, clamped so the display never goes
                                    // below 0; for example likeCount 0 while liked shows 0, not
                                    // -1.
                                    int likeSize = mFeedItem.likeCount - 1;
                                    if (likeSize < 0)
                                        likeSize = 0;
                                    likeCountView.setText(String.valueOf(likeSize));
                                    mPresenter.unlikeFeed(mFeedItem.id);
                                } else {
                                    likeCountIco.setImageResource(R.drawable.community_dianzan2);
                                    // Liking shows likeCount plus one, e.g. 4 becomes 5, while
                                    // mFeedItem.likeCount itself is left as it is here.
                                    likeCountView.setText(String.valueOf(mFeedItem.likeCount + 1));
                                    mPresenter.likeFeed(mFeedItem.id);
                                }
                            }
                        }

                        @Override
                        public void onStart() {
                        }
                    });
                    break;
                }

            case R.id.feed_comment_layout://底部评论，评论弹出编辑框
                if (!hiRoadApplication.isLogin()) {
                    Intent intent2 = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent2);
                    return;
                } else {
                    LoginHelper.login(getContext(), new LoginListener() {
                        @Override
                        public void onComplete(int stCode, CommUser userInfo) {
                            if (stCode == 0) {
                                // 评论帖子本身,清除回复对象
                                mReplyUser = null;
                                mReplyCommentId = "";
                                showCommentLayout();
                            }
                        }

                        @Override
                        public void onStart() {
                        }
                    });
                    break;
                }
            case R.id.feed_img: //单一图片
                // A single image opens the picker at index 0; grid images come through onItemClick
                // with their own position.
                mContentPresenter.showImagePicker(mFeedItem.getImages(),
                        0);
                break;
            case R.id.share_menu_item://分享点击事件
                ShareDialogManager.getInstance().dismiss();
                // Each share menu item view carries its ShareMenu as a tag under this id.
                ShareMenu shareMenu = (ShareMenu) v.getTag(R.id.detail_node_click_position);
                mPresenter.share(shareMenu);
                break;
            case R.id.feed_delete_btn: //删除按钮
                // Deletion is handled by the host activity, which onCreate cast to
                // FeedDtailActivity.
                dtailActivity.deleteFeed();
                break;
        }
    }

    @Override
    public void onCommentDeleted(Comment comment) {
        // After the adapter drops the comment, the count shown is the feed's commentCount, and the
        // changed feed is sent out by BroadcastUtils.b.
        feedCommentAdapter.removeComment(comment);
        setCommentCount(mFeedItem.commentCount);
        BroadcastUtils.b(getActivity(), mFeedItem);
    }

    private FeedDtailActivity dtailActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the fragment to be hosted by FeedDtailActivity; any other host throws
        // ClassCastException here.
        dtailActivity = (FeedDtailActivity) getActivity();
        hiRoadApplication = (HiRoadApplication) getActivity().getApplicationContext();
        screenWidth = hiRoadApplication.getScreenWidth();
        // One-image size is two thirds of the width left after 48 dp; e.g. a 1080 px screen where
        // 48 dp is 144 px gives (1080 - 144) * 2 / 3 = 624 px.
        imgSize = (screenWidth - DisplayUtils.dip2px(getContext(), 48.0F)) * 2 / 3;
        // Registration lets onEventMainThread receive ReplyEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mContentPresenter = new ContentPresenter();
        mContentPresenter.attach(getContext());
        // getArguments must be non-null here, so the fragment has to be created through
        // newFeedDetailFragment or given the same argument keys.
        mIsShowComment = getArguments().getBoolean("show_input");
        isScroll = getArguments().getBoolean("is_scroll");
        // A fragment that the system restores gets its feed back from the arguments.
        if (mFeedItem == null) {
            mFeedItem = getArguments().getParcelable("feed");
        }
        Log.d(FeedDetailFragment.class.getSimpleName(), "onCreate()-------isScroll:" + isScroll);
    }

    /**
     * Factory that builds the fragment with its post and with whether the comment input should
     * open when it starts.
     */
    public static FeedDetailFragment newFeedDetailFragment(FeedItem feed,
                                                           boolean showCurrentCommentLayout) {
        FeedDetailFragment detailFragment = new FeedDetailFragment();
        // The feed is set on the field, and kept in the arguments for a restored fragment. It
        // must be set before createPresenters, because the presenter receives it.
        detailFragment.mFeedItem = feed;
        Bundle args = new Bundle();
        args.putParcelable("feed", feed);
        args.putBoolean("show_input", showCurrentCommentLayout);
        args.putBoolean("is_scroll", showCurrentCommentLayout);
        detailFragment.setArguments(args);
        return detailFragment;
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in initWidgets, before the fragment loses its activity.
        getActivity().unregisterReceiver(mLoginReceiver);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // When the application provides a RefWatcher, it is told to watch this destroyed fragment.
        if (hiRoadApplication.getRefWatcher() != null)
            hiRoadApplication.getRefWatcher().watch(this);
    }

    @Override
    public void onDetach() {
        // Detaches the image presenter attached in onCreate; the null check covers a fragment
        // detached before onCreate ran.
        if (mContentPresenter != null) {
            mContentPresenter.detach();
        }
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReplyEvent event) {
        // Only type 1 is handled, as a request to reply to the comment at the event's position;
        // other types are ignored.
        int eventType = event.getType();
        final int position = event.getPosition();
        switch (eventType) {
            case 1:
                if (!hiRoadApplication.isLogin()) {
                    Intent intent2 = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent2);
                    return;
                } else {
                    LoginHelper.login(getContext(), new LoginListener() {
                        @Override
                        public void onComplete(int stCode, CommUser userInfo) {
                            if (stCode == 0) {
                                // The position indexes the adapter's list, so the comment is read
                                // from the adapter, not from mFeedItem.
                                Comment comment = feedCommentAdapter.getComment(position);
                                showCommentLayout(position, comment);
                            }
                        }

                        @Override
                        public void onStart() {
                        }
                    });
                    break;
                }
        }
    }


    /**
     * 点击图片的时候
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the image picker at the tapped grid position within the post's image list.
        mContentPresenter.showImagePicker(mFeedItem.getImages(), position);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Page start and end for analytics are paired between onResume and onPause under the same
        // page name.
        MobclickAgent.onPageEnd("FeedDetailFragmentScreen");
    }

    @Override
    public void onRefreshEnd() {
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefreshStart() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FeedDetailFragmentScreen");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is cleared after the first use, so later onStart calls (for example after
        // returning from another screen) do not reopen the input.
        if (mIsShowComment) {
            if (mIsShowComment)
                showCommentLayout();
            mIsShowComment = false;
            // The scroll is delayed 300 ms so it runs after the input layout has been shown.
            feedContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    executeScroll();
                }
            }, 300l);

        }
    }

    @Override
    protected void postComment(String content) {
        // The current reply target goes with the text; an empty mReplyCommentId and null
        // mReplyUser mean a comment on the post itself.
        mPresenter.postComment(content, mReplyUser, mReplyCommentId);
    }

    @Override
    public void postCommentSuccess(Comment comment, CommUser replyUser) {

        // The reply target is cleared first, so the next comment goes to the post unless a new
        // reply is chosen.
        mReplyCommentId = "";
        mReplyUser = null;
        if (feedCommentAdapter != null) {
            // The reply user is put on the comment before it is added, so the adapter can show
            // whom it answers.
            comment.replyUser = replyUser;
            feedCommentAdapter.addComment(comment);
            // 更新评论个数
            setCommentCount(mFeedItem.commentCount);
            mCommentEditText.setText("");
            mCommentEditText.setHint("");
        }
    }


    @Override
    protected void setupOthers() {
        setFeedItemData(mFeedItem);
    }


    @Override
    protected void showCommentLayout() {
        super.showCommentLayout();
    }

    @Override
    public void showCommentLayout(int position, Comment comment) {
        // A null creator gives an empty prefix, which clears the hint.
        String prefix = getReplyPrefix(comment.creator);
        mReplyUser = comment.creator;
        mReplyCommentId = comment.id;
        mCommentEditText.setHint(prefix);
        // The + 1 matches the single header view added to commondList in initRefreshLayout, so the
        // list scrolls to the comment row.
        commondList.smoothScrollToPosition(position + 1);
        showCommentLayout();
    }

    @Override
    public void updateCommentView() {
        // Refreshes the adapter from mFeedItem.comments before the lookup, since
        // showCommentLayoutWitdCommentId finds the index in the feed list and reads the comment
        // from the adapter.
        feedCommentAdapter.setComments(mFeedItem.comments);
        feedCommentAdapter.setComments(mFeedItem.comments);
        showCommentLayoutWitdCommentId();
    }

    /**
     * Merges fresh data from the server into the post on screen and redraws the header and comment
     * list.
     */
    public void updateFeedItem(FeedItem feedItem) {
        // When both exist, fields are copied into the existing object so the presenter keeps the
        // same reference; id, creator, comments and extraData are left untouched. Otherwise the
        // field simply takes the new item.
        if (mFeedItem != null && feedItem != null) {
            mFeedItem.title = feedItem.title;
            mFeedItem.text = feedItem.text;
            mFeedItem.publishTime = feedItem.publishTime;
            mFeedItem.likeCount = feedItem.likeCount;
            mFeedItem.commentCount = feedItem.commentCount;
            mFeedItem.forwardCount = feedItem.forwardCount;
            mFeedItem.imageUrls = feedItem.imageUrls;
            mFeedItem.category = feedItem.category;
            mFeedItem.isRecommended = feedItem.isRecommended;
            mFeedItem.isLiked = feedItem.isLiked;
        } else {
            mFeedItem = feedItem;
        }
        setFeedItemData(mFeedItem);
    }

    @Override
    public void updateLikeView(String likeNames) {
        initLikeUserLayout(likeNames);
        // Shows the like count through setLikeCount, which clamps a negative count to 0.
        setLikeCount(mFeedItem.likeCount);
    }

    //初始化帖子页头部
    private void initHeadView() {
        RecyclerView.LayoutParams layout = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width is measured again here rather than taken from the screenWidth field.
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        layout.width = screenWidth;
        // Inflated without a parent, so the layout params are set by hand below to fill the width
        // and wrap the height.
        feedDetailHeadView = LayoutInflater.from(getContext()).inflate(R.layout.activity_feed_detail_head_layout, null);
        feedDetailHeadView.setLayoutParams(layout);
        createIcoView = (SimpleDraweeView) feedDetailHeadView.findViewById(R.id.feed_create_ico);
        feedImgView = (SimpleDraweeView) feedDetailHeadView.findViewById(R.id.feed_img);
        feedGridImgView = (NoTouchGridView) feedDetailHeadView.findViewById(R.id.feed_grid_img);
        createNameView = (TextView) feedDetailHeadView.findViewById(R.id.feed_user_name);
        createTimeView = (TextView) feedDetailHeadView.findViewById(R.id.feed_time_view);
        deleteView = (TextView) feedDetailHeadView.findViewById(R.id.feed_delete_btn);
        likeCountView = (TextView) feedDetailHeadView.findViewById(R.id.feed_like_count);
        commondCountView = (TextView) feedDetailHeadView.findViewById(R.id.feed_commond_count);
        feedContentView = (EmojiTextView) feedDetailHeadView.findViewById(R.id.feed_msg);
        likeCountIco = (ImageView) feedDetailHeadView.findViewById(R.id.feed_like_ico);
        likeLayout = (LinearLayout) feedDetailHeadView.findViewById(R.id.feed_like_layout);
        commentLayout = (LinearLayout) feedDetailHeadView.findViewById(R.id.feed_comment_layout);
        shareIco = (ImageView) feedDetailHeadView.findViewById(R.id.share_ico);
    }

    //初始化底部按钮点击事件
    private void initActionsView() {
        createIcoView.setOnClickListener(this);
        feedImgView.setOnClickListener(this);
        feedGridImgView.setOnItemClickListener(this);
        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        shareIco.setOnClickListener(this);
        // Needs mFeedItem already set, since the initial like state and count come from it.
        setupLikeView(mFeedItem.isLiked);
    }

    //初始化刷新控件和评论列表
    private void initRefreshLayout(View feedDetailHeadView) {
        refreshLayout = (RecyclerRefreshLayout) mRootView.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.accent);
        refreshLayout.setRefreshing(false);
        // Disabling turns off the pull-down gesture, so mPresenter.loadDataFromServer() cannot be triggered
        // by swiping. Loading more comments still goes through the load listener.
        refreshLayout.setEnabled(false);
        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mPresenter.loadDataFromServer();
                    }
                });
        refreshLayout.setOnLoadListener(new RefreshCallback() {

            @Override
            public void onRefresh() {
                // The load listener, set via setOnLoadListener, asks the presenter for the next
                // page; results arrive in loadMoreComment and onRefreshEnd stops the indicator.
                mPresenter.loadMoreComments();
            }
        });

        commondList = (WrapRecyclerView) mRootView.findViewById(R.id.commond_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        commondList.setLayoutManager(manager);
        commondList.addHeaderView(feedDetailHeadView);
        // The refresh layout is given the list so it can tell when the list reaches its end and
        // call the load listener.
        refreshLayout.setmRecyclerView(commondList);
    }

    //话题成员点赞
    private void initLikeUserLayout(String likeNames) {
    }

    //设置点赞数和点赞图标
    private void setupLikeView(boolean isLiked) {

        // A negative count is shown as 0 without changing the stored value.
        if (mFeedItem.likeCount < 0) {
            likeCountView.setText(String.valueOf(0));

        } else {
            likeCountView.setText(String.valueOf(mFeedItem.likeCount));
        }

        // The filled icon needs both the liked state and a count above 0; liked with a count of 0
        // still shows the plain icon.
        if (isLiked) {
            if (mFeedItem.likeCount > 0) {
                likeCountIco.setImageResource(R.drawable.community_dianzan2);
            } else {
                likeCountIco.setImageResource(R.drawable.community_dianzan);
            }

        } else {
            likeCountIco.setImageResource(R.drawable.community_dianzan);
        }
    }

    //设置话题数据
    private void setFeedItemData(FeedItem feed) {
        // A post with an empty id is not drawn; the header and list keep their previous state.
        if (!TextUtils.isEmpty(feed.id)) {
            setHeadView(feed);

            // Each call builds a new adapter from feed.comments and replaces the one on the list.
            initCommentListView(feed);
        }
    }

    //点击缩放动画
    private void clickAnima(View v) {
        // Without pivot arguments the scale grows from the view's top-left corner; without
        // fillAfter the view returns to normal size after 100 ms.
        ScaleAnimation sa = new ScaleAnimation(1f, 1.1f, 1f, 1.1f);
        sa.setDuration(100);
        v.startAnimation(sa);
    }

    //执行滚动
    private void executeScroll() {
        // Position 1 is the first row after the header, so the list moves to the start of the
        // comments.
        commondList.smoothScrollToPosition(1);
    }

    //根据评论id获取评论位置
    private int getCommentPosition(String commentId) {
        // Searches mFeedItem.comments in order and returns the first index whose id matches, or -1
        // when none does.
        List<Comment> comments = mFeedItem.comments;
        for (int index = 0; index < comments.size(); index++) {
            Comment comment = comments.get(index);
            if (commentId.equals(comment.id)) {
                return index;
            }

        }
        return -1;
    }

    //获取回复前缀
    private String getReplyPrefix(CommUser replyUser) {
        String prefix = "";
        if (replyUser != null) {
            String replyStr = ResFinder.getString("umeng_comm_reply");
            String colon = ResFinder.getString("umeng_comm_colon");
            // The prefix is the reply string, the user's name and the colon string joined with no
            // spaces.
            prefix = replyStr + replyUser.name + colon;
        }
        return prefix;
    }

    //初始化评论列表
    private void initCommentListView(FeedItem feed) {
        // The adapter gets the presenter so row actions can go to it.
        feedCommentAdapter = new CommentListAdapter(getActivity(), mPresenter);
        feedCommentAdapter.appendComments(feed.comments);
        commondList.setAdapter(feedCommentAdapter);
        // While the comment input is visible, a touch on the list hides it and consumes the event,
        // so the list neither scrolls nor handles clicks for that touch.
        commondList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mCommentLayout.getVisibility() == View.VISIBLE) {
                    hideCommentLayout();
                    return true;
                }
                return false;
            }
        });
    }


    private void setHeadView(FeedItem feed) {
        Uri uri = Uri.parse(mFeedItem.creator.iconUrl);
        createIcoView.setImageURI(uri);
        // The name is split at half its length and joined with a middle dot; e.g. "abcde" has
        // length 5, so "ab" and "cde" give "ab·cde", and an empty name gives only the dot.
        int nameLendth = feed.creator.name.length();
        String name1 = feed.creator.name.substring(0, nameLendth / 2);
        String name2 = feed.creator.name.substring(nameLendth / 2);
        createNameView.setText(name1 + "·" + name2);
        // publishTime is parsed as milliseconds since the epoch; a value that is not a number
        // throws NumberFormatException.
        Date d = new Date(Long.parseLong(mFeedItem.publishTime));
        createTimeView.setText(TimeUtils.format(d));

        //加载删除按钮
        CommUser user = CommConfig.getConfig().loginedUser;
        // The delete button is shown only when a logged-in user is the post's author, and only
        // then gets its click listener.
        if (user != null && feed.creator.id.equals(user.id)) {
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(this);
        } else {
            deleteView.setVisibility(View.GONE);
        }


        com.umeng.comm.ui.utils.d.a(feedContentView, mFeedItem);
        //处理图片
        if (mFeedItem.getImages() != null && mFeedItem.getImages().size() > 0) {
            if (mFeedItem.getImages().size() == 1) {//一张图片
                RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) feedImgView.getLayoutParams();
                // A single image is shown as an imgSize by imgSize square, loaded from its
                // middle-size URL with auto-rotation enabled.
                imgParams.width = imgSize;
                imgParams.height = imgSize;
                feedImgView.setLayoutParams(imgParams);
                // 1. 加载图片
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mFeedItem.getImages().get(0).middleImageUrl))
                        .setAutoRotateEnabled(true)
                        .build();

                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(imageRequest)
                        .setOldController(feedImgView.getController())
                        .build();
                feedImgView.setController(controller);//加载图片
                feedImgView.setVisibility(View.VISIBLE);
                feedGridImgView.setVisibility(View.GONE);
            } else {//多张图片
                feedImgView.setVisibility(View.GONE);
                feedGridImgView.setVisibility(View.VISIBLE);
                // Two or more images go to the grid, whose items report clicks to onItemClick.
                feedGridImgView.setAdapter(new ImageGridAdapter(getContext(), mContentPresenter, mFeedItem.getImages()));
            }
        } else {
            feedImgView.setVisibility(View.GONE);
            feedGridImgView.setVisibility(View.GONE);
        }

        likeCountView.setText(String.valueOf(mFeedItem.likeCount));
        commondCountView.setText(String.valueOf(mFeedItem.commentCount));

    }

    private void setCommentCount(int numComment) {
        // Only the text view is updated; the count value is not stored here.
        commondCountView.setText(String.valueOf(numComment));
    }

    private void setLikeCount(int numLike) {
        // Clamps a negative likeCount to 0 in the stored post, then shows mFeedItem.likeCount.
        if (mFeedItem.likeCount < 0) {
            mFeedItem.likeCount = 0;
        }
        likeCountView.setText(mFeedItem.likeCount + "");
    }

    //显示评论控件
    private void showCommentLayoutWitdCommentId() {
        // Opens a reply to a comment named by "comment_id" in the post's extra data, for example
        // when opened from a notice.
        if (mFeedItem.extraData.containsKey("comment_id")) {
            String commentId = mFeedItem.extraData.getString("comment_id");
            if (!TextUtils.isEmpty(commentId)) {
                int position = getCommentPosition(commentId);
                if (position >= 0) {
                    // The key is removed only once the comment is found, so a later update can
                    // still open it while the comment is not yet loaded.
                    mFeedItem.extraData.remove("comment_id");
                    Comment comment = feedCommentAdapter.getComment(position);
                    // Replying to one's own comment is refused with a short toast; any other
                    // author opens the reply input.
                    if (comment.creator.id.equals(CommConfig.getConfig().loginedUser.id)) {
                        ToastMsg.showShortMsgByResName("umeng_comm_do_not_reply_yourself");
                    } else {
                        showCommentLayout(position, comment);
                    }
                }
            }
        }
    }


    private void updateForwarCount(FeedItem feed, int direction) {
        // Only feeds that have a sourceFeedId change the count; direction is +1 for a post and -1
        // for a delete.
        if (!TextUtils.isEmpty(feed.sourceFeedId)) {
            mFeedItem.forwardCount += (direction);
        }
    }

    /**
     * Receives the login success broadcast registered in initWidgets; the action string here must
     * match the filter.
     */
    private class LoginReceiver extends BaseBroadcastReceiver {
        @Override
        protected void onReceiveIntent(Context context, Intent intent) {
            String action = intent.getAction();
            if ("umeng.community.login.success".equals(action)) {
                // Tells the presenter about the login so it can act on the new user.
                mPresenter.onLoginSuccess();
            }
        }
    }
}
