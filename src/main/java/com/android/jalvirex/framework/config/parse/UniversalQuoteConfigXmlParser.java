/*
 * Reads a quotation configuration from a compiled XML resource with a pull parser and loads its
 * type, field and function definitions into the inherited mQuotationConfigBean. Each start tag
 * creates a bean and fills it from that tag's attributes, and the matching end tag commits the
 * bean into the config, so a bean is complete before its closing tag is handled. Group names and
 * per-function lists live in local variables across events, so where a field is filed depends on
 * the group elements that enclose it.
 */
package com.android.jalvirex.framework.config.parse;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.android.jalvirex.framework.config.FieldBean;
import com.android.jalvirex.framework.config.FunctionBean;
import com.android.jalvirex.framework.config.TypeBean;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.ResourceUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 功能：解析行情配置xml中的类型、字段及函数定义
 */
public class UniversalQuoteConfigXmlParser extends BaseQuotationXmlParser {

    /**
     * Passes the context to the base class; parseXml later reads mContext and writes
     * mQuotationConfigBean, both inherited.
     */
    public UniversalQuoteConfigXmlParser(Context context) {
        super(context);
    }

    /**
     * Walks the events in a single pass until END_DOCUMENT with nothing buffered, so each bean
     * reaches the config as soon as its end tag is read and anything committed before a parse
     * error remains in the config.
     */
    @Override
    public void parseXml(String xmlName) {
        // Looks the name up as a resource of type xml; a result of zero or less means no such
        // resource, and the method returns without touching the config.
        int resId = ResourceUtil.getResourceID(mContext, "xml", xmlName);
        if (resId <= 0) {
            Log.d("can't find quotefunction.xml file in xml dir!!!,return");
            return;
        }
        XmlResourceParser xml = mContext.getResources().getXml(resId);
        // These locals are the parse state shared between start and end events: the bean being
        // built for each element kind, the names of the enclosing fields and kfields groups, and
        // the lists being filled for the current function.
        TypeBean typeInfo = null;
        FieldBean fieldInfo = null;
        String fieldsName = null;
        String kfieldsName = null;
        FieldBean kfieldInfo = null;
        ArrayList<FunctionBean.InputBean> inputs = null;
        FunctionBean.InputBean inputInfo = null;
        ArrayList<FunctionBean.OutSetBean> outsets = null;
        FunctionBean.OutSetBean outsetInfo = null;
        ArrayList<FunctionBean.OutPutBean> outputs = null;
        FunctionBean.OutPutBean putInfo = null;
        FunctionBean functionBean = null;
        try {
            int event_type = xml.getEventType();
            while (event_type != XmlPullParser.END_DOCUMENT) {
                switch (event_type) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = xml.getName();
                        // Tags not named below are passed over without error; only the listed ones
                        // build beans or set state.
                        switch (tag) {
                            // A type bean is only created here; it is added to the config when the
                            // type end tag arrives.
                            case "type":
                                typeInfo = new TypeBean();
                                typeInfo.setSerno(xml.getAttributeValue(null, "serno"));
                                typeInfo.setDescription(xml.getAttributeValue(null,"description"));
                                break;
                            case "fields":
                                // The name stays set until the fields end tag, so every field
                                // closed in between is also filed under it; nesting is not
                                // tracked, and an inner group's end clears the name for the rest
                                // of the outer one.
                                fieldsName = xml.getAttributeValue(null, "name");
                                break;
                            case "kfields":
                                // Works like fields but marks the following field elements, not
                                // kfield elements, for the kfields maps; a field inside both a
                                // fields and a kfields group is filed under both names.
                                kfieldsName = xml.getAttributeValue(null,"name");
                                break;
                            // field, sfield and hfield build the same kind of bean into the shared
                            // fieldInfo; they differ only in which maps their end tags use.
                            case "field":
                                fieldInfo = new FieldBean();
                                fieldInfo.setName(xml.getAttributeValue(null, "name"));
                                fieldInfo.setType(xml.getAttributeValue(null, "type"));
                                fieldInfo.setSerno(xml.getAttributeValue(null, "serno"));
                                fieldInfo.setDescription(xml.getAttributeValue(null,"description"));
                                // parseInt throws NumberFormatException when length is missing or
                                // not a number; it is not caught below, so it leaves the method
                                // after the finally block closes the parser.
                                fieldInfo.setLength(Integer.parseInt(xml.getAttributeValue(null, "length")));
                                break;
                            case "sfield":
                                fieldInfo = new FieldBean();
                                fieldInfo.setName(xml.getAttributeValue(null, "name"));
                                fieldInfo.setType(xml.getAttributeValue(null, "type"));
                                fieldInfo.setSerno(xml.getAttributeValue(null, "serno"));
                                fieldInfo.setDescription(xml.getAttributeValue(null,"description"));
                                fieldInfo.setLength(Integer.parseInt(xml.getAttributeValue(null, "length")));
                                break;
                            case "hfield":
                                fieldInfo = new FieldBean();
                                fieldInfo.setName(xml.getAttributeValue(null, "name"));
                                fieldInfo.setType(xml.getAttributeValue(null, "type"));
                                fieldInfo.setSerno(xml.getAttributeValue(null, "serno"));
                                fieldInfo.setDescription(xml.getAttributeValue(null,"description"));
                                fieldInfo.setLength(Integer.parseInt(xml.getAttributeValue(null, "length")));
                                break;
                            case "kfield":
                                // kfield has its own variable, so a kfield start does not replace
                                // the bean held in fieldInfo.
                                kfieldInfo = new FieldBean();
                                kfieldInfo.setName(xml.getAttributeValue(null, "name"));
                                kfieldInfo.setType(xml.getAttributeValue(null, "type"));
                                kfieldInfo.setSerno(xml.getAttributeValue(null, "serno"));
                                kfieldInfo.setDescription(xml.getAttributeValue(null,"description"));
                                kfieldInfo.setLength(Integer.parseInt(xml.getAttributeValue(null, "length")));
                                break;
                            case "function":
                                functionBean = new FunctionBean();
                                functionBean.setByteFuncNo(xml.getAttributeValue(null, "byteFuncNo"));
                                functionBean.setJsonFuncNo(xml.getAttributeValue(null, "jsonFuncNo"));
                                functionBean.setRepeatRowNum(xml.getAttributeValue(null, "repeatRowNum"));
                                String modeAttribute = xml.getAttributeValue(null, "mode");
                                // A missing or empty mode gives 0; any other value must parse as
                                // an int, for example mode="2" gives 2 while mode="x" throws
                                // NumberFormatException.
                                if (TextUtils.isEmpty(modeAttribute)) {
                                    functionBean.setMode(Integer.parseInt("0"));
                                } else {
                                    functionBean.setMode(Integer.parseInt(modeAttribute));
                                }
                                String stockIndexBoolean = xml.getAttributeValue(null, "isStockIndex");
                                // Boolean.parseBoolean is true only for "true" in any letter case,
                                // so "TRUE" gives true while "yes" or "1" give false, and a
                                // missing attribute also gives false.
                                if (!TextUtils.isEmpty(stockIndexBoolean)) {
                                    functionBean.setIsStockIndex(Boolean.parseBoolean(stockIndexBoolean));
                                } else {
                                    functionBean.setIsStockIndex(false);
                                }
                                break;
                            case "inputs":
                                // Each inputs element starts a fresh list, and input end tags add
                                // to whichever list is current, so an input must come after an
                                // inputs start within the same function or the list it is added to
                                // is null.
                                inputs = new ArrayList<>();
                                break;
                            case "input":
                                inputInfo = new FunctionBean.InputBean();
                                inputInfo.setByteName(xml.getAttributeValue(null, "byteName"));
                                inputInfo.setJsonName(xml.getAttributeValue(null, "jsonName"));
                                inputInfo.setDefaultValue(xml.getAttributeValue(null, "defaultValue"));
                                inputInfo.setLength(Integer.parseInt(xml.getAttributeValue(null, "length")));
                                inputInfo.setType(xml.getAttributeValue(null,"type"));
                                inputInfo.setDescription(xml.getAttributeValue(null,"description"));
                                break;
                            case "outsets":
                                outsets = new ArrayList<>();
                                break;
                            case "outset":
                                outsetInfo = new FunctionBean.OutSetBean();
                                outsetInfo.setName(xml.getAttributeValue(null, "name"));
                                outsetInfo.setLength(Integer.parseInt(xml.getAttributeValue(null, "length")));
                                outsetInfo.setType(xml.getAttributeValue(null,"type"));
                                outsetInfo.setDescription(xml.getAttributeValue(null,"description"));
                                break;
                            case "outputs":
                                outputs = new ArrayList<>();
                                break;
                            case "output":
                                putInfo = new FunctionBean.OutPutBean();
                                putInfo.setJsonName(xml.getAttributeValue(null, "jsonName"));
                                putInfo.setByteName(xml.getAttributeValue(null, "byteName"));
                                putInfo.setType(xml.getAttributeValue(null, "type"));
                                putInfo.setLength(Integer.parseInt(xml.getAttributeValue(null, "length")));
                                putInfo.setDescription(xml.getAttributeValue(null,"description"));
                                String unsignBoolean = xml.getAttributeValue(null, "unsign");
                                // unsign is set only when the attribute is present; otherwise the
                                // output bean keeps the value it was constructed with.
                                if(!TextUtils.isEmpty(unsignBoolean)){
                                    putInfo.setUnsign(Boolean.parseBoolean(unsignBoolean));
                                }
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTag = xml.getName();
                        switch (endTag) {
                            case "type":
                                mQuotationConfigBean.addTypeBean(typeInfo);
                                break;
                            case "field":
                                // Each field is stored by its serno and, when inside named groups,
                                // under those names too; for example a field with serno 5 inside
                                // fields name="A" goes under 5 in the field map and under A then 5
                                // in the fields map.
                                mQuotationConfigBean.putFieldBean(fieldInfo.getSerno(), fieldInfo);
                                if (!TextUtils.isEmpty(fieldsName)) {
                                    mQuotationConfigBean.putFieldsBean(fieldsName, fieldInfo.getSerno(), fieldInfo);
                                }
                                if (!TextUtils.isEmpty(kfieldsName)) {
                                    mQuotationConfigBean.putKFieldsBean(kfieldsName, fieldInfo.getSerno(), fieldInfo);
                                }
                                break;
                            case "fields":
                                // Clearing the name stops fields after the group from being filed
                                // under it.
                                fieldsName = null;
                                break;
                            case "kfields":
                                kfieldsName = null;
                                break;
                            case "kfield":
                                mQuotationConfigBean.putKFieldBean(kfieldInfo.getSerno(), kfieldInfo);
                                break;
                            case "sfield":
                                // sfield and hfield end tags use the bean from their own start tag
                                // and go only to their own map, never to an enclosing fields or
                                // kfields group.
                                mQuotationConfigBean.putSFieldBean(fieldInfo.getSerno(), fieldInfo);
                                break;
                            case "hfield":
                                mQuotationConfigBean.putHFieldBean(fieldInfo.getSerno(), fieldInfo);
                                break;
                            case "input":
                                // Appends the bean from the latest input start tag, so each list
                                // keeps the XML order of its elements.
                                inputs.add(inputInfo);
                                break;
                            case "outset":
                                outsets.add(outsetInfo);
                                break;
                            case "output":
                                outputs.add(putInfo);
                                break;
                            // The lists are attached by reference and are reset at function
                            // end, so a function without its own inputs, outsets or outputs block
                            // gets null for that list. Functions are keyed by
                            // jsonFuncNo, and a later one with the same number replaces the
                            // earlier.
                            case "function":
                                functionBean.setInputs(inputs);
                                functionBean.setOutsets(outsets);
                                functionBean.setOutPuts(outputs);
                                mQuotationConfigBean.putFunctionBean(functionBean.getJsonFuncNo(),functionBean);
                                inputs = null;
                                outsets = null;
                                outputs = null;
                                break;
                        }
                        break;
                }
                event_type = xml.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the resource parser on normal end, on caught errors and
            // on runtime exceptions that escape.
            xml.close();
        }
    }
}
