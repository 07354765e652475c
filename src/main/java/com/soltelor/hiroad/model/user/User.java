/*
 * Holds one member's profile as a row of the USER_INFO table, mapped through the @Table, @Column
 * and @Id annotations, while @Expose marks the fields a Gson instance set to honor that annotation
 * reads and writes. Apart from initCurrentCar, the members are plain accessors. The car, medal and
 * route lists and the current car are @Transient, so they live only in memory and are filled
 * through their setters or, for the current car, initCurrentCar. initCurrentCar builds the forward
 * and retreat frame animations for a car model before recording it as current, so the animation
 * getters return null until it or their setters have run.
 */
package com.soltelor.hiroad.model.user;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.soltelor.hiroad.login.CarImageUtil;
import com.soltelor.hiroad.model.Route;
import com.soltelor.hiroad.zhuqingting.R;
import com.google.gson.annotations.Expose;
import com.hiroad.common.DrawableUtils;
import com.hiroad.common.UrlUtils;
import com.hiroad.db.annotation.Column;
import com.hiroad.db.annotation.Id;
import com.hiroad.db.annotation.NoAutoIncrement;
import com.hiroad.db.annotation.Table;
import com.hiroad.db.annotation.Transient;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

@Table(name = "USER_INFO")
public class User implements Serializable {

	@Expose
	@Column(column = "MEMBER_CAR_SIZE")
	private int memberCarSize;

	@Expose
	@Column(column = "IS_REALNAME")
	private int isRealNameAuthentication;

	@Column(column = "SELECT_CAR")
	private int select_car_model_id = -1;

	@Expose
	@Column(column = "ALIAS")
	private String alias;
	/**
	 * Kept as a raw string column; no code here splits or parses it.
	 */
	@Column(column = "UN_LOCK_MEDALS")
	private String unLockMedals;
	@Column(column = "UN_LOCK_CARS")
	private String unLockCars;

	@Expose
	@Column(column = "ICON")
	private String icon;

	@Expose
	@Column(column = "OIL_MASS")
	private int oilMass;

	@Transient
	private CarModel currentCar;

	@Transient
	private List<CarModel> cars;
	@Transient
	private List<MedalModel> medalModels;
	@Transient
	private List<Route> collectModels;

	@Expose
	private int score;
	@Expose
	private int memberCollectListSize;

	@Expose
	@Column(column = "MEMBER_MEDAL_SIZE")
	private int memberMedalSize;

	/**
	 * Filled by initCurrentCar or setForwardCar; stays null before either runs.
	 */
	private AnimationDrawable forwardCar;

	private AnimationDrawable retreatCar;

	/**
	 * Primary key, marked not auto-incremented, so the value must be set on the object before it
	 * is saved.
	 */
	@Expose
	@Id(column = "MEMBER_ID")
	@NoAutoIncrement
	private long memberId;

	@Expose
	@Column(column = "MOBILE_PHONE")
	private String mobilePhone;
	@Expose
	@Column(column = "UUID")
	private String uuid;
	@Expose
	@Column(column = "FLAG")
	private int flag;
	@Expose
	@Column(column = "IS_MAIL_AUTHE")
	private int isMailAuthentication;

	private int totalMedalSize;

	public String getAlias() {
		return alias;
	}

	public List<CarModel> getCars() {
		return cars;
	}

	public List<Route> getCollectModels() {
		return collectModels;
	}

	public CarModel getCurrentCar() {
		return currentCar;
	}

	public int getFlag() {
		return flag;
	}

	public AnimationDrawable getForwardCar() {
		return forwardCar;
	}

	public String getIcon() {
		return icon;
	}

	public int getIsMailAuthentication() {
		return isMailAuthentication;
	}

	public int getIsRealNameAuthentication() {
		return isRealNameAuthentication;
	}

	public List<MedalModel> getMedalModels() {
		return medalModels;
	}

	public int getMemberCarSize() {
		return memberCarSize;
	}

	public int getMemberCollectListSize() {
		return memberCollectListSize;
	}

