/*
 * Decides whether a finished or failed network request should be reported as a network exception
 * event, and if so builds a NetWorkErrorInfo and hands it to NetworkExceptionEventCollector. The
 * decision uses three inputs: the time elapsed since the request's start time compared with the
 * configured "reqErrorTimeOut" threshold, the error number, and whether the request parameters
 * carry a function number. Any throwable raised along the way is swallowed so that analytics never
 * disturbs the request path.
 */
package com.android.jalvirex.framework.util;

import android.text.TextUtils;

import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.network.RequestBean;
import com.android.jalvirex.framework.network.http.HttpRequestBean;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.jalvirex.analytics.config.local.AnalyticConfigManager;
import com.jalvirex.analytics.entity.NetWorkErrorInfo;
import com.jalvirex.analytics.utils.NetworkExceptionEventCollector;

import java.util.HashMap;

/**
 * @Description 数据分析工具
 */
public class AnalyticsUtil {

    /**
     * 数据统计收集网络异常
     *
     * @param errorNo 错误number
     * @param errorInfo 错误信息
     */
    public static void collectNetworkException(RequestBean requestBean,String timeServer, String errorNo, String errorInfo) {
        // The outer catch covers every step, so an unparsable threshold, a null errorInfo on the
        // "-999" check or a failing collector all end silently with nothing recorded.
        try {

            // 记录请求时间，用于服务器超时判断
            if (null != requestBean) {
                long beginTime = requestBean.getStartTime();
                long finishTime = System.currentTimeMillis();

                // Elapsed milliseconds from the bean's recorded start time to now, compared
                // against the threshold below.
                long nIntervalTime = finishTime - beginTime;

                // 有错误或超过阈值时才记录
                long nTimeOut = Long.parseLong(AnalyticConfigManager
                    .getInstance().getItemValue("reqErrorTimeOut"));
                // A successful call ("0") is dropped unless it was slow: with a threshold of 3000,
                // a success taking 5000 ms passes on, and if it has a function number and an
                // unlisted error number it ends with state 1.
                if ("0".equals(errorNo) && nIntervalTime <= nTimeOut) {
                    return;
                }

                // 构造网络异常信息
                NetWorkErrorInfo bean = new NetWorkErrorInfo();
                // Error state stored on the event as its decimal string: 0 for the first group of
                // error numbers, 2 for the second group, and 1 for a slow request otherwise.
                int nErrorState = 0;



                HashMap<String, String> requestParam = requestBean.getParam();
                if (null != requestParam) {
                    // Both "funcno" and "funcNo" keys are accepted, with the lower-case key tried
                    // first; the value is stored even when empty, but only a non-empty one leads
                    // to an event.
                    String funcNo = requestParam.get("funcno");
                    if (TextUtils.isEmpty(funcNo)) {
                        funcNo = requestParam
                            .get("funcNo");
                    }
                    bean.setFuncNo(funcNo);

                    // 必须有业务接口，才是有效异常
                    if (!TextUtils.isEmpty(funcNo)) {
                        // These three numbers are recorded with state 0 whatever the elapsed time.
                        if ("-993".equals(errorNo)
                            || "-996".equals(errorNo)
                            || "-100002".equals(errorNo)) {
                            nErrorState = 0;
                        } else if ("-990".equals(errorNo)
                            || "-991".equals(errorNo)
                            || "-992".equals(errorNo)
                            || "-994".equals(errorNo)
                            || "-995".equals(errorNo)
                            || "-999".equals(errorNo)
                            || "-100000".equals(errorNo)
                            || "-100001".equals(errorNo)
                            || "-100003".equals(errorNo)
                            || "-100004".equals(errorNo)
                            || "-100005".equals(errorNo)
                            || "-100007".equals(errorNo)
                            || "-100008".equals(errorNo)) {
                            // 对于-999，只有错误信息同时包含以下内容才记录
                            if ("-999".equals(errorNo)
                                && (!errorInfo.contains("登录")
                                    || !errorInfo.contains("系统异常")
                                    || !errorInfo.contains("不匹配"))) {
                                // Because the test ORs three negated contains checks, one missing
                                // phrase is enough to drop a "-999" event; a null errorInfo throws
                                // here and is swallowed by the outer catch.
                                return;
                            }
                            nErrorState = 2;
                        } else if (nIntervalTime > nTimeOut) {
                            // 服务器超时
                            nErrorState = 1;
                        } else {
                            // Any other error number on a request that finished within the
                            // threshold is not reported.
                            return;
                        }

                        // URL地址
                        String urlString = null;
                        // The URL comes from the concrete request type; other request beans fall
                        // back to the priority value of the address config looked up by the bean's
                        // url name.
                        if (requestBean instanceof SocketRequestBean) {
                            urlString = ((SocketRequestBean) requestBean)
                                .getUrlAddress();

                        } else if (requestBean instanceof HttpRequestBean) {
                            urlString = ((HttpRequestBean) requestBean)
                                .getUrlAddress();

                        } else {
                            // 没有URL地址的请求，从地址配置中取
                            urlString = ConfigManager
                                .getInstance().getAddressConfigBean(
                                    requestBean.getUrlName()).getPriorityValue();
                        }

                        // Stored as address and port joined by a colon, both derived from the same
                        // URL string by helper utilities.
                        bean.setRequestUrl(NetWorkUtil
                            .getInetAddress(urlString)
                            + ":" + FormatUtil.formatUrlToPort(urlString));
                        bean.setBeginTime(beginTime);
                        bean.setEndTime(finishTime);
                        bean.setErrorNo(errorNo);
                        bean.setErrorInfo(errorInfo);
                        bean.setErrorState(String.valueOf(nErrorState));

                        // 分析服务器时间
                        try {
                            // A failure while setting the server time is ignored so the event is
                            // still collected.
                            bean.setTimeServer(timeServer);
                        } catch (Throwable e) {
                        }

                        // Reached only with a non-empty function number and an error state already
                        // chosen.
                        NetworkExceptionEventCollector
                            .collectNetworkExceptionEvent(bean);
                    }
                }
            }

        } catch (Throwable e) {
            // 数据统计出现异常，不影响正常网络访问
        }
    }

}
