/*
 * Reads an indicator function XML resource, named by the argument, into the base parser's
 * mQuotationConfigBean. Start tags create type, field, function, input, outset and output beans
 * from their attributes, and they open fresh lists for inputs, outsets and outputs. End tags store
 * finished types and fields, append items to the open lists, and on a function's close attach
 * those lists and register the function under its JSON function number. Pull-parser and IO errors
 * are printed and stop the walk, keeping everything stored before the error.
 */
package com.android.jalvirex.framework.config.parse;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.android.jalvirex.framework.config.FieldBean;
import com.android.jalvirex.framework.config.FunctionBean;
import com.android.jalvirex.framework.config.FunctionBean.InputBean;
import com.android.jalvirex.framework.config.FunctionBean.OutPutBean;
import com.android.jalvirex.framework.config.FunctionBean.OutSetBean;
import com.android.jalvirex.framework.config.TypeBean;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.ResourceUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 解析指标功能号配置文件
 */
public class IndexConfigXmlParser extends BaseQuotationXmlParser {

    /**
     * The base parser supplies the mContext and mQuotationConfigBean that parseXml uses.
     */
    public IndexConfigXmlParser(Context context) {
        super(context);
    }

    /**
     * 解析指标功能号配置文件
     */
    @Override
    public void parseXml(String fileName) {
        // The resource name comes straight from fileName; a non-positive id means the resource is
        // absent, and nothing is added.
        int fileId = ResourceUtil.getResourceID(mContext, "xml", fileName);
        if (fileId <= 0) {
            Log.d("can't find indexfunction.xml file in xml dir!!!,return");
            return;
        }
        XmlResourceParser parser = mContext.getResources().getXml(fileId);
        try {
            int eventType = parser.getEventType();
            // Holders for the element currently being built; each is replaced at its start tag and
            // read at its end tag.
            TypeBean typeBean = null;
            FieldBean fieldBean = null;
            FunctionBean functionBean = null;
            OutSetBean outSetBean = null;
            InputBean inputBean = null;
            OutPutBean outPutBean = null;
            ArrayList<InputBean> inputBeanList = null;
            ArrayList<OutSetBean> outSetBeanList = null;
            ArrayList<OutPutBean> outPutBeanList = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        if (tag.equals("type")) {
                            typeBean = new TypeBean();
                            typeBean.setSerno(parser.getAttributeValue(null, "serno"));
                            typeBean.setDescription(parser.getAttributeValue(null, "description"));

                        } else if (tag.equals("field")) {
                            fieldBean = new FieldBean();
                            fieldBean.setName(parser.getAttributeValue(null, "name"));
                            fieldBean.setType(parser.getAttributeValue(null, "type"));
                            fieldBean.setSerno(parser.getAttributeValue(null, "serno"));
                            fieldBean.setDescription(parser.getAttributeValue(null, "description"));
                            // length must be an integer, because Integer.parseInt throws
                            // NumberFormatException on a missing or malformed value. That
                            // exception is not caught below and ends parseXml; the same holds for
                            // the length of input, outset and output.
                            fieldBean.setLength(Integer.parseInt(parser.getAttributeValue(null, "length")));

                        } else if (tag.equals("function")) {
                            functionBean = new FunctionBean();
                            functionBean.setByteFuncNo(parser.getAttributeValue(null, "byteFuncNo"));
                            functionBean.setJsonFuncNo(parser.getAttributeValue(null, "jsonFuncNo"));
                            String mode = parser.getAttributeValue(null, "mode");
                            // A missing mode is stored as 0.
                            if (TextUtils.isEmpty(mode)) {
                                functionBean.setMode(Integer.parseInt("0"));
                            } else {
                                functionBean.setMode(Integer.parseInt(mode));
                            }
                            String isStockIndex = parser.getAttributeValue(null, "isStockIndex");
                            // isStockIndex is false when absent, and any text other than "true",
                            // ignoring case, also gives false.
                            if (!TextUtils.isEmpty(isStockIndex)) {
                                functionBean.setIsStockIndex(Boolean.parseBoolean(isStockIndex));
                            } else {
                                functionBean.setIsStockIndex(false);
                            }

                        } else if (tag.equals("inputs")) {
                            // An inputs tag opens a new list, which input end tags fill until the
                            // function closes.
                            inputBeanList = new ArrayList<InputBean>();

                        } else if (tag.equals("input")) {
                            inputBean = new InputBean();
                            inputBean.setByteName(parser.getAttributeValue(null, "byteName"));
                            inputBean.setJsonName(parser.getAttributeValue(null, "jsonName"));
                            inputBean.setDefaultValue(parser.getAttributeValue(null, "defaultValue"));
                            inputBean.setLength(Integer.parseInt(parser.getAttributeValue(null, "length")));
                            inputBean.setType(parser.getAttributeValue(null, "type"));
                            inputBean.setDescription(parser.getAttributeValue(null, "description"));

                        } else if (tag.equals("outsets")) {
                            // Opens the list that outset end tags fill for the current function.
                            outSetBeanList = new ArrayList<OutSetBean>();

                        } else if (tag.equals("outset")) {
                            outSetBean = new OutSetBean();
                            outSetBean.setName(parser.getAttributeValue(null, "name"));
                            outSetBean.setLength(Integer.parseInt(parser.getAttributeValue(null, "length")));
                            outSetBean.setType(parser.getAttributeValue(null, "type"));
                            outSetBean.setDescription(parser.getAttributeValue(null, "description"));

                        } else if (tag.equals("outputs")) {
                            // Opens the list that output end tags fill for the current function.
                            outPutBeanList = new ArrayList<OutPutBean>();

                        } else if (tag.equals("output")) {
                            outPutBean = new OutPutBean();
                            outPutBean.setJsonName(parser.getAttributeValue(null, "jsonName"));
                            outPutBean.setByteName(parser.getAttributeValue(null, "byteName"));
                            outPutBean.setType(parser.getAttributeValue(null, "type"));
                            outPutBean.setLength(Integer.parseInt(parser.getAttributeValue(null, "length")));
                            outPutBean.setDescription(parser.getAttributeValue(null, "description"));
                            //指标无符号属性
                            String unsign = parser.getAttributeValue(null, "unsign");
                            // unsign is set only when present, so an absent attribute leaves
                            // whatever value OutPutBean starts with.
                            if (!TextUtils.isEmpty(unsign)) {
                                outPutBean.setUnsign(Boolean.parseBoolean(unsign));
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        String endTag = parser.getName();
                        if ("type".equals(endTag)) {
                            // Types are passed to addTypeBean without a key, while fields and
                            // functions below are stored under one.
                            mQuotationConfigBean.addTypeBean(typeBean);

                        } else if ("field".equals(endTag)) {
                            // Fields are keyed by their serno attribute.
                            mQuotationConfigBean.putFieldBean(fieldBean.getSerno(), fieldBean);

                        } else if ("input".equals(endTag)) {
                            // An input must sit inside an inputs element, which is what created
                            // this list.
                            inputBeanList.add(inputBean);

                        } else if ("outset".equals(endTag)) {
                            outSetBeanList.add(outSetBean);

                        } else if ("output".equals(endTag)) {
                            outPutBeanList.add(outPutBean);

                        } else if ("function".equals(endTag)) {
                            // A function gets the lists that are open when it closes. The lists
                            // are then cleared, so a function without its own inputs, outsets or
                            // outputs wrapper does not pick up those of the previous function.
                            functionBean.setInputs(inputBeanList);
                            functionBean.setOutsets(outSetBeanList);
                            functionBean.setOutPuts(outPutBeanList);
                            // The function is registered under jsonFuncNo, not byteFuncNo.
                            mQuotationConfigBean.putFunctionBean(functionBean.getJsonFuncNo(), functionBean);
                            inputBeanList = null;
                            outSetBeanList = null;
                            outPutBeanList = null;

                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            // Errors are printed and swallowed; beans already stored stay in the config.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }

}
