/*
 * Shows a list of ScenicImpressionGallery images in a RecyclerView, leaving out the first entry of
 * the list. onCreateViewHolder inflates a row into a GalleryViewHolder. onBindViewHolder moves
 * each position forward by one and loads that entry's original image, joined onto API_HOST, into
 * the holder's drawee view. The list is kept by reference, and only the image view is filled at
 * bind time.
 */
package com.soltelor.hiroad.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.routedetail.ScenicImpressionGallery;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.UrlUtils;

import java.util.List;

public class ImpressionGalleryAdapter extends RecyclerView.Adapter {

	private LayoutInflater inflater;
	private List<ScenicImpressionGallery> galleries;

	public ImpressionGalleryAdapter(LayoutInflater inflater,
			List<ScenicImpressionGallery> galleries) {
		this.inflater = inflater;
		this.galleries = galleries;
	}

	@Override
	public int getItemCount() {
		// The first entry is never shown, so a list with fewer than two entries gives no rows; for
		// example, 5 entries give 4 rows at positions 0..3.
		if (galleries == null || galleries.size() < 2)
			return 0;
		return galleries.size() - 1;
	}

	public GalleryViewHolder createGalleryHolder(ViewGroup parent, int index) {
		View view = inflater.inflate(
				R.layout.fragment_routenode_impression_list_item, null, false);

		return new GalleryViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
		bindGalleryHolder((GalleryViewHolder) h, position);
	}

	public void bindGalleryHolder(GalleryViewHolder h, int position) {
		// the first gallery image is skipped, so items are shifted by one
		int bindPosition = position+1;
		// Position 0 reads entry 1 and the last position reads entry size-1, so every index stays
		// inside the list.
		Uri uri = Uri.parse(UrlUtils.join(AppConstants.API_HOST,
				galleries.get(bindPosition).getImgOriginal()));
		h.image.setImageURI(uri);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
		return createGalleryHolder(parent, index);
	}

	/**
	 * Looks up the image and title views once per inflated row, so binding does not search the
	 * view tree again.
	 */
	public class GalleryViewHolder extends RecyclerView.ViewHolder {
		public SimpleDraweeView image;
		public TextView title;

		public GalleryViewHolder(View itemView) {
			super(itemView);
			image = (SimpleDraweeView) itemView
					.findViewById(R.id.impressiongallery_img);
			title = (TextView)itemView.findViewById(R.id.impressiongallery_title);
		}
	}

}
