/*
 * Lists the user's favorite routes in a RecyclerView. Each row's position is stored as a tag on
 * both the row and its collect button. One click handler reads that tag back: the button removes
 * the route from the list and sends the cancel request to the server, and the row opens a detail
 * screen chosen by the route's main type. removeRouteById lets other code remove a route by its
 * id.
 */
package com.soltelor.hiroad.adapter.medal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.adapter.holder.RouteHolder;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.api.UserApi;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.event.ReloadEvent;
import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.ui.BRouteDetailPostActivity;
import com.soltelor.hiroad.ui.HiRoadDetailActivity;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收藏列表适配器
 */

public class RouteCollectAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * May be null, which shows zero rows. Removals change this same list object, which is the one
     * passed to the constructor or to setRoutes.
     */
    private List<Route> routes;
    private Context context;
    private HiRoadApplication app;
    private int cardMargin;

    public RouteCollectAdapter(List<Route> routes, Context context){
        this.routes = routes;
        this.context = context;
        app = (HiRoadApplication)context.getApplicationContext();
        cardMargin = DisplayUtils.dip2px(context, 15);
    }

    private void removeCollect(Route route){
        // The cached collect count is only decremented while it is positive, so it never drops
        // below zero. ReloadEvent is posted only when the count changed.
        int memberCollectListSize = app.getUserInfo().getMemberCollectListSize();
        if(memberCollectListSize > 0){
            memberCollectListSize = memberCollectListSize - 1;
            app.getUserInfo().setMemberCollectListSize(memberCollectListSize);
            EventBus.getDefault().post(new ReloadEvent());
        }

        // The request always sends type "1" with the member and route ids, whether or not the
        // cached count changed.
        Map<String, String> params = new HashMap<>();
        params.put("memberId", String.valueOf(app.getUserInfo().getMemberId()));
        params.put("routeId", String.valueOf(route.getRouteId()));
        params.put("type", "1");

        //更新服务器
        UserApi.cancelCollect(context, params);
    }
    @Override
    public int getItemCount() {
        return routes == null ? 0 : routes.size();
    }

    public RouteHolder createRouteHolder(final ViewGroup parent, final int position){
        View view = View.inflate(context, R.layout.fragment_userinfo_collect_list_item, null);
        return new RouteHolder(view);
    }

    /**
     * 删除当前列表指定Id的路线
     * @param routeId 要删除路线的routeId
     */
    public void removeRouteById(long routeId){
        if(routes != null){
            for(Route each : routes){
                if(each.getRouteId() == routeId){
                    // Breaking right after the removal ends the for-each before its iterator
                    // touches the changed list, which would otherwise throw
                    // ConcurrentModificationException. Only the first match is removed.
                    routes.remove(each);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRoute((RouteHolder) holder, position);
    }
    public void bindRoute(final RouteHolder viewHolder, final int position){

        final Route route = routes.get(position);
        viewHolder.cardView.setTranslationX(cardMargin);
        // Route images are joined onto FILE_HOST, while the car and medal adapters use API_HOST.
        Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, route.getListImage()));
        viewHolder.routeImg.setImageURI(imgUri);//路线图片展示
        viewHolder.routeName.setText(route.getRouteName());
        viewHolder.routeDistance.setText(String.valueOf(route.getTotalDistinc()));
        // The row and its collect button carry the same position, so one onClick serves both.
        viewHolder.itemView.setTag(R.id.detail_node_click_position, position);
        viewHolder.routeType.setText(route.getSimpleRouteTypeContent());

        viewHolder.collectState.setTag(R.id.detail_node_click_position, position);
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.collectState.setOnClickListener(this);
    }

    public void setRoutes(List<Route> routes) {

        // Keeps the reference without copying it and refreshes every row.
        this.routes = routes;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRouteHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {

        final int currentPos = (Integer)v.getTag(R.id.detail_node_click_position);
        final Route route = routes.get(currentPos);

        if (v.getId() == R.id.collect_state) {

            //取消收藏
            removeCollect(route);
            // The server request and count update go out before the row leaves the list.
            notifyItemRemoved(currentPos);
            routes.remove(currentPos);
            // Rebinds the rows from the removed index onward so their position tags shift down.
            // For example, removing index 1 of 4 rebinds the rows now at 1 and 2 with tags 1 and
            // 2.
            notifyItemRangeChanged(currentPos, getItemCount());

        }else{
            // Main type 3 opens the B route screen and every other type opens the regular detail
            // screen. Both get the same four extras, with routeId passed as a String.
            if(route.getMainType() == 3){//B类型跳转
                Intent intent = new Intent(context, BRouteDetailPostActivity.class);
                intent.putExtra("routeId", String.valueOf(route.getRouteId()));
                intent.putExtra("routeName", route.getRouteName());
                intent.putExtra("routeDesc", route.getRouteDesc());
                intent.putExtra("detailBgUrl", route.getListImage());
                context.startActivity(intent);
            }else {//常规路线跳转到路线详情页
                Intent intent = new Intent(context, HiRoadDetailActivity.class);
                intent.putExtra("routeId", String.valueOf(route.getRouteId()));
                intent.putExtra("routeName", route.getRouteName());
                intent.putExtra("routeDesc", route.getRouteDesc());
                intent.putExtra("detailBgUrl", route.getListImage());
                context.startActivity(intent);
            }
        }
    }
}
