/*
 * Lists scenic recommendations. Each row has a blurred first detail image, plus a type icon and
 * label chosen from the recommendation type code. Taps and upward swipes on a row are posted as
 * ViewEvents on the default EventBus. Once attached, the adapter registers itself as an item touch
 * listener. A down starts a VelocityTracker for the touched row, and a mostly upward move beyond
 * the touch slop marks a swipe and cancels the row's press. On up, a long drag or a matching
 * vertical fling posts the event. Touch state is kept in fields shared by these callbacks and
 * cleared after each up or cancel.
 */
package com.soltelor.hiroad.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.event.ViewEvent;
import com.soltelor.hiroad.model.routedetail.ScenicRecommond;
import com.soltelor.hiroad.model.routedetail.ScenicRecommondItem;
import com.soltelor.hiroad.postprocessor.BlurPostprocessor;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hiroad.common.UrlUtils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScenicRecommondAdapter extends RecyclerView.Adapter implements RecyclerView.OnItemTouchListener,
		 View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private List<ScenicRecommond> recommonds;
	private HiRoadApplication app;
	private LinkedList<String> history = new LinkedList<String>();
	/**
	 * When true, the down, move and up handlers all return early, so no swipe is recognised.
	 */
	private boolean locked = false;
	private boolean pending = false;

	private RecyclerView recyclerView;
	/**
	 * The RecyclerView height, read once a real height is available; more than a third of it
	 * counts as a long enough swipe.
	 */
	private int viewHeight;
	private float downX, downY;
	private VelocityTracker velocityTracker;

	private boolean swiping;
	private View touchedView;
	/**
	 * negTouchSlop is negative so it can be compared with upward (negative) dy. flingThreshold is
	 * four times the system minimum fling velocity.
	 */
	private int flingThreshold, maxFlingVelocity, negTouchSlop;

	private long shortAnimTime;

	public ScenicRecommondAdapter(Context context,
			List<ScenicRecommond> recommonds) {
		this.context = context;
		app = (HiRoadApplication) context.getApplicationContext();
		inflater = LayoutInflater.from(context);
		this.recommonds = recommonds;

		// init swipe state
		ViewConfiguration vc = ViewConfiguration.get(context);
		negTouchSlop = -vc.getScaledTouchSlop();
		flingThreshold = vc.getScaledMinimumFlingVelocity() * 4;
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		shortAnimTime = context.getResources().getInteger(
				android.R.integer.config_shortAnimTime);
	}

	@Override
	public int getItemCount() {
		if (recommonds == null)
			return 0;
		return recommonds.size();
	}

	public com.soltelor.hiroad.adapter.holder.RecommendViewHolder createRecommondHolder(
			ViewGroup parent, int index) {
		View view = inflater.inflate(
				R.layout.activity_route_detail_recommond_item, null);

		return new com.soltelor.hiroad.adapter.holder.RecommendViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
		bindRecommondHolder((com.soltelor.hiroad.adapter.holder.RecommendViewHolder) h, position);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
		// The touch handlers use this reference to find children and their adapter positions, so
		// swipes work only after the adapter is attached.
		this.recyclerView.addOnItemTouchListener(this);
	}

	public void bindRecommondHolder(com.soltelor.hiroad.adapter.holder.RecommendViewHolder h,
			int position) {
		ScenicRecommond scenicRecommond = recommonds.get(position);
		// The image is loaded only when the detail list is non-null and non-empty. Its first entry
		// must be a ScenicRecommondItem, and its URL is joined onto API_HOST.
		if (scenicRecommond.getScenicRecommondDetails()!=null &&
		       scenicRecommond.getScenicRecommondDetails().size()>0){
		Uri uri = Uri.parse(UrlUtils.join(
				AppConstants.API_HOST,
				 												((ScenicRecommondItem) scenicRecommond.getScenicRecommondDetails().get(0)).getImgUrl()));
		// The request runs through BlurPostprocessor, so the row shows a blurred version of the
		// image.
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
				.setPostprocessor(new BlurPostprocessor(context, 16)).build();
		PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
				.setImageRequest(request).setOldController(h.recommendImage.getController()).build();
		h.recommendImage.setController(controller); 				
		}
		

		// The type must be non-null, because a Java string switch throws on null. Codes "1" to "5"
		// set both icon and label; any other code leaves the views as they were.
		switch (scenicRecommond.getRecommondType()) {
		case "1":
			h.typeIcon.setImageResource(R.drawable.hiroad_detail_recommond_jingdian);
			h.typeName.setText("景点");
			break;
		case "2":
			h.typeIcon.setImageResource(R.drawable.hiroad_detail_recommond_hotel);
			h.typeName.setText("酒店");
			break;
		case "3":
			h.typeIcon.setImageResource(R.drawable.hiroad_detail_recommond_tiyan);
			h.typeName.setText("体验");
			break;
		case "4":
			h.typeIcon.setImageResource(R.drawable.hiroad_detail_recommond_food);
			h.typeName.setText("美食");
			break;
		case "5":
			h.typeIcon.setImageResource(R.drawable.hiroad_detail_recommond_shopping);
			h.typeName.setText("购物");
			break;
		}
		// onClick relies on this tag being set for every bound row.
		h.itemView.setTag(R.id.detail_node_click_position, position);
		h.itemView.setOnClickListener(this);
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean arg0) {
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent ev) {
		// Unlike the impression adapter, this method does not check locked first; the down and
		// move handlers check it themselves.
		if (viewHeight < 2) {
			viewHeight = rv.getHeight();
		}

		// Returning true from a move that started a swipe routes the rest of the gesture to
		// onTouchEvent.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return handleTouchDown(ev);

		case MotionEvent.ACTION_MOVE:
			return handleTouchMove(ev);
		}

		return false;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int index) {
		return createRecommondHolder(parent, index);
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_UP:
			handleTouchUp(e);
			break;
		case MotionEvent.ACTION_CANCEL:
			clearTouchState();
			break;
		case MotionEvent.ACTION_MOVE:
			handleTouchMove(e);
			break;
		}
	}

	/**
	 * Always returns false, so the down reaches the row and taps still work. The tracker exists
	 * only if a child is under the finger.
	 */
	private boolean handleTouchDown(MotionEvent ev) {
		if (locked) {
			return false;
		}
		downX = ev.getRawX();
		downY = ev.getRawY();

		touchedView = recyclerView.findChildViewUnder(ev.getX(), ev.getY());

		if (touchedView != null) {
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(ev);
		}

		return false;
	}

	/**
	 * Clears the fields only when a tracker exists; otherwise the fields are left unchanged.
	 */
	private void clearTouchState() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
			downX = 0;
			downY = 0;
			swiping = false;
			touchedView = null;
		}
	}

	private boolean handleTouchMove(MotionEvent ev) {

		Log.d("RouteNodeAdapter", "move");
		if (touchedView == null || velocityTracker == null || locked) {
			return false;
		}

		velocityTracker.addMovement(ev);

		float dx = ev.getRawX() - downX;
		float dy = ev.getRawY() - downY;

		// a mostly vertical upward drag starts a swipe and cancels the child's press
		if ((dy < negTouchSlop) && (Math.abs(dx) < Math.abs(dy) / 2)) {
			swiping = true;
			touchedView.setPressed(false);

			// The row is sent a CANCEL copy of the move, so it ends its press and does not treat
			// the gesture as a click.
			MotionEvent cancelEvent = MotionEvent.obtain(ev);
			cancelEvent.setAction(MotionEvent.ACTION_CANCEL
					| (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));

			touchedView.onTouchEvent(cancelEvent);
		}

		return swiping;
	}

	private void resetTouchState() {

		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}

		downX = 0;
		downY = 0;
		swiping = false;
		touchedView = null;

	}

	/**
	 * An event is posted only when a swipe started and either the drag is longer than viewHeight /
	 * 3 (integer division), or the vertical fling lies between flingThreshold / 2 and the maximum
	 * velocity, beats the horizontal velocity and matches the drag's sign.
	 */
	private void handleTouchUp(MotionEvent ev) {
		if (!locked && velocityTracker != null && touchedView != null) {
			boolean delete = false;
			touchedView.setPressed(false);
			float dx = ev.getRawX() - downX;
			float dy = ev.getRawY() - downY;

			velocityTracker.addMovement(ev);
			// Velocities are computed in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			float xVelocity = Math.abs(velocityTracker.getXVelocity());
			float yVelocity = Math.abs(velocityTracker.getYVelocity());

			if (Math.abs(dy) > (viewHeight / 3) && swiping) {
				delete = true;
			} else if ((flingThreshold / 2) <= yVelocity
					&& yVelocity <= maxFlingVelocity && xVelocity < yVelocity
					&& swiping) {

				boolean dismissUp = velocityTracker.getYVelocity() < 0.0f;
				boolean dismissUp2 = dy < 0.0f;

				// For example, a drag up that ends with a downward flick gives opposite signs, so
				// nothing is posted.
				delete = dismissUp == dismissUp2 ? true : false;
			}

			if (delete) {
				// The event is built from the view's adapter position, the view found by the
				// impression_img id in the row, and the row itself.
				int position = recyclerView.getChildPosition(touchedView);
				final ViewEvent viewEvent = new ViewEvent(position);
				viewEvent.setImageView((ImageView) touchedView
						.findViewById(R.id.impression_img));
				viewEvent.setView(touchedView);
				EventBus.getDefault().post(viewEvent);
			}
			// State is cleared after every tracked up, so the next down starts fresh.
			resetTouchState();

		}
	}
	
	@Override
	public void onClick(View v) {
		// The position comes from the tag set at bind time, and the event is built the same way as
		// in the swipe path.
		int position = (Integer) v.getTag(R.id.detail_node_click_position);
		final ViewEvent viewEvent = new ViewEvent(position);
		viewEvent.setImageView((ImageView) v.findViewById(R.id.impression_img));
		viewEvent.setView(v);
		EventBus.getDefault().post(viewEvent);
	}

}
