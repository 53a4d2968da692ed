/*
 * Serializable result holder for a data set name list, a result string, an error number and error
 * text. Each value is exposed both as a public field and through a getter/setter pair.
 */
package com.jalvirex.android.rxandmvplib.jsonbean;

import java.io.Serializable;
import java.util.List;

public class BaseJsonbean implements Serializable {
    public List<String> dsName;
    public String resultStr;
    /**
     * Stays 0 when never set.
     */
    public int error_no;
    public String error_info;

    /**
     * 获取jsondata的维度
     */

    public List<String> getDsName() {
        return dsName;
    }

    public String getResultStr() {
        return resultStr;
    }

    /**
     * Bean mappers such as Jackson read getError_no and setError_no as the property error_no,
     * matching keys of that name.
     */
    public int getError_no() {
        return error_no;
    }

    public String getError_info() {
        return error_info;
    }

    /**
     * 设置jsondata的维度
     */

    public void setDsName(List<String> dsName) {
        this.dsName = dsName;
    }

    public void setResultStr(String resultStr) {
        this.resultStr = resultStr;
    }

    public void setError_no(int error_no) {
        this.error_no = error_no;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }
}
