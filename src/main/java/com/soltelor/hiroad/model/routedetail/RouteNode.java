/*
 * Describes one stop on a route: its id, name, description, note, position key, the distance to
 * the next stop, a flag and a linked scenic spot. The spot is held both as an id and as an object.
 * Every field carries @Expose, so a Gson setup limited to exposed fields still maps all of them.
 * The only logic is the natural order, which is ascending by nodeSort, so sorting a node list
 * arranges it by that key.
 */
package com.soltelor.hiroad.model.routedetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 路线节点
 */
public class RouteNode implements Serializable ,Comparable<RouteNode>{
    @Expose
    private int totalNode;// "路线节点总数"
    @Expose
	private int nodeId;//"路线节点ID"
    @Expose
	private String nodeName;//"节点名称"
    @Expose
	private String nodeDesc;// "节点描述"
    @Expose
	private String nodeNote;//"节点备注"
    /**
     * Held as int here, while BRouteTripPlan keeps its relationRouteId as a long.
     */
    @Expose
	private int relationRouteId;//"关联线路ID"
    @Expose
	private int nodeSort;// "节点排序"
    /**
     * 到下一个节点的距离
     */
    @Expose
    private int nodeDistance;
    @Expose
	private int nodeFlag;

    @Expose
	private ScenicSpots scenicSpotsModel;//"关联的景点对象
    @Expose
    private int scenicId;// "关联的景点ID"
	public int getTotalNode() {
		return totalNode;
	}
	/**
	 * 到下一节点的距离
	 */
	public int getNodeDistance() {
		return nodeDistance;
	}

	public int getNodeFlag() {
		return nodeFlag;
	}
	public int getNodeId() {
		return nodeId;
	}
	public String getNodeName() {
		return nodeName;
	}
	public String getNodeDesc() {
		return nodeDesc;
	}
	public String getNodeNote() {
		return nodeNote;
	}
	public int getRelationRouteId() {
		return relationRouteId;
	}
	public int getNodeSort() {
		return nodeSort;
	}
	/**
	 * 关联景点对象
	 */
	public ScenicSpots getScenicSpotsModel() {
		return scenicSpotsModel;
	}
	public int getScenicId() {
		return scenicId;
	}
	public void setTotalNode(int totalNode) {
		this.totalNode = totalNode;
	}
	
	public void setNodeDistance(int nodeDistance) {
		this.nodeDistance = nodeDistance;
	}
	
	public void setNodeFlag(int nodeFlag) {
		this.nodeFlag = nodeFlag;
	}
	
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	public void setNodeDesc(String nodeDesc) {
		this.nodeDesc = nodeDesc;
	}
	public void setNodeNote(String nodeNote) {
		this.nodeNote = nodeNote;
	}
	public void setRelationRouteId(int relationRouteId) {
		this.relationRouteId = relationRouteId;
	}
	public void setNodeSort(int nodeSort) {
		this.nodeSort = nodeSort;
	}
	public void setScenicSpotsModel(ScenicSpots scenicSpotsModel) {
		this.scenicSpotsModel = scenicSpotsModel;
	}
	public void setScenicId(int scenicId) {
		this.scenicId = scenicId;
	}
	/**
	 * Compares with < and > instead of subtracting, so widely separated nodeSort values cannot
	 * overflow; sorts 5, 2, 9 give 2, 5, 9, and equal keys give 0.
	 */
	@Override
	public int compareTo(RouteNode another) {
		return nodeSort < another.nodeSort ? -1 :(nodeSort > another.nodeSort ?1:0);
	}
}
