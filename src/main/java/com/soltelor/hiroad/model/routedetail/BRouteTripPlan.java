/*
 * Holds one leg of a route's trip plan and turns its two encoded text fields into lists.
 * initStepDatas splits planTitle into from/to steps. initContents splits planContent into items
 * and gives each item one of three BRouteTripPlanContent types by its # pieces. Both lists stay
 * null until those methods run, so callers must call them after the texts are set. Plans sort
 * ascending by planOrder.
 */
package com.soltelor.hiroad.model.routedetail;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 旅程
 * 
 * planTitle 标题，用($)分割各段，每段用(-)分为起点和终点
 * planContent 具体内容，用($)分割子项，子项中用(#)分割各部分
 */
public class BRouteTripPlan implements Serializable,Comparable<BRouteTripPlan>{
	@Expose
	private long planId;
	@Expose
	private int planOrder;
	@Expose
	private String planTitle;
	@Expose
	private String planContent;
	@Expose
	private String planNote;
	@Expose
	private long relationRouteId;
	@Expose
	private String planStatus;
	@Expose
	private String extend1;
	@Expose
	private String extend2;
	private List<BRouteTripPlanStep> steps;//表层数据
	private List<BRouteTripPlanContent> contents;//内容

	/**
	 * Compares the fields directly and returns -1, 0 or 1, so plans with orders 3, 1, 2 sort to 1,
	 * 2, 3.
	 */
	@Override
	public int compareTo(BRouteTripPlan another) {
		return planOrder < another.planOrder ? -1 :(planOrder > another.planOrder? 1:0);
	}
	
	/**
	 * 开始初始化内容
	 */
	public void initContents(){
		// Each call appends to contents and never clears it, so a second call duplicates every
		// item.
		if(!TextUtils.isEmpty(planContent)){
			String[] contentArray=planContent.split("\\$");
			if(null==contentArray){//没有分割
				return;
			}
			for (String contentTemp : contentArray) {
				// Only the whole item is trimmed, and its pieces keep their inner spaces, so 'a#
				// b' gives content ' b'.
				contentTemp=contentTemp.trim();
				if(contentTemp.contains("#")){
					String[] tempContents=contentTemp.split("#");
					if(null==tempContents){//没有分割
						continue;
					}
					// 两段时取第二段为内容，三段时第二段为内容、第三段为子内容
					int length=tempContents.length;
					if(length ==2){
						addPlanContent(new BRouteTripPlanContent(1, tempContents[1], null));
					}else if(length == 3){
						addPlanContent(new BRouteTripPlanContent(2, tempContents[1], tempContents[2]));
					}
				}else{
					// An empty item, such as the one between '$$', is added here as type 3 with
					// empty text.
					addPlanContent(new BRouteTripPlanContent(3, contentTemp,null));
				}
			}
			
		}
	}
	public List<BRouteTripPlanContent> getContents() {
		return contents;
	}
	
	private void addPlanContent(BRouteTripPlanContent content){
		if(null==contents){
			contents=new ArrayList<BRouteTripPlanContent>(0);
		}
		contents.add(content);
	}
	
	private void addStep(BRouteTripPlanStep step){
		if(null==steps){
			steps=new ArrayList<BRouteTripPlanStep>(0);
		}
		steps.add(step);
	}
	
	/** 开始创建表层数据 */
	public void initStepDatas(){
	    
		if(!TextUtils.isEmpty(planTitle)){
			String[] stepArray=planTitle.split("\\$");
			if(null==stepArray || stepArray.length<=0){
				return;
			}
			for (String stepTemp : stepArray) {
				// Segments are not trimmed and must split into exactly two pieces. 'A-B$B-C' gives
				// steps A to B and B to C, while 'A-B-C' or 'A' is skipped.
				String[] temps=stepTemp.split("-");
				if(null==temps || temps.length!=2){
					continue;
				}
				BRouteTripPlanStep step=new BRouteTripPlanStep();
				step.setFrom(temps[0]);
				step.setTo(temps[1]);
				addStep(step);
			}
		}
	}
	
	public String getExtend1() {
		return extend1;
	}
	public String getExtend2() {
		return extend2;
	}
	
	public String getPlanContent() {
		return planContent;
	}
	public long getPlanId() {
		return planId;
	}
	public String getPlanNote() {
		return planNote;
	}
	public int getPlanOrder() {
		return planOrder;
	}
	public String getPlanStatus() {
		return planStatus;
	}
	public String getPlanTitle() {
		return planTitle;
	}
	public long getRelationRouteId() {
		return relationRouteId;
	}
	public List<BRouteTripPlanStep> getSteps() {
		return steps;
	}
	
	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}
	public void setExtend2(String extend2) {
		this.extend2 = extend2;
	}
	public void setPlanContent(String planContent) {
		this.planContent = planContent;
	}
	public void setPlanId(long planId) {
		this.planId = planId;
	}

	public void setPlanNote(String planNote) {
		this.planNote = planNote;
	}
	public void setPlanOrder(int planOrder) {
		this.planOrder = planOrder;
	}
	public void setPlanStatus(String planStatus) {
		this.planStatus = planStatus;
	}
	public void setPlanTitle(String planTitle) {
		this.planTitle = planTitle;
	}
	public void setRelationRouteId(long relationRouteId) {
		this.relationRouteId = relationRouteId;
	}
	
}
