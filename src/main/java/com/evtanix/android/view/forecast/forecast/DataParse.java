/*
 * Turns a forecast JSON reply into plain model objects with Gson. A reply holds an error code, a
 * message and a data block, and the data block lists stocks and names the codes of the highest-
 * and lowest-profit stocks. Gson fills the public fields directly by matching JSON keys to field
 * names, so renaming a field changes which key it reads. The getters and setters only wrap those
 * fields.
 */
package com.evtanix.android.view.forecast.forecast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;

import unnamed.Logger2;

public class DataParse {

    /**
     * Returns null when Gson reports a JsonSyntaxException, after logging it, so callers must
     * null-check the result. Other exceptions from Gson are not caught here.
     */
    public static ForecastReplyModel parseForecastReply(String json) {
        Gson gson = new Gson();
        ForecastReplyModel model = null;
        try {
            model = gson.fromJson(json, ForecastReplyModel.class);
        } catch (JsonSyntaxException e) {
            Logger2.logException(e);
        }
        return model;
    }

    /**
     * Top-level reply; errorCode and data are the parts a caller checks before reading any stock.
     */
    public static class ForecastReplyModel {
        public int errorCode;
        public String errorMsg;
        public ForecastDataModel data;

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public ForecastDataModel getData() {
            return data;
        }

        public void setData(ForecastDataModel data) {
            this.data = data;
        }
    }

    /**
     * The two profit codes are plain strings that should match a stockCode in stockList; nothing
     * here checks that they do.
     */
    public static class ForecastDataModel {
        public List<ForecastStockModel> stockList;
        public String maxProfitStockCode;
        public String minProfitStockCode;

        public List<ForecastStockModel> getStockList() {
            return stockList;
        }

        public void setStockList(List<ForecastStockModel> stockList) {
            this.stockList = stockList;
        }

        public String getMaxProfitStockCode() {
            return maxProfitStockCode;
        }

        public void setMaxProfitStockCode(String maxProfitStockCode) {
            this.maxProfitStockCode = maxProfitStockCode;
        }

        public String getMinProfitStockCode() {
            return minProfitStockCode;
        }

        public void setMinProfitStockCode(String minProfitStockCode) {
            this.minProfitStockCode = minProfitStockCode;
        }
    }

    /**
     * Every value, including gains, probabilities and times, stays as raw text, so callers parse
     * and format it themselves.
     */
    public static class ForecastStockModel {
        public String marketId;
        public String stockCode;
        public String stockName;
        public String intervalGain;
        public String similarityDagree;
        public String riseProbability;
        public String predictionStartTime;
        public String predictionEndTime;
        public String similarStartTime;
        public String similarEndTime;

        public String getMarketId() {
            return marketId;
        }

        public void setMarketId(String marketId) {
            this.marketId = marketId;
        }

        public String getStockCode() {
            return stockCode;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public String getStockName() {
            return stockName;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }

        public String getIntervalGain() {
            return intervalGain;
        }

        public void setIntervalGain(String intervalGain) {
            this.intervalGain = intervalGain;
        }

        public String getSimilarityDagree() {
            return similarityDagree;
        }

        public void setSimilarityDagree(String similarityDagree) {
            this.similarityDagree = similarityDagree;
        }

        public String getRiseProbability() {
            return riseProbability;
        }

        public void setRiseProbability(String riseProbability) {
            this.riseProbability = riseProbability;
        }

        public String getPredictionStartTime() {
            return predictionStartTime;
        }

        public void setPredictionStartTime(String predictionStartTime) {
            this.predictionStartTime = predictionStartTime;
        }

        public String getPredictionEndTime() {
            return predictionEndTime;
        }

        public void setPredictionEndTime(String predictionEndTime) {
            this.predictionEndTime = predictionEndTime;
        }

        public String getSimilarStartTime() {
            return similarStartTime;
        }

        public void setSimilarStartTime(String similarStartTime) {
            this.similarStartTime = similarStartTime;
        }

        public String getSimilarEndTime() {
            return similarEndTime;
        }

        public void setSimilarEndTime(String similarEndTime) {
            this.similarEndTime = similarEndTime;
        }
    }
    /**
     * Key string kept next to the parser; no code here reads it.
     */
    public static final String FORECAST_KEY_SELECTCOUNT = "select_count";
}
