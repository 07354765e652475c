/*
 * Shows scenic impressions as fixed-size cards, and turns a tap or an upward swipe on a card into
 * a ViewEvent posted on the default EventBus. Each card is 43% of the screen width and itemHeight
 * tall. On screens whose height-to-width ratio is below 1.7, the content is centred and the bottom
 * layout is hidden. Once attached, the adapter registers itself as an item touch listener. A down
 * on a card starts a VelocityTracker. A mostly upward move beyond the touch slop marks a swipe and
 * cancels the card's press. On up, a long enough drag or a fast enough vertical fling posts the
 * event. Touch state lives in fields shared by these callbacks and is reset after each up or
 * cancel.
 */
package com.soltelor.hiroad.adapter;

import android.app.Activity;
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
import android.widget.RelativeLayout;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.crypto.AppConstants;
import com.soltelor.hiroad.event.ViewEvent;
import com.soltelor.hiroad.model.routedetail.ScenicImpression;
import com.soltelor.hiroad.model.routedetail.ScenicImpressionGallery;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.hiroad.common.DisplayUtils;
import com.hiroad.common.UrlUtils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScenicImpressionAdapter extends RecyclerView.Adapter 
		implements RecyclerView.OnItemTouchListener, View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	private List<ScenicImpression> impressions;
	private HiRoadApplication app;
	private int itemHeight;
	/**
	 * padding is 4dp. sideMargin scales with screen width, for example 1080*6/660 = 9 px after
	 * integer division.
	 */
	private int padding, sideMargin;
	/**
	 * True when height/width < 1.7; for example, 1920/1080 ≈ 1.78 gives false and 1280/800 = 1.6
	 * gives true.
	 */
	private boolean narrowScreen = false;
	/**
	 * Appended after "@" to each card's image URL.
	 */
	private String imageSizeParam;

	/**
	 * scratch stays 0 and is used as the shadow's horizontal offset.
	 */
	private float scratch, shadowDy, shadowRadius;
	private int shadowColor;

	private LinkedList<String> history = new LinkedList<String>();
	/**
	 * While true, every touch handler returns early, so neither swipes nor fling events are
	 * produced.
	 */
	private boolean locked = false;

	private GenericDraweeHierarchyBuilder hierarchyBuilder;

	private RecyclerView recyclerView;
	/**
	 * RecyclerView height in px, captured on the first intercept after layout; a third of it is
	 * the drag distance that triggers the swipe event.
	 */
	private int viewHeight;
	/**
	 * Raw screen coordinates of the down event; moves and the up are measured against them.
	 */
	private float downX, downY;
	private VelocityTracker velocityTracker;

	private boolean swiping;
	private View touchedView;
	/**
	 * The slop is stored negated so upward movement (negative dy) can be compared with it
	 * directly. The fling threshold is four times the system minimum fling velocity.
	 */
	private int flingThreshold, maxFlingVelocity, negTouchSlop;

	private long shortAnimTime;

	public ScenicImpressionAdapter(Context context, int itemHeight,
			List<ScenicImpression> impressions) {
		this.context = context;
		app = (HiRoadApplication) context.getApplicationContext();
		hierarchyBuilder = new GenericDraweeHierarchyBuilder(
				context.getResources());
		inflater = LayoutInflater.from(context);
		this.impressions = impressions;
		this.itemHeight = itemHeight;

		padding = DisplayUtils.dip2px(context, 4.0f);
		sideMargin = app.getScreenWidth() * 6 / 660;

		// The constructor requires an Activity context, because the context is cast to Activity to
		// read the screen height.
		narrowScreen = app.getScreenHeight((Activity) context) * 1.0
				/ app.getScreenWidth() < 1.7;

		imageSizeParam = context.getString(R.string.detail_node_img_size);

		scratch = 0.0f;
		shadowDy = DisplayUtils.dip2px(context, 1.0f);
		shadowRadius = DisplayUtils.dip2px(context, 2.0f);
		shadowColor = context.getResources().getColor(R.color.shadow_color);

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
		if (impressions == null)
			return 0;
		return impressions.size();
	}

	public com.soltelor.hiroad.adapter.holder.ImpressionViewHolder createImpressionHolder(
			ViewGroup parent, int index) {
		View view = inflater.inflate(R.layout.activity_route_node_item, null,
				false);

		return new com.soltelor.hiroad.adapter.holder.ImpressionViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
		bindImpressionHolder(
				(com.soltelor.hiroad.adapter.holder.ImpressionViewHolder) h,
				position);
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		this.recyclerView = recyclerView;
		// Touch handling needs this reference to find the touched child and its adapter position,
		// so swipes work only after the adapter is attached.
		this.recyclerView.addOnItemTouchListener(this);
	}

	public void bindImpressionHolder(
			com.soltelor.hiroad.adapter.holder.ImpressionViewHolder h, int position) {
		ScenicImpression impression = impressions.get(position);
		List<ScenicImpressionGallery> galleries = impression
				.getScenicImpressionGalleryList();
		// For example, a 1080 px wide screen gives 1080*43/100 = 464 px. The 2dp bottom margin
		// separates stacked cards.
		RecyclerView.LayoutParams itemLayoutParams = new RecyclerView.LayoutParams(
				app.getScreenWidth() * 43 / 100, itemHeight);
		itemLayoutParams.setMargins(0, 0, 0, DisplayUtils.dip2px(
				context, 2.0f));
		// Requires contentLayout to sit inside a RelativeLayout, because of the cast.
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) h.contentLayout
				.getLayoutParams();
		if (narrowScreen) {
			rlp.setMargins(padding, 0, padding + sideMargin, 0);
			rlp.addRule(RelativeLayout.CENTER_VERTICAL);
			h.bottomLayout.setVisibility(View.GONE);
		} else {
			rlp.setMargins(padding, DisplayUtils.dip2px(context, 24.0f),
					padding + sideMargin, 0);
			h.bottomLayout.setVisibility(View.VISIBLE);
		}
		h.itemView.setLayoutParams(itemLayoutParams);
		h.contentLayout.setLayoutParams(rlp);

		// The title shadow has no horizontal offset, a 1dp downward offset and a 2dp radius.
		h.impressionTitle.setShadowLayer(shadowRadius, scratch, shadowDy,
				shadowColor);

		h.itemView.setTag(R.id.detail_node_click_position, position);
		h.itemView.setOnClickListener(this);
		h.impressionTitle.setText(impression.getImpressionTitle());
		// Shows the one-based position after a slash, so the first card reads "/1".
		h.impressionPosition.setText("/" + String.valueOf(position + 1));
		// The gallery list must be non-null. Only its first image is loaded, as the joined URL
		// plus "@" plus the size parameter.
		if (galleries.size() > 0) {
			String originalImg = UrlUtils.join(AppConstants.API_HOST,
					galleries.get(0).getImgOriginal());
			Uri uri = Uri.parse(new StringBuffer(originalImg).append("@")
					.append(imageSizeParam).toString());
			h.impressionImage.setImageURI(uri);
		}
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean arg0) {
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent ev) {
		if (locked) {
			return false;
		}

		// A height of 0 before layout is replaced once a real height is available; after that the
		// value is kept.
		if (viewHeight < 2) {
			viewHeight = rv.getHeight();
		}

		// Intercepts only DOWN and MOVE. Once a move returns true because a swipe started,
		// RecyclerView sends the rest of the gesture to onTouchEvent.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			return handleTouchDown(ev);
		}
		case MotionEvent.ACTION_MOVE: {
			return handleTouchMove(ev);
		}
		default:
			return false;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int index) {
		return createImpressionHolder(parent, index);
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
	 * Records raw coordinates for the deltas but finds the child with local coordinates. A tracker
	 * is created only when a child is hit, so the later handlers do nothing for touches on empty
	 * space. Returning false leaves the down unconsumed, so the card can still receive taps.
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
	 * Resets only when a tracker exists, whereas resetTouchState clears the fields
	 * unconditionally.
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

			// The copied event keeps the pointer index and becomes a CANCEL, so the card drops its
			// pressed state and does not fire a click.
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
	 * Posts an event in one of two cases, and both require that a swipe started. The first is a
	 * vertical drag longer than a third of the view height. The second is a vertical fling between
	 * half of flingThreshold and the maximum velocity, more vertical than horizontal, in the same
	 * direction as the net drag.
	 */
	private void handleTouchUp(MotionEvent ev) {
		if (!locked && velocityTracker != null && touchedView != null) {
			boolean delete = false;
			touchedView.setPressed(false);
			float dx = ev.getRawX() - downX;
			float dy = ev.getRawY() - downY;

			velocityTracker.addMovement(ev);
			// A unit of 1000 gives velocities in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			float xVelocity = Math.abs(velocityTracker.getXVelocity());
			float yVelocity = Math.abs(velocityTracker.getYVelocity());

			// viewHeight / 3 uses integer division; for example, a 900 px view needs more than 300
			// px of drag.
			if (Math.abs(dy) > (viewHeight / 3) && swiping) {
				delete = true;
			} else if ((flingThreshold / 2) <= yVelocity
					&& yVelocity <= maxFlingVelocity && xVelocity < yVelocity
					&& swiping) {

				boolean dismissUp = velocityTracker.getYVelocity() < 0.0f;
				boolean dismissUp2 = dy < 0.0f;

				// A drag that goes up and then flicks down has opposite signs, so it posts
				// nothing.
				delete = dismissUp == dismissUp2 ? true : false;
			}

			if (delete) {
				// The event carries the card's adapter position, its impression image view and the
				// card view itself.
				int position = recyclerView.getChildPosition(touchedView);
				final ViewEvent viewEvent = new ViewEvent(position);
				viewEvent.setImageView((ImageView) touchedView
						.findViewById(R.id.impression_img));
				viewEvent.setView(touchedView);
				EventBus.getDefault().post(viewEvent);
			}
			// Runs after every up that had tracking state, whether or not an event was posted.
			resetTouchState();

		}
	}


	@Override
	public void onClick(View v) {
		// Reads the position set in bindImpressionHolder and builds the same kind of ViewEvent as
		// the swipe path.
		int position = (Integer) v.getTag(R.id.detail_node_click_position);
		final ViewEvent viewEvent = new ViewEvent(position);
		viewEvent.setImageView((ImageView) v.findViewById(R.id.impression_img));
		viewEvent.setView(v);
		EventBus.getDefault().post(viewEvent);
	}

}
