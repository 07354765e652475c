/*
 * Shows a list of community users as RecyclerView rows, each with an avatar, a name split by a
 * middle dot and an optional follow button. onCreateViewHolder inflates a row holder, and
 * onBindViewHolder fills it from the public users list by position. A tap on a row is handled by
 * the adapter itself, which reads the position stored in the row's tag and opens
 * CommunityUserInfoActivity for that user. Taps on the follow button go instead to the listener
 * set through setOnItemClickListener, which finds the CommUser in the button's tag; with no
 * listener set, the button stays hidden.
 */
package com.soltelor.hiroad.adapter.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.adapter.holder.UserFollowHolder;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.ui.CommunityUserInfoActivity;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.comm.core.beans.CommUser;

import java.util.ArrayList;
import java.util.List;

public class FollowedUserAdapter extends RecyclerView.Adapter implements View.OnClickListener {
	public List<CommUser> users = new ArrayList<CommUser>();
	private Context context;
	private View.OnClickListener itemClickListener;	
	private LayoutInflater inflater;
	private HiRoadApplication app;
	private boolean showFollowButton = true;

	public FollowedUserAdapter(Context context) {
		this.context = context;
		app = (HiRoadApplication) context.getApplicationContext();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		// users is public and can be replaced from outside, so a null list counts as empty.
		return users == null ? 0 : users.size();
	}

	public UserFollowHolder createUserHolder(ViewGroup parent, int viewType) {
		View contentView = inflater.inflate(R.layout.fragment_followeduser_item_layout, null);
		UserFollowHolder userFollowHolder = new UserFollowHolder(contentView);
		return userFollowHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		this.bindUser((UserFollowHolder) holder, position);		
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}


	/**
	 * Binds one row. The position must be within users, and the user's name must be non-null
	 * because its length is read below.
	 */
	public void bindUser(UserFollowHolder holder, int position) {
		CommUser user = users.get(position);
		Log.d(FollowedUserAdapter.class.getSimpleName(), "列表数量：" + getItemCount());
		// The row tag holds the position, which onClick reads back. The follow button uses the
		// same tag key but holds the CommUser itself.
		holder.itemView.setTag(R.id.usercenter_carlist_click, position);
		holder.itemView.setOnClickListener(this);//为行的布局添加了监听器
	
		Uri uri = Uri.parse(user.iconUrl);
		holder.userIco.setImageURI(uri);
		
		// A "·" is inserted at len/2. For example, "abcd" gives "ab·cd", and "abc" gives "a·bc"
		// because integer division rounds down. An empty name gives just "·".
		int len = user.name.length();
		String userName = user.name.substring(0, len/2) + "·" + user.name.substring(len/2);
		holder.userName.setText(context.getString(R.string.user_info_name, userName));
		
		if (itemClickListener != null) {
			// When logged out, no name is compared and the follow state is ignored, so every row
			// shows "+".
			if (!app.isLogin()) {
				holder.followActionBtn.setText("+");							
						holder.followActionBtn.setVisibility(View.VISIBLE);
						holder.followActionBtn.setTag(R.id.usercenter_carlist_click,
								user);
						holder.followActionBtn
								.setOnClickListener(itemClickListener);
			} else {				
				// When logged in, the current user's own row is matched by comparing the name with
				// the account alias and gets no button. Other rows show "-" if the user is already
				// followed and "+" if not.
				if (!user.name.equals(app.getUserInfo().getAlias())) {					
					if (user.isFollowed) {
						holder.followActionBtn.setText("-");
					} else {
						holder.followActionBtn.setText("+");
					}
					holder.followActionBtn.setVisibility(View.VISIBLE);
					holder.followActionBtn.setTag(R.id.usercenter_carlist_click,
							user);
					holder.followActionBtn
							.setOnClickListener(itemClickListener);
				} else {
					holder.followActionBtn.setVisibility(View.GONE);
				}
			}
		} else {
			// Every branch sets the button's visibility, so a recycled row never keeps a button
			// left from its previous user.
			holder.followActionBtn.setVisibility(View.GONE);
		}
				
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup arg0, int arg1) {
		return createUserHolder(arg0, arg1);
	}

	public List<CommUser> getUsers() {
		return users;
	}

	@Override
	public void onClick(View v) {
		// The position comes from the tag set in bindUser, so the user opened is the one last
		// bound to this row.
		int position = (Integer) v.getTag(R.id.usercenter_carlist_click);
		CommUser user = users.get(position);
		Intent intent = new Intent(context, CommunityUserInfoActivity.class);
		// The selected CommUser is passed to the detail screen as the "user" extra.
		intent.putExtra("user", user);
		context.startActivity(intent);
	}
	
	
}
