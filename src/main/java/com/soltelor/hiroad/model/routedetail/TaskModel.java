/*
 * Carries one task record in two groups of fields: @Expose fields that Gson maps from and to data,
 * and local fields (music item, routeId, owning scenic, and the two list flags) set only in code.
 * compareTo orders tasks by counterFlag from highest to lowest. getImageName and getImageSavedName
 * derive file names from imgUrl. ValuableScenic gathers instances of this class into its task
 * lists, and the valuableScenic field can point back to one of those scenic objects.
 */
package com.soltelor.hiroad.model.routedetail;

import com.soltelor.hiroad.model.MusicInfoItem;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TaskModel implements Serializable, Comparable<TaskModel>
{

	@Expose
	private long addTime;

	@Expose
	private String compCondition;

	@Expose
	private int counterFlag;

	@Expose
	private String extend1;

	@Expose
	private String extend2;

	@Expose
	private String extend3;

	@Expose
	private String iconUrl;

	@Expose
	private String imgUrl;

	@Expose
	private String memberExtend1;

	@Expose
	private String memberExtend2;

	@Expose
	private String memberExtend3;

	@Expose
	private long memberId;

	@Expose
	private long memberTaskId;

	@Expose
	private int memberTaskStatus;

	private MusicInfoItem musicInfoItem;

	@Expose
	private String receivePrize;

	@Expose
	private long relationRouteId;

	@Expose
	private long relationScenicId;

	/**
	 * A string, unlike the long relationRouteId. It is not exposed and is set only by the
	 * four-argument constructor or setRouteId.
	 */
	private String routeId;

	@Expose
	private String taskBar;

	@Expose
	private String taskContent;

	@Expose
	private String taskDesc;

	@Expose
	private long taskId;

	@Expose
	private String taskLocationName;

	@Expose
	private String taskNote;

	@Expose
	private int taskOrder;

	@Expose
	private String taskState;

	@Expose
	private String taskTitle;

	/**
	 * The "-1" default stays whenever no type is set. Gson builds this class through its
	 * no-argument constructor, so JSON that lacks taskType also leaves "-1".
	 */
	@Expose
	private String taskType = "-1";

	@Expose
	private String taskXposition;

	@Expose
	private String taskYposition;

	/**
	 * Not exposed and never derived here. It holds whatever setValuableScenic last stored.
	 */
	private ValuableScenic valuableScenic;

	private boolean isFromHome = false;// 是否来自首页列表

	private boolean isInListFirst = false;// 是否在列表顶部

	/**
	 * Leaves every field at its Java default, except taskType, which is "-1", and the two flags,
	 * which are false.
	 */
	public TaskModel()
	{

	}

	/**
	 * Fills only these four fields. Exposed values such as counterFlag stay 0 and taskType stays
	 * "-1" until setters or parsing change them.
	 */
	public TaskModel(long taskId, String imgUrl, String routeId,
			boolean isFromHome)
	{

		this.taskId = taskId;
		this.imgUrl = imgUrl;
		this.routeId = routeId;
		this.isFromHome = isFromHome;
	}

	/**
	 * Sorts in descending counterFlag order: with flags 5 and 2 this returns -1, so the 5 task
	 * comes first. Comparing instead of subtracting keeps extreme int values from overflowing.
	 * Equal flags return 0, so a stable sort such as Collections.sort keeps such tasks in their
	 * input order. TaskModel does not override equals, so a result of 0 does not make two tasks
	 * equal for list lookups.
	 */
	@Override
	public int compareTo(TaskModel another)
	{
		if (counterFlag < another.getCounterFlag())
		{
			return 1;
		} else if (counterFlag > another.getCounterFlag())
		{
			return -1;
		} else
		{
			return 0;
		}
	}

	public long getAddTime()
	{
		return addTime;
	}

	public String getCompCondition()
	{
		return compCondition;
	}

	public int getCounterFlag()
	{
		return counterFlag;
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

	public String getIconUrl()
	{
		return iconUrl;
	}

	/**
	 * Takes everything after the last "/": "img/tasks/a.png" gives "a.png". A URL with no "/"
	 * gives lastIndexOf -1, so the start index is 0 and the whole string comes back. A null imgUrl
	 * throws NullPointerException.
	 */
	public String getImageName()
	{
		return imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
	}

	/**
	 * Takes the text between the last "/" and the last ".": "img/tasks/a.png" gives "a". The last
	 * "." must follow the last "/". For "img/a", the end index is -1 and substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getImageSavedName()
	{
		return imgUrl.substring(imgUrl.lastIndexOf("/") + 1,
				imgUrl.lastIndexOf("."));
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public String getMemberExtend1()
	{
		return memberExtend1;
	}

	public String getMemberExtend2()
	{
		return memberExtend2;
	}

	public String getMemberExtend3()
	{
		return memberExtend3;
	}

	public long getMemberId()
	{
		return memberId;
	}

	public long getMemberTaskId()
	{
		return memberTaskId;
	}

	public int getMemberTaskStatus()
	{
		return memberTaskStatus;
	}

	public MusicInfoItem getMusicInfoItem()
	{
		return musicInfoItem;
	}

	public String getReceivePrize()
	{
		return receivePrize;
	}

	public long getRelationRouteId()
	{
		return relationRouteId;
	}

	public long getRelationScenicId()
	{
		return relationScenicId;
	}

	public String getRouteId()
	{
		return routeId;
	}

	public String getTaskBar()
	{
		return taskBar;
	}

	public String getTaskContent()
	{
		return taskContent;
	}

	public String getTaskDesc()
	{
		return taskDesc;
	}

	public long getTaskId()
	{
		return taskId;
	}

	public String getTaskLocationName()
	{
		return taskLocationName;
	}

	public String getTaskNote()
	{
		return taskNote;
	}

	public int getTaskOrder()
	{
		return taskOrder;
	}

	public String getTaskState()
	{
		return taskState;
	}

	public String getTaskTitle()
	{
		return taskTitle;
	}

	public String getTaskType()
	{
		return taskType;
	}

	public String getTaskXposition()
	{
		return taskXposition;
	}

	public String getTaskYposition()
	{
		return taskYposition;
	}

	public ValuableScenic getValuableScenic()
	{
		return valuableScenic;
	}

	public boolean isFromHome()
	{
		return isFromHome;
	}

	public boolean isInListFirst()
	{
		return isInListFirst;
	}

	public void setAddTime(long addTime)
	{
		this.addTime = addTime;
	}

	public void setCompCondition(String compCondition)
	{
		this.compCondition = compCondition;
	}

	public void setCounterFlag(int counterFlag)
	{
		this.counterFlag = counterFlag;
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

	public void setFromHome(boolean isFromHome)
	{
		this.isFromHome = isFromHome;
	}

	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	public void setInListFirst(boolean isInListFirst)
	{
		this.isInListFirst = isInListFirst;
	}

	public void setMemberExtend1(String memberExtend1)
	{
		this.memberExtend1 = memberExtend1;
	}

	public void setMemberExtend2(String memberExtend2)
	{
		this.memberExtend2 = memberExtend2;
	}

	public void setMemberExtend3(String memberExtend3)
	{
		this.memberExtend3 = memberExtend3;
	}

	public void setMemberId(long memberId)
	{
		this.memberId = memberId;
	}

	public void setMemberTaskId(long memberTaskId)
	{
		this.memberTaskId = memberTaskId;
	}

	public void setMemberTaskStatus(int memberTaskStatus)
	{
		this.memberTaskStatus = memberTaskStatus;
	}

	public void setMusicInfoItem(MusicInfoItem musicInfoItem)
	{
		this.musicInfoItem = musicInfoItem;
	}

	public void setReceivePrize(String receivePrize)
	{
		this.receivePrize = receivePrize;
	}

	public void setRelationRouteId(long relationRouteId)
	{
		this.relationRouteId = relationRouteId;
	}

	public void setRelationScenicId(long relationScenicId)
	{
		this.relationScenicId = relationScenicId;
	}

	public void setRouteId(String routeId)
	{
		this.routeId = routeId;
	}

	public void setTaskBar(String taskBar)
	{
		this.taskBar = taskBar;
	}

	public void setTaskContent(String taskContent)
	{
		this.taskContent = taskContent;
	}

	public void setTaskDesc(String taskDesc)
	{
		this.taskDesc = taskDesc;
	}

	public void setTaskId(long taskId)
	{
		this.taskId = taskId;
	}

	public void setTaskLocationName(String taskLocationName)
	{
		this.taskLocationName = taskLocationName;
	}

	public void setTaskNote(String taskNote)
	{
		this.taskNote = taskNote;
	}

	public void setTaskOrder(int taskOrder)
	{
		this.taskOrder = taskOrder;
	}

	public void setTaskState(String taskState)
	{
		this.taskState = taskState;
	}

	public void setTaskTitle(String taskTitle)
	{
		this.taskTitle = taskTitle;
	}

	public void setTaskType(String taskType)
	{
		this.taskType = taskType;
	}

	public void setTaskXposition(String taskXposition)
	{
		this.taskXposition = taskXposition;
	}

	public void setTaskYposition(String taskYposition)
	{
		this.taskYposition = taskYposition;
	}

	public void setValuableScenic(ValuableScenic valuableScenic)
	{
		this.valuableScenic = valuableScenic;
	}
}
