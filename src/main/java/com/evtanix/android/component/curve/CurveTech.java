/*
 * Serializable description of one technical indicator inside a curve configuration. It holds the
 * indicator's name and formula id, the TechLine entries to draw, scale settings (type and count),
 * div and dec values, a relative-line id, hidden flags and a scale descriptor. There is no logic
 * beyond field access. The lines list is created once in the constructor and getLines hands out
 * that same list, so callers build up an indicator by adding lines to it directly.
 */
package com.evtanix.android.component.curve;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class CurveTech implements Serializable{
	public static final long serialVersionUID = 1L;
	
	public String techName;
	public int techid; // 公式id
	
	// 需要绘制的线
	public List<TechLine> lines;
	public static final String TAG = "CurveTech";
	/**1:share; 0:not*/ 
	public int techdatafrom; 
	/** 0:单坐标; 1:多坐标（百分比）; 2:多坐标（绝对值） */
	public int scaletype = 0;  
	/**有几个undefined类型的技术需要单独转换成百分比类型进行显示*/
	public int scalecount = 1; 

	public int div, dec; 
	
	/** 相对坐标,是相对于哪一条主线绘制的，-1表示非相对坐标 */
	public int relativeId; 
	
	/** 该指标是否为隐藏指标(技术里面不显示，只做数据用) */
	public boolean isHide; 
	
	/**区别于lines中的线的顺序隐含内部指标线id*/ 
	public int hiddenindex = -1; 
	
	/**技术刻度描述*/
	public int techscaledesc;

	public CurveTech() {
		// The only place lines is created. It is never replaced inside this class, so getLines
		// always returns this same list unless a caller assigns the public field.
		lines = new LinkedList<TechLine>();
	}
	

	public boolean isHide() {
		return isHide;
	}


	public void setHide(boolean isHide) {
		this.isHide = isHide;
	}


	public int getTechdatafrom() {
		return techdatafrom;
	}


	public void setTechdatafrom(int techdatafrom) {
		this.techdatafrom = techdatafrom;
	}


	public int getRelativeId() {
		return relativeId;
	}


	public void setRelativeId(int relativeId) {
		this.relativeId = relativeId;
	}


	public void setDec(int dec) {
		this.dec = dec;
	}


	/**
	 * @return the techName
	 */
	public String getTechName() {
		return techName;
	}

	/**
	 * @param techName
	 *            the techName to set
	 */
	public void setTechName(String techName) {
		this.techName = techName;
	}

	/**
	 * @return the techid
	 */
	public int getTechid() {
		return techid;
	}

	/**
	 * @param techid
	 *            the techid to set
	 */
	public void setTechid(int techid) {
		this.techid = techid;
	}

	/**
	 * @return the lines
	 */
	public List<TechLine> getLines() {
		// Returns the live list, not a copy, so additions or removals by callers change this
		// indicator.
		return lines;
	}


	public int getScaletype() {
		return scaletype;
	}


	public void setScaletype(int scaletype) {
		this.scaletype = scaletype;
	}


	public int getScalecount() {
		return scalecount;
	}


	public void setScalecount(int scalecount) {
		this.scalecount = scalecount;
	}

	public int getDec() {
		return dec;
	}


	public int getDiv() {
		return div;
	}


	public void setDiv(int div) {
		this.div = div;
	}


	public int getHiddenindex() {
		return hiddenindex;
	}


	public void setHiddenindex(int hiddenindex) {
		this.hiddenindex = hiddenindex;
	}


	/**
	 * @return techscaledesc
	 */
	public int getTechScaleDesc(){
		return techscaledesc;
	}

	/**
	 * @param techscaledesc 设置 techscaledesc
	 */
	public void setTechScaleDesc(int techscaledesc){
		this.techscaledesc = techscaledesc;
	}
}
