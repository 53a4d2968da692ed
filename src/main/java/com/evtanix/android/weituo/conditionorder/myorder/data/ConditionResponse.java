/*
 * Holds a reply made of a result BaseBean, a method string and an optional nested Error with a
 * code and a message. Its helpers read the error message and the result's funcid and cope with
 * either part being absent.
 */
package com.evtanix.android.weituo.conditionorder.myorder.data;

import com.evtanix.android.weituo.conditionorder.data.BaseBean;

/**
 * 响应
 */
public class ConditionResponse {

    public static final String CONDITION_REQUSET_ID = "700016";
    public static final String CONDITION_METHOD = "sm";

    public BaseBean result;

    public String method;

    public Error error;

    public BaseBean getBaseBean() {
        return result;
    }

    public Error getError() {
        return error;
    }

    /**
     * Returns null both when no Error is attached and when the attached Error has no message.
     */
    public String getErrorMessage() {
        if (error != null) {
            return error.getMessage();
        }
        return null;
    }

    public String getFuncid() {
        if (result != null) {
            return result.getFuncid();
        }
        return null;
    }

    public String getMethod() {
        return method;
    }

    public void setBaseBean(BaseBean baseBean) {
        result = baseBean;
    }

    public void setError(Error error) {
        this.error = error;
    }

    /**
     * Creates the Error on first use, so a message can be set on a response that had none. An
     * existing Error keeps its code, and only its message is replaced.
     */
    public void setErrorMessage(String message) {
        if (error == null) {
            error = new Error();
        }
        error.setMessage(message);
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public static class Error {
        public String code;
        public String message;

        public String getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
