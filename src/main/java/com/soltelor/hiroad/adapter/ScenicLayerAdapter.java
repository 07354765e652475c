/*
 * Shows the images of a scenic layer screen as RecyclerView rows, one per image that layerScreen
 * reports. When a row is bound, an image name found as a file under the unzipped-files folder is
 * shown from that local file. Otherwise the image is fetched from the file host through a Fresco
 * controller, with this adapter as its listener; of the listener callbacks, only the final-image
 * one writes a log entry. Each row is a ParallaxGroupView holding a SimpleDraweeView added in
 * code, sized from the screen width and pinned to the bottom. The context must be an Activity,
 * since it is cast to one to read the screen height.
 */
package com.soltelor.hiroad.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.crypto.AppDataStore;
import com.soltelor.hiroad.model.routedetail.ScenicLayerImage;
import com.soltelor.hiroad.model.routedetail.ScenicLayerScreen;
import com.soltelor.hiroad.widget.parallaxscrollview.ParallaxGroupView;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hiroad.common.StorageUtils;
import com.hiroad.common.UrlUtils;

import java.io.File;

/**
 * 适配器类，获取景点平面图视图
 */
public class ScenicLayerAdapter extends RecyclerView.Adapter implements ControllerListener {
	private final String TAG = ScenicLayerAdapter.class.getSimpleName();

	private ScenicLayerScreen layerScreen;
	private Context context;
	private LayoutInflater inflater;
	private HiRoadApplication application;
	private int screenWidth;
	private int screenHeight;

	private RecyclerView.LayoutParams imageLayoutParams;

	public ScenicLayerAdapter(Context context, ScenicLayerScreen layerScreen) {
		this.inflater = LayoutInflater.from(context);
		this.layerScreen = layerScreen;
		this.context = context;
		this.application = (HiRoadApplication) context.getApplicationContext();
		screenWidth = application.getScreenWidth();
		// The context is cast to Activity here, so a non-Activity context fails at construction.
		screenHeight = application.getScreenHeight((Activity) context);
		// Height is two thirds of the screen, e.g. a screen height of 1920 gives 1280 pixels.
		this.imageLayoutParams = new RecyclerView.LayoutParams(screenWidth, screenHeight*2/3);
	};

	/**
	 * 检查缓存
	 */
	private File getCachedFile(String fileName) {
		// Returns null when external storage is unavailable or the file is absent, which sends the
		// caller to the network.
		File cachedFile = null;
		if (StorageUtils.isExternalStorageAvailable()) {
    	  	String uniqueId = AppDataStore.getInstance().getUniqueId(context);
    	   
    	   // The lookup path is the unique id from AppDataStore, then a fixed folder, then the
    	   // file name, each joined with UrlUtils.join.
    	   String downloadPath = UrlUtils.join(uniqueId, "ZQT/Scenic/unZipFiles/");
    	   downloadPath = UrlUtils.join(downloadPath, fileName);
    	   File target = new File(downloadPath);
    	   if (target.exists()) {
    		   cachedFile = target;
    	   }
		}
	   return cachedFile;
	}
	
	
	@Override
	public int getItemCount() {
		// Without a layer screen there are no rows.
		if (layerScreen == null) {
			return 0;
		} else {
			return layerScreen.getScenicLayerImageSize();
		}

	}

	public ScenicLayerViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
		Log.d(TAG, "onCreateViewHolder()");
        View view = inflater.inflate(R.layout.sceniclayer_viewpage_item, null,false);
		// The inflated layout is cast to ParallaxGroupView, so its root must be one.
		ScenicLayerViewHolder viewHolder = new ScenicLayerViewHolder(this.context,(ParallaxGroupView)view);
        return viewHolder;
	}

     @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		bindViewHolder((ScenicLayerViewHolder)viewHolder,i);
	}

	public void bindViewHolder(ScenicLayerViewHolder viewHolder, int i){
		ScenicLayerImage layerImage = layerScreen.getScenicLayerImage(i);

		if (layerImage != null) {
			SimpleDraweeView imageView = viewHolder.getImage();
			// An empty image name clears the view so a recycled row does not keep its previous
			// picture.
			if (TextUtils.isEmpty(layerImage.getImgOriginal())) {
				imageView.setImageBitmap(null);
			} else {

				File cachedFile = getCachedFile(layerImage.getImgOriginal());

				if (cachedFile == null) {
					String url = UrlUtils.join(AppConstants.FILE_HOST, layerImage.getImgOriginal());

					Log.d("路线图片下载地址", url);

					Uri uri = Uri.parse(url);
					// Passing the old controller lets Fresco reuse it for the recycled view;
					// tap-to-retry is off, and this adapter receives the load events.
					imageView.setController(Fresco.newDraweeControllerBuilder().setUri(uri).setTapToRetryEnabled(false)
							.setOldController(imageView.getController()).setControllerListener(this).build());
				} else {
					// A cached file is loaded through a file URI and does not go through the
					// listener.
					imageView.setImageURI(Uri.fromFile(cachedFile));
				}

			}

		}

	}

	@Override
	public void onRelease(String id) {

	}

	public void logIntermediateImage(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo){

	}

	public void logFinalImage(String id, com.facebook.imagepipeline.image.ImageInfo imageInfo, Animatable anim){
		if(imageInfo!=null){
			// Only the quality info of the final image is logged.
			Log.d("------地址------",imageInfo.getQualityInfo().toString());
		}
	}

	@Override
	public void onSubmit(String id, Object imageInfo) {

	}

	@Override
	public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
		// Fresco hands over the image info as Object; it is cast to the image pipeline's ImageInfo
		// before logging.
		logFinalImage(id, (com.facebook.imagepipeline.image.ImageInfo)imageInfo,anim);
	}

	@Override
	public void onIntermediateImageFailed(String id, Throwable throwable) {

	}

	@Override
	public void onIntermediateImageSet(String id, Object imageInfo) {
		logIntermediateImage(id,(com.facebook.imagepipeline.image.ImageInfo)imageInfo);
	}

	@Override
	public void onFailure(String id, Throwable throwable) {

	}

    /**
     * Non-static inner class, so its field initialisers and constructor can read the enclosing
     * adapter's application field for the screen size.
     */
    public class ScenicLayerViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        private int width=application.getScreenWidth();
        private int height;
        private final RecyclerView.LayoutParams containerParams;
        private RelativeLayout.LayoutParams imageParams;
        public ScenicLayerViewHolder(Context context, ParallaxGroupView itemView) {
            super(itemView);
            height = application.getScreenHeight((Activity) context);

			// The row and the image get the same size, e.g. width 750 gives height 866, and width
			// 1080 gives 1247 after integer division.
			containerParams = new RecyclerView.LayoutParams(width, width*866/750);
			imageParams = new RelativeLayout.LayoutParams(width, width*866/750);
			// Bottom alignment together with FIT_END keeps the picture anchored to the lower edge
			// of the row.
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			itemView.setLayoutParams(containerParams);

			// The drawee view is created in code and added to the parallax container rather than
			// coming from the layout.
			image = new SimpleDraweeView(context);
			image.setLayoutParams(imageParams);
			image.setScaleType(ImageView.ScaleType.FIT_END);
			itemView.addView(image);
        }

        public SimpleDraweeView getImage(){
            return image;
        }

    }
}
