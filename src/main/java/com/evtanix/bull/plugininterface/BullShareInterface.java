package com.evtanix.bull.plugininterface;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Each share method reports its outcome through ShareListener.onResult, except shareImageAndText,
 * which has no listener.
 */
public interface BullShareInterface {

    /**
     * 关于回调函数中的error码的说明，请参见BullShareInterface-->ShareListener
     * @param title:                 分享的标题
     * @param labelText:   分享内容
     * @param localImagePath
     * @param destUrl
     */
    void wxPyShareText(Context context, String title, String labelText, String localImagePath, String destUrl, ShareListener listener);

    /**
     * 图文分享的方法
     * @param title
     * @param labelText
     * @param destUrl
     */
    void wxPyqShareText(Context context, String title, String labelText, String localImagePath, String destUrl, ShareListener listener);

    /**
     * 关于回调函数中的error码的说明，请参见BullShareInterface-->ShareListener
     *  @param sinacontent: 分享的文字
     * @param filepath: 图片文件路径
     * @param title:分享标题
     * @param destUrl:目标链接地址
     */
    void weiboShareText(Context context, String sinacontent, String filepath, String title, String destUrl, ShareListener listener);

    /**
     * @param shareAction 分享类型
     * @param title       分享标题
     * @param content     分享内容
     * @param pic         分享图片
     * @param targetUrl   目的地
     */
    void shareImageAndText(int shareAction, String title, String content, Bitmap pic, String targetUrl);

    /**
     * 关于回调函数中的error码的说明，请参见BullShareInterface-->ShareListener
     * @param context
     * @param title 分享内容标题
     * @param content 分享内容
     * @param targetUrl 点击分享消息后跳转的地址
     * @param localImagePath 用于分享的图片路径
     * @param listener 回调接口
     */
    void qqShareText(Context context, String title, String content,
                        String targetUrl, String localImagePath,
                        ShareListener listener) ;

    /**
     * 关于回调函数中的error码的说明，请参见BullShareInterface-->ShareListener
     * @param context
     * @param title
     * @param content
     * @param targetUrl
     * @param localImagePath
     * @param listener 回调接口
     */
	void qzoneShareText(Context context, String title, String content,
                           String targetUrl, String localImagePath,
                           ShareListener listener);



    /**
     * 调用分享模块后的回调函数
     */
    public interface ShareListener {
        /**
         * onResult may fire before the share has really finished, so callers must check the code
         * and not treat the callback itself as completion.
         */
        int ERROR_CODE_OK = 0;
        /**
         * Any failure other than a user cancel uses -1.
         */
        int ERROR_CODE_FAIL = -1;
        /**
         * A cancel is reported with -2, separate from a failure, so callers can stay quiet when
         * the user backs out.
         */
        int ERROR_CODE_CANCEL = -2;

        /**
         * 分享结果回调，注意：当前回调并不一定分享完成，请结合errorcode进行分析和判断
         * @param errorCode ErrorCode--0：成功，-1：失败，-2：取消分享
         * @param errorMessage 错误信息
         */
        void onResult(int errorCode, String errorMessage);
    }
}
