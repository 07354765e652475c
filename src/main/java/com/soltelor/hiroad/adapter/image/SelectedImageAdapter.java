/*
 * Backs a ListView of chosen image file paths, shown as square thumbnails that each have a delete
 * button. A special entry, the string "add_image_path_sample", is drawn as the add-image drawable
 * instead, with no delete button. getView reuses row views through an ImageHolder kept in the view
 * tag, then binds either a photo or the add button. Deleting goes through a confirmation dialog:
 * the delete tap stores the row position in selectedPosition. The same onClick then handles the
 * dialog's left and right buttons, and the right one removes that path and puts the add entry back
 * at the end.
 */
package com.soltelor.hiroad.adapter.image;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.dialog.CommonDialogManager;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * ListView 用于显示已经选中的图片
 *
 */
public class SelectedImageAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The field is final, so setPaths copies into it instead of replacing it, and getPaths hands
     * out this same list.
     */
    protected final List<String> imagePaths = new ArrayList<String>();
    protected LayoutInflater inflater;
    protected int itemSize;
    protected ResizeOptions resizeOptions;
    private Context context;
    /**
     * Holds the position of the row whose delete was tapped, kept until the dialog's confirm
     * button uses it.
     */
    protected int selectedPosition;
    public SelectedImageAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        int screenWidth = ((HiRoadApplication) context.getApplicationContext()).getScreenWidth();
        // Thumbnails are a sixth of the screen width, for example 1080 / 6 = 180px square, and
        // images are decoded at that size.
        itemSize = screenWidth / 6;
        resizeOptions = new ResizeOptions(itemSize, itemSize);
    }

    private void bindAddButton(ImageHolder holder, int resId) {
        Uri uri =  Uri.parse(new StringBuffer("res://")
                .append(context.getPackageName())
                .append("/")
                .append(resId)
                .toString());

        holder.image.setImageURI(uri);
        // The add entry cannot be deleted. Hiding the button here also clears it from a recycled
        // row that last showed a photo.
        holder.deleteButton.setVisibility(View.GONE);
    }

    private void bindImage(ImageHolder holder, int position, String path) {
    	holder.deleteButton.setVisibility(View.VISIBLE);
        
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path))).setResizeOptions(resizeOptions).build();

        PipelineDraweeController controller = (PipelineDraweeController) Fresco
                .newDraweeControllerBuilder().setOldController(holder.image.getController())
                .setImageRequest(imageRequest).build();
        
        holder.image.setController(controller);

        // The tag stores the position so that onClick knows which path to remove.
        holder.deleteButton.setTag(R.id.usercenter_carlist_click, position);
        holder.deleteButton.setOnClickListener(this);
        
    }

    public String getPath(int position) {
        return this.imagePaths.get(position);
    }

    public List<String> getPaths() {
        return imagePaths;
    }

    public void addPath(String path) {
        // New paths go in front, so an add entry already at the end stays last.
        imagePaths.add(0, path);
        notifyDataSetChanged();
    }

    public void setPaths(List<String> paths) {
        imagePaths.clear();
        // When isListEmpty reports the input as empty, the adapter is left with no entries, not
        // even the add entry.
        if (!CommonUtils.isListEmpty(paths)) {
            imagePaths.addAll(paths);
        }
        Log.d("", "updating listview");
        notifyDataSetChanged();
        Log.d("", "updated listview");
    }

    @Override
    public int getCount() {
        return this.imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return getPath(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder = null;
        View rootView = null;

        // A new row gets its holder stored as the view tag. A recycled row reads the holder back,
        // which skips the findViewById lookups.
        if (convertView == null) {
            rootView = inflater.inflate(R.layout.activity_post_feed_selectimg_item_layout, null);
            holder = new ImageHolder(rootView);
            
            rootView.setTag(holder);

        } else {
            rootView = convertView;
            holder = (ImageHolder) convertView.getTag();
        }

        String path = getPath(position);
        // The add entry is recognised by exact string equality with the marker path.
        boolean addButtonShown = path.equals("add_image_path_sample");
        if (!addButtonShown) {
            bindImage(holder, position, path);
        } else {
            bindAddButton(holder, R.drawable.umeng_comm_add_image);
        }

        return rootView;
    }
    
    class ImageHolder {
        public View itemView;
        public SimpleDraweeView image;
        public ImageView deleteButton;

        public ImageHolder(View itemView) {
            this.itemView = itemView;
            image = (SimpleDraweeView) itemView.findViewById(R.id.umeng_comm_image_selected);
            deleteButton = (ImageView) itemView.findViewById(R.id.umeng_comm_image_delete);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.umeng_comm_image_delete:
			// The row to delete is remembered here, since the dialog's button clicks arrive later
			// with their own views.
			selectedPosition = (Integer) v.getTag(R.id.usercenter_carlist_click);			
			// This adapter is passed to the dialog, and clicks on the dialog's buttons are matched
			// by their ids below.
			CommonDialogManager.getInstance().showTwoButtonDialog(context, this, 
					context.getString(R.string.umeng_comm_delete_photo), "取消", "确定");
			break;
			
		case R.id.dialog_left_btn:
			CommonDialogManager.getInstance().dismiss();
			break;
			
		case R.id.dialog_right_btn:
			CommonDialogManager.getInstance().dismiss();	
			// The path is removed by index, so this relies on the list not having shifted since
			// the delete tap.
			getPaths().remove(selectedPosition);
			// After a delete there is room for another image, so the add entry is appended if it
			// was gone. The contains check keeps it from appearing twice.
			if (!imagePaths.contains("add_image_path_sample")) {
				imagePaths.add("add_image_path_sample");
	        }
			notifyDataSetChanged();				
			break;
		}
	}
}
