/*
 * Thresholds for the card-front stage: minimum scores per card kind, scores that return a result
 * at once, how many frames are cached before the best is chosen, and a drawing switch. All of
 * these are mutable statics, so a change applies to every later detection.
 */
package com.weldera.api.ocr.sdkuse.data;

import unnamed.Keep2;

@Keep2
public class ITOOcrConsts {

    /**
     * 身份证最小分数（正面）
     */
    public static float MinScoreIdFront = 0.65f;

    /**
     * 身份证最小分数（反面）
     */
    public static float MinScoreIdBack = 0.65f;

    /**
     * 银行卡最小分数(中层)
     */
    public static float MinScoreBankMid = 0.6f;

    /**
     * 银行卡最小分数(低层)
     */
    public static float MinScoreBankLow = 0.5f;

    /**
     * 直接结果分数（身份证）
     */
    public static float ImmediateIdScore = 0.7f;

    /**
     * 直接结果分数（银行卡）
     */
    public static float ImmediateBankScore = 0.7f;

    /**
     * 最大缓存结果数（身份证）
     */
    public static int MAX_CACHE_SIZE_IDCARD = 3;

    /**
     * 最大缓存结果数（银行卡低层）
     */
    public static int MAX_CACHE_SIZE_BANKCARD_LOW = 8;

    /**
     * 最大缓存结果数（银行卡中层）
     */
    public static int MAX_CACHE_SIZE_BANKCARD_MID = 3;

    /**
     * 是否绘制缓存图标
     */
    public static boolean IS_DRAW_CACHE_ICON = false;
}
