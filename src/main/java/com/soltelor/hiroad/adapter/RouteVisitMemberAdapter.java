/*
 * Shows the avatar icons of a route's visiting members, each icon being the member's icon path
 * joined onto API_HOST. The member list is given at construction and kept by reference; a null
 * list gives no rows. A click listener can be supplied from outside. When it is present, each
 * bound row carries its RouteVisitMember as a tag, so the listener can recover the member from the
 * clicked view.
 */
package com.soltelor.hiroad.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.RouteVisitMember;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.UrlUtils;

import java.util.List;

public class RouteVisitMemberAdapter extends RecyclerView.Adapter {

	private Context context;
	private LayoutInflater inflater;
	private List<RouteVisitMember> members;
	private View.OnClickListener clickListener;

	public RouteVisitMemberAdapter(Context context,
			List<RouteVisitMember> members) {
		this.context = context;
		this.members = members;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		if (members == null)
			return 0;
		return members.size();
	}

	public com.soltelor.hiroad.adapter.holder.VisitViewHolder createMemberHolder(
			ViewGroup parent, int index) {
		View view = inflater.inflate(
				R.layout.activity_route_detail_member_visit_item_layout, null);
		return new com.soltelor.hiroad.adapter.holder.VisitViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder arg0, int position) {
		bindMemberHolder(
				(com.soltelor.hiroad.adapter.holder.VisitViewHolder) arg0, position);
	}

	/**
	 * Affects only rows bound after this call; rows that are already bound keep whatever they had
	 * until they are rebound.
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void bindMemberHolder(com.soltelor.hiroad.adapter.holder.VisitViewHolder h,
			int position) {
		RouteVisitMember member = members.get(position);
		Uri uri = Uri.parse(UrlUtils.join(AppConstants.API_HOST,
				member.getMember().getIcon()));
		h.visitIcon.setImageURI(uri);
		// The tag holds the member object itself, not its position, so the listener gets the data
		// without needing the list.
		if (clickListener != null) {
			h.itemView.setTag(R.id.detail_node_click_position, member);
			h.itemView.setOnClickListener(clickListener);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
		return createMemberHolder(parent, index);
	}

}
