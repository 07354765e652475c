/*
 * Describes one medal. Fields with @Id or @Column map to the MEDAL_MODEL table, and Gson exposes
 * them together with member-specific @Transient values such as the added time and the member ids.
 * Medals sort by medalModelId from largest to smallest, and lastLevelMedalModel can link a medal
 * to another MedalModel.
 */
package com.soltelor.hiroad.model.user;

import com.google.gson.annotations.Expose;
import com.hiroad.db.annotation.Column;
import com.hiroad.db.annotation.Id;
import com.hiroad.db.annotation.NoAutoIncrement;
import com.hiroad.db.annotation.Table;
import com.hiroad.db.annotation.Transient;

import java.io.Serializable;

/**
 * 勋章
 * 
 */
@Table(name = "MEDAL_MODEL")
public class MedalModel implements Serializable, Comparable<MedalModel>{

	/**
	 * 勋章ID
	 */
	@Id(column = "MODEL_ID")
	@NoAutoIncrement
	@Expose
	private int medalModelId;
 
	/**
	 * 勋章图片
	 */
	@Column(column = "MEDAL_IMAGE")
	@Expose
	private String medalImage;
	
	/**
	 * 勋章阴影图片
	 */
	@Column(column = "MEDAL_SHADOW_IMAGE")
	@Expose
	private String medalShadowImage;
	/**
	 * 添加时间
	 */
	@Transient
	@Expose
	private long addTime ;
	
	/**
	 * 英里
	 */
	@Transient
	@Expose
	private float paceExt;
	/**
	 * 该字段为扩展会员勋章主键
	 */
	@Transient
	@Expose
	private int memberMedalIdExt;
	/**
	 * 会员ID
	 */
	@Transient
	@Expose
	private long memberIdExt;
	/**
	 * 勋章ID
	 */
	@Transient
	@Expose
	private int memberMedalModelIdExt;
	/**
	 * 该勋章独有特征码
	 */
	@Column(column = "MEDAL_TAG")
	@Expose
	private String medalTag;
	/**
	 * 该勋章描述
	 */
	@Column(column = "MEDAL_DESC")
	@Expose
	private String medalDesc;
	/**
	 * 该勋章等级
	 */
	@Column(column = "MEDAL_LEVEL")
	@Expose
	private String medalLevel;
	
	@Column(column = "MEDAL_NAME")
	@Expose
	private String medalName;
	/**
	 * 上限
	 */
	@Expose
	private int upperLimit;
	
	@Column(column = "NOTE")
	@Expose
	private String note;
	
	/**
	 * 上一级勋章对象
	 */
	@Transient
	@Expose
	private MedalModel lastLevelMedalModel;
	
	
	/**
	 * Unlike CarModel, the key here is the medal's own table id, not a member-linked id. For ids
	 * 12 and 5, 12.compareTo(5) returns -1, so 12 sorts first; equal ids return 0.
	 */
	public int compareTo(MedalModel another) {
		 if(this.medalModelId >another.medalModelId){
			 return -1;
		 }else if(this.medalModelId <another.medalModelId){
			 return 1;
		 }else{
			 return 0;
		 }
	}
	

	public long getAddTime() {
		return addTime;
	}


	/**
	 * Returns null until setLastLevelMedalModel links another medal.
	 */
	public MedalModel getLastLevelMedalModel() {
		return lastLevelMedalModel;
	}


	public String getMedalDesc() {
		return medalDesc;
	}

	public String getMedalImage() {
		return medalImage;
	}
	public String getMedalLevel() {
		return medalLevel;
	}
	public String getMedalName() {
		return medalName;
	}
	public String getMedalShadowImage() {
		return medalShadowImage;
	}

	public String getMedalTag() {
		return medalTag;
	}

	public long getMemberIdExt() {
		return memberIdExt;
	}

	public int getMemberMedalIdExt() {
		return memberMedalIdExt;
	}


	public int getMemberMedalModelIdExt() {
		return memberMedalModelIdExt;
	}
	
	
	/**
	 * This getter and setModelId use the name modelId, matching the MODEL_ID column, while the
	 * field itself is medalModelId.
	 */
	public int getModelId() {
		return medalModelId;
	}
	
	public String getNote() {
		return note;
	}


	public float getPaceExt() {
		return paceExt;
	}


	public int getUpperLimit() {
		return upperLimit;
	}


	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}


	public void setLastLevelMedalModel(MedalModel lastLevelMedalModel) {
		this.lastLevelMedalModel = lastLevelMedalModel;
	}


	public void setMedalDesc(String medalDesc) {
		this.medalDesc = medalDesc;
	}
	public void setMedalImage(String medalImage) {
		this.medalImage = medalImage;
	}
	public void setMedalLevel(String medalLevel) {
		this.medalLevel = medalLevel;
	}
	public void setMedalName(String medalName) {
		this.medalName = medalName;
	}
	public void setMedalShadowImage(String medalShadowImage) {
		this.medalShadowImage = medalShadowImage;
	}

	public void setMedalTag(String medalTag) {
		this.medalTag = medalTag;
	}

	public void setMemberIdExt(long memberIdExt) {
		this.memberIdExt = memberIdExt;
	}

	public void setMemberMedalIdExt(int memberMedalIdExt) {
		this.memberMedalIdExt = memberMedalIdExt;
	}
	
	
	public void setMemberMedalModelIdExt(int memberMedalModelIdExt) {
		this.memberMedalModelIdExt = memberMedalModelIdExt;
	}
	
	/**
	 * Writes medalModelId, the MODEL_ID key, so it also moves this medal's place in any ordering
	 * made with compareTo.
	 */
	public void setModelId(int modelId) {
		this.medalModelId = modelId;
	}
	
	public void setNote(String note) {
		this.note = note;
	}


	public void setPaceExt(float paceExt) {
		this.paceExt = paceExt;
	}

	public void setUpperLimit(int upperLimit) {
		this.upperLimit = upperLimit;
	}
	
	
	

}
