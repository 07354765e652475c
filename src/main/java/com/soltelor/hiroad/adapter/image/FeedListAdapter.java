/*
 * Binds FeedItem posts to FeedHolder rows in a RecyclerView. Each row shows the creator's avatar
 * and split name, the publish time, like and comment counts and the body text. It also shows one
 * sized image through Fresco or a grid backed by ImageGridAdapter, plus an optional location. One
 * onClick routes taps by view id to the image viewer, the user page, the like listener or login,
 * the feed detail screen, or the share dialog. Share menu clicks come back to the same onClick,
 * where the feed position stored when the dialog opened selects what shareToPlatform sends through
 * ShareSDK. This adapter also receives the platform's completion, error and cancel callbacks and
 * the dialog's dismiss.
 */
package com.soltelor.hiroad.adapter.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.soltelor.hiroad.adapter.holder.FeedHolder;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.dialog.ShareDialog;
import com.soltelor.hiroad.dialog.ShareDialogManager;
import com.soltelor.hiroad.model.ShareMenu;
import com.soltelor.hiroad.ui.CommunityUserInfoActivity;
import com.soltelor.hiroad.ui.FeedDtailActivity;
import com.soltelor.hiroad.ui.LoginActivity;
import com.soltelor.hiroad.ui.presenter.ContentPresenter;
import com.soltelor.hiroad.ui.view.LikeView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hiroad.common.DisplayUtils;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.utils.TimeUtils;
import com.umeng.comm.core.utils.ToastMsg;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FeedListAdapter extends RecyclerView.Adapter implements View.OnClickListener,
		PlatformActionListener, ShareDialog.OnDismissListener {

    private Context context;
    private List<FeedItem> feeds = new ArrayList<>();
    private ContentPresenter imageClickListener;
    private LikeView likeListener;
    /**
     * Index of the feed whose share area was last tapped. It is set before the share dialog opens
     * and read later by shareToPlatform.
     */
    private int position;
    /**
     * When true, a share tap highlights the share icon and also registers this adapter as the
     * dialog's dismiss listener.
     */
    private boolean shareEnabled = false;
    private boolean loading = false;

    private LayoutInflater inflater;
    /**
     * Edge length of the single square image, set in the constructor.
     */
    private int imageSize;
    private int screenWidth;
    private HiRoadApplication application;

	public FeedListAdapter(Context context, ContentPresenter imageClickListener) {
		this.context = context;
        // The application object must be a HiRoadApplication, or this cast throws. It is kept only
        // for the login check on like taps.
        application = (HiRoadApplication) context.getApplicationContext();
		this.imageClickListener = imageClickListener;
		this.inflater = LayoutInflater.from(context);
		screenWidth = DisplayUtils.getScreenWidth(this.context);
		// For example, if the screen is 1080 px wide and dip2px turns 48 dp into 144 px, then
		// imageSize is (1080 - 144) * 2 / 3 = 624.
		imageSize = (screenWidth - DisplayUtils.dip2px(context, 48.0F)) * 2 / 3;
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFeedHolder(parent, viewType);
    }

    public FeedHolder createFeedHolder(ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.fragment_feed_list_item, null);
        return new FeedHolder(contentView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder t, int position) {
        bindFeed((FeedHolder) t, position);
    }

    public void bindFeed(FeedHolder switchHolder, int position) {
        RecyclerView.LayoutParams layoutParams =
                (RecyclerView.LayoutParams) switchHolder.itemView.getLayoutParams();
        // A freshly inflated row has no params, because it was inflated with a null parent, so it
        // gets full-width, wrap-height params. Later binds only force the width to the screen
        // width.
        if (layoutParams == null) {
            layoutParams =
                    new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams.width = screenWidth;
        }

        switchHolder.itemView.setLayoutParams(layoutParams);
        FeedItem feed = feeds.get(position);

        // The filled like icon needs both the liked flag and a positive count.
        if (feed.isLiked && feed.likeCount > 0) {
            switchHolder.feedLikeIco.setImageResource(R.drawable.community_dianzan2);
        } else {
            switchHolder.feedLikeIco.setImageResource(R.drawable.community_dianzan);
        }
        // Every clickable child carries the row position under the same tag key that onClick
        // reads.
        switchHolder.itemView.setTag(R.id.usercenter_carlist_click, position);
        switchHolder.itemView.setOnClickListener(this);
        switchHolder.shareLayout.setTag(R.id.usercenter_carlist_click,
                position);
        switchHolder.shareLayout.setOnClickListener(this);
        switchHolder.feedMsg.setTag(R.id.usercenter_carlist_click,
                position);
        switchHolder.feedMsg.setOnClickListener(this);
        switchHolder.commondLayout.setTag(R.id.usercenter_carlist_click,
                position);
        switchHolder.commondLayout.setOnClickListener(this);
        switchHolder.likeLayout.setTag(R.id.usercenter_carlist_click,
                position);
        switchHolder.likeLayout.setOnClickListener(this);

        switchHolder.feedUserIco.setTag(R.id.usercenter_carlist_click,
                position);
        switchHolder.feedUserIco.setOnClickListener(this);
        // The share icon is reset on every bind because a share tap may have switched it to the
        // highlighted drawable. The rebind triggered by onDismiss restores it.
        switchHolder.shareIco.setImageResource(R.drawable.community_fenxiang);
        Uri userIcon = Uri.parse(feed.creator.iconUrl);
        switchHolder.feedUserIco.setImageURI(userIcon);
        // The name is split at half its length exactly as in the comment list, so "abcd" shows
        // "ab·cd".
        int length = feed.creator.name.length();
        String bindName = feed.creator.name.substring(0, (length / 2));
        String noBindName = feed.creator.name.substring((length / 2));
        switchHolder.feedUserName.setText(bindName + "·" + noBindName);
        // publishTime is parsed as epoch milliseconds, and a non-numeric string makes parseLong
        // throw.
        Date time = new Date(Long.parseLong(feed.publishTime));
        switchHolder.feedTimeView.setText(TimeUtils.format(time));
        // A negative count is clamped to 0 in the FeedItem itself, not only in the text shown.
        if (feed.likeCount < 0) {
            feed.likeCount = 0;
        }
        switchHolder.feedLikeCount.setText(String.valueOf(feed.likeCount));
        switchHolder.feedCommentCount.setText(String.valueOf(feed.commentCount));
        // 绑定正文消息
        com.umeng.comm.ui.utils.d.a(switchHolder.feedMsg, feed);
        if (TextUtils.isEmpty(feed.text)) {
            switchHolder.feedMsg.setVisibility(View.GONE);
        } else {
            switchHolder.feedMsg.setVisibility(View.VISIBLE);
        }

        // There are three cases. Exactly one image uses the single image view sized to imageSize,
        // several images use the grid, and none hides both.
        if (feed.getImages() != null && feed.getImages().size() > 0) {
            if (feed.getImages().size() == 1) {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) switchHolder.feedImg.getLayoutParams();
                params.width = imageSize;
                params.height = imageSize;
                switchHolder.feedImg.setLayoutParams(params);
                // The first image's middle-size URL is requested with auto-rotation, which lets
                // Fresco follow the image's orientation metadata.
                ImageRequest uri = ImageRequestBuilder.newBuilderWithSource(Uri.parse(feed.getImages().get(0).middleImageUrl))
                        .setAutoRotateEnabled(true)
                        .build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(uri)
                        .setOldController(switchHolder.feedImg.getController())
                        .build();
                switchHolder.feedImg.setController(controller);
                switchHolder.feedImg.setVisibility(View.VISIBLE);
                switchHolder.feedGridImg.setVisibility(View.GONE);
                // Only the single image view gets a click listener here; grid cells handle their
                // own taps in ImageGridAdapter.
                switchHolder.feedImg.setTag(R.id.usercenter_carlist_click, position);
                switchHolder.feedImg.setOnClickListener(this);
            } else {
                switchHolder.feedImg.setVisibility(View.GONE);
                switchHolder.feedGridImg.setVisibility(View.VISIBLE);
                // A new grid adapter is created on every bind with the feed's own image list.
                switchHolder.feedGridImg.setAdapter(new ImageGridAdapter(context,
                        imageClickListener,
                        feed.getImages()));
            }
        } else {
            switchHolder.feedImg.setVisibility(View.GONE);
            switchHolder.feedGridImg.setVisibility(View.GONE);
        }
        // An empty or null address hides the whole location row.
        if (TextUtils.isEmpty(feed.locationAddr)) {
            switchHolder.locationLayout.setVisibility(View.GONE);
        } else {
            switchHolder.locationDesc.setText(feed.locationAddr);
            switchHolder.locationLayout.setVisibility(View.VISIBLE);
        }

    }

    public void setLikeListener(LikeView likeListener) {
        this.likeListener = likeListener;
    }

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		Log.d(FeedListAdapter.class.getSimpleName(), "onComplete()");
		// Only completion dismisses the loading dialog; onError and onCancel only log.
		LoadingDialogManager.getInstance().dismissDialog();
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		Log.d(FeedListAdapter.class.getSimpleName(), "onError()");
		Log.d(FeedListAdapter.class.getSimpleName(), throwable.toString());
	}

    @Override
    public int getItemCount() {
        return feeds.size();
    }

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.feed_img:
				int tag = (Integer) v.getTag(R.id.usercenter_carlist_click);
				// The single-image case always opens the viewer at index 0.
				imageClickListener.showImagePicker(feeds.get(tag).getImages(), 0);
				break;
			case R.id.feed_user_ico:
				int userTag = (Integer) v.getTag(R.id.usercenter_carlist_click);
				intent = buildUserIntent(userTag);
				context.startActivity(intent);
				break;

			case R.id.share_layout:
				if (shareEnabled ) {
					// The icon is looked up inside the tapped share area itself.
					ImageView shareIco = (ImageView) v.findViewById(R.id.share_ico);
					shareIco.setImageResource(R.drawable.community_fenxiang2);
				}
				// The position must be stored before the dialog opens, because the later menu
				// click carries only a ShareMenu, not a feed position.
				this.position = (Integer) v.getTag(R.id.usercenter_carlist_click);
				if (shareEnabled) {
					ShareDialogManager.getInstance().show(context, this, this);
				} else {
					ShareDialogManager.getInstance().show(context, this);
				}
				break;
			case R.id.like_layout:
                // Liking needs a logged-in user. Without one the login screen opens, and with no
                // likeListener set the tap does nothing.
                if (application.isLogin()) {
                    if (likeListener != null) {
                        int likeTag = (Integer) v.getTag(R.id.usercenter_carlist_click);
                        likeListener.likeClick(likeTag);
                    }
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                break;
			case R.id.share_menu_item:
				ShareDialogManager.getInstance().dismiss();
				// The menu item stores its ShareMenu under a different tag key from the row
				// positions.
				ShareMenu shareMenu = (ShareMenu) v.getTag(R.id.detail_node_click_position);
				shareToPlatform(shareMenu);
				break;

			case R.id.commond_layout:
				intent = buildDetailIntent((Integer) v.getTag(R.id.usercenter_carlist_click));
				if (intent != null) {
					// A comment-area tap opens the same detail screen as a row tap, with
					// show_input added.
					intent.putExtra("show_input", true);
					context.startActivity(intent);
				}
				break;
			// Taps on the row itself, the body text and any other id not listed above open the
			// detail screen.
			default:
				intent = buildDetailIntent((Integer) v.getTag(R.id.usercenter_carlist_click));
				// buildDetailIntent returns null for feeds it refuses to open, and then nothing
				// starts.
				if (intent != null) {
					context.startActivity(intent);
				}
				break;
		}
	}
	
	@Override
	public void onDismiss() {
		// Rebinding every row puts the share icon back to its normal drawable after the dialog
		// closes.
		notifyDataSetChanged();
	}

	/**
	 * 发送给平台
	 */
	private void shareToPlatform(ShareMenu shareMenu) {
		// Uses the position saved by the last share-area tap, not a position from the menu click.
		FeedItem feedItem = feeds.get(this.position);
		// The platform is chosen by the drawable resource id of the tapped menu entry; an unknown
		// id shares nothing.
		switch (shareMenu.getImgResId()) {
			case R.drawable.hiroad_share_zone_ico:
				Platform zonePlatform = ShareSDK.getPlatform("QZone");
				zonePlatform.setPlatformActionListener(this);
				Platform.ShareParams paramsQZone = new Platform.ShareParams();
				paramsQZone.setTitle(feedItem.title);
				paramsQZone.setText(feedItem.text);
				if (feedItem.getImages() != null && feedItem.getImages().size() > 0) {
					paramsQZone.setImageUrl(feedItem.getImages().get(0).middleImageUrl);
				} else {
					// When the feed has no images, a fixed app icon URL is sent instead.
					paramsQZone.setImageUrl("http://cdn.example/icons/app_icon.png");
				}
				paramsQZone.setTitleUrl(feedItem.shareLink);
				zonePlatform.share(paramsQZone);
				break;

			case R.drawable.hiroad_share_wechat_ico:
				Platform weChatPlatform = ShareSDK.getPlatform("Wechat");
				weChatPlatform.setPlatformActionListener(this);
				Platform.ShareParams paramsWeChat = new Platform.ShareParams();
				paramsWeChat.setShareType(4);
				paramsWeChat.setTitle(feedItem.title);
				paramsWeChat.setText(feedItem.text);
				if (feedItem.getImages() != null && feedItem.getImages().size() > 0) {
					paramsWeChat.setImageUrl(feedItem.getImages().get(0).middleImageUrl);
				} else {
					paramsWeChat.setImageUrl("http://cdn.example/icons/app_icon.png");
				}
				// WeChat and Moments send the link through setUrl, while QQ and QZone use
				// setTitleUrl.
				paramsWeChat.setUrl(feedItem.shareLink);
				weChatPlatform.share(paramsWeChat);
				break;
			case R.drawable.hiroad_share_moments_ico:
				Platform momentsPlatform = ShareSDK.getPlatform("WechatMoments");
				momentsPlatform.setPlatformActionListener(this);
				Platform.ShareParams paramsMomentsPlatform = new Platform.ShareParams();
				paramsMomentsPlatform.setShareType(4);
				// Moments uses the feed text as the title as well, not feedItem.title.
				paramsMomentsPlatform.setTitle(feedItem.text);
				paramsMomentsPlatform.setText(feedItem.text);
				if (feedItem.getImages() != null && feedItem.getImages().size() > 0) {
					paramsMomentsPlatform.setImageUrl(feedItem.getImages().get(0).middleImageUrl);
				} else {
					paramsMomentsPlatform.setImageUrl("http://cdn.example/icons/app_icon.png");
				}
				paramsMomentsPlatform.setUrl(feedItem.shareLink);
				momentsPlatform.share(paramsMomentsPlatform);
				break;
			case R.drawable.hiroad_share_qq_ico:
				Platform qqPlatform = ShareSDK.getPlatform("QQ");
				qqPlatform.setPlatformActionListener(this);
				Platform.ShareParams paramsQQ = new Platform.ShareParams();
				paramsQQ.setTitle(feedItem.title);
				paramsQQ.setText(feedItem.text);
				if (feedItem.getImages() != null && feedItem.getImages().size() > 0) {
					paramsQQ.setImageUrl(feedItem.getImages().get(0).middleImageUrl);
				} else {
					paramsQQ.setImageUrl("http://cdn.example/icons/app_icon.png");
				}
				paramsQQ.setTitleUrl(feedItem.shareLink);
				qqPlatform.share(paramsQQ);
				break;

			// Sina gets a single text built from the pieces, with no separate title or link field.
			case R.drawable.hiroad_share_sina_ico:
				Platform sinaPlatform = ShareSDK.getPlatform("SinaWeibo");
				sinaPlatform.setPlatformActionListener(this);
				Platform.ShareParams paramsSina = new Platform.ShareParams();
				String title = feedItem.title;
				String content = feedItem.text;
				String shareUrl = feedItem.shareLink;
				title = TextUtils.isEmpty(title) ? "" : title;
				content = TextUtils.isEmpty(content) ? "" : content;
				shareUrl = TextUtils.isEmpty(shareUrl) ? "" : shareUrl;
				// The dash appears only after a non-empty title. For example, title "Trip", text
				// "Nice" and link "L" give "Trip-NiceL", while an empty title gives "NiceL".
				String middle = TextUtils.isEmpty(title) ? "" : "-";
				String text = title + middle + content + shareUrl;
				paramsSina.setText(text);
				if (feedItem.getImages() != null && feedItem.getImages().size() > 0) {
					// Sina uses the original image URL, whereas the other platforms use the middle
					// size.
					paramsSina.setImageUrl(feedItem.getImages().get(0).originImageUrl);
				} else {
					paramsSina.setImageUrl("http://cdn.example/icons/app_icon.png");
				}
				sinaPlatform.share(paramsSina);
				break;

			default:
				break;
		}
	}

	public FeedItem getFeed(int position) {
		// Unlike the comment list's getComment, an out-of-range position throws here.
		return feeds.get(position);
	}

	private Intent buildUserIntent(int position) {
		CommUser user = feeds.get(position).creator;
		Intent intent = new Intent(context, CommunityUserInfoActivity.class);
		intent.putExtra("user", user);
		return intent;
	}

	private Intent buildDetailIntent(int position) {
		FeedItem feed = feeds.get(position);
		Intent intent = null;
		// A feed with status 2 or more in the FAVORITES category shows a toast and yields null.
		// Every other feed gets a detail intent carrying it under "feed".
		if (feed != null && feed.status >= 2 && feed.category == FeedItem.CATEGORY.FAVORITES) {
			ToastMsg.showShortMsgByResName("umeng_comm_feed_spam_deleted");
		} else {
			intent = new Intent(context, FeedDtailActivity.class);
			intent.putExtra("feed", feed);
		}
		return intent;
	}

    /**
     * Returns the live list, so callers change the adapter's data directly and must notify it
     * themselves.
     */
    public List<FeedItem> getFeeds() {
        return feeds;
    }


	@Override
	public void onCancel(Platform platform, int i) {
		Log.d(FeedListAdapter.class.getSimpleName(), "onCancel()");
	}

    /**
     * The flag takes effect on the next share-area tap.
     */
    public void setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
    }
}
