/*
 * Lists scenic recommendation items in a RecyclerView, one row per entry in the recommendation's
 * detail list. Each row shows up to three images from the file host and an optional title under
 * the first image. Its content area is filled from the item's custom content models, each inflated
 * into one of three layouts by content type. When there are no models, the area instead holds a
 * text view built in code with the item's list description. Visibility of each part is set
 * explicitly on every bind because rows are recycled.
 */
package com.soltelor.hiroad.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelor.hiroad.adapter.holder.ThreeImageViewHolder;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.routedetail.BRouteTripPlanContent;
import com.soltelor.hiroad.model.routedetail.ScenicRecommond;
import com.soltelor.hiroad.model.routedetail.ScenicRecommondItem;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;

public class ScenicRecommondAdapter2 extends RecyclerView.Adapter {
	private Context context;
	private LayoutInflater inflater;
	private ScenicRecommond recommond;

	private int textColor;
	private int horizontalPadding;
	private int verticalPadding;

	public ScenicRecommondAdapter2(Context context, ScenicRecommond recommond) {
		this.context = context;
		this.recommond = recommond;
		this.inflater = LayoutInflater.from(context);

		// Text colour and paddings are resolved once here and reused by every text view
		// createTextView builds; the 20 and 30 dp values become pixels through DisplayUtils.
		this.textColor = context.getResources().getColor(R.color.secondary_text);
		this.horizontalPadding = DisplayUtils.dip2px(context, 20.0F);
		this.verticalPadding = DisplayUtils.dip2px(context, 30.0F);
	}

	/**
	 * Builds the fallback description view: full width, wrapped height, padding on the left, top
	 * and right but none at the bottom, 14sp text and a 1.428 line-spacing multiplier.
	 */
	private TextView createTextView() {

		TextView textView = new TextView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(layoutParams);
		textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);
		textView.setTextSize(14);
		textView.setTextColor(textColor);
		textView.setLineSpacing(0, 1.428f);

		return textView;
	}

	@Override
	public int getItemCount() {
		// A null recommendation, a null detail list or an empty one all give zero rows.
		if (recommond == null || recommond.getScenicRecommondDetails() == null || recommond.getScenicRecommondDetails().size() == 0) {
			return 0;
		} else {
			return recommond.getScenicRecommondDetails().size();
		}
	}



	public ThreeImageViewHolder createItemViewHolder(ViewGroup parent, int i) {
		View itemView = inflater.inflate(R.layout.fragment_route_recommond_detail_list_item, null);
		 ThreeImageViewHolder holder = new ThreeImageViewHolder(itemView);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		bindItem((ThreeImageViewHolder) viewHolder, i);
	}

	public void bindItem(ThreeImageViewHolder viewHolder, int i) {

		final ScenicRecommondItem recommondItem = recommond.getScenicRecommondDetails().get(i);

		Log.d(ScenicRecommondAdapter2.class.getSimpleName(), "recommondItem:" + recommondItem.toString());

		// With no first image, the whole first-image block, title included, is hidden; the title
		// is only considered when the image exists.
		if (TextUtils.isEmpty(recommondItem.getImgUrl())) {
			viewHolder.firstImageLayout.setVisibility(View.GONE);
		} else {
			Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, recommondItem.getImgUrl()));
			viewHolder.listImage1.setImageURI(imgUri);

			if (TextUtils.isEmpty(recommondItem.getListTitle())) {
				viewHolder.listTitle.setVisibility(View.GONE);
			} else {
				viewHolder.listTitle.setText(recommondItem.getListTitle());
				viewHolder.listTitle.setVisibility(View.VISIBLE);
			}

			// Visibility is restored because a recycled row may have hidden this block.
			viewHolder.firstImageLayout.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(recommondItem.getImgUrl2())) {
			viewHolder.listImage2.setVisibility(View.GONE);
		} else {
			Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, recommondItem.getImgUrl2()));
			viewHolder.listImage2.setImageURI(imgUri);
			viewHolder.listImage2.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(recommondItem.getImgUrl3())) {
			viewHolder.listImage3.setVisibility(View.GONE);
		} else {
			Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, recommondItem.getImgUrl3()));
			viewHolder.listImage3.setImageURI(imgUri);
			viewHolder.listImage3.setVisibility(View.VISIBLE);
		}

		// Custom content models take precedence over the list description; the container is
		// emptied first so views from the row's previous binding do not pile up.
		if (recommondItem.getCustomContentModels() != null && recommondItem.getCustomContentModels().size() != 0) {
			viewHolder.contentLayout.removeAllViews();
			viewHolder.contentLayout.setVisibility(View.VISIBLE);
			for (BRouteTripPlanContent contentModel : recommondItem.getCustomContentModels()) {
				// Types 1 and 3 fill a single content text in their own layouts, type 2 also fills
				// a sub-content line, and any other type adds nothing.
				switch (contentModel.getContentType()) {
				case 1:
					View v1 = inflater.inflate(
							R.layout.fragment_route_recommond_detail_list_item_recommond_content_layout1, null);
					TextView content = (TextView) v1.findViewById(R.id.content);
					content.setText(contentModel.getContent());

					viewHolder.contentLayout.addView(v1);
					break;
				case 2:
					View v2 = inflater.inflate(
							R.layout.fragment_route_recommond_detail_list_item_recommond_content_layout2, null);

					TextView content2 = (TextView) v2.findViewById(R.id.content);
					TextView subContent2 = (TextView) v2.findViewById(R.id.subcontent);
					content2.setText(contentModel.getContent());
					subContent2.setText(contentModel.getSubContent());

					viewHolder.contentLayout.addView(v2);
					break;
				case 3:
					View v3 = inflater.inflate(
							R.layout.fragment_route_recommond_detail_list_item_recommond_content_layout3, null);
					TextView content3 = (TextView) v3.findViewById(R.id.content);
					content3.setText(contentModel.getContent());

					viewHolder.contentLayout.addView(v3);

					break;
				default:
					break;
				}
			}

		} else {
			// Without content models, a non-empty description becomes one text view; otherwise the
			// content area is hidden.
			if (!TextUtils.isEmpty(recommondItem.getListDesc())) {

				viewHolder.contentLayout.removeAllViews();

				TextView message = createTextView();
				message.setText(recommondItem.getListDesc());

				viewHolder.contentLayout.addView(message);

				viewHolder.contentLayout.setVisibility(View.VISIBLE);

			} else {
				viewHolder.contentLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}
}
