/*
 * Parses server address strings into protocol, host, port and flag, splits "|"-joined address
 * lists, filters speed-test results, and formats byte counts and percentages. Host, port and flag
 * all go through splitAddress, which strips the protocol and any path before splitting on ':'.
 */
package com.android.jalvirex.framework.util;

import android.text.TextUtils;

import com.android.jalvirex.framework.speed.SocketSpeedThread;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址与数值格式化。地址的格式为 [协议://]主机:端口[:标志]，多个地址以 "|" 分隔
 */
public class FormatUtil {

    private static String removeProtocol(String url) {
        if (url == null) {
            return "";
        }
        // Only the first "://" is removed; a null url becomes an empty string, so later steps
        // never see null.
        int index = url.indexOf("://");
        return index >= 0 ? url.substring(index + 3) : url;
    }

    private static String[] splitAddress(String url) {
        String address = removeProtocol(url);
        int slash = address.indexOf('/');
        if (slash >= 0) {
            address = address.substring(0, slash);
        }
        return address.split(":");
    }

    /**
     * @return 地址的协议名，没有协议时为 "http"
     */
    public static String getUrlProtocol(String url) {
        if (url != null) {
            int index = url.indexOf("://");
            // index > 0 requires a non-empty name, so "://h" falls back to http.
            if (index > 0) {
                return url.substring(0, index);
            }
        }
        return "http";
    }

    public static String formatUrlToHost(String url) {
        // String.split always returns at least one element, so index 0 exists even for an empty
        // url, which gives an empty host.
        return splitAddress(url)[0];
    }

    /**
     * @return 端口，没有或无法解析时为 80
     */
    public static int formatUrlToPort(String url) {
        String[] parts = splitAddress(url);
        if (parts.length > 1) {
            try {
                // For "h:abc" parsing fails, a warning is logged and 80 is returned.
                return Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                Log.w("FormatUtil port " + url);
            }
        }
        return 80;
    }

    /**
     * @return 地址第三段(是否参与选站的标志)，没有时为空串
     */
    public static String formatUrlToNoStationSelectFlag(String url) {
        String[] parts = splitAddress(url);
        // For "h:80:1" this returns "1"; any fourth segment is ignored.
        return parts.length > 2 ? parts[2].trim() : "";
    }

    /**
     * 把 "|" 分隔的地址串拆成列表，忽略空项
     */
    public static ArrayList<String> getAddressList(String addresses) {
        ArrayList<String> list = new ArrayList<String>();
        if (TextUtils.isEmpty(addresses)) {
            return list;
        }
        // The pipe is escaped because split takes a regex; " a| |b " gives [a, b].
        for (String address : addresses.split("\\|")) {
            if (!TextUtils.isEmpty(address.trim())) {
                list.add(address.trim());
            }
        }
        return list;
    }

    /**
     * 去掉测速失败的结果，返回其余地址，以 "|" 连接
     */
    public static String getSpeedValidAddressAndRemoveInvalid(List<SocketSpeedThread.SocketSpeedResponse> responses) {
        StringBuilder builder = new StringBuilder();
        // Walks backwards so remove(i) never shifts an index still to be checked; the caller's
        // list is changed in place.
        for (int i = responses.size() - 1; i >= 0; i--) {
            // A time at or above one less than INVALID_URL_SPEED_MILLIS counts as a failed test.
            if (responses.get(i).spentMillis >= SocketSpeedThread.INVALID_URL_SPEED_MILLIS - 1) {
                responses.remove(i);
            }
        }
        for (int i = 0; i < responses.size(); i++) {
            if (i > 0) {
                builder.append("|");
            }
            builder.append(responses.get(i).urlAddress);
        }
        return builder.toString();
    }

    /**
     * 字节数格式化为 B/KB/MB/GB
     */
    public static String getAppSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        // Steps of 1024: 1023 gives "1023B" and 1536 gives "1.50KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * @return 百分比，如 "45%"，总数为 0 时为 "0%"
     */
    public static String getPercent(long finished, long total) {
        if (total <= 0) {
            return "0%";
        }
        // Multiplying before dividing keeps whole percents: 45 of 100 gives "45%", 1 of 3
        // truncates to "33%".
        return (int) (finished * 100 / total) + "%";
    }
}
