/*
 * Holds one scenic spot's data as a plain bean. Every field carries Gson's @Expose, so a Gson
 * instance that skips unannotated fields still reads and writes all of them. Serializable lets the
 * whole object be passed by Java serialization. Nothing is computed or checked here: each getter
 * returns its field as stored, and each setter overwrites it.
 */
package com.soltelor.hiroad.model.routedetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ScenicSpots implements Serializable
{

	/**
	 * addTime is kept as the raw string received and is never parsed here, unlike the long addTime
	 * in TaskModel and ValuableScenic.
	 */
	@Expose
	private String addTime;
	/**
	 * The four handPainting fields are fixed, separate slots rather than a list. Each one is null
	 * on its own when its key is absent or never set.
	 */
	@Expose
	private String handPainting1;
	@Expose
	private String handPainting2;
	@Expose
	private String handPainting3;
	@Expose
	private String handPainting4;
	/**
	 * Like the other int fields, this one stays 0 when no value arrives, so a stored 0 cannot be
	 * told apart from a missing value.
	 */
	@Expose
	private int scenicCycle;// 游览周期
	@Expose
	private String scenicDesc;
	@Expose
	private int scenicId;
	@Expose
	private List<ScenicImpression> scenicImpressionList;
	@Expose
	private int scenicLocation;
	@Expose
	private String scenicName;
	@Expose
	private String scenicNote;
	@Expose
	private List<ScenicRecommond> scenicRecommond;
	@Expose
	private String scenicSupplementName;
	@Expose
	private int scenicType;

	public String getAddTime()
	{
		return addTime;
	}

	public String getHandPainting1()
	{
		return handPainting1;
	}

	public String getHandPainting2()
	{
		return handPainting2;
	}

	public String getHandPainting3()
	{
		return handPainting3;
	}

	public String getHandPainting4()
	{
		return handPainting4;
	}

	public int getScenicCycle()
	{
		return scenicCycle;
	}

	public String getScenicDesc()
	{
		return scenicDesc;
	}

	public int getScenicId()
	{
		return scenicId;
	}

	/**
	 * Returns the stored list itself rather than a copy, so changes the caller makes through it
	 * show up in this object. It is null until a list is set or parsed.
	 */
	public List<ScenicImpression> getScenicImpressionList()
	{
		return scenicImpressionList;
	}

	public int getScenicLocation()
	{
		return scenicLocation;
	}

	public String getScenicName()
	{
		return scenicName;
	}

	public String getScenicNote()
	{
		return scenicNote;
	}

	/**
	 * Returns the stored reference directly, as getScenicImpressionList does. It is null when no
	 * recommendation list was supplied.
	 */
	public List<ScenicRecommond> getScenicRecommond()
	{
		return scenicRecommond;
	}

	public String getScenicSupplementName()
	{
		return scenicSupplementName;
	}

	public int getScenicType()
	{
		return scenicType;
	}

	public void setAddTime(String addTime)
	{
		this.addTime = addTime;
	}

	public void setHandPainting1(String handPainting1)
	{
		this.handPainting1 = handPainting1;
	}

	public void setHandPainting2(String handPainting2)
	{
		this.handPainting2 = handPainting2;
	}

	public void setHandPainting3(String handPainting3)
	{
		this.handPainting3 = handPainting3;
	}

	public void setHandPainting4(String handPainting4)
	{
		this.handPainting4 = handPainting4;
	}

	public void setScenicCycle(int scenicCycle)
	{
		this.scenicCycle = scenicCycle;
	}

	public void setScenicDesc(String scenicDesc)
	{
		this.scenicDesc = scenicDesc;
	}

	public void setScenicId(int scenicId)
	{
		this.scenicId = scenicId;
	}

	public void setScenicImpressionList(
			List<ScenicImpression> scenicImpressionList)
	{
		this.scenicImpressionList = scenicImpressionList;
	}

	public void setScenicLocation(int scenicLocation)
	{
		this.scenicLocation = scenicLocation;
	}

	public void setScenicName(String scenicName)
	{
		this.scenicName = scenicName;
	}

	public void setScenicNote(String scenicNote)
	{
		this.scenicNote = scenicNote;
	}

	public void setScenicRecommond(List<ScenicRecommond> scenicRecommond)
	{
		this.scenicRecommond = scenicRecommond;
	}

	public void setScenicSupplementName(String scenicSupplementName)
	{
		this.scenicSupplementName = scenicSupplementName;
	}

	public void setScenicType(int scenicType)
	{
		this.scenicType = scenicType;
	}

}
