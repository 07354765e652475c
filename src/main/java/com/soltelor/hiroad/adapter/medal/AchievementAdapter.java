/*
 * Lays out a medal list in rows of three for a RecyclerView. Each adapter position is one row, and
 * row r shows the medals at flat indexes 3r, 3r+1 and 3r+2. For each cell, binding picks the
 * medal's lit image, its previous level's image, or a shadow image with a lock. Each filled cell
 * carries its flat index as a view tag, and the click handler reads that tag back to open the
 * detail screen for that medal.
 */
package com.soltelor.hiroad.adapter.medal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.adapter.BaseHeaderAdapter;
import com.soltelor.hiroad.adapter.holder.AchievementHolder;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.model.user.MedalModel;
import com.soltelor.hiroad.ui.HiRoadMedalDetailActivity;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.UrlUtils;

import java.util.List;

/**
 * 成就列表适配器
 */

public class AchievementAdapter extends BaseHeaderAdapter implements View.OnClickListener{

    /**
     * The medal list, which may be null and then shows zero rows. Positions in this adapter are
     * rows, not indexes into this list.
     */
    private List<MedalModel> medals;
    private Context context;
    private LayoutInflater inflater;

    public AchievementAdapter(Context context, List<MedalModel> medals){
        this.medals = medals;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    //每行展示三个成就
    @Override
    public int getItemCount() {
        // Rounds size / 3 up. Example: 7 medals gives 7 % 3 = 1, so 7 / 3 + 1 = 3 rows, while 6
        // medals gives exactly 2 rows.
        return medals == null ? 0 : ((medals.size() % 3) == 0 ? (medals.size()/3): (medals.size()/3 + 1));
    }
    public AchievementHolder createMedalHolder(final ViewGroup parent, final int pos){
        View view = inflater.inflate(R.layout.fragment_home_achievement_list_item_layout, null, false);
        return new AchievementHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMedal((AchievementHolder) holder, position);
    }
    public void bindMedal(final AchievementHolder viewHolder, final int position){

        // The left cell always exists, because a row is only counted when it holds index 3r. A
        // paceExt of exactly 1.0f shows the medal lit. Otherwise a medal with a previous level
        // shows that level's image and name, and only a medal without one gets the shadow image
        // and the lock.
        MedalModel each = medals.get(position * 3);
        //点亮
        if(each.getPaceExt() == 1.0f)
        {
            Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.API_HOST, each.getMedalImage()));
            viewHolder.leftAchievementImg.setImageURI(imgUri);
            viewHolder.leftAchievementName.setText(each.getMedalName());
            viewHolder.leftLock.setVisibility(View.GONE);
        }else
        {
            // An unlit medal with a previous level looks unlocked and shows that level's image and
            // name instead of its own.
            if(each.getLastLevelMedalModel() != null){
                Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.API_HOST, each.getLastLevelMedalModel().getMedalImage()));
                viewHolder.leftAchievementImg.setImageURI(imgUri);
                viewHolder.leftAchievementName.setText(each.getLastLevelMedalModel().getMedalName());
                viewHolder.leftLock.setVisibility(View.GONE);
            }else
            {
                // Only here is the lock shown; the name is still the medal's own, over its shadow
                // image.
                Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.API_HOST, each.getMedalShadowImage()));
                viewHolder.leftAchievementImg.setImageURI(imgUri);
                viewHolder.leftLock.setVisibility(View.VISIBLE);
                viewHolder.leftAchievementName.setText(each.getMedalName());
            }
        }
        // Stores the flat list index, not the row, so onClick can fetch the medal directly. For
        // example, row 2's left cell gets tag 6.
        viewHolder.leftPart.setTag(R.id.usercenter_carlist_click, position * 3);
        viewHolder.leftPart.setOnClickListener(this);

        // Example: with 7 medals, row 2 has 2 * 3 + 1 = 7 >= 7, so both the center and right cells
        // are hidden. INVISIBLE keeps their space, so the left cell stays in its column.
        if((position * 3 + 1) >= medals.size()){
            viewHolder.centerPart.setVisibility(View.INVISIBLE);
            viewHolder.rightPart.setVisibility(View.INVISIBLE);
        }else{
            // Holders are recycled, so visibility is set in both branches; a row that was short
            // earlier would otherwise keep its hidden cells.
            viewHolder.centerPart.setVisibility(View.VISIBLE);
            viewHolder.centerPart.setTag(R.id.usercenter_carlist_click, position * 3 + 1);
            viewHolder.centerPart.setOnClickListener(this);
            each = medals.get(position * 3 + 1);
            if(each.getPaceExt() == 1.0f)
            {
                Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.API_HOST, each.getMedalImage()));
                viewHolder.centerAchievementImg.setImageURI(imgUri);
                viewHolder.centerAchievementName.setText(each.getMedalName());
                viewHolder.centerLock.setVisibility(View.GONE);
            }else
            {
                if(each.getLastLevelMedalModel() != null){
                    Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.API_HOST, each.getLastLevelMedalModel().getMedalImage()));
                    viewHolder.centerAchievementImg.setImageURI(imgUri);
                    viewHolder.centerAchievementName.setText(each.getLastLevelMedalModel().getMedalName());
                    viewHolder.centerLock.setVisibility(View.GONE);
                }else
                {
                    Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.API_HOST, each.getMedalShadowImage()));
                    viewHolder.centerAchievementImg.setImageURI(imgUri);
                    viewHolder.centerLock.setVisibility(View.VISIBLE);
                    viewHolder.centerAchievementName.setText(each.getMedalName());
                }
            }
        }
        // This is also reached after the center branch above. With 8 medals, row 2 shows index 7
        // in the center but hides the right cell because 8 >= 8.
        if((position * 3 + 2) >= medals.size()){
            viewHolder.rightPart.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.rightPart.setVisibility(View.VISIBLE);
            viewHolder.rightPart.setTag(R.id.usercenter_carlist_click, position * 3 + 2);
            viewHolder.rightPart.setOnClickListener(this);
            each = medals.get(position * 3 + 2);
            if(each.getPaceExt() == 1.0f)
            {
                Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.API_HOST, each.getMedalImage()));
                viewHolder.rightAchievementImg.setImageURI(imgUri);
                viewHolder.rightAchievementName.setText(each.getMedalName());
                viewHolder.rightLock.setVisibility(View.GONE);
            }else
            {
                if(each.getLastLevelMedalModel() != null){
                    Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.API_HOST, each.getLastLevelMedalModel().getMedalImage()));
                    viewHolder.rightAchievementImg.setImageURI(imgUri);
                    viewHolder.rightAchievementName.setText(each.getLastLevelMedalModel().getMedalName());
                    viewHolder.rightLock.setVisibility(View.GONE);
                }else
                {
                    Uri imgUri = Uri.parse(UrlUtils.join(AppConstants.API_HOST, each.getMedalShadowImage()));
                    viewHolder.rightAchievementImg.setImageURI(imgUri);
                    viewHolder.rightAchievementName.setText(each.getMedalName());
                    viewHolder.rightLock.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Keeps the given list reference without copying it. The inherited headerFooterAdapter is
     * notified when it is set, otherwise this adapter is.
     */
    public void setMedals(List<MedalModel> medals) {
        this.medals = medals;
        if (headerFooterAdapter != null) {
            headerFooterAdapter.notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMedalHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {

        // The tag holds the flat index set in bindMedal, so it indexes medals directly.
        final int currentPos = (Integer)v.getTag(R.id.usercenter_carlist_click);
        final MedalModel medalModel = medals.get(currentPos);

        Intent medalIntent = new Intent(context, HiRoadMedalDetailActivity.class);
        // Passes the whole model as an extra, which requires MedalModel to match one of Intent's
        // putExtra overloads, such as Serializable or Parcelable.
        medalIntent.putExtra("medal", medalModel);

        context.startActivity(medalIntent);
    }
}
