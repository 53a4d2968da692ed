package com.android.jalvirex.framework.util;

import com.jalvirex.framework.support.util.TKStringUtils;

/**
 * <p/>
 * 描述: 字符串处理类
 */
public class StringUtils extends TKStringUtils {
}
