/*
 * Builds the reqctrl request parameter. In mixed mode, its output puts another parameter's text
 * before its own key/value pairs, extra parameters and type.
 */
package com.evtanix.middleware.param;

import unnamed.RequestParams;

public class Reqctrl extends RequestParams {
    public static String REQCTRL = "reqctrl";

    public Reqctrl(String value) {
        super(REQCTRL, value);
    }

    public RequestParams param;
    public boolean isMixedMode = false;
    public Reqctrl(String value, RequestParams param) {
        this(value);
        this.param = param;
        isMixedMode = true;
    }
    @Override
    public String parseString() {
        if (!isMixedMode) {
            return super.parseString();
        }
        // Clearing the shared buffer keeps repeated calls from appending to earlier output.
        sbParams.setLength(0);

        //param
        sbParams.append(param != null ? (param.parseString() + "\n") : "");

        //key/value params
        parseParam();

        //other params
        parseExtParams();


        //type
        sbParams.append(printType());

        return sbParams.toString();
    }
}
