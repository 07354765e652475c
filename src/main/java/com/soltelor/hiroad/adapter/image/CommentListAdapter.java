/*
 * Feeds a RecyclerView with comments kept in an internal list, binding each one to a CommentHolder
 * row that shows the creator's avatar, a split display name, a reply-prefixed body and a formatted
 * time. One onClick handler serves rows, avatars, reply buttons and the delete confirmation. A row
 * tap on a comment the logged-in user wrote stores its position in selectedPosition and opens a
 * dialog. The dialog_center_btn case then deletes the comment at that position through the
 * presenter and drops it from the list. Reply taps are posted to the default EventBus as a
 * ReplyEvent. When the inherited headerFooterAdapter is set, every change is notified on it rather
 * than on this adapter.
 */
package com.soltelor.hiroad.adapter.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltelor.hiroad.adapter.BaseHeaderAdapter;
import com.soltelor.hiroad.adapter.holder.CommentHolder;
import com.soltelor.hiroad.dialog.CommonDialogManager;
import com.soltelor.hiroad.event.ReplyEvent;
import com.soltelor.hiroad.ui.CommunityUserInfoActivity;
import com.soltelor.hiroad.ui.presenter.FeedDetailPresenter;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.Log;
import com.umeng.comm.core.utils.ResFinder;
import com.umeng.comm.core.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：评论列表Adapter
 */
public class CommentListAdapter extends BaseHeaderAdapter implements View.OnClickListener {

	private Context context;
	private List<Comment> comments = new ArrayList<>();
	private FeedDetailPresenter commentListener;
	private LayoutInflater inflater;
	/**
	 * Position of the comment whose delete dialog is open. It is written by the row click and read
	 * by the dialog_center_btn click, so both clicks must refer to the same list state.
	 */
	private int selectedPosition;
	/**
	 * Loaded once in the constructor and used by replyPrefix to build the "reply name:" text.
	 */
	private String replyText;
	private String colonText;

