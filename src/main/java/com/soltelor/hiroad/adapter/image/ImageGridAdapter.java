/*
 * Fills a grid with thumbnails of one feed's images, one SimpleDraweeView per ImageItem, loaded
 * through Fresco with auto-rotation. Each cell keeps its position as a tag, and a tap hands the
 * whole list and that index to the presenter's showImagePicker, so the viewer can open at the
 * tapped image. A null list yields zero cells.
 */
package com.soltelor.hiroad.adapter.image;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.soltelor.hiroad.ui.presenter.ContentPresenter;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.comm.core.beans.ImageItem;

import java.util.List;

/**
 * Description: ImageItem 列表适配器   BaseAdapter
 */
public class ImageGridAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * This list may be null; getCount reports 0 in that case, so getItem is not reached.
	 */
	private List<ImageItem> images;
	// 监听器
	private ContentPresenter imageClickListener;

	public ImageGridAdapter(Context context, ContentPresenter l, List<ImageItem> images) {
		this.context = context;
		this.images = images;
		this.imageClickListener = l;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return images != null ? images.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageItem item = (ImageItem) getItem(position);
		ViewHolder viewHolder;
		// A new cell is inflated only when there is no recycled view. Its holder is kept in the
		// view's tag so that later reuses skip the lookup.
		if (convertView == null) {
            // The layout's root view is the drawee itself, as ViewHolder casts the whole view.
            convertView = inflater.inflate(R.layout.fragment_feed_item_gridimg_layout, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
        // Each cell loads the thumbnail URL, not the larger sizes used in the feed list.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(item.thumbnail))
                .setAutoRotateEnabled(true)
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(viewHolder.imageView.getController())
                .build();
        viewHolder.imageView.setController(controller);
		// The tag is rewritten on every call because a recycled cell may have shown a different
		// index before.
		viewHolder.imageView.setTag(R.id.usercenter_carlist_click, position);
		viewHolder.imageView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag(R.id.usercenter_carlist_click);
		// The full list is passed along with the tapped index.
		imageClickListener.showImagePicker(images, tag);
	}

	/**
	 * Holds the cell's drawee so a recycled view can be rebound without searching for it.
	 */
	class ViewHolder {
		public SimpleDraweeView imageView;

		public ViewHolder(View view) {
			this.imageView = (SimpleDraweeView) view;
		}
	}

}
