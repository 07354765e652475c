/*
 * Shows a user's medals two per row in a RecyclerView, each row stretched to the screen width.
 * getItemCount turns the medal count into a row count, onCreateViewHolder inflates a MedalHolder,
 * and bindMedalRow fills the left half from index position*2 and the right half from position*2+1.
 * The adapter is also the click listener for both halves: each half carries its medal index as a
 * tag, which onClick reads back to open the medal dialog.
 */
package com.soltelor.hiroad.adapter.medal;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.adapter.BaseHeaderAdapter;
import com.soltelor.hiroad.adapter.holder.MedalHolder;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.dialog.MedalDialogManager;
import com.soltelor.hiroad.model.user.MedalModel;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;

import java.util.List;

public class MedalAdapter extends BaseHeaderAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Held by reference, as passed in; the row count is recomputed from its current size at each
     * getItemCount call.
     */
    private List<MedalModel> medals;
    private int itemWidth;

    private LayoutInflater inflater;

    public MedalAdapter(Context context, List<MedalModel> medals) {
        this.medals = medals;
        this.context = context;
        inflater = LayoutInflater.from(context);
        itemWidth = DisplayUtils.getScreenWidth(context);

    }

    // Two medals per row
    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (medals == null) {
            return 0;
        } else {
            // Rounds up: 4 medals give 2 rows, 5 give 3, with the last row holding one medal.
            return medals.size() % 2 == 0 ? medals.size() / 2 : medals.size() / 2 + 1;
        }
    }

    public MedalHolder createMedalHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item view can start with no layout params;
        // bindMedalRow creates them when they are missing.
        View itemView = inflater.inflate(R.layout.fragment_user_medal_list_item, null, false);
        return new MedalHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMedalRow((MedalHolder) holder, position);
    }

    public void bindMedalRow(MedalHolder viewHolder, int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
        // getLayoutParams can be null on the first bind of a view inflated with no parent, so
        // default MATCH_PARENT by WRAP_CONTENT params are made here.
        if (layoutParams == null)
            layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = itemWidth;
        viewHolder.itemView.setLayoutParams(layoutParams);
        // Row p shows medals 2p and 2p+1; row 2, for example, shows indexes 4 and 5.
        MedalModel model1 = medals.get(position * 2);
        // A last-level medal, when present, supplies the image and name instead of this medal's
        // own.
        if (model1.getLastLevelMedalModel() != null) {
            Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, model1
                    .getLastLevelMedalModel().getMedalImage()));
            viewHolder.leftMedalImg.setImageURI(uri);
            viewHolder.leftMedalName.setText(model1.getLastLevelMedalModel()
                    .getMedalName());
        } else {
            // Without one, a pace of exactly 1 shows the medal image and any other pace shows the
            // shadow image.
            if (model1.getPaceExt() == 1) {
                Uri uri = Uri.parse(UrlUtils
                        .join(AppConstants.FILE_HOST, model1.getMedalImage()));
                viewHolder.leftMedalImg.setImageURI(uri);
            } else {
                Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, model1
                        .getMedalShadowImage()));
                viewHolder.leftMedalImg.setImageURI(uri);
            }
            viewHolder.leftMedalName.setText(model1.getMedalName());
        }
        // A pace of exactly 1 hides the label; otherwise it shows as a truncated percentage, so
        // 0.456 becomes /45%. This applies even when a last-level medal supplied the image.
        if (model1.getPaceExt() == (float) 1) {
            viewHolder.paceExt1.setVisibility(View.GONE);
        } else {
            String paceExtStr = "/" + (int) (model1.getPaceExt() * 100) + "%";
            viewHolder.paceExt1.setText(paceExtStr);
            viewHolder.paceExt1.setVisibility(View.VISIBLE);
        }

        // The tag holds the index into medals, not the row number, so onClick can fetch the medal
        // directly.
        viewHolder.leftBgView.setTag(R.id.usercenter_carlist_click, position * 2);
        viewHolder.leftBgView.setOnClickListener(this);

        // With an odd count the last row has no right medal: for 5 medals, row 2 gives index 5 >=
        // 5. INVISIBLE keeps the half's space, so the left medal keeps its place.
        if (position * 2 + 1 >= medals.size()) {
            viewHolder.rightBgView.setVisibility(View.INVISIBLE);
        } else {
            // Made visible again because a recycled holder may have been hidden by an earlier
            // bind.
            viewHolder.rightBgView.setVisibility(View.VISIBLE);

            viewHolder.rightBgView.setTag(R.id.usercenter_carlist_click, position * 2 + 1);
            viewHolder.rightBgView.setOnClickListener(this);

            MedalModel model2 = medals.get(position * 2 + 1);

            if (model2.getLastLevelMedalModel() != null) {
                Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST,
                        model2.getLastLevelMedalModel().getMedalImage()));
                viewHolder.rightMedalImg.setImageURI(uri);
                viewHolder.rightMedalName.setText(model2.getLastLevelMedalModel()
                        .getMedalName());
            } else {
                if (model2.getPaceExt() == 1) {
                    Uri uri = Uri.parse(UrlUtils
                            .join(AppConstants.FILE_HOST, model2.getMedalImage()));
                    viewHolder.rightMedalImg.setImageURI(uri);
                } else {
                    Uri uri = Uri.parse(UrlUtils.join(AppConstants.FILE_HOST, model2
                            .getMedalShadowImage()));
                    viewHolder.rightMedalImg.setImageURI(uri);
                }
                viewHolder.rightMedalName.setText(model2.getMedalName());
            }

            // Same pace rule as the left half, applied to paceExt2.
            if (model2.getPaceExt() == (float) 1) {
                viewHolder.paceExt2.setVisibility(View.GONE);
            } else {
                String paceExtStr = "/" + (int) (model2.getPaceExt() * 100) + "%";
                viewHolder.paceExt2.setText(paceExtStr);
                viewHolder.paceExt2.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMedalHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {
        // Each view given this listener in bindMedalRow carries an Integer under this key, and the
        // value indexes straight into medals.
        int position = (Integer) v.getTag(R.id.usercenter_carlist_click);
        MedalModel medalModel = medals.get(position);
        MedalDialogManager.getInstance().show(context, medalModel);
    }
}
