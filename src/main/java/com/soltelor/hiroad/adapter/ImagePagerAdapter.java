/*
 * Shows a list of ImageItem pictures as pager pages, one inflated page per item, added with
 * addImagePaths and shown in list order. In preview mode a page shows the middle-size image with
 * the save button hidden. Otherwise the page gets the outer click listener, a save button that
 * hands the middle URL to ImageSavePresenter, and an origin button that reloads the view with the
 * original image. Each original URL shown is recorded, so that cleanCache can empty the pages and
 * then close the bitmap-cache references for those URLs.
 */
package com.soltelor.hiroad.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.ui.presenter.ImageSavePresenter;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.comm.core.beans.ImageItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    private Context mContext;
    private final List<ImageItem> mPaths = new ArrayList<>();
    /**
     * Read only when a page is built in setupWidgets, so changing it affects pages instantiated
     * afterwards, not pages already on screen.
     */
    public boolean isPreView = false;
    private View.OnClickListener onClickListener;
    /**
     * Original-image URLs in the order they were displayed; it is a list, so showing the same
     * original twice stores its URL twice.
     */
    private List<String> mCachedImagePath = new LinkedList<>();
    /**
     * One builder is shared by every displayImage call, which sets the same options on it each
     * time before building a new hierarchy.
     */
    GenericDraweeHierarchyBuilder builder;
    private DialogInterface.OnDismissListener mListener;
    public ImagePagerAdapter(Context c) {
        mContext = c;
        builder = new GenericDraweeHierarchyBuilder(c.getResources());
    }

    /**
     * Created lazily from the container's context on the first instantiateItem; the save button
     * only exists on a built page, so it is set by the time a save click runs.
     */
    ImageSavePresenter mPresenter;

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mPresenter == null) {
            mPresenter = new ImageSavePresenter(container.getContext());
        }
        // The pager asks only for positions below getCount, which is mPaths.size(), so
        // get(position) stays in range.
        View itemView = createView(container, mPaths.get(position));
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return itemView;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view that instantiateItem returned, so it can be cast and removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mPaths.size();
    }

    public void setmListener(DialogInterface.OnDismissListener listener) {
        mListener =listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object arg1) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == arg1;
    }

    /**
     * The list is emptied and the pager notified before the cache references are closed, so no
     * page asks for an item that is gone.
     */
    public void cleanCache() {
        mPaths.clear();
        notifyDataSetChanged();
        clearImageCache();
    }

    private View createView(ViewGroup container, ImageItem o) {
        final ImageItem item = o;
        View result = LayoutInflater.from(container.getContext()).inflate(
                R.layout.dialog_img_browser_item_layout, container, false);
        View v = setupWidgets(result, item);
        return v;
    }

    /**
     * Items are appended after existing ones; duplicates are kept and become separate pages.
     */
    public void addImagePaths(List<ImageItem> items) {
        mPaths.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns only the image view in preview mode and the whole inflated page layout otherwise.
     */
    private View setupWidgets( View result , final ImageItem item) {
        final SimpleDraweeView imgView = (SimpleDraweeView) result.findViewById(R.id.imagebrowser_view);
        View v = imgView;
        // The middle-size URL is what preview shows and what the save button saves, even after the
        // original has been loaded.
        final String url = item.middleImageUrl;
        View saveImgTV = result.findViewById(R.id.save_img_tv);

        if (isPreView) {
            saveImgTV.setVisibility(View.GONE);
            imgView.setImageURI(Uri.parse(url));
        } else {
            if (onClickListener != null) {
                result.setOnClickListener(onClickListener);
            }

            saveImgTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mPresenter.saveImage(url);

                }
            });

            // 加载并显示原图
            View originImgTV = result.findViewById(R.id.origin_img_tv);
            originImgTV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reloads the same view with the original URL; the old controller is reused
                    // and the original's URL is recorded for cleanCache.
                    displayImage(imgView, item, true);
                }
            });

            // 加载并显示压缩图
            displayImage(imgView, item, false);
            v = result;
        }


        return v;
    }

    private void displayImage(SimpleDraweeView imgView, ImageItem item, boolean originImg) {
        String imageUrl;
        // 原图
        if (originImg) {
            imageUrl = item.originImageUrl;
        }
        // 中号图
        else {
            imageUrl = item.middleImageUrl;
        }

        // Only original-size URLs are recorded; middle-size images are left to the cache's own
        // handling.
        if (originImg) {
            storeImageItemMd5(imageUrl);
        }

        // Placeholder and final image are both fit-centered, and a progress bar drawable shows
        // while the request loads.
        GenericDraweeHierarchy hierarchy = builder.setFadeDuration(300)
                .setPlaceholderImage(mContext.getResources().getDrawable(R.drawable.recommond_default_img),
                        com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER).setProgressBarImage(new com.facebook.drawee.drawable.ProgressBarDrawable())
                .setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER).build();
        imgView.setHierarchy(hierarchy);

        // Auto-rotate lets the pipeline turn the image according to its orientation data.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setAutoRotateEnabled(true).build();
        // Passing the view's current controller lets Fresco reuse it instead of creating a new one
        // on each reload.
        AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setImageRequest(request))
                .setOldController(imgView.getController())).build();
        imgView.setHierarchy(hierarchy);
        imgView.setController(controller);
    }

    /**
     * 缓存已经加载的图片资源，便于清理缓存
     *
     * @param imgFilePath
     */
    private void storeImageItemMd5(String imgFilePath) {
        // Called only from displayImage when the original is shown.
        mCachedImagePath.add(imgFilePath);
    }

    /**
     * 清除内存缓存
     */
    private void clearImageCache() {
        for (String path : mCachedImagePath) {
            SimpleCacheKey imageCacheKey = new SimpleCacheKey(path);
            // The key is built from the URL string alone and looked up in the bitmap memory cache;
            // a miss returns null and is skipped.
            CloseableReference<CloseableImage> imageReference = Fresco.getImagePipelineFactory().getBitmapMemoryCache()
                    .get(imageCacheKey);
            if (imageReference != null) {
                imageReference.close();
            }
        }
    }

}
