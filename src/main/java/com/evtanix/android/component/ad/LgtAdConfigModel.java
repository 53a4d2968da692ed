/*
 * Holds one ad configuration as public fields with accessors. The constructor turns a
 * comma-separated market id string into the marketIds array. isInShowTimeRange tests a time
 * against startTime and endTime inclusively. isValidConfig requires title, content, jumpUrl and
 * iconUrl to be non-empty and does not check condition, imgUrl or adId.
 */
package com.evtanix.android.component.ad;

import android.text.TextUtils;

public class LgtAdConfigModel {

    public static final String MARKETID_SPLIT = ",";

    public String title;
    public String content;
    public String iconUrl;
    public String jumpUrl;
    public int display;
    public int position;
    public String condition;
    public long startTime;
    public long endTime;
    public int type;
    public String adId;
    public String imgUrl;

    /**
     * Stays null after the no-argument constructor and after any setMarketId call given null or
     * empty text.
     */
    public String[] marketIds;

    public LgtAdConfigModel() {
    }

    /**
     * Sets every field directly except the market ids, which go through setMarketId so the string
     * is split into marketIds rather than stored as text.
     */
    public LgtAdConfigModel(String title, String content, String iconUrl, String jumpUrl, int display, int position, String condition, String marketId, long startTime, long endTime, int type, String adId, String imgUrl) {
        this.title = title;
        this.content = content;
        this.iconUrl = iconUrl;
        this.jumpUrl = jumpUrl;
        this.display = display;
        this.position = position;
        this.condition = condition;
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
        this.adId = adId;
        this.imgUrl = imgUrl;
        setMarketId(marketId);
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Null or empty input returns without touching marketIds, so an earlier array stays in place.
     */
    public void setMarketId(String marketId) {
        if (!TextUtils.isEmpty(marketId)) {
            if (marketId.length() > 0) {
                int start = 0;
                int end = marketId.length();
                // 如果后台下发的字符串以","结尾，则去除末尾的","后再进行split操作。
                if (marketId.endsWith(MARKETID_SPLIT)) {
                    // Only one trailing comma is cut before splitting, so "a,b," gives ["a","b"].
                    // String.split also drops trailing empty strings, so ",," becomes "," and then
                    // an empty array.
                    end -= 1;
                }
                String realMarketId = marketId.substring(start, end);
                marketIds = realMarketId.split(MARKETID_SPLIT);
            }
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Both ends are inclusive, so a time equal to startTime or endTime is in range. The argument
     * must use the same unit as the stored times.
     */
    public boolean isInShowTimeRange(long time) {
        return time >= startTime && time <= endTime;
    }

    public String[] getMarketIds() {
        return marketIds;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    /**
     * TextUtils.isEmpty treats whitespace as content, so a title of " " still passes this check.
     */
    public boolean isValidConfig(){
        if(TextUtils.isEmpty(title)||TextUtils.isEmpty(content)
                ||TextUtils.isEmpty(jumpUrl)||TextUtils.isEmpty(iconUrl)){
            return false;
        }
        return true;
    }

}
