/*
 * Shows a bottom sheet of share targets and sends a HiRoadShareInfo to the chosen platform through
 * ShareSDK. initView builds a five-column grid from AppConstants.shareMenus with this class as the
 * item click listener, so the close button and every menu item both land in onClick. A menu tap
 * calls shareTo, which picks the platform by the item's icon resource id, fills
 * Platform.ShareParams from shareInfo and registers this class for the platform's result. The
 * dialog is dismissed right after the share call. Share errors are logged and reposted on the
 * EventBus as an ErrorEvent tagged with the shareType the manager set.
 */
package com.soltelor.hiroad.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.soltelor.hiroad.adapter.ShareMenuAdapter;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.callback.ActionCallback;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.event.ErrorEvent;
import com.soltelor.hiroad.model.HiRoadShareInfo;
import com.soltelor.hiroad.model.ShareMenu;
import com.soltelor.hiroad.widget.GridRecyclerView;
import com.soltelor.hiroad.zhuqingting.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ShareDialog2 extends Dialog implements View.OnClickListener, PlatformActionListener {

    private View contentView;

    private View detailView;

    private GridRecyclerView shareGrid;

    private View closeButton;

    private ActionCallback dismissCallback;

    private HiRoadShareInfo shareInfo;

    /**
     * Carried into every ErrorEvent posted from onError.
     */
    private int shareType;

    private HiRoadApplication application;

    /**
     * Slides the detail panel from 300 pixels below its layout position up to it over 700 ms. It
     * runs from the show listener, so the slide starts once the window is visible.
     */
    private void playEnterAnimation() {
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(ObjectAnimator.ofFloat(detailView, "translationY", 300, 0).setDuration(700));
        animatorSet1.start();
    }

    /**
     * onClick expects each grid item view to have the id share_menu_item, with its ShareMenu
     * stored under the detail_node_click_position tag.
     */
    private void initView(Context context) {
        application = (HiRoadApplication) context.getApplicationContext();
        contentView = View.inflate(context, R.layout.hiroad_dialog_share_layout, null);
        detailView = contentView.findViewById(R.id.detail_view);
        shareGrid = (GridRecyclerView) contentView.findViewById(R.id.share_grid);
        closeButton = contentView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        List<ShareMenu> menus = Arrays.asList(AppConstants.shareMenus);
        ShareMenuAdapter shareMenuAdapter = new ShareMenuAdapter(context, menus);
        shareMenuAdapter.setOnItemClickListener(this);
        shareGrid.setLayoutManager(gridLayoutManager);
        shareGrid.setAdapter(shareMenuAdapter);
        setContentView(contentView);
        // Makes the content visible just before animating, so the panel first appears as the slide
        // begins.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                contentView.setVisibility(View.VISIBLE);
                playEnterAnimation();
            }
        });
        setCanceledOnTouchOutside(true);
    }

    /**
     * Does nothing when shareInfo is null or when the icon id matches none of the five cases. QQ
     * and QZone get a title, title link, text and an optional image URL. Sina gets one combined
     * text string, and the two WeChat targets get image bytes instead of a URL, plus the page URL.
     */
    private void shareTo(ShareMenu shareMenu) {
        if (shareInfo != null) {
            Platform.ShareParams shareParams = null;
            switch (shareMenu.getImgResId()) {
                case R.drawable.hiroad_share_qq_ico: {
                    Platform shareTo = ShareSDK.getPlatform("QQ");
                    shareTo.setPlatformActionListener(this);
                    shareParams = new Platform.ShareParams();
                    shareParams.setTitle(shareInfo.getShareTitle());
                    shareParams.setTitleUrl(shareInfo.getWebUrl());// 标题的超链接
                    shareParams.setText(shareInfo.getShareText());
                    if (!TextUtils.isEmpty(shareInfo.getImgUrl()))
                        shareParams.setImageUrl(shareInfo.getImgUrl());
                    shareTo.share(shareParams);
                }
                break;
                case R.drawable.hiroad_share_zone_ico: {
                    Platform shareTo = ShareSDK.getPlatform("QZone");
                    shareTo.setPlatformActionListener(this);
                    shareParams = new Platform.ShareParams();
                    shareParams.setTitle(shareInfo.getShareTitle());
                    shareParams.setTitleUrl(shareInfo.getWebUrl());// 标题的超链接
                    shareParams.setText(shareInfo.getShareText());
                    if (!TextUtils.isEmpty(shareInfo.getImgUrl()))
                        shareParams.setImageUrl(shareInfo.getImgUrl());
                    shareTo.share(shareParams);
                }
                break;
                case R.drawable.hiroad_share_sina_ico: {
                    Platform shareTo = ShareSDK.getPlatform("SinaWeibo");
                    shareTo.setPlatformActionListener(this);
                    Platform.ShareParams p = new Platform.ShareParams();
                    String shareText = TextUtils.isEmpty(shareInfo.getShareText()) ? "" : shareInfo.getShareText();
                    String shareContent = "";
                    // The title is added with a trailing dash only when present, then the text,
                    // then the URL. For title A, text B and URL U the result is A-BU; with no
                    // title it is BU.
                    shareContent += TextUtils.isEmpty(shareInfo.getShareTitle()) ? "" : shareInfo.getShareTitle() + "-";
                    shareContent += shareText;
                    shareContent += TextUtils.isEmpty(shareInfo.getWebUrl()) ? "" : shareInfo.getWebUrl();
                    p.setText(shareContent);
                    if (!TextUtils.isEmpty(shareInfo.getImgUrl()))
                        p.setImageUrl(shareInfo.getImgUrl());
                    shareTo.share(p);
                }
                break;
                case R.drawable.hiroad_share_wechat_ico: {
                    Platform shareTo = ShareSDK.getPlatform("Wechat");
                    shareTo.setPlatformActionListener(this);
                    shareParams = new Platform.ShareParams();
                    // web page share type
                    shareParams.setShareType(4);
                    shareParams.setTitle(shareInfo.getShareTitle());
                    // Empty text becomes an empty string, while the title is passed as it is.
                    shareParams.setText(TextUtils.isEmpty(shareInfo.getShareText()) ? "" : shareInfo.getShareText());
                    // Image bytes are attached only when present, so the page can still be shared
                    // with title, text and link alone.
                    if (shareInfo.getImgData() != null) {
                        shareParams.setImageData(shareInfo.getImgData());
                    }
                    shareParams.setUrl(shareInfo.getWebUrl());
                    shareTo.share(shareParams);
                }
                break;
                case R.drawable.hiroad_share_moments_ico: {
                    Platform shareTo = ShareSDK.getPlatform("WechatMoments");
                    shareTo.setPlatformActionListener(this);
                    shareParams = new Platform.ShareParams();
                    // web page share type
                    shareParams.setShareType(4);
                    shareParams.setTitle(shareInfo.getShareTitle());
                    shareParams.setText(TextUtils.isEmpty(shareInfo.getShareText()) ? "" : shareInfo.getShareText());
                    if (shareInfo.getImgData() != null) {
                        shareParams.setImageData(shareInfo.getImgData());
                    }
                    shareParams.setUrl(shareInfo.getWebUrl());
                    shareTo.share(shareParams);
                }
                break;
            }
        }
    }

    /**
     * Can change while the dialog is showing, because ShareDialogManager2 sets it on every show.
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setDismissCallback(ActionCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * shareTo reads this field at tap time and shares nothing when it is null.
     */
    public void setShareInfo(HiRoadShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.onAction();
        }
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        Log.d(ShareDialog2.class.getSimpleName(), "onCancel()");
    }

    /**
     * A menu tap both shares and closes. The platform still reports back to this instance after it
     * is dismissed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn: {
                dismiss();
            }
            break;
            case R.id.share_menu_item: {
                // The tag holds the ShareMenu the adapter bound to this item. A missing tag gives
                // null, and shareTo would then fail on getImgResId.
                ShareMenu shareMenu = (ShareMenu) v.getTag(R.id.detail_node_click_position);
                shareTo(shareMenu);
                dismiss();
            }
            break;
        }
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        // arg2 is the platform's result map and is only logged.
        Log.d(ShareDialog2.class.getSimpleName(), "onComplete()");
        Log.d(ShareDialog2.class.getSimpleName(), arg2.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Wrap-content height with bottom gravity puts the panel at full width along the bottom
        // edge, which is where the enter animation ends.
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        // Hands the failure and the current shareType to EventBus subscribers; the dialog itself
        // stays closed.
        Log.d(ShareDialog2.class.getSimpleName(), "onError()");
        Log.d(ShareDialog2.class.getSimpleName(), arg2.toString());
        EventBus.getDefault().post(new ErrorEvent(shareType, arg2));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public ShareDialog2(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

}
