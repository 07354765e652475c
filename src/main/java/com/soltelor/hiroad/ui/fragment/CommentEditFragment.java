/*
 * Wires a comment box into a fragment. initWidgets finds the box, its text field and its send
 * button, and registers this fragment as the button's listener. showCommentLayout and
 * hideCommentLayout toggle the box together with the keyboard, and both cast getActivity() to
 * BaseFragmentActivity, so the host must be one. Subclasses set mReplyUser and mReplyCommentId
 * before a send to make the next comment a reply.
 */
package com.soltelor.hiroad.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import com.soltelor.hiroad.ui.BaseFragmentActivity;
import com.soltelor.hiroad.ui.base.CommunityPresenter;
import com.soltelor.hiroad.zhuqingting.R;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Comment;
import com.umeng.comm.ui.widgets.CommentEditText;

/**
 * A fragment, in a BaseFragmentActivity, with a comment box below its content: the box opens with
 * the keyboard, and its send button hands the text to postComment, addressed to mReplyUser's
 * comment mReplyCommentId when one is set.
 */
public abstract class CommentEditFragment<T, P extends CommunityPresenter<T>> extends UMengBaseFragment<T, P>
        implements View.OnClickListener {

    protected View mCommentLayout;
    protected CommentEditText mCommentEditText;
    protected CommUser mReplyUser;
    /**
     * Starts empty; this is the value used while no reply target has been set.
     */
    protected String mReplyCommentId = "";

    @Override
    protected void initWidgets() {
        // mRootView must already be inflated when this runs, since every view here is looked up
        // from it.
        mCommentLayout = mRootView.findViewById(R.id.umeng_comm_comment_edit_layout);
        mCommentEditText = (CommentEditText) mRootView.findViewById(R.id.umeng_comm_comment_edittext);
        mRootView.findViewById(R.id.umeng_comm_comment_send_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.umeng_comm_comment_send_button) {
            // Text made only of spaces trims to empty and is dropped: nothing is posted, and the
            // box stays open.
            String text = mCommentEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                postComment(text);
                hideCommentLayout();
            }
        }
    }

    protected void showCommentLayout() {
        mCommentLayout.setVisibility(View.VISIBLE);
        ((BaseFragmentActivity) getActivity()).showInputMethod(mCommentEditText);
    }

    /**
     * Left to subclasses; the arguments name the tapped list position and its comment.
     */
    public abstract void showCommentLayout(int position, Comment comment);

    protected void hideCommentLayout() {
        mCommentLayout.setVisibility(View.GONE);
        ((BaseFragmentActivity) getActivity()).hideInputMethod(mCommentEditText);
    }

    protected abstract void postComment(String content);
}
