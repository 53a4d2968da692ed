/*
 * Tracks the visible window of a data curve over a CurveObj: the index range mStart..mEnd, the
 * time range, and flags for requesting and drawing. It also computes the value scale for its
 * lines. calculateMaxMin asks the CurveObj for each line's max and min, using the fenshi path, the
 * bid-volume path or the index-range path, and then selects a scale tag. When isBidUpUnit is set,
 * mergeMaxMinValueFromBidAndFenshi passes the resulting scale tag to the BidPageManager singleton
 * as main or secondary. curveObj must be set before any calculation method runs.
 */
package com.evtanix.android.component.curve.data;

import com.evtanix.android.component.curve.CurveLineParser;
import com.evtanix.app.event.struct.EQBasicStockInfo;

import unnamed.BidDisplayPolicy;
import unnamed.BidPageManager;
import unnamed.CurveLineCollection;
import unnamed.CurveConfig;
import unnamed.Logger2;
import unnamed.MarketUtils;
import unnamed.StockConstants;

/**
 * 数据曲线的图形模型
 * 
 */

public class CurveDataGraphModel extends CurveLineCollection {

    /** 数据实体对象 */
    public CurveObj curveObj;

    /** 开始时间 */
    public double startTime;

    /** 结束时间 */
    public double endTime;

    /** 第一根k线在list中的下标 */
    public int mStart;

    /** 最后一根在list中的下标 */
    public int mEnd;

    /** 是否需要重请求数据 */
    public boolean needRequest;

    /** 是否正在请求分时，五日分时数据 */
    public boolean isRequestingHistroy;

    /** 请求完后接收到的数量 */
    public int requestCount;

    /** 是否需要绘制 */
    public boolean mNeedDraw = true;

    public boolean isCQ;

    /** 是否买卖力度处于开启状态，可能走另外一种计算最大值，最小值 */
    public boolean isBidUpUnit = false;

    /** 计算在屏中的最大值最小值 */
    public void calculateMaxMin(boolean isfenshi, boolean isRequestHistory) {
        int curveCount = getCurveCount();
        // Previous results are cleared only for non-fenshi calls; a fenshi call recomputes without
        // clearing first.
        if (isfenshi == false) {
            curveObj.clearDataBeforeCalculateMaxMinValue();
        }
        for (int i = 0; i < curveCount; i++) {
            CurveLineParser.EQCurveLineDesc lineDesc = getLineDesc(i);

            // The fenshi calculation is used only when isfenshi is true and the line is
            // scale-dependent; every other line takes one of the two branches below.
            if (lineDesc.isScaleDepend() && isfenshi) {
                curveObj
                        .calculateMaxMinForFenshi(lineDesc, isRequestHistory);
            } else {
                // For K-line requests with the bid unit open, max and min come from bid volume
                // instead of the mStart..mEnd range.
                if (CurveConfig.isKindKline(this.getCurveObj().getRid()) && isBidUpUnit) {
                    curveObj.calculateBidVolMaxMinValue(lineDesc);
                }
                else {
                    // mStart and mEnd must already bound the on-screen data, because only that
                    // slice sets the line's max and min.
                    curveObj.calculateMaxMinValue(mStart, mEnd, lineDesc);
                }
            }
        }

        for (int i = 0; i < curveCount; i++) {
            CurveLineParser.EQCurveLineDesc lineDesc = getLineDesc(i);
            if (curveObj.findScaleMaxMinTag(lineDesc)) {
                break;
            }
        }
    }

    public CurveObj getCurveObj() {
        return curveObj;
    }

    /**
     * 获取最后一根k线在list中的下标
     */
    public int getEnd() {
        return mEnd;
    }

    /**
     * 获取结束时间
     */
    public double getEndTime() {
        return endTime;
    }

    /** 请求完后接收到的数量 */
    public int getReceiveCount() {
        return requestCount;
    }

    /**
     * 获取第一根k线在list中的下标
     */
    public int getStart() {
        return mStart;
    }

    /**
     * 获取开始时间
     */
    public double getStartTime() {
        return startTime;
    }

    public boolean isCQ() {
        return isCQ;
    }

    /**
     * max和min值有效
     * 
     * @param scaleTag
     */
    public boolean isMaxMinValid(CurveObj.ScaleTag scaleTag) {
        if (scaleTag == null) {
            return false;
        }
        // If either bound is flagged by CurveObj.isInvalidData, the whole tag counts as invalid.
        if (CurveObj.isInvalidData(scaleTag.getMax())
                || CurveObj.isInvalidData(scaleTag.getMin())) {
            return false;
        }
        return true;
    }

    /** 是否需要绘制 */
    public boolean isNeedDraw() {
        return mNeedDraw;
    }

    /**
     * 是否需要重请求数据
     */
    public boolean isNeedRequest() {
        return needRequest;
    }

    /**
     * 是否正在重请求分时，五日分时数据
     */
    public boolean isRequestingHistroy() {
        return isRequestingHistroy;
    }

