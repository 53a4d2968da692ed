/*
 * Serializable configuration for one curve: ids tying it to a frame and page, a curve type, a name
 * and an ordered list of units. Each unit is a HashMap from an Integer key to the CurveTech drawn
 * in that unit. Units are appended with addUnit, and getUnit reads them back by their position in
 * addition order.
 */
package com.evtanix.android.component.curve;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CurveXmlConfig implements Serializable{

	public static final long serialVersionUID = 1L;

	//XmlCurve 对应的id 
	public int id;

	//所属页面
	public int frameid;

	//所属页面id
	public int pageid;

	//曲线类型
	public int curvetype;

	//曲线名字
	public String name;

	public List<HashMap<Integer, CurveTech>> units;

	public CurveXmlConfig(){
		// Sized for two units at the start; the list still grows as more units are added.
		units = new ArrayList<HashMap<Integer, CurveTech>>(2);
	}
	
	
	public int getUnitNum(){
	    return units.size();
	}
	
	/**
	 * Index is the unit's position in addition order; an index outside 0 to getUnitNum() - 1
	 * throws IndexOutOfBoundsException.
	 */
	public HashMap<Integer, CurveTech> getUnit(int idx){
	    return units.get(idx);
	}
	
	public void addUnit(HashMap<Integer, CurveTech> unit){
	    units.add(unit);
	}


    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }


    public int getFrameid() {
        return frameid;
    }


    public void setFrameid(int frameid) {
        this.frameid = frameid;
    }


    public int getPageid() {
        return pageid;
    }


    public void setPageid(int pageid) {
        this.pageid = pageid;
    }


    public int getCurvetype() {
        return curvetype;
    }


    public void setCurvetype(int curvetype) {
        this.curvetype = curvetype;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    /**
     * Returns the live list, so changes made through it also change getUnitNum and getUnit.
     */
    public List<HashMap<Integer, CurveTech>> getUnits() {
        return units;
    }
	

	
}
