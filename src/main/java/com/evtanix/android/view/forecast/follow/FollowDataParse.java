/*
 * Turns a JSON reply string into a FollowReplyModel tree through Gson: an error code and message,
 * and data that holds a header plus a list of stocks, each with its most similar stock.
 */
package com.evtanix.android.view.forecast.follow;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

public class FollowDataParse {

    public static FollowReplyModel parseReplyData(String response){
        // Null or empty input returns null, so callers must check the result; malformed JSON makes
        // Gson throw instead.
        if(TextUtils.isEmpty(response)){
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(response,FollowReplyModel.class);
    }

    /**
     * Gson maps JSON keys to these field names, so renaming any field silently leaves it at its
     * default value.
     */
    public static class FollowReplyModel {
        public int errorCode;
        public String errorMsg;
        public DataModel data;
    }

    public static class DataModel {
        public Header header;
        public List<StockModel> stockList;
    }

    public static class Header {
        public String maxStockCode;
        public String minStockCode;
        /**
         * Probabilities, gains and dates are kept as strings exactly as received, and only rise
         * and fall counts are parsed as ints.
         */
        public String comprehensiveRiseProbability;
    }

    public static class StockModel {
        public String stockCode;
        public String stockName;
        public String marketId;
        public String intervalGain;
        public String riseProbability;
        public int riseNumber;
        public int fallNumber;
        public SimilarStock mostSimilar;
    }

    public static class SimilarStock{
        public String stockCode;
        public String stockName;
        public String marketId;
        public String intervalGain;
        public String riseProbability;
        public String preditctionStartTime;
        public String preditctionEndTime;
        public String similarStartTime;
        public String similarEndTime;
        public String similarityDagree;
    }
}
