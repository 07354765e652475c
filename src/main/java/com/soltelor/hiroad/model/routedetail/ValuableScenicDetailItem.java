/*
 * Plain bean for one detail entry: an ordered, titled item with up to three image URLs and a
 * numeric link to a related record. Every field is exposed to Gson. The getters and setters store
 * and return values without any checks.
 */
package com.soltelor.hiroad.model.routedetail;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ValuableScenicDetailItem implements Serializable
{

	@Expose
	private String imgUrl;

	@Expose
	private String imgUrl2;

	@Expose
	private String imgUrl3;

	@Expose
	private String listDesc;

	@Expose
	private int listId;

	/**
	 * Only stored here: this class does not implement Comparable, so any ordering by listOrder
	 * must be done by the caller.
	 */
	@Expose
	private int listOrder;

	@Expose
	private String listTitle;

	@Expose
	private long relationValuableId;

	public String getImgUrl()
	{
		return imgUrl;
	}

	public String getImgUrl2()
	{
		return imgUrl2;
	}

	public String getImgUrl3()
	{
		return imgUrl3;
	}

	public String getListDesc()
	{
		return listDesc;
	}

	public int getListId()
	{
		return listId;
	}

	public int getListOrder()
	{
		return listOrder;
	}

	public String getListTitle()
	{
		return listTitle;
	}

	public long getRelationValuableId()
	{
		return relationValuableId;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	public void setImgUrl2(String imgUrl2)
	{
		this.imgUrl2 = imgUrl2;
	}

	public void setImgUrl3(String imgUrl3)
	{
		this.imgUrl3 = imgUrl3;
	}

	public void setListDesc(String listDesc)
	{
		this.listDesc = listDesc;
	}

	public void setListId(int listId)
	{
		this.listId = listId;
	}

	public void setListOrder(int listOrder)
	{
		this.listOrder = listOrder;
	}

	public void setListTitle(String listTitle)
	{
		this.listTitle = listTitle;
	}

	public void setRelationValuableId(long relationValuableId)
	{
		this.relationValuableId = relationValuableId;
	}

}
