/*
 * Holds one scenic point of a route, combining @Expose fields from data with fields derived in
 * code. initDatas splits scenicContent into scenicTopContent and a list of BRouteTripPlanContent
 * entries, so it must run after scenicContent is set. getLatitude and getLongitude parse the
 * xPosition and yPosition strings on each call. addTaskModel and addNomalTaskModel gather tasks
 * into two separate, lazily created lists that skip repeats. compareTo sorts points by ascending
 * scenicOrder.
 */
package com.soltelor.hiroad.model.routedetail;

import android.text.TextUtils;


import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ValuableScenic implements Serializable, Comparable<ValuableScenic>
{
	@Expose
	private long addTime;

	@Expose
	private String distanceInterval;

	@Expose
	private String extend1;

	@Expose
	private String extend2;

	@Expose
	private String extend3;

	@Expose
	private String htmlUrl;

	@Expose
	private String imgUrl1;

	@Expose
	private String imgUrl2;

	private double latitude; // 纬度

	private double longitude; // 经度

	/**
	 * This list and taskModels stay null until the first matching add call, so getters return null
	 * rather than an empty list before then.
	 */
	private List<TaskModel> nomalTaskModels;

	@Expose
	private long relationRouteId;

	@Expose
	private String scenicContent;

	/**
	 * Has no setter. It is null until initScenicContent adds a first entry.
	 */
	private List<BRouteTripPlanContent> scenicContents;// 根据$分割导游词

	@Expose
	private long scenicId;

	@Expose
	private int scenicOrder;

	@Expose
	private String scenicPs;

	@Expose
	private String scenicScore;

	@Expose
	private String scenicTag;

	@Expose
	private String scenicTitle;

	private String scenicTopContent;// 导游词中第一个$之前的文字

	private List<TaskModel> taskModels;

	@Expose
	private List<ValuableScenicDetailItem> valuableScenicDetails;

	/**
	 * The "0" default makes getLatitude return 0.0 when no position is supplied. An explicit null
	 * or empty string also gives 0.
	 */
	@Expose
	private String xPosition = "0"; // 纬度

	@Expose
	private String yPosition = "0"; // 经度

	/**
	 * Has no link to the task lists: adding tasks does not change it. Only setHasTasks does.
	 */
	private boolean hasTasks = false;

	/**
	 * Creates the list on the first call. The contains check relies on TaskModel's equals, which
	 * it does not override, so only the very same instance is skipped. Two objects with the same
	 * taskId are both kept.
	 */
	public void addNomalTaskModel(TaskModel mtaskModel)
	{
		if (nomalTaskModels == null)
		{
			nomalTaskModels = new ArrayList<TaskModel>(0);
		}
		if (!nomalTaskModels.contains(mtaskModel))
		{
			nomalTaskModels.add(mtaskModel);
		}
	}

	/**
	 * Works like addNomalTaskModel but on a separate list, so one task can sit in both lists.
	 */
	public void addTaskModel(TaskModel mtaskModel)
	{
		if (taskModels == null)
		{
			taskModels = new ArrayList<TaskModel>(0);
		}
		if (!taskModels.contains(mtaskModel))
		{
			taskModels.add(mtaskModel);
		}
	}

	/**
	 * Sorts in ascending scenicOrder: orders 1 and 3 give -1, so order 1 comes first. This is the
	 * opposite direction to TaskModel's compareTo.
	 */
	@Override
	public int compareTo(ValuableScenic another)
	{
		if (scenicOrder < another.scenicOrder)
		{
			return -1;
		} else if (scenicOrder > another.scenicOrder)
		{
			return 1;
		} else
		{
			return 0;
		}
	}

	public long getAddTime()
	{
		return addTime;
	}

	public String getDistanceInterval()
	{
		return distanceInterval;
	}

	public String getExtend1()
	{
		return extend1;
	}

	public String getExtend2()
	{
		return extend2;
	}

	public String getExtend3()
	{
		return extend3;
	}

	public String getHtmlUrl()
	{
		return htmlUrl;
	}

	public String getImgUrl1()
	{
		return imgUrl1;
	}

	public String getImgUrl2()
	{
		return imgUrl2;
	}

	/**
	 * Parses xPosition on each call: "31.25" gives 31.25, and null or "" gives 0. Text that is not
	 * a number makes Double.valueOf throw NumberFormatException. The result is also written into
	 * the latitude field.
	 */
	public double getLatitude()
	{
		if (TextUtils.isEmpty(xPosition))
		{
			latitude = 0;
		} else
		{
			latitude = Double.valueOf(xPosition);
		}
		return latitude;
	}

	public double getLongitude()
	{
		if (TextUtils.isEmpty(yPosition))
		{
			longitude = 0;
		} else
		{
			longitude = Double.valueOf(yPosition);
		}
		return longitude;
	}

	public List<TaskModel> getNomalTaskModels()
	{
		return nomalTaskModels;
	}

	public long getRelationRouteId()
	{
		return relationRouteId;
	}

	public String getScenicContent()
	{
		return scenicContent;
	}

	public List<BRouteTripPlanContent> getScenicContents()
	{
		return scenicContents;
	}

	public long getScenicId()
	{
		return scenicId;
	}

	public int getScenicOrder()
	{
		return scenicOrder;
	}

	public String getScenicPs()
	{
		return scenicPs;
	}

	public String getScenicScore()
	{
		return scenicScore;
	}

	public String getScenicTag()
	{
		return scenicTag;
	}

	public String getScenicTitle()
	{
		return scenicTitle;
	}

	public String getScenicTopContent()
	{
		return scenicTopContent;
	}

	public List<TaskModel> getTaskModels()
	{
		return taskModels;
	}

	public List<ValuableScenicDetailItem> getValuableScenicDetails()
	{
		return valuableScenicDetails;
	}

	/**
	 * This getter and getxPosition read the same field, and the two setter pairs write the same
	 * field too, so either naming style reaches one value.
	 */
	public String getXPosition()
	{
		return xPosition;
	}

	public String getYPosition()
	{
		return yPosition;
	}

	public String getxPosition()
	{
		return xPosition;
	}

	public String getyPosition()
	{
		return yPosition;
	}

	/**
	 * Each call appends to scenicContents again because the list is never cleared, so calling it
	 * twice duplicates every entry. scenicTopContent is simply overwritten.
	 */
	public void initDatas()
	{
		initScenicContent();
	}

	// 以$分段：首段不含#时作为头部文字；含#的段按字段数生成类型1或2，其余段为类型3
	private void initScenicContent()
	{
		if (!TextUtils.isEmpty(scenicContent))
		{
			// The "$" is escaped because split takes a regex, where a bare "$" means end of input.
			// split also drops trailing empty pieces.
			String[] mStrings = scenicContent.split("\\$");
			if (mStrings != null)
			{
				for (int i = 0; i < mStrings.length; i++)
				{
					String temp = mStrings[i].trim();
					// Blank pieces are skipped but still use up their index. If the text starts
					// with "$", piece 0 is empty, and the next piece is not used as top content.
					if (!TextUtils.isEmpty(temp))
					{
						// Trace for "intro$#Title#Body$plain": piece 0 "intro" becomes
						// scenicTopContent, "#Title#Body" gives a type-2 entry, and "plain" gives
						// a type-3 entry. A first piece that contains "#" is parsed like any later
						// piece, and top content stays unset.
						if (i == 0)
						{
							if (temp.contains("#"))
							{
								// Text before the first "#" lands in element 0 and is dropped.
								// "#Title#Body" splits to ["", "Title", "Body"] and gives type 2.
								// "#Title" splits to ["", "Title"] and gives type 1. Pieces with
								// more than two "#", or "Title#" (["Title"] once the trailing
								// empty piece is dropped), add nothing.
								String[] mStrings2 = temp.split("#");
								if (mStrings2 != null)
								{
									if (mStrings2.length == 2)
									{
										addScenicContents(new BRouteTripPlanContent(
												1, mStrings2[1], null));
									} else if (mStrings2.length == 3)
									{

										addScenicContents(new BRouteTripPlanContent(
												2, mStrings2[1], mStrings2[2]));
									}
								}
							} else
							{
								scenicTopContent = temp;
							}
						} else
						{

							if (temp.contains("#"))
							{
								String[] mStrings2 = temp.split("#");
								if (mStrings2 != null)
								{
									if (mStrings2.length == 2)
									{
										addScenicContents(new BRouteTripPlanContent(
												1, mStrings2[1], null));
									} else if (mStrings2.length == 3)
									{

										addScenicContents(new BRouteTripPlanContent(
												2, mStrings2[1], mStrings2[2]));
									}
								}
							} else
							{
								// Any later piece without "#" becomes a type-3 entry holding the
								// whole trimmed text.
								addScenicContents(new BRouteTripPlanContent(3,
										temp, null));
							}
						}
					}
				}
			}
		}
	}

	public boolean isHasTasks()
	{
		return hasTasks;
	}

	public void setAddTime(long addTime)
	{
		this.addTime = addTime;
	}

	public void setDistanceInterval(String distanceInterval)
	{
		this.distanceInterval = distanceInterval;
	}

	public void setExtend1(String extend1)
	{
		this.extend1 = extend1;
	}

	public void setExtend2(String extend2)
	{
		this.extend2 = extend2;
	}

	public void setExtend3(String extend3)
	{
		this.extend3 = extend3;
	}

	public void setHasTasks(boolean hasTasks)
	{
		this.hasTasks = hasTasks;
	}

	public void setHtmlUrl(String htmlUrl)
	{
		this.htmlUrl = htmlUrl;
	}

	public void setImgUrl1(String imgUrl1)
	{
		this.imgUrl1 = imgUrl1;
	}

	public void setImgUrl2(String imgUrl2)
	{
		this.imgUrl2 = imgUrl2;
	}

	public void setRelationRouteId(long relationRouteId)
	{
		this.relationRouteId = relationRouteId;
	}

	public void setScenicContent(String scenicContent)
	{
		this.scenicContent = scenicContent;
	}

	public void setScenicId(long scenicId)
	{
		this.scenicId = scenicId;
	}

	public void setScenicOrder(int scenicOrder)
	{
		this.scenicOrder = scenicOrder;
	}

	public void setScenicPs(String scenicPs)
	{
		this.scenicPs = scenicPs;
	}

	public void setScenicScore(String scenicScore)
	{
		this.scenicScore = scenicScore;
	}

	public void setScenicTag(String scenicTag)
	{
		this.scenicTag = scenicTag;
	}

	public void setScenicTitle(String scenicTitle)
	{
		this.scenicTitle = scenicTitle;
	}

	public void setScenicTopContent(String scenicTopContent)
	{
		this.scenicTopContent = scenicTopContent;
	}

	public void setValuableScenicDetails(
			List<ValuableScenicDetailItem> valuableScenicDetails)
	{
		this.valuableScenicDetails = valuableScenicDetails;
	}

	public void setXPosition(String xPosition)
	{
		this.xPosition = xPosition;
	}

	public void setYPosition(String yPosition)
	{
		this.yPosition = yPosition;
	}

	public void setxPosition(String xPosition)
	{
		this.xPosition = xPosition;
	}

	public void setyPosition(String yPosition)
	{
		this.yPosition = yPosition;
	}

	/**
	 * Creates the list on first use and appends without checking for duplicates, so entries keep
	 * the order in which the content was parsed.
	 */
	private void addScenicContents(BRouteTripPlanContent mCustomContentModel)
	{
		if (scenicContents == null)
		{
			scenicContents = new ArrayList<BRouteTripPlanContent>(0);
		}
		scenicContents.add(mCustomContentModel);
	}

}
