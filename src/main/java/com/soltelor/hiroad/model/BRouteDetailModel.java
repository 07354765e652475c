/*
 * Route detail that extends RouteBaseDetailModel with task counts, trip plans, scenic spots and
 * their tasks. From these it builds two flat lists of BRouteListData entries, typed 1 for a scenic
 * spot, 2 for a task and 3 for a spot's extend2 text. Gson fills the exposed fields; initData must
 * then run once to sort, link each task to its spot and fill both display lists. The two display
 * lists and isCollect are not @Expose, so an expose-only Gson neither reads nor writes them.
 */
package com.soltelor.hiroad.model;

import android.text.TextUtils;
import android.util.Log;

import com.soltelor.hiroad.model.routedetail.BRouteListData;
import com.soltelor.hiroad.model.routedetail.BRouteTripPlan;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.model.routedetail.ValuableScenic;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BRouteDetailModel extends RouteBaseDetailModel{

	/**
	 * Built by the last loop of initData: for each scenic spot, its extend2 text, then its tasks
	 * with counterFlag 1, then the spot itself, then its other tasks of any type.
	 */
	public List<BRouteListData> bRouteListDatas;
	/**
	 * Built for each scenic spot as its extend2 text, then the spot, then only those of its tasks
	 * whose type is "1", "2" or "3".
	 */
	public List<BRouteListData> bRouteListDatasWithNoTasks;

	/**
	 * 是否收藏
	 */
	private int isCollect;

	/**
	 * Creates the list on first use and only appends, so running initData a second time duplicates
	 * every entry.
	 */
	public void addBRouteListDatas(BRouteListData bRouteListData){
		if(bRouteListDatas == null){
			bRouteListDatas = new ArrayList<>(0);
		}
		bRouteListDatas.add(bRouteListData);
	}

	public void addBRouteListDatasTo(BRouteListData bRouteListData){
		if(bRouteListDatasWithNoTasks == null){
			bRouteListDatasWithNoTasks = new ArrayList<>(0);
		}
		bRouteListDatasWithNoTasks.add(bRouteListData);
	}

	/**
     * 已执行任务数
     */
    @Expose
    private int exectedTaskCount;
    /**
     * 完成任务总数
     */
    @Expose
    private int finishedTaskCount;
    @Expose
    private String recommondName;
    @Expose
    private ValuableScenic routePoster;
    @Expose
    private int taskCount;
    @Expose
    private int taskFlag;
    @Expose
    private List<TaskModel> taskModelList;
    @Expose
    private List<BRouteTripPlan> tripPlanList;
	@Expose
	private List<ValuableScenic> valuableScenicList;
	
    public int getExectedTaskCount() {
        return exectedTaskCount;
    }
    public int getFinishedTaskCount() {
        return finishedTaskCount;
    }

    public String getRecommondName() {
        return recommondName;
    }
    public ValuableScenic getRoutePoster() {
        return routePoster;
    }
    public int getTaskCount() {
        return taskCount;
    }
    public int getTaskFlag() {
        return taskFlag;
    }

    public List<TaskModel> getTaskModelList() {
        return taskModelList;
    }
    public List<BRouteTripPlan> getTripPlanList() {
        return tripPlanList;
    }

	public List<ValuableScenic> getValuableScenicList() {
		return valuableScenicList;
	}


	public void setExectedTaskCount(int exectedTaskCount) {
        this.exectedTaskCount = exectedTaskCount;
    }
    public void setFinishedTaskCount(int finishedTaskCount) {
        this.finishedTaskCount = finishedTaskCount;
    }

    public void setRecommondName(String recommondName) {
        this.recommondName = recommondName;
    }
    public void setRoutePoster(ValuableScenic routePoster) {
        this.routePoster = routePoster;
    }
    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }
    public void setTaskFlag(int taskFlag) {
        this.taskFlag = taskFlag;
    }

    public void setTaskModelList(List<TaskModel> taskModelList) {
        this.taskModelList = taskModelList;
    }
    public void setTripPlanList(List<BRouteTripPlan> tripPlanList) {
        this.tripPlanList = tripPlanList;
    }

	public void setValuableScenicList(List<ValuableScenic> valuableScenicList) {
		this.valuableScenicList = valuableScenicList;
	}

	public int getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	private boolean hasTasks = false;

	/**
	 * Derived from taskCount, not from the hasTasks field: a count of 0 gives false and 3 gives
	 * true.
	 */
	public boolean isHasTasks() {
		return taskCount > 0;
	}

	public void setbRouteListDatasWithNoTasks(List<BRouteListData> bRouteListDatasWithNoTasks) {
		this.bRouteListDatasWithNoTasks = bRouteListDatasWithNoTasks;
	}

	public List<BRouteListData> getbRouteListDatas() {
		return bRouteListDatas;
	}

	public List<BRouteListData> getbRouteListDatasWithNoTasks() {
		return bRouteListDatasWithNoTasks;
	}

	/**
	 * Requires valuableScenicList to be non-null, and taskModelList to be non-null whenever there
	 * is at least one scenic spot, because both are iterated without a check. Each trip plan
	 * builds its step data and contents before the plans are sorted.
	 */
	public void initData(){
		if(taskModelList != null) {
			Collections.sort(taskModelList);
		}
		if( tripPlanList != null && tripPlanList.size()>0){
			for(BRouteTripPlan tripPlan : tripPlanList){
				tripPlan.initStepDatas();
				tripPlan.initContents();
			}
			Collections.sort(tripPlanList);
		}

		// Links tasks to scenic spots by matching relationScenicId to scenicId. Example: spot 7
		// with task A (related 7, type "1") and task B (related 7, type "4") gets both in its task
		// list and only A in its normal list, and only A gets a music item carrying its own task
		// id.
		for (ValuableScenic valuableScenic : valuableScenicList) {
			for (TaskModel taskModel : taskModelList) {
				if (taskModel.getRelationScenicId() == valuableScenic.getScenicId()) {
					if ("1".equals(taskModel.getTaskType())){
						MusicInfoItem musicInfoItem = new MusicInfoItem();
						musicInfoItem.setTaskId(taskModel.getTaskId());
						musicInfoItem.setMusicPath("sound/500.mp3");
						taskModel.setMusicInfoItem(musicInfoItem);
					}

					taskModel.setValuableScenic(valuableScenic);
					valuableScenic.addTaskModel(taskModel);
					if("1".equals(taskModel.getTaskType()) || "2".equals(taskModel.getTaskType()) || "3".equals(taskModel.getTaskType())){
						valuableScenic.addNomalTaskModel(taskModel);
					}
				}
			}
		}

		// Sorting here also fixes the spot order for the final loop, which walks the same list
		// afterwards; each spot's initDatas runs only after its tasks have been attached.
		if(valuableScenicList != null && valuableScenicList.size() > 0){
			Collections.sort(valuableScenicList);
			for (ValuableScenic valuableScenic : valuableScenicList) {
				valuableScenic.initDatas();
				if(!TextUtils.isEmpty(valuableScenic.getExtend2())){
					BRouteListData bRouteListData = new BRouteListData();
					bRouteListData.setObjectType(3);
					bRouteListData.setObjectData(valuableScenic.getExtend2());
					addBRouteListDatasTo(bRouteListData);
				}

				BRouteListData bRouteListData = new BRouteListData();
				bRouteListData.setObjectType(1);
				bRouteListData.setObjectData(valuableScenic);
				addBRouteListDatasTo(bRouteListData);
				if (valuableScenic.getTaskModels() != null) {
					for (TaskModel taskModel : valuableScenic.getTaskModels()) {
						if("1".equals(taskModel.getTaskType()) || "2".equals(taskModel.getTaskType()) || "3".equals(taskModel.getTaskType())) {
							BRouteListData bRouteListData1 = new BRouteListData();
							bRouteListData1.setObjectType(2);
							bRouteListData1.setObjectData(taskModel);
							addBRouteListDatasTo(bRouteListData1);
						}
					}
				}
			}
		}

		// Example: a spot with extend2 text "x", task T1 with counterFlag 1 and task T2 with
		// counterFlag 0 yields the entries 3("x"), 2(T1), 1(spot), 2(T2).
		for (ValuableScenic valuableScenic : valuableScenicList) {
			if(!TextUtils.isEmpty(valuableScenic.getExtend2())){
				BRouteListData bRouteListData = new BRouteListData();
				bRouteListData.setObjectType(3);
				bRouteListData.setObjectData(valuableScenic.getExtend2());
				addBRouteListDatas(bRouteListData);
			}
			if (valuableScenic.getTaskModels() != null) {
				for (TaskModel taskModel : valuableScenic.getTaskModels()) {
					if(taskModel.getCounterFlag() == 1) {
						BRouteListData bRouteListData1 = new BRouteListData();
						bRouteListData1.setObjectType(2);
						bRouteListData1.setObjectData(taskModel);
						addBRouteListDatas(bRouteListData1);
					}
				}
			}

			BRouteListData bRouteListData = new BRouteListData();
			bRouteListData.setObjectType(1);
			bRouteListData.setObjectData(valuableScenic);
			addBRouteListDatas(bRouteListData);

			if (valuableScenic.getTaskModels() != null) {
				for (TaskModel taskModel : valuableScenic.getTaskModels()) {
					if(taskModel.getCounterFlag() != 1) {
						BRouteListData bRouteListData1 = new BRouteListData();
						bRouteListData1.setObjectType(2);
						bRouteListData1.setObjectData(taskModel);
						addBRouteListDatas(bRouteListData1);
					}
				}
			}
		}
		Log.d(BRouteDetailModel.class.getSimpleName(), "initData结束");
	}
}
