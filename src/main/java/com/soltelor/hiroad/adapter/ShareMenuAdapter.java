/*
 * Shows share targets as RecyclerView rows with a name and an icon, one per ShareMenu in the list
 * given to the constructor. Click handling is left to the caller. A listener set with
 * setOnItemClickListener is attached to each row as it is bound. The row also carries its
 * ShareMenu as a tag, so the listener can tell which target was tapped.
 */
package com.soltelor.hiroad.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.adapter.holder.ShareMenuViewHolder;
import com.soltelor.hiroad.model.ShareMenu;
import com.soltelor.hiroad.zhuqingting.R;

import java.util.List;

public class ShareMenuAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<ShareMenu> shareMenus;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    public ShareMenuAdapter(@NonNull Context context,List<ShareMenu> shareMenus){
        this.context = context;
        this.shareMenus = shareMenus;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if(shareMenus==null){
            return 0;
        }
        return shareMenus.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((ShareMenuViewHolder)viewHolder,i);
    }

    public ShareMenuViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.hiroad_dialog_share_item_layout,null,false);
        return new ShareMenuViewHolder(view);
    }

    /**
     * The listener is attached only at bind time, so rows bound before it is set get no click
     * handling until they are bound again.
     */
    public void setOnItemClickListener(View.OnClickListener listener){
        clickListener = listener;
    }
    public void bindViewHolder(ShareMenuViewHolder viewHolder, int i) {
        ShareMenu shareMenu = shareMenus.get(i);
        viewHolder.shareMenuName.setText(shareMenu.getShareMenuName());
        viewHolder.shareMenuIcon.setImageResource(shareMenu.getImgResId());
        if(clickListener!=null) {
            // The tag holds the ShareMenu object itself, not its position, under the
            // detail_node_click_position key.
            viewHolder.itemView.setTag(R.id.detail_node_click_position,shareMenu);
            viewHolder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup,i);
    }
}
