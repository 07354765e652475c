/*
 * Immutable record of one parsed content item: a type code, a main text and an optional sub-text,
 * all fixed when it is constructed.
 */
package com.soltelor.hiroad.model.routedetail;

import java.io.Serializable;

/**
 * 每个旅程的内容
 * 
 */
public class BRouteTripPlanContent implements Serializable{
	private final int contentType;//1为(#)分割出的单项内容，2为带子内容的项，3为不含(#)的文本
	private final String content;//内容
	private final String subContent;//子内容
	
	/**
	 * initContents passes null subContent for types 1 and 3; nothing here checks the texts against
	 * the type.
	 */
	public BRouteTripPlanContent(int contentType, String content,
			String subContent) {
		super();
		this.contentType = contentType;
		this.content = content;
		this.subContent = subContent;
	}

	public String getContent() {
		return content;
	}
	public int getContentType() {
		return contentType;
	}
	
	public String getSubContent() {
		return subContent;
	}
	
}
