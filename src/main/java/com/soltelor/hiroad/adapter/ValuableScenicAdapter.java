/*
 * Fills a ListView with scenic rows of two kinds: a scenic whose extend1 is "2" gets a folding
 * detail row, every other scenic a single title row. Views are inflated once per type and reused
 * through holder objects stored as view tags. Which folding rows are open is kept in a set of
 * positions, and getView brings a recycled cell into line with that set. The adapter is the click
 * listener for the views it binds; each reads the row position from a view tag, then toggles a
 * fold, starts navigation or, for title rows, opens a screen chosen by extend1.
 */
package com.soltelor.hiroad.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.routedetail.BRouteTripPlanContent;
import com.soltelor.hiroad.model.routedetail.ValuableScenic;
import com.soltelor.hiroad.ui.BRouteDetailNextActivity;
import com.soltelor.hiroad.ui.HiRoadNaviActivity;
import com.soltelor.hiroad.ui.BrowserActivity;
import com.soltelor.hiroad.widget.foldingcell.FoldingCell;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.UrlUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ValuableScenicAdapter implements View.OnClickListener,ListAdapter {


    private Context context;

    private LayoutInflater inflater;

    private List<ValuableScenic> scenics;

    /**
     * Positions of folding rows that are unfolded; keyed by index, so an entry follows the
     * position, not the scenic, if the list order changes.
     */
    private HashSet<Integer> expandedPositions;

    public ValuableScenicAdapter(Context context, List<ValuableScenic> scenics) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.scenics = scenics;
        this.expandedPositions = new HashSet<Integer>();
    }

    /**
     * Observers are not kept, so nothing is told when the data changes.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getCount() {
        return scenics==null?0:scenics.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws for a null list, but getCount is then 0, so a list view never asks.
        return scenics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as id; hasStableIds says ids may change when the data does.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType returns, so recycled views only come back to rows
        // of the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ValuableScenic scenic = (ValuableScenic)getItem(position);
        // "2".equals is safe on null; for example "2" gives 0 (folding row), while "1", "3" or
        // null give 1 (title row).
        if("2".equals(scenic.getExtend1())){
                   return 0;
        }
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty even when getCount is 0.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled for list item clicks; clicks reach onClick through the listeners
        // getView sets on the row's own views.
        return false;
    }



    /**
     * toggle the state of an item by its position
     *
     * @param position index
     */
    public void toggle2(int position) {
        // Only changes the recorded state; the cell is animated separately in onClick.
        if (expandedPositions.contains(position)) {
            collapse(position);
        } else {
            expand(position);
        }
    }

    public void collapse(int position) {
        // The set holds Integer, so the int is boxed and removed as a value, not used as an index.
        expandedPositions.remove(position);
    }

    /**
     * expand item by position
     *
     * @param position position
     */
    public void expand(int position) {
        expandedPositions.add(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i(ValuableScenicAdapter.class.getSimpleName(),"getView-----position:"+position);
        FoldingHolder holder = null;
        TitleHolder titleHolder = null;
        // The type picks both the layout to inflate and the holder class to read from the tag.
        final int type = getItemViewType(position);

        ValuableScenic scenic = (ValuableScenic) getItem(position);
        if (convertView == null) {
            Log.e("convertView = ", " NULL");

            switch (type) {
                case 0:
                    convertView = inflater.inflate(R.layout.activity_b_route_detail_item_layout, parent, false);
                    holder = new FoldingHolder();
                    holder.root = convertView;
                    holder.foldingCell = (FoldingCell) convertView.findViewById(R.id.b_route_detail_item_type_b);
                    holder.name1 = (TextView) convertView.findViewById(R.id.scenic_name1);
                    holder.name2 = (TextView) convertView.findViewById(R.id.scenic_name2);
                    holder.navButton1=convertView.findViewById(R.id.navigation_btn1);
                    holder.navButton2=convertView.findViewById(R.id.navigation_btn2);
                    holder.image1 = (SimpleDraweeView) convertView.findViewById(R.id.scenic_img1);
                    holder.image2 = (SimpleDraweeView) convertView.findViewById(R.id.scenic_img2);
                    holder.parkingSpot1 = (TextView) convertView.findViewById(R.id.parking_spot1);
                    holder.parkingSpot2 = (TextView) convertView.findViewById(R.id.parking_spot2);
                    holder.distance1 = (TextView) convertView.findViewById(R.id.scenic_distance1);
                    holder.distance2 = (TextView) convertView.findViewById(R.id.scenic_distance2);
                    holder.description = (TextView) convertView.findViewById(R.id.scenic_des);
                    holder.contentLayout=(LinearLayout) convertView.findViewById(R.id.content_layout);
                    convertView.setTag(holder);
                    break;
                case 1:

                    convertView = inflater.inflate(R.layout.activity_b_route_detail_item_layout_type_a, parent, false);
                    titleHolder = new TitleHolder();
                    titleHolder.root = convertView;
                    titleHolder.title = (TextView) convertView.findViewById(R.id.scenic_title);

                    convertView.setTag(titleHolder);
                    break;
            }
        } else {
            // A recycled view always comes from a row of the same type, so its tag is the matching
            // holder class.
            switch (type) {
                case 0:
                    holder = (FoldingHolder) convertView.getTag();
                    break;
                case 1:
                    titleHolder = (TitleHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case 0:
                // The position tag lets onClick find the scenic; the holder is also stored on the
                // cell under its own id.
                holder.foldingCell.setTag(R.id.detail_node_click_position,
                        Integer.valueOf(position));
                holder.foldingCell.setTag(R.id.b_route_detail_item_type_b, holder);
                holder.navButton2.setTag(R.id.detail_node_click_position,
                        Integer.valueOf(position));
                holder.foldingCell.setOnClickListener(this);
                // A recycled cell shows this row's fold state, not that of the row it showed before.
                if (holder.foldingCell.isUnfolded() != expandedPositions.contains(position)) {
                    holder.foldingCell.toggle(true);
                }
                // Navigation starts from the second button; the first button only changes
                // visibility here.
                holder.navButton2.setOnClickListener(this);
                holder.name1.setText(scenic.getScenicTitle());
                holder.distance1.setText(scenic.getDistanceInterval());
                holder.name2.setText(scenic.getScenicTitle());
                holder.distance2.setText(scenic.getDistanceInterval());
                holder.description.setText(scenic.getScenicContent());
                String parkingName;
                // An empty or null extend3 shows the placeholder parking name and hides both
                // navigation buttons; INVISIBLE keeps their space, so the row layout does not
                // shift.
                if(TextUtils.isEmpty(scenic.getExtend3())){
                    parkingName="无";
                }else {
                    parkingName=scenic.getExtend3();
                }
                holder.parkingSpot1.setText(context.getString(R.string.parking_port_name,parkingName));
                holder.parkingSpot2.setText(context.getString(R.string.parking_port_name,parkingName));

                if(TextUtils.isEmpty(scenic.getExtend3())){
                    holder.navButton1.setVisibility(View.INVISIBLE);
                    holder.navButton2.setVisibility(View.INVISIBLE);
                }else {
                    holder.navButton1.setVisibility(View.VISIBLE);
                    holder.navButton2.setVisibility(View.VISIBLE);
                }

                // Image paths are joined to the file host before parsing; the two images use
                // different paths, while the two name, distance and parking texts are the same.
                String urlStr1 = UrlUtils.join(AppConstants.FILE_HOST,scenic.getImgUrl1());
                String urlStr2 = UrlUtils.join(AppConstants.FILE_HOST,scenic.getImgUrl2());
                Uri uri1 = Uri.parse(urlStr1);
                Uri uri2 = Uri.parse(urlStr2);
                holder.image1.setImageURI(uri1);
                holder.image2.setImageURI(uri2);
                // A recycled cell still holds the previous row's content blocks, so they are
                // removed before new ones are added.
                holder.contentLayout.removeAllViews();
                // A guide text of one part gives the scenic no content blocks, and no list.
                List<BRouteTripPlanContent> contents = scenic.getScenicContents() != null
                        ? scenic.getScenicContents() : Collections.<BRouteTripPlanContent>emptyList();
                for(BRouteTripPlanContent contentModel:contents){

                    // Type 1 adds a single text, type 2 a text with a sub text, type 3 a layout
                    // whose root is itself a TextView; any other type adds nothing.
                    switch (contentModel.getContentType()){
                        case 1:
                            View titleView=inflater.inflate(R.layout.activity_b_route_detail_item_content_layout1,null);
                            TextView title=(TextView)titleView.findViewById(R.id.content);
                            title.setText(contentModel.getContent());
                            holder.contentLayout.addView(titleView);
                            break;
                        case 2:
                            View tsView=inflater.inflate(R.layout.activity_b_route_detail_item_content_layout2,null);
                            TextView tsTitle=(TextView)tsView.findViewById(R.id.content);
                            tsTitle.setText(contentModel.getContent());
                            TextView tsSubTitle=(TextView)tsView.findViewById(R.id.subContent);
                            tsSubTitle.setText(contentModel.getSubContent());
                            holder.contentLayout.addView(tsView);
                            break;
                        case 3:
                            TextView subTitle=(TextView)inflater.inflate(R.layout.activity_b_route_detail_item_content_layout3,null);
                            subTitle.setText(contentModel.getContent());
                            holder.contentLayout.addView(subTitle);
                            break;
                    }
                }
                break;
            case 1:
                // The title row's root carries the position and gets the listener, so the whole
                // row is the click target.
                titleHolder.root.setTag(R.id.detail_node_click_position,
                        Integer.valueOf(position));
                titleHolder.root.setOnClickListener(this);
                titleHolder.title.setText(scenic.getScenicTitle());
                break;
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
       // Every view this adapter registers for clicks gets the position tag set in getView before
       // its listener.
       int position= (Integer) v.getTag(R.id.detail_node_click_position);
       ValuableScenic scenic=scenics.get(position);
        switch (v.getId()){
            case R.id.b_route_detail_item_type_b:
                // The recorded state is changed first, so later getView calls for this position
                // keep the new fold state.
                toggle2(position);
                ((FoldingCell) v).toggle(false);
                break;
            case R.id.navigation_btn2:
           case R.id.parking_sport_layout:
                startNavigation((Integer)v.getTag(R.id.detail_node_click_position));
                break;
            // Title rows whose root view has this id; other title-row clicks fall through the
            // outer switch and do nothing.
            case R.id.b_route_detail_item_type_a:
                // Title rows: "1" opens the next detail screen and "3" opens the html page. Any
                // other value, null included, does nothing.
                switch (TextUtils.isEmpty(scenic.getExtend1()) ? "" : scenic.getExtend1()){
                    case "1":{
                        Intent intent = new Intent(context,BRouteDetailNextActivity.class);
                        intent.putExtra("valuable_scenic",scenic);
                        context.startActivity(intent);
                        break;
                    }
                    case "3":{
                        Intent intent = new Intent(context, BrowserActivity.class);
                        intent.putExtra("title",scenic.getScenicTitle());
                        intent.putExtra("url",scenic.getHtmlUrl());
                        context.startActivity(intent);
                        break;
                    }
                }
                break;
        }

    }

   /**
    * The scenic's Y position is passed as longitude and its X position as latitude.
    */
   private void  startNavigation(int position){
        ValuableScenic scenic=scenics.get(position);
       Intent intent = new Intent(context, HiRoadNaviActivity.class);
       intent.putExtra("longitude",scenic.getYPosition());
       intent.putExtra("latitude",scenic.getXPosition());
       context.startActivity(intent);
    }

    /**
     * Views of a folding row, found once when the row is inflated and reused while the view is
     * recycled.
     */
    class FoldingHolder{
        View root;
        TextView name1,name2;
        View  navButton1,navButton2;
        TextView parkingSpot1,parkingSpot2,distance1,distance2,description;
        FoldingCell foldingCell;
        SimpleDraweeView image1;
        SimpleDraweeView image2;
        LinearLayout contentLayout;

    }
    /**
     * The title row's root and its single title text.
     */
    class TitleHolder{
        View root;
        TextView title;
    }
}
