/*
 * Pairs an arbitrary object with an int tag meant to say how to read it; nothing here checks that
 * the tag matches the object's real class.
 */
package com.soltelor.hiroad.model.routedetail;

import java.io.Serializable;

public class BRouteListData implements Serializable{
	private Object objectData;
	private int objectType;// objectData 的数据类型

	public Object getObjectData() {
		return objectData;
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectData(Object objectData) {
		this.objectData = objectData;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

}
