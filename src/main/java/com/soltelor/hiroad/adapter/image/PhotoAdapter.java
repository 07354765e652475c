/*
 * Shows photos in a three-column picker grid with a check box on each, loading every image from
 * its file path through Fresco at a reduced size. Selection changes are not applied here. A tap on
 * the image and a change of the check box both post a CodeFlagEvent on the default EventBus,
 * carrying the row position and the wanted checked state. This adapter never changes a PhotoModel
 * itself. setPhotos swaps in a new list and redraws all rows.
 */
package com.soltelor.hiroad.adapter.image;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.soltelor.hiroad.adapter.holder.PhotoHolder;
import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.event.CodeFlagEvent;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hiroad.common.DisplayUtils;
import com.umeng.comm.ui.imagepicker.model.PhotoModel;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 照片选择列表适配器
 *
 */
public class PhotoAdapter extends RecyclerView.Adapter implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private List<PhotoModel> photos = new ArrayList<PhotoModel>();
    private Context context;
    private LayoutInflater inflater;
    private int itemWidth;
    private int itemHeight;
    private ResizeOptions resizeOptions;

    public PhotoAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        int screenWidth = ((HiRoadApplication) this.context
                .getApplicationContext()).getScreenWidth();
        // Three columns share the screen width minus 32dp. At 1080px and density 3, that is (1080
        // - 96) / 3 = 328px wide, and the height is 328 * 2 / 3 = 218px with integer division.
        itemWidth = (screenWidth - DisplayUtils.dip2px(this.context, 32.0F)) / 3;
        itemHeight = itemWidth * 2 / 3;
        // Fresco decodes each image down to about this size instead of full resolution, which
        // keeps memory per cell small.
        resizeOptions = new ResizeOptions(itemWidth, itemHeight);        
    }
    
    @Override
    public int getItemCount() {
        return photos.size();
    }

    public PhotoHolder createPhotoHolder(ViewGroup parent, int viewType) {
        View contentView = inflater.inflate(R.layout.activity_photo_select_item_layout, null);
        PhotoHolder holder = new PhotoHolder(contentView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindPhoto((PhotoHolder) holder, position);
    }

    public void bindPhoto(PhotoHolder holder, int position) {
        PhotoModel photo = getPhoto(position);
        // Both views carry the position so the shared listeners below know which photo was
        // touched.
        holder.photoImg.setTag(R.id.usercenter_carlist_click, position);
        holder.isChecked.setTag(R.id.usercenter_carlist_click, position);
        holder.photoImg.setOnClickListener(this);
        // The listener is attached before setChecked. So when a recycled box is set to a different
        // state here, onCheckedChanged also runs and posts an event with this photo's own state.
        holder.isChecked.setOnCheckedChangeListener(this);
        holder.isChecked.setChecked(photo.isChecked());
        // Auto-rotation applies the file's orientation data so that camera photos appear upright.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(photo.getOriginalPath())))
        		        .setResizeOptions(resizeOptions)
        		        .setAutoRotateEnabled(true)
                		.build();
        // Passing the old controller lets Fresco reuse it for the recycled view instead of
        // building a fresh one on every bind.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco
                .newDraweeControllerBuilder().setOldController(holder.photoImg.getController())
                .setImageRequest(imageRequest).build();
        holder.photoImg.setController(controller);
    }
    
    public void setPhotos(List<PhotoModel> photos) {
        // The list is kept by reference, so later changes made by the caller show up after the
        // next notify.
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        return createPhotoHolder(arg0, arg1);
    }

    public PhotoModel getPhoto(int position) {
        return photos.get(position);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int position = (Integer) buttonView.getTag(R.id.usercenter_carlist_click);
        EventBus.getDefault().post(new CodeFlagEvent(position, isChecked));
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag(R.id.usercenter_carlist_click);
        // A tap asks for the opposite of the current model state. The model is not changed here,
        // so repeated taps before it is updated post the same value.
        boolean isSelected = !photos.get(position).isChecked();
        EventBus.getDefault().post(new CodeFlagEvent(position, isSelected));
    }
}
