/*
 * Form-style request body built from Params. intoString joins every parameter as key=value pairs
 * separated by "&". doOutput writes the Params object's own toString form to the output stream,
 * which must be set beforehand, and writes it only when there is at least one parameter.
 */
package com.evtanix.umsnet.core.io;

import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Set;

import unnamed.Content;
import unnamed.InterceptorHolder;
import unnamed.Params;

/**
 * 表单内容
 */
public class FormContent extends Content {

    public FormContent(Params params, String encode) {
        super(params, encode);
    }

    /**
     * 拼接所有键值对参数
     */
    private void intoString(StringBuffer sb) {
        // The map compares keys by reference, so two Param objects with the same key both appear,
        // in no fixed order; keys and values are appended as they are.
        Set<Params.Param> ps = mParams.getParamMap().keySet();
        IdentityHashMap<Params.Param, String> kv = mParams.getParamMap();
        for (Params.Param p : ps) {
            String k = p.getKey();
            String v = kv.get(p);
            sb.append(k);
            sb.append("=");
            sb.append(v);
            sb.append("&");
        }
    }

    @Override
    public void doOutput(InterceptorHolder.UpInterceptor listener) throws IOException {
        // The upload listener is not used; with no parameters nothing is written and the body
        // stays empty.
        if (mParams != null && mParams.getParamMap() != null && mParams.getParamMap().size() > 0) {
            //条件提交
            mOutputStream.writeBytes(mParams.toString());
        }
    }

    @Override
    public String intoString() {
        if (mParams.getParamMap() == null || mParams.getParamMap().size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        intoString(sb);
        // Drops the trailing "&", so "a=1&b=2&" becomes "a=1&b=2"; the empty check above keeps
        // this from running on an empty buffer.
        return sb.substring(0, sb.length() - 1);
    }
}
