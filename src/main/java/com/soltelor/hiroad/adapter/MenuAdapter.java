/*
 * Feeds a RecyclerView with one row per Menu from the list passed to the constructor. Each row is
 * stretched to the application's screen width and a fixed 72dp height, and shows the menu's name
 * and icon resource. Clicks go to one shared external listener, which reads the row position from
 * a view tag.
 */
package com.soltelor.hiroad.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltelor.hiroad.adapter.holder.MenuHolder;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.model.Menu;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuHolder> {

    private Context context;
    private HiRoadApplication app;
    private List<Menu> menus;
    private LayoutInflater inflater;
    private View.OnClickListener itemClickListener;

    public MenuAdapter(Context context, List<Menu> menus) {
        this.context = context;
        // The cast requires the running Application to be a HiRoadApplication, otherwise
        // construction throws ClassCastException; the screen width used in every bind comes from
        // it.
        this.app = (HiRoadApplication) this.context.getApplicationContext();
        this.menus = menus;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MenuHolder menuHolder = null;
        View convertView = this.inflater.inflate(R.layout.activity_hiroad_home_sildmenu_item_layout, null);
        menuHolder = new MenuHolder(convertView);
        return menuHolder;
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        Menu menu = this.menus.get(position);
        // The cast assumes the row's root item is laid out inside a FrameLayout; the same params
        // object is changed and set back on each bind.
        FrameLayout.LayoutParams menuItemParams = (FrameLayout.LayoutParams) holder.menuItem.getLayoutParams();
        menuItemParams.width = this.app.getScreenWidth();
        // The height is converted from 72dp to pixels for the current density, so rows keep the
        // same physical height on every screen.
        menuItemParams.height = DisplayUtils.dip2px(this.context, 72.0f);
        holder.menuItem.setLayoutParams(menuItemParams);
        holder.menuName.setText(menu.getMenuName());
        holder.menuIco.setImageResource(menu.getMenuIco());
        if (this.itemClickListener != null) {
            // The position is stored under a tag id so the one shared listener can tell which row
            // was clicked.
            holder.menuItem.setTag(R.id.usercenter_carlist_click, position);
            holder.menuItem.setOnClickListener(this.itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return menus == null ? 0 : menus.size();
    }

    /**
     * Only rows bound after this call get the listener, so register it before the list is shown or
     * rows bound earlier stay unclickable.
     */
    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
