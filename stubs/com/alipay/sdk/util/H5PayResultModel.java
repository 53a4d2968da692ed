// Stand-in for the Alipay SDK's H5PayResultModel (com.alipay.sdk, served by no registry): the result code of an H5
// payment and the page to return to.
package com.alipay.sdk.util;

public class H5PayResultModel {

    private final String resultCode;

    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