    /** 更新买卖力度或者买卖力度展开之后的最小值和最大值 */
    public void mergeMaxMinValueFromBidAndFenshi(EQBasicStockInfo stockInfo) {
        if (!isBidUpUnit) {
            return;
        }
        int reqId = this.getCurveObj().getRid();

        // K-line requests pass the already computed scale tag as it is, with no per-line merge;
        // main-kind requests go through the checks below, and a request id of neither kind does
        // nothing.
        if (CurveConfig.isKindKline(reqId)) {
            // k线合并最大最小值
            if (isBidUpUnit && isMaxMinValid(curveObj.sacleTag)) {
                if (CurveConfig.isKindSecondary(reqId)) {
                	BidPageManager.getInstance().addSecondaryMaxMin(curveObj.sacleTag);
                } else {
                	BidPageManager.getInstance().addMainMaxMin(curveObj.sacleTag);
                }
            }
        } else if (CurveConfig.isKindMain(reqId)) {
        	// Only stocks whose market codes contain StockConstants.CONST_V take part; for others,
        	// or a null stockInfo, the method ends with nothing merged.
        	if (stockInfo != null && MarketUtils.containsInt(stockInfo.mMarket, StockConstants.CONST_V)) {
                // 分时合并最大最小值
                boolean merge = false;
                // Two early exits: the stock must be allowed to show the bid view, and the request
                // must be a plain curve.
                if (!BidDisplayPolicy.shouldShowBid(stockInfo)) {
                    // 1 检查是不是支持买卖力度
                    Logger2.debug("AM_CURVE",
                            "CurveDataGraphModel_mergeMaxMinValueFromBidAndFenshi(): "
                                    + "can't show bid view rid = " + reqId);
                    return;
                } else if (!CurveConfig.isPlainCurve(reqId)) {
                    // 2  检查是否需要合并最大最小值
                    Logger2.debug("AM_CURVE",
                            "CurveDataGraphModel_mergeMaxMinValueFromBidAndFenshi(): "
                                    + "fenshi curve but need not merge maxmin value, rid = "
                                    + reqId);
                    return;
                }
                // Stops at the first line whose merge succeeds, so at most one line contributes to
                // the merged tag.
                for (int i = 0; i < getCurveCount(); i++) {
                    CurveLineParser.EQCurveLineDesc lineDesc = getLineDesc(i);
                    merge = curveObj.mergeMaxMinTag(lineDesc);
                    if (merge) {
                        break;
                    }
                }
                // If no line merged, nothing is sent to BidPageManager and its secondary-mode flag
                // keeps its old value.
                if (!merge) {
                    Logger2.error("BidUnit",
                            "mergeMaxMinValueFromBidAndFenshi(): return cause max-min val not be merge.");
                    return;
                }
                // The secondary-mode flag is set to match the kind of request whose tag was just
                // merged.
                if (CurveConfig.isKindSecondary(reqId)) {
                    BidPageManager.getInstance().mergeSecondaryMaxMin(curveObj.sacleTag);
                    BidPageManager.getInstance().setSecondaryMode(true);
                } else {
                    BidPageManager.getInstance().mergeMainMaxMin(curveObj.sacleTag);
                    BidPageManager.getInstance().setSecondaryMode(false);
                }
            }
        }
       
    }

    public void replaseMaxMin(CurveObj.ScaleTag scaleTag) {
        int curveCount = getCurveCount();
        for (int i = 0; i < curveCount; i++) {
            CurveLineParser.EQCurveLineDesc lineDesc = getLineDesc(i);
            if (curveObj.replaceMaxMinTag(scaleTag, lineDesc)) {
                break;
            }
        }
    }

    /**
     * Changes which path calculateMaxMin takes for K-line requests and whether
     * mergeMaxMinValueFromBidAndFenshi does anything.
     */
    public void setBidUpUnit(boolean isBidUpUnit) {
        this.isBidUpUnit = isBidUpUnit;
    }

    public void setCQ(boolean isCQ) {
        this.isCQ = isCQ;
    }

    public void setCurveObj(CurveObj curveObj) {
        this.curveObj = curveObj;
    }

    public void setEnd(int end) {
        this.mEnd = end;
    }

    public void setEndTime(double endTime) {
        this.endTime = endTime;
    }

    /** 设置是否需要绘制 */
    public void setNeedDraw(boolean needDraw) {
        mNeedDraw = needDraw;
    }

    /**
     * 设置是否需要重请求数据
     * 
     * @param needRequest
     */
    public void setNeedRequest(boolean needRequest) {
        this.needRequest = needRequest;
    }

    /**
     * 设置请求完后接收到的数量
     * 
     * @param receiveCount
     */
    public void setReceiveCount(int receiveCount) {
        // Stores into requestCount, the same field that getReceiveCount reads.
        this.requestCount = receiveCount;
    }

    /**
     * 设置当前时候在重请求分时，五日分时数据
     * 
     * @param isRequestHistroy
     */
    public void setRequestingHistroy(boolean isRequestHistroy) {
        isRequestingHistroy = isRequestHistroy;
    }

    public void setStart(int start) {
        this.mStart = start;
    }

    /**
     * 设置开始时间
     * 
     * @param startTime
     */
    public void setStartTime(double startTime) {
        this.startTime = startTime;
    }
}
