/*
 * Describes one car model. Its fields with @Id or @Column map to the CAR_MODEL table, and Gson
 * exposes them together with member-specific values that are marked @Transient instead. The image
 * fields hold paths; the getCar...ImageName methods drop everything up to the last slash to give a
 * bare file name. Instances sort by memberCarIdExt from largest to smallest, and lastLevelCarModel
 * can link one model to another CarModel.
 */
package com.soltelor.hiroad.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.hiroad.db.annotation.Column;
import com.hiroad.db.annotation.Id;
import com.hiroad.db.annotation.NoAutoIncrement;
import com.hiroad.db.annotation.Table;
import com.hiroad.db.annotation.Transient;

import java.io.Serializable;

/**
 * 车辆信息
 * 
 */
@Table(name = "CAR_MODEL")
public class CarModel implements Serializable, Comparable<CarModel>{

	/*车辆主键*/
	@Id(column = "CAR_MODEL_ID")
	@NoAutoIncrement
	@Expose
	private int carModelId;
	/*车型特征码*/
	@Column(column = "CAR_TAG")
	@Expose
	private String carTag;
	/*该车型名称*/
	@Column(column = "CAR_NAME")
	@Expose
	private String carName;
	/*该车型描述*/
	@Column(column = "CAR_DESC")
	@Expose
	private String carDesc;
	/*车辆图标*/
	@Column(column = "CAR_IMAGE")
	@Expose
	private String carImage;
	/*车辆阴影图标*/
	@Column(column = "CAR_SHADOW_IMAGE")
	@Expose
	private String carShadowImage;
	/*汽车前面图标1*/
	@Column(column = "FORWARD_IMAGE1")
	@Expose
	private String carForwardImage1;
	/*汽车前面图标2*/
	@Column(column = "FORWARD_IMAGE2")
	@Expose
	private String carForwardImage2;
	/*汽车前面图标3*/
	@Column(column = "FORWARD_IMAGE3")
	@Expose
	private String carForwardImage3;
	/*汽车前面图标4*/
	@Column(column = "FORWARD_IMAGE4")
	@Expose
	private String carForwardImage4;
	/*车辆后背景图片1*/
	@Column(column = "RETREAT_IMAGE1")
	@Expose
	private String carRetreatImage1;
	/*车辆后背景图片2*/
	@Column(column = "RETREAT_IMAGE2")
	@Expose
	private String carRetreatImage2;
	/*车辆后背景图片3*/
	@Column(column = "RETREAT_IMAGE3")
	@Expose
	private String carRetreatImage3;
	/*车辆后背景图片4*/
	@Column(column = "RETREAT_IMAGE4")
	@Expose
	private String carRetreatImage4;
	/*该字段为扩展字段是否在使用*/
	@Transient
	@Expose
	private String isUsingExt = "2";
	

	/*以下为外部扩展字段*/
	@Transient
	@Expose
	public int memberCarIdExt = 0;
	/*会员ID*/
	@Transient
	@Expose
	private long memberIdExt;
	/*会员车型ID*/
	@Transient
	@Expose
	public int memberCarModelIdExt;

	/*车牌号码*/
	@Transient
	@Expose
	private String carLicencePlate;
	
	/*平均速度*/
	@Transient
	@Expose
	private float paceExt;

	/*汽车油耗*/
	@Transient
	@Expose
	private String fuelEconomy;

	/*上一级车型*/
	@Transient
	@Expose
	private CarModel lastLevelCarModel;
	
	/*添加时间*/
	@Transient
	@Expose
	private long addTime; 
	
	/*下标值*/
	@Transient
	private int listPosition =-1;
	
	
	/**
	 * Sorts from largest to smallest memberCarIdExt. For ids 7 and 3, 7.compareTo(3) returns -1,
	 * so a sorted list puts 7 first. Equal ids return 0, so models still at the default 0 compare
	 * as equal whatever their carModelId.
	 */
	public int compareTo(CarModel another) {
		 if(this.memberCarIdExt >another.memberCarIdExt){
			 return -1;
		 }else if(this.memberCarIdExt <another.memberCarIdExt){
			 return 1;
		 }else{
			 return 0;
		 }
	}