	public CommentListAdapter(Context context, FeedDetailPresenter commentListener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.commentListener = commentListener;
		// Both strings are looked up once here so that binding a row does not repeat the resource
		// lookup.
		colonText = ResFinder.getString("umeng_comm_colon");
		replyText = ResFinder.getString("umeng_comm_reply");
	}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentHolder(parent, viewType);
    }

    public CommentHolder createCommentHolder(ViewGroup parent, int viewType) {
        // With a null parent the inflated root has no layout params, so its XML layout_ attributes
        // are not applied.
        View view = inflater.inflate(R.layout.activity_feed_detail_comment_item_layout, null);
        return new CommentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder t, int position) {
        bindComment((CommentHolder) t, position);
    }

    public void bindComment(CommentHolder switchHolder, int position) {
        Comment comment = comments.get(position);
        // The position is stored under the usercenter_carlist_click key, and onClick reads it
        // back. The avatar and reply button carry the same key, so every click case can find its
        // comment.
        switchHolder.itemView.setTag(R.id.usercenter_carlist_click, position);
        switchHolder.itemView.setOnClickListener(this);
        switchHolder.createUserIco.setTag(R.id.usercenter_carlist_click, position);
        switchHolder.createUserIco.setOnClickListener(this);
        Uri userIcon = Uri.parse(comment.creator.iconUrl);
        switchHolder.createUserIco.setImageURI(userIcon);
        // The name is cut at half its length and joined with "·". For example, "abcde" has length
        // 5, so it shows "ab·cde", while an empty name shows just "·".
        int length = comment.creator.name.length();
        String bindName = comment.creator.name.substring(0, (length / 2));
        String noBindName = comment.creator.name.substring((length / 2));
        switchHolder.createUserName.setText(bindName + "·" + noBindName);
        bindContent(switchHolder.commentContent, comment);
        switchHolder.createTime.setText(TimeUtils.format(comment.createTime));
        switchHolder.replyBtn.setTag(R.id.usercenter_carlist_click, position);
        switchHolder.replyBtn.setOnClickListener(this);
    }

	/**
	 * 绑定评论正文。 绑定评论时, 如果有对谁评论, 则显示"回复/Reply xxx:". 并处理@用户
	 */
	private void bindContent(TextView view, Comment comment) {
		// This is empty unless the comment has a reply target. It is prepended directly to the
		// comment text.
		String prefix = replyPrefix(comment);
		view.setText(prefix + comment.text);
		// Receives the list from getMentionedUsers, whose first entry is always the creator.
		com.umeng.comm.ui.utils.d.a(context, view, getMentionedUsers(comment));
	}

	/**
	 * 返回评论相关的用户列表（评论者以及被回复的用户）
	 */
	private List<CommUser> getMentionedUsers(Comment comment) {
		// The creator always comes first. The reply user is added second, and only when
		// hasReplyTarget accepts it.
		List<CommUser> mentionedUsers = new ArrayList<>();
		mentionedUsers.add(comment.creator);
		if (hasReplyTarget(comment)) {
			mentionedUsers.add(comment.replyUser);
		}
		return mentionedUsers;
	}

	private String replyPrefix(Comment comment) {
		boolean hasReply = hasReplyTarget(comment);
		// For a reply user named "Li" this gives replyText + "Li" + colonText; otherwise it gives
		// the empty string.
		return hasReply ? replyText + comment.replyUser.name + colonText : "";
	}

	private boolean hasReplyTarget(Comment comment) {
		// A replyUser with a null or empty name counts as no target, so both the prefix and the
		// mention list leave it out.
		return comment.replyUser != null && !TextUtils.isEmpty(comment.replyUser.name);
	}

    @Override
    public int getItemCount() {
        return comments.size();
    }

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.feed_comment_item:
				// Stored for the confirmation step below, which runs in a later click.
				selectedPosition = (Integer) v.getTag(R.id.usercenter_carlist_click);
				Comment comment = comments.get(selectedPosition);
				CommUser commUser = CommConfig.getConfig().loginedUser;
				// Only the creator of the comment, while logged in, gets the delete dialog. A tap
				// on anyone else's comment does nothing.
				if (commUser != null && comment.creator.id.equals(commUser.id)) {
					// This adapter is passed as the dialog's listener, and the dialog_center_btn
					// case below relies on the selectedPosition set just above.
					CommonDialogManager.getInstance().showCenterDialog(context, this, "确认删除这条评论？", "确定", 1);
				}
				break;
			case R.id.create_user_ico:
				intent = buildUserIntent((Integer) v.getTag(R.id.usercenter_carlist_click));
				context.startActivity(intent);
				break;
			case R.id.reply_btn:
                // The value is the adapter position taken from the tag, not a comment id.
                int replyId = (Integer) v.getTag(R.id.usercenter_carlist_click);
                org.greenrobot.eventbus.EventBus.getDefault().post(new ReplyEvent(replyId, 1));
                break;
			case R.id.dialog_center_btn:
				CommonDialogManager.getInstance().dismiss();
				// The comment is read before it is removed, so the presenter receives the object
				// that was shown at selectedPosition.
				Comment comment_one = comments.get(selectedPosition);
				commentListener.deleteComment(comment_one);
				if (headerFooterAdapter != null) {
					comments.remove(selectedPosition);
					headerFooterAdapter.notifyDataSetChanged();
				} else {
					comments.remove(selectedPosition);
					notifyDataSetChanged();
				}
				break;
			default:
				break;
		}

	}

	private Intent buildUserIntent(int position) {
		CommUser user = comments.get(position).creator;
		Intent intent = new Intent(context, CommunityUserInfoActivity.class);
		intent.putExtra("user", user);
		return intent;
	}

	/**
	 * 添加评论
	 */
	public void addComment(Comment comment) {
		// New comments are inserted at index 0, so they appear first and every existing position
		// shifts by one.
		comments.add(0, comment);
		if (headerFooterAdapter != null) {
			headerFooterAdapter.notifyDataSetChanged();
		} else {
			notifyDataSetChanged();
		}

	}

	/**
	 * Returns the live list itself, so changes made through it reach the adapter without any
	 * change notification.
	 */
	public List<Comment> getComments() {
		return comments;
	}

	/**
	 * 追加评论到原先数据的后面
	 */
	public void appendComments(List<Comment> newComments) {
		// Adds to the end without notifying either adapter.
		comments.addAll(newComments);
	}

	public void setComments(List<Comment> newComments) {
		// The list is cleared first, so a null or empty argument leaves it empty, and the refresh
		// below runs in every case.
		comments.clear();
		if (!CommonUtils.isListEmpty(newComments)) {
			comments.addAll(newComments);
		}
			Log.d("", "updating listview");
			if (headerFooterAdapter != null) {
				headerFooterAdapter.notifyDataSetChanged();
			} else {
				notifyDataSetChanged();
			}
			Log.d("", "updated listview");
	}

	public void addComments(List<Comment> newComments) {
		// A null or empty argument is ignored and nothing is notified.
		if (!CommonUtils.isListEmpty(newComments)) {
			comments.addAll(newComments);
			if (headerFooterAdapter != null) {
				headerFooterAdapter.notifyDataSetChanged();
			} else {
				notifyDataSetChanged();
			}
		}
	}

	public void removeComment(Comment comment) {
		if (comment != null) {
			// Removes the first element equal to the argument. A null argument is ignored.
			comments.remove(comment);
			if (headerFooterAdapter != null) {
				headerFooterAdapter.notifyDataSetChanged();
			} else {
				notifyDataSetChanged();
			}
		}
	}

	public Comment getComment(int position) {
		// A position at or past the end yields null instead of an exception. A negative position
		// still reaches get and throws.
		return position < comments.size() ? comments.get(position) : null;
	}

}
