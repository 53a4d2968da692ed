/*
 * Detects and normalises a card in a raw frame, then decides per card flag whether to return it
 * now, cache it, or drop it. Flag 2 uses the bank thresholds from ITOOcrConsts, flags 0 and 1 use
 * the id thresholds, and other flags return any successful detection. Mid-range scores build up
 * over successive calls in instance state, so one instance must be reused across the frames of a
 * capture. A score below the minimum clears both tiers.
 */
package com.weldera.api.ocr.sdkuse.impl;

import com.weldera.api.ITOCwApiCardfront;
import com.weldera.api.ocr.sdkuse.data.ITOOcrConsts;
import com.weldera.api.ocr.sdkuse.sdk.ITOCardFrontData;
import com.weldera.api.ocr.sdkuse.sdk.ITOIDetectBase;
import com.weldera.api.ocr.sdkuse.sdk.ITOIDetectInterface;
import com.weldera.define.ITOCwCardFlag;
import com.weldera.define.ITOCwCardFloat;
import com.weldera.define.ITOCwCardInt;
import com.weldera.define.ITOCwHandle;
import com.weldera.util.ITOLogs;

import java.io.ByteArrayOutputStream;

import unnamed.Keep2;

/**
 * 证件摆正接口
 */
@Keep2
public class ITOWorkCardFront implements ITOIDetectBase {

    public final String TAG = "WorkCardFront";

    /**
     * 中层、低层最高分结果
     */
    public ITOCardFrontData mSelectCacheMid;

    public ITOCardFrontData mSelectCacheLow;

    /**
     * 中层、底层缓存个数
     */
    public int mCacheCountMid;

    public int mCacheCountLow;

    public ITOIDetectInterface _detect_callback = null;

    @Override
    public void setDetectCallBack(ITOIDetectInterface call) {
        _detect_callback = call;
    }

    public ITOWorkCardFront() {
        mSelectCacheMid = null;
        mSelectCacheLow = null;
        mCacheCountMid = 0;
        mCacheCountLow = 0;
    }

    public void cacheClearMid() {
        mSelectCacheMid = null;
        mCacheCountMid = 0;
    }

    public void cacheClearLow() {
        mSelectCacheLow = null;
        mCacheCountLow = 0;
    }

    public void cacheSetLow(ITOCardFrontData itoCardFrontData) {
        ++mCacheCountLow;
        if (null == mSelectCacheLow || mSelectCacheLow.getScore() < itoCardFrontData.getScore()) {
            mSelectCacheLow = itoCardFrontData;
        }
    }

    public void cacheSetMid(ITOCardFrontData itoCardFrontData) {
        ++mCacheCountMid;
        if (null == mSelectCacheMid || mSelectCacheMid.getScore() < itoCardFrontData.getScore()) {
            mSelectCacheMid = itoCardFrontData;
        }
    }