	public long getAddTime() {
		return addTime;
	}

	public String getCarDesc() {
		return carDesc;
	}

	public String getCarForwardImage1() {
		return carForwardImage1;
	}
	public String getCarForwardImage2() {
		return carForwardImage2;
	}
	public String getCarForwardImage3() {
		return carForwardImage3;
	}
	public String getCarForwardImage4() {
		return carForwardImage4;
	}
	
	/**
	 * Returns the text after the last slash, so "img/car/f1.png" gives "f1.png". With no slash,
	 * lastIndexOf gives -1 and substring(0) returns the whole string. A trailing slash gives an
	 * empty string, and null or empty input gives null.
	 */
	public String getCarForwardImageName1() {
		if(TextUtils.isEmpty(carForwardImage1)){
			return null ;
		}
		int start = carForwardImage1.lastIndexOf("/");
		return carForwardImage1.substring(start+1);
	}
	
	/**
	 * Same rule as getCarForwardImageName1, applied to carForwardImage2.
	 */
	public String getCarForwardImageName2() {
		if(TextUtils.isEmpty(carForwardImage2)){
			return null ;
		}
		int start = carForwardImage2.lastIndexOf("/");
		return carForwardImage2.substring(start+1);
	}
	/**
	 * Same rule as getCarForwardImageName1, applied to carForwardImage3.
	 */
	public String getCarForwardImageName3() {
		if(TextUtils.isEmpty(carForwardImage3)){
			return null ;
		}
		int start = carForwardImage3.lastIndexOf("/");
		return carForwardImage3.substring(start+1);
	}
	/**
	 * Same rule as getCarForwardImageName1, applied to carForwardImage4.
	 */
	public String getCarForwardImageName4() {
		if(TextUtils.isEmpty(carForwardImage4)){
			return null ;
		}
		int start = carForwardImage4.lastIndexOf("/");
		return carForwardImage4.substring(start+1);
	} 

	public String getCarImage() {
		return carImage;
	}


	public String getCarLicencePlate() {
		return carLicencePlate;
	}

	public int getCarModelId() {
		return carModelId;
	}

	public String getCarName() {
		return carName;
	}
	public String getCarRetreatImage1() {
		return carRetreatImage1;
	}
	public String getCarRetreatImage2() {
		return carRetreatImage2;
	}
	public String getCarRetreatImage3() {
		return carRetreatImage3;
	}
	public String getCarRetreatImage4() {
		return carRetreatImage4;
	}
	
	/**
	 * Same slash-stripping rule as the forward image names, applied to carRetreatImage1: null or
	 * empty gives null, otherwise the text after the last slash, or the whole string if there is
	 * no slash.
	 */
	public String getCarRetreatImageName1() {
		if(TextUtils.isEmpty(carRetreatImage1)){
			return null ;
		}
		int start = carRetreatImage1.lastIndexOf("/");
		return carRetreatImage1.substring(start+1);
	}
	/**
	 * Same rule as getCarRetreatImageName1, applied to carRetreatImage2.
	 */
	public String getCarRetreatImageName2() {
		if(TextUtils.isEmpty(carRetreatImage2)){
			return null ;
		}
		int start = carRetreatImage2.lastIndexOf("/");
		return carRetreatImage2.substring(start+1);
	}
	/**
	 * Same rule as getCarRetreatImageName1, applied to carRetreatImage3.
	 */
	public String getCarRetreatImageName3() {
		if(TextUtils.isEmpty(carRetreatImage3)){
			return null ;
		}
		int start = carRetreatImage3.lastIndexOf("/");
		return carRetreatImage3.substring(start+1);
	}
	/**
	 * Same rule as getCarRetreatImageName1, applied to carRetreatImage4.
	 */
	public String getCarRetreatImageName4() {
		if(TextUtils.isEmpty(carRetreatImage4)){
			return null ;
		}
		int start = carRetreatImage4.lastIndexOf("/");
		return carRetreatImage4.substring(start+1);
	}
	
