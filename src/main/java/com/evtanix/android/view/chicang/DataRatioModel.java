/*
 * Serializable container for one profit-ratio response: a list of per-day fund rows, a total row
 * and the refresh time. isDataLegal accepts the whole structure only if the list is non-null,
 * every row passes its own check and the total exists and passes.
 */
package com.evtanix.android.view.chicang;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 产品的收益率的数据结构体，封装了基金收益率，基金名称，
 */
public class DataRatioModel implements Serializable {

    public static final long serialVersionUID = -1504106251355568442L;

    public ArrayList<DayRatioModel> dayRatioModelList;

    //总计的产品收益率
    public TotalRatioModel totalRatioModel;

    //接口刷新的时间
    public long refreshTime;

    public DataRatioModel() {
        // Stays zero until setRefreshTime is called.
        refreshTime = 0;
    }


    public ArrayList<DayRatioModel> getDayRatioModelList() {
        return dayRatioModelList;
    }

    /**
     * 刷新时间
     *
     * @return
     */
    public long getRefreshTime() {
        return refreshTime;
    }


    public TotalRatioModel getTotalRatioModel() {
        return totalRatioModel;
    }


    /**
     * 判断数据结构是否合法
     *
     * @return
     */
    public boolean isDataLegal() {

        // A null list is illegal. An empty list passes the loop, so the result then depends only
        // on the total.
        if (dayRatioModelList == null) {
            return false;
        }
        boolean d1 = true;
        for (DayRatioModel dayRatioModel : dayRatioModelList) {
            // One null or illegal row rejects the whole set. For example, rows [ok, null, ok] give
            // d1 = false.
            if (dayRatioModel == null || !dayRatioModel.isDataLegal()) {
                d1 = false;
                break;
            }
        }
        // A missing total makes the data illegal even when every row is valid.
        boolean d2 = totalRatioModel != null && totalRatioModel.isDataLegal();

        return d1 && d2;
    }

    public void setDayRatioModelList(ArrayList<DayRatioModel> dayRatioModelList) {
        this.dayRatioModelList = dayRatioModelList;
    }


    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }


    public void setTotalRatioModel(TotalRatioModel totalRatioModel) {
        this.totalRatioModel = totalRatioModel;
    }
}