    @Override
    public Object doWork(long handle, byte[] cardImgData, int threhold, int cardEdge, int cardRotate, int cardFilter, int cardBackgorund, int cardBorder, int cardPadding, int cardFlag) {


        ITOCwHandle stHandle = new ITOCwHandle();
        stHandle.setHanlde(handle);
        if(0 == stHandle.getHanlde()){
            ITOLogs.E(TAG,"failed：没有句柄");
            return null;
        }


        //1-设置证件类型 ITOCardFrontData
        ITOCwApiCardfront.instance().setCardfrontType(stHandle, new ITOCwCardFlag(cardFlag));



        //2-摆正检测
        ITOCwCardFloat stScore = new ITOCwCardFloat();
        ByteArrayOutputStream stardImage = new ByteArrayOutputStream();
        ITOCwCardInt stCardW = new ITOCwCardInt();
        ITOCwCardInt stCardH = new ITOCwCardInt();
        ByteArrayOutputStream stardEdgeImage = new ByteArrayOutputStream();
        ITOCwCardInt stFacePosX = new ITOCwCardInt();
        ITOCwCardInt stFacePosY = new ITOCwCardInt();
        int nResult = 0;
        try {
            nResult = ITOCwApiCardfront.instance().detectCardfront(stHandle
                    , cardImgData
                    , threhold
                    , cardEdge
                    , cardRotate
                    , cardFilter
                    , cardBackgorund
                    , cardBorder
                    , cardPadding
                    , stardImage
                    , stCardW
                    , stCardH
                    , stScore
                    , stardEdgeImage
                    , stFacePosX
                    , stFacePosY);

        } catch (Exception e) {
            ITOLogs.E(TAG, "" + e.getMessage());
            e.printStackTrace();
            // An exception becomes -1, so it reaches the caller as an error code like a native
            // failure.
            nResult = -1;
        }
        if(0 != nResult){
            // The error code is returned boxed as an Integer, and the caches are left unchanged.
            return nResult;
        }
        float fScore = stScore.value;
        ITOLogs.E(TAG, String.format("score = %.2f", fScore));
        if(null != _detect_callback){
            _detect_callback.onDetectSocre(fScore);
        }
        //3-判决
        if (2 == cardFlag) {
            // A score below the minimum clears both tiers, so frames from before a bad frame never
            // combine with frames after it.
            if (fScore < ITOOcrConsts.MinScoreBankLow) {
                cacheClearMid();
                cacheClearLow();
                ITOLogs.E(TAG, String.format("重置发现分数 = %.2f", fScore));
                return null;
            }
        } else if (0 == cardFlag) {
            if (fScore < ITOOcrConsts.MinScoreIdFront) {
                cacheClearMid();
                cacheClearLow();
                ITOLogs.E(TAG, String.format("重置发现分数 = %.2f", fScore));
                return null;
            }
        } else if (1 == cardFlag) {
            if (fScore < ITOOcrConsts.MinScoreIdBack) {
                cacheClearMid();
                cacheClearLow();
                ITOLogs.E(TAG, String.format("重置发现分数 = %.2f", fScore));
                return null;
            }
        }
        // An empty card image is rejected, but the caches are kept.
        if (stardImage.size() <= 0) {
            ITOLogs.E(TAG, "failed：身份图像数据异常");
            return null;
        }

        //4-结果返回
        ITOCardFrontData res = new ITOCardFrontData(
                cardFlag
                , stScore.value
                , stardImage.toByteArray()
                , stCardW.value
                , stCardH.value
                , stardEdgeImage.toByteArray()
                , stFacePosX.value
                , stFacePosY.value);
        //身份证&银行卡公用直判，否则进入缓存机制
        if (2 == cardFlag) {
            //1-缓存关闭状态、或者直判成功，则进入直接返回条件
            if (((1 >= ITOOcrConsts.MAX_CACHE_SIZE_BANKCARD_LOW) && (1 >= ITOOcrConsts.MAX_CACHE_SIZE_BANKCARD_MID))
                    || (fScore >= ITOOcrConsts.ImmediateBankScore)) {
                ITOLogs.E(TAG, "end " + res.getScore());
                cacheClearMid();
                cacheClearLow();
                return res;
            }

            //2-判断进入哪个缓存
            if ((ITOOcrConsts.MinScoreBankMid <= fScore) && (fScore < ITOOcrConsts.ImmediateBankScore)) {
                cacheSetMid(res);
                ITOLogs.E(TAG, "已缓存中层");
            } else {
                cacheClearMid();
                cacheSetLow(res);
                ITOLogs.E(TAG, "已缓存低层");
            }

            ITOLogs.E(TAG, String.format("当前低层缓存数=%d 中层缓存数=%d", mCacheCountLow, mCacheCountMid));

            //回调更新
            if(null != _detect_callback){
                // Reports whichever tier is closer to being full.
                _detect_callback.onCacheSize(Math.max(mCacheCountLow,mCacheCountMid),fScore);
            }

            //3-中层满足阈值则使用中层，否则低层满足阈值则使用低层
            if (mCacheCountMid >= ITOOcrConsts.MAX_CACHE_SIZE_BANKCARD_MID) {
                //进入中层
                ITOLogs.E(TAG, "使用中层缓存");
                res = mSelectCacheMid;
            } else if (mCacheCountLow >= ITOOcrConsts.MAX_CACHE_SIZE_BANKCARD_LOW) {
                //进入低层
                ITOLogs.E(TAG, "使用低层缓存");
                res = mSelectCacheLow;
            } else {
                //没打到阈值，判决
                res = null;
            }
            if (null == res) {
                ITOLogs.E(TAG, "未匹配缓存");
                return null;
            }
            ITOLogs.E(TAG, String.format("选择分数 = %.2f", res.getScore()));
        } else if ((0 == cardFlag) || (1 == cardFlag)) {
            /*身份证*/

            //1-退出条件判决，没有缓存机制，或者直判
            if ((1 >= ITOOcrConsts.MAX_CACHE_SIZE_IDCARD) || (fScore >= ITOOcrConsts.ImmediateIdScore)) {
                ITOLogs.E(TAG, "end " + res.getScore());
                cacheClearMid();
                cacheClearLow();
                return res;
            }

            //2-放置缓存
            cacheSetLow(res);

            ITOLogs.E(TAG, String.format("当前缓存数=%d", mCacheCountLow));
            //回调更新
            if(null != _detect_callback){
                _detect_callback.onCacheSize(mCacheCountLow,fScore);
            }
            if (mCacheCountLow >= ITOOcrConsts.MAX_CACHE_SIZE_IDCARD) {
                res = mSelectCacheLow;
                ITOLogs.E(TAG, String.format("选择分数 = %.2f", res.getScore()));
            } else {
                //没打到阈值，判决
                ITOLogs.E(TAG, "已缓存");
                return null;
            }
        } else {
            /*其它证件类型*/
            //直接退出
            ITOLogs.E(TAG, "end " + res.getScore());
            cacheClearMid();
            cacheClearLow();
            return res;
        }

        // Both tiers are cleared after a selection so the next capture starts from zero counts.
        ITOLogs.E(TAG, "end " + res.getScore());
        cacheClearMid();
        cacheClearLow();
        return res;
    }
}
