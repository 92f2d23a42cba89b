/*
 * Serializable record of an entry with a French and an Arabic title and an integer page range from
 * pageFrom to pageTo. The constructor fills all four fields, and plain getters and setters read or
 * replace them.
 */
package com.pellevia.UIUtils.model;

import java.io.Serializable;

public class SouratIndex implements Serializable {

	private String frTitle;
	private String arTitle;
	private int pageFrom;
	private int pageTo;
	
	public SouratIndex(String frTitle ,String arTitle , int pageFrom, int pageTo){
		this.frTitle = frTitle;
		this.arTitle = arTitle;
		this.pageFrom = pageFrom;
		this.pageTo = pageTo;
	}
	
	/**
	 * The pageFrom accessors are spelled with a lowercase p, unlike getPageTo and setPageTo.
	 */
	public int getpageFrom() {
		return pageFrom;
	}

	public void setpageFrom(int pageFrom) {
		this.pageFrom = pageFrom;
	}
	public String getArTitle() {
		return arTitle;
	}

	public void setArTitle(String arTitle) {
		this.arTitle = arTitle;
	}

	public String getFrTitle() {
		return frTitle;
	}

	public void setFrTitle(String frTitle) {
		this.frTitle = frTitle;
	}

	public int getPageTo() {
		return pageTo;
	}

	public void setPageTo(int pageTo) {
		this.pageTo = pageTo;
	}
}
