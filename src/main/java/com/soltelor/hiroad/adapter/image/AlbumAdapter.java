/*
 * Shows photo albums as thumbnail rows. Each a_2 entry's c() value is opened as a local file and
 * decoded by Fresco at a reduced size, and its a() and b() values form the label. The list starts
 * empty and is replaced through setAlbums. A row click posts a CodeEvent carrying the row position
 * on the default EventBus, and a subscriber can pass that position to getAlbum to get the entry.
 */
package com.soltelor.hiroad.adapter.image;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.adapter.holder.AlbumHolder;
import com.soltelor.hiroad.event.CodeEvent;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hiroad.common.DisplayUtils;
import com.umeng.comm.ui.imagepicker.model.a_2;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<a_2> albums;
    private int thumbSize;
    private ResizeOptions resizeOptions;

    public AlbumAdapter(Context context) {
        // Starting with an empty list lets getItemCount return 0 before setAlbums is called.
        this.albums = new ArrayList<a_2>();
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // Multiplying before dividing keeps precision: if dip2px returns 160, then 160 * 2 = 320
        // and 320 / 3 = 106 by integer division. The thumbnail is about two thirds of 80dp.
        this.thumbSize = DisplayUtils.dip2px(this.context, 80.0f) * 2 / 3;
        this.resizeOptions = new ResizeOptions(this.thumbSize, this.thumbSize);
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AlbumHolder albumHolder = null;
        View convertView = this.inflater.inflate(R.layout.activity_photo_select_album_item_layout, null);
        albumHolder = new AlbumHolder(convertView);
        return albumHolder;
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        a_2 album = this.albums.get(position);
        // Resize options make Fresco decode the file down to roughly thumbSize square instead of
        // at full resolution, which keeps memory low for large photos.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(album.c())))
                .setResizeOptions(this.resizeOptions)
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(holder.albumImg.getController())
                .setImageRequest(request)
                .build();
        holder.albumImg.setController(controller);
        String albumName = album.a();
        int albumImageCount = album.b();
        // For example, a() giving "Camera" and b() giving 42 produce the label "Camera(42)".
        String albumNameCount = albumName + "(" + albumImageCount + ")";
        holder.albumNameCount.setText(albumNameCount);
        // onClick reads this tag back, so it must be set on every bind for recycled views to
        // report their new position.
        holder.itemView.setTag(R.id.usercenter_carlist_click, position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    /**
     * The given list replaces the current one by reference and all rows are redrawn.
     */
    public void setAlbums(List<a_2> albums) {
        this.albums = albums;
        notifyDataSetChanged();
    }

    public a_2 getAlbum(int position) {
        return this.albums.get(position);
    }

    @Override
    public void onClick(View v) {
        // The cast unboxes the Integer stored in onBindViewHolder; a view without this tag would
        // throw NullPointerException here.
        int position = (int) v.getTag(R.id.usercenter_carlist_click);
        EventBus.getDefault().post(new CodeEvent(position));
    }

}
