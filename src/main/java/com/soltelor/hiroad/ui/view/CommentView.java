/*
 * Callbacks a comment screen implements to receive further pages of comments, a newly posted
 * comment with its current user, and deletions, along with the refresh hooks from RefreshView.
 */
package com.soltelor.hiroad.ui.view;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;

import java.util.List;

public interface CommentView extends  RefreshView {
	
	/**
	 * 加载更多的评论
	 * @param newCommentList
	 */
	public void loadMoreComment(List<Comment> newCommentList);

	/**
	 * 提交评论成功
	 * @param newComment
	 */
	public void postCommentSuccess(Comment newComment, CommUser currentUser);

	/**
	 * 删除成功
	 * @param deleteComment
	 */
	public void onCommentDeleted(Comment deleteComment);

	
	public void updateCommentView();
}
