/*
 * Sends the same bridge request as HttpGetFunc but as an HTTP POST; the parsing, background
 * execution and code/content reply all come from the superclass.
 */
package com.evtanix.android.component.webjs;

import com.evtanix.lib.http.request.PostRequest;

import java.util.HashMap;

import unnamed.HttpRequestFactory;
import unnamed.HttpResponse;

/**
 * 在webview中通过Hx bridge实现的http的post请求
 * host：必填-目标服务器地址
 * params：非必填-请求参数
 * 返回的数据格式：{\"code\":\"400\",\"content\":\"\"}
 * code：http请求结果返回码，任何非 -1 返回都是正常结果
 * content：http请求返回的结果，经UrlEncoder编码后传回h5页面
 */
public class HttpPostFunc extends HttpGetFunc {

    @Override
    public boolean doHttp(String reqHost, HashMap<String, String> reqParams) {
        if(reqHost == null || "".equals(reqHost)) return false;
        try{
            // The parameters go through the POST request's params call. On success the callback is
            // sent before returning true, as in the GET version.
            HttpResponse response = ((PostRequest) HttpRequestFactory.post(reqHost).params(reqParams)).execute();
            onActionCallBack(getResponseJsonObj((String) response.body() , response.code()));
            return true;
        }catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }


}