	public String getCarShadowImage() {
		return carShadowImage;
	}

	public String getCarTag() {
		return carTag;
	}

	public String getFuelEconomy() {
		return fuelEconomy;
	}

	/**
	 * Returns the string "2" until setIsUsingExt is called; this class gives no meaning to that or
	 * to any other value.
	 */
	public String getIsUsingExt() {
		return isUsingExt;
	}

	/**
	 * Returns null until setLastLevelCarModel links another CarModel.
	 */
	public CarModel getLastLevelCarModel() {
		return lastLevelCarModel;
	}

	/**
	 * Stays -1 until setListPosition is called, so -1 is what an unassigned model reports.
	 */
	public int getListPosition() {
		return listPosition;
	}


	/**
	 * memberCarIdExt is also public, so code can change it without this setter, and it is the only
	 * key compareTo reads.
	 */
	public int getMemberCarIdExt() {
		return memberCarIdExt;
	}


	public int getMemberCarModelIdExt() {
		return memberCarModelIdExt;
	}

	public long getMemberIdExt() {
		return memberIdExt;
	}

	public float getPaceExt() {
		return paceExt;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public void setCarDesc(String carDesc) {
		this.carDesc = carDesc;
	}
	public void setCarForwardImage1(String carForwardImage1) {
		this.carForwardImage1 = carForwardImage1;
	}
	public void setCarForwardImage2(String carForwardImage2) {
		this.carForwardImage2 = carForwardImage2;
	}
	public void setCarForwardImage3(String carForwardImage3) {
		this.carForwardImage3 = carForwardImage3;
	}
	public void setCarForwardImage4(String carForwardImage4) {
		this.carForwardImage4 = carForwardImage4;
	} 
	public void setCarImage(String carImage) {
		this.carImage = carImage;
	}

	public void setCarLicencePlate(String carLicencePlate) {
		this.carLicencePlate = carLicencePlate;
	}

	public void setCarModelId(int carModelId) {
		this.carModelId = carModelId;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}
	
	public void setCarRetreatImage1(String carRetreatImage1) {
		this.carRetreatImage1 = carRetreatImage1;
	}
	public void setCarRetreatImage2(String carRetreatImage2) {
		this.carRetreatImage2 = carRetreatImage2;
	}
	public void setCarRetreatImage3(String carRetreatImage3) {
		this.carRetreatImage3 = carRetreatImage3;
	}
	public void setCarRetreatImage4(String carRetreatImage4) {
		this.carRetreatImage4 = carRetreatImage4;
	}
	
	public void setCarShadowImage(String carShadowImage) {
		this.carShadowImage = carShadowImage;
	}
	
	public void setCarTag(String carTag) {
		this.carTag = carTag;
	}

	public void setFuelEconomy(String fuelEconomy) {
		this.fuelEconomy = fuelEconomy;
	}

	public void setIsUsingExt(String isUsingExt) {
		this.isUsingExt = isUsingExt;
	}

	public void setLastLevelCarModel(CarModel lastLevelCarModel) {
		this.lastLevelCarModel = lastLevelCarModel;
	}

	public void setListPosition(int listPosition) {
		this.listPosition = listPosition;
	}

	/**
	 * Changes the sort key, so a list already sorted with compareTo has to be sorted again for the
	 * new value to take effect.
	 */
	public void setMemberCarIdExt(int memberCarIdExt) {
		this.memberCarIdExt = memberCarIdExt;
	}

	public void setMemberCarModelIdExt(int memberCarModelIdExt) {
		this.memberCarModelIdExt = memberCarModelIdExt;
	}


	public void setMemberIdExt(long memberIdExt) {
		this.memberIdExt = memberIdExt;
	}

	public void setPaceExt(float paceExt) {
		this.paceExt = paceExt;
	}
	
	
}