	public long getMemberId() {
		return memberId;
	}

	public int getMemberMedalSize() {
		return memberMedalSize;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public int getOilMass() {
		return oilMass;
	}

	public AnimationDrawable getRetreatCar() {
		return retreatCar;
	}

	public int getScore() {
		return score;
	}

	public int getSelect_car_model_id() {
		return select_car_model_id;
	}

	public int getTotalMedalSize() {
		return totalMedalSize;
	}

	public String getUnLockCars() {
		return unLockCars;
	}

	public String getUnLockMedals() {
		return unLockMedals;
	}

	public String getUuid() {
		return uuid;
	}

	/**
	 * Picks one of two frame sources: when collectImageUrls returns a non-empty set, the fixed
	 * animation frames bundled in assets are used; otherwise the carModel's own frame file names
	 * are loaded from the files directory. In both cases each frame that loads gets the same
	 * duration. With car_rate at 100, four loaded frames give a 400 ms cycle, and three give 300
	 * ms.
	 */
	public void initCurrentCar(Context context, CarModel carModel) {
		// Resolves to ZQT/CarImg/ under the app's private files directory, the folder the else
		// branch loads frames from.
		String dirPackage = UrlUtils.join(context.getFilesDir()
				.getAbsolutePath(), "ZQT/CarImg/");
		// A null or empty set selects the else branch below.
		Set<String> images = CarImageUtil.collectImageUrls(carModel,
				dirPackage);
		// AnimationDrawable takes this value in milliseconds per frame.
		int duration = context.getResources().getInteger(R.integer.car_rate);
		if (images != null && images.size() != 0) {
			// These four names are fixed, so this branch shows the same frames whatever carModel
			// is passed.
			Drawable forward1 = DrawableUtils.loadFromAssets(
					context.getAssets(),
					UrlUtils.join("CarImg", "lvc_q_1_ya223.webp"));
			Drawable forward2 = DrawableUtils.loadFromAssets(
					context.getAssets(),
					UrlUtils.join("CarImg", "lvc_q_2_ya223.webp"));
			Drawable forward3 = DrawableUtils.loadFromAssets(
					context.getAssets(),
					UrlUtils.join("CarImg", "lvc_q_3_ya223.webp"));
			Drawable forward4 = DrawableUtils.loadFromAssets(
					context.getAssets(),
					UrlUtils.join("CarImg", "lvc_q_4_ya223.webp"));
			// A new AnimationDrawable replaces any earlier one. Null frames are skipped, so it can
			// hold fewer than four frames, or none at all.
			forwardCar = new AnimationDrawable();
			if (forward1 != null)
				forwardCar.addFrame(forward1, duration);
			if (forward2 != null)
				forwardCar.addFrame(forward2, duration);
			if (forward3 != null)
				forwardCar.addFrame(forward3, duration);
			if (forward4 != null)
				forwardCar.addFrame(forward4, duration);

			// Same pattern for the reverse animation, using the d_ asset names in place of q_.
			Drawable retreat1 = DrawableUtils.loadFromAssets(
					context.getAssets(),
					UrlUtils.join("CarImg", "lvc_d_1_ya223.webp"));
			Drawable retreat2 = DrawableUtils.loadFromAssets(
					context.getAssets(),
					UrlUtils.join("CarImg", "lvc_d_2_ya223.webp"));
			Drawable retreat3 = DrawableUtils.loadFromAssets(
					context.getAssets(),
					UrlUtils.join("CarImg", "lvc_d_3_ya223.webp"));
			Drawable retreat4 = DrawableUtils.loadFromAssets(
					context.getAssets(),
					UrlUtils.join("CarImg", "lvc_d_4_ya223.webp"));
			retreatCar = new AnimationDrawable();
			if (retreat1 != null)
				retreatCar.addFrame(retreat1, duration);
			if (retreat2 != null)
				retreatCar.addFrame(retreat2, duration);
			if (retreat3 != null)
				retreatCar.addFrame(retreat3, duration);
			if (retreat4 != null)
				retreatCar.addFrame(retreat4, duration);
		} else {
			// These names come from carModel and resolve inside dirPackage.
			Drawable forward1 = DrawableUtils.loadDrawable(dirPackage,
					carModel.getCarForwardImageName1());
			Drawable forward2 = DrawableUtils.loadDrawable(dirPackage,
					carModel.getCarForwardImageName2());
			Drawable forward3 = DrawableUtils.loadDrawable(dirPackage,
					carModel.getCarForwardImageName3());
			Drawable forward4 = DrawableUtils.loadDrawable(dirPackage,
					carModel.getCarForwardImageName4());
			forwardCar = new AnimationDrawable();
			if (forward1 != null)
				forwardCar.addFrame(forward1, duration);
			if (forward2 != null)
				forwardCar.addFrame(forward2, duration);
			if (forward3 != null)
				forwardCar.addFrame(forward3, duration);
			if (forward4 != null)
				forwardCar.addFrame(forward4, duration);

			Drawable retreat1 = DrawableUtils.loadDrawable(dirPackage,
					carModel.getCarRetreatImageName1());
			Drawable retreat2 = DrawableUtils.loadDrawable(dirPackage,
					carModel.getCarRetreatImageName2());
			Drawable retreat3 = DrawableUtils.loadDrawable(dirPackage,
					carModel.getCarRetreatImageName3());
			Drawable retreat4 = DrawableUtils.loadDrawable(dirPackage,
					carModel.getCarRetreatImageName4());
			// Replaces any earlier reverse animation; a frame that fails to load is left out
			// rather than kept as a gap.
			retreatCar = new AnimationDrawable();
			if (retreat1 != null)
				retreatCar.addFrame(retreat1, duration);
			if (retreat2 != null)
				retreatCar.addFrame(retreat2, duration);
			if (retreat3 != null)
				retreatCar.addFrame(retreat3, duration);
			if (retreat4 != null)
				retreatCar.addFrame(retreat4, duration);
		}
		// Set only after both animations are built, so if a load throws first, the previous
		// current car stays in place.
		this.currentCar = carModel;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setCars(List<CarModel> cars) {
		this.cars = cars;
	}

	public void setCollectModels(List<Route> collectModels) {
		this.collectModels = collectModels;
	}

	/**
	 * Does not rebuild forwardCar or retreatCar, so they may still show an earlier car; call
	 * initCurrentCar when the frames must match.
	 */
	public void setCurrentCar(CarModel c) {
		this.currentCar = c;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setForwardCar(AnimationDrawable forwardCar) {
		this.forwardCar = forwardCar;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIsMailAuthentication(int isMailAuthentication) {
		this.isMailAuthentication = isMailAuthentication;
	}

	public void setIsRealNameAuthentication(int isRealNameAuthentication) {
		this.isRealNameAuthentication = isRealNameAuthentication;
	}

	public void setMedalModels(List<MedalModel> medalModels) {
		this.medalModels = medalModels;
	}

	public void setMemberCarSize(int memberCarSize) {
		this.memberCarSize = memberCarSize;
	}

	public void setMemberCollectListSize(int memberCollectListSize) {
		this.memberCollectListSize = memberCollectListSize;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public void setMemberMedalSize(int memberMedalSize) {
		this.memberMedalSize = memberMedalSize;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setOilMass(int oilMass) {
		this.oilMass = oilMass;
	}

	/**
	 * Overrides whatever initCurrentCar built until it is called again.
	 */
	public void setRetreatCar(AnimationDrawable retreatCar) {
		this.retreatCar = retreatCar;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setSelect_car_model_id(int selectCarModelId) {
		this.select_car_model_id = selectCarModelId;
	}

	public void setTotalMedalSize(int totalMedalSize) {
		this.totalMedalSize = totalMedalSize;
	}

	public void setUnLockCars(String unLockCarModels) {
		this.unLockCars = unLockCarModels;
	}

	public void setUnLockMedals(String unLockMedalModels) {
		this.unLockMedals = unLockMedalModels;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
