/*
 * Reads a named XML resource and fills the inherited mQuotationConfigBean with types, field tables
 * and function definitions. parseXml walks the pull parser's events once, from start to end. Each
 * start tag builds a bean from its attributes, and the matching end tag stores that bean in the
 * config bean or in the list of the function that encloses it. Nesting is tracked only by local
 * variables that live through the loop, so the document must close each element before a sibling
 * of the same kind opens.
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
 * A parser for one quotation config layout; it relies on the mContext and mQuotationConfigBean
 * members that come from BaseQuotationXmlParser.
 */
public class QuoteConfigXmlParser extends BaseQuotationXmlParser{


    public QuoteConfigXmlParser(Context context){
        super(context);
    }

    /**
     * Results go only into mQuotationConfigBean, so callers read them from there after this
     * returns. Each call adds to whatever earlier calls have stored.
     */
    @Override
    public void parseXml(String xmlName){

        // These holders carry the bean being built from its start tag to its end tag, and across
        // child elements.
        TypeBean typeBean = null;
        FieldBean fieldBean = null;
        // A kfield gets its own holder, while field, sfield and hfield share fieldBean, because
        // all three are stored the same way at their end tags.
        FieldBean kFieldBean = null;
        ArrayList<InputBean> inputBeansList = null;
        InputBean inputBean = null;
        ArrayList<OutSetBean> outSetBeansList = null;
        OutSetBean outSetBean = null;
        ArrayList<OutPutBean> outPutBeansList = null;
        OutPutBean outPutBean = null;
        FunctionBean functionBean = null;

        // The name is looked up as a resource of type "xml". An id of zero or less counts as
        // missing, and the method returns with nothing added.
        int resId = ResourceUtil.getResourceID(this.mContext, "xml",xmlName);
        if(resId <= 0){
            Log.d("can't find quotefunction.xml file in xml dir!!!,return");
            return;
        }
        XmlResourceParser parser = mContext.getResources().getXml(resId);

        try{
            // The first event is normally START_DOCUMENT, and each pass of the loop handles one
            // event before next() advances.
            int event = parser.getEventType();
            while(event != XmlPullParser.END_DOCUMENT){
                switch(event){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // Only element names are compared, and attributes are read with a null
                        // namespace. Text and other events fall to the default branch and are
                        // ignored.
                        String localName = parser.getName();
                        if("type".equals(localName)){
                            typeBean = new TypeBean();
                            typeBean.setSerno(parser.getAttributeValue(null,"serno"));
                            typeBean.setDescription(parser.getAttributeValue(null,"description"));
                        } else if("field".equals(localName)){
                            fieldBean = new FieldBean();
                            fieldBean.setName(parser.getAttributeValue(null,"name"));
                            fieldBean.setType(parser.getAttributeValue(null,"type"));
                            fieldBean.setSerno(parser.getAttributeValue(null,"serno"));
                            fieldBean.setDescription(parser.getAttributeValue(null,"description"));
                            // Integer.parseInt throws NumberFormatException when length is absent
                            // or not a number. Only the two XML exceptions are caught, so such an
                            // error leaves the method, with the parser still closed in finally.
                            fieldBean.setLength(Integer.parseInt(parser.getAttributeValue(null,"length")));
                        } else if("sfield".equals(localName)) {
                            // An sfield is built exactly like a field; only the map it goes into
                            // at its end tag differs.
                            fieldBean = new FieldBean();
                            fieldBean.setName(parser.getAttributeValue(null, "name"));
                            fieldBean.setType(parser.getAttributeValue(null, "type"));
                            fieldBean.setSerno(parser.getAttributeValue(null, "serno"));
                            fieldBean.setDescription(parser.getAttributeValue(null, "description"));
                            fieldBean.setLength(Integer.parseInt(parser.getAttributeValue(null, "length")));
                        } else if("hfield".equals(localName)){

                            fieldBean = new FieldBean();
                            fieldBean.setName(parser.getAttributeValue(null, "name"));
                            fieldBean.setType(parser.getAttributeValue(null, "type"));
                            fieldBean.setSerno(parser.getAttributeValue(null, "serno"));
                            fieldBean.setDescription(parser.getAttributeValue(null, "description"));
                            fieldBean.setLength(Integer.parseInt(parser.getAttributeValue(null, "length")));

                        }else if("kfield".equals(localName)){
                            // A kfield element with no end tag is never stored, because storing
                            // happens only on END_TAG.
                            kFieldBean = new FieldBean();
                            kFieldBean.setName(parser.getAttributeValue(null,"name"));
                            kFieldBean.setType(parser.getAttributeValue(null,"type"));
                            kFieldBean.setSerno(parser.getAttributeValue(null,"serno"));
                            kFieldBean.setDescription(parser.getAttributeValue(null,"description"));
                            kFieldBean.setLength(Integer.parseInt(parser.getAttributeValue(null,"length")));
                        }else if("function".equals(localName)){
                            // byteFuncNo, jsonFuncNo and repeatRowNum are kept as raw strings, and
                            // a missing attribute leaves null.
                            functionBean = new FunctionBean();
                            functionBean.setByteFuncNo(parser.getAttributeValue(null,"byteFuncNo"));
                            functionBean.setJsonFuncNo(parser.getAttributeValue(null,"jsonFuncNo"));
                            functionBean.setRepeatRowNum(parser.getAttributeValue(null,"repeatRowNum"));
                            // A missing or empty mode becomes 0, so mode="2" gives 2 and no mode
                            // gives 0. Any value that is not a number throws from parseInt.
                            String mode = parser.getAttributeValue(null,"mode");
                            if(TextUtils.isEmpty(mode)){
                                functionBean.setMode(Integer.parseInt("0"));
                            }else{
                                functionBean.setMode(Integer.parseInt(mode));
                            }
                            // Boolean.parseBoolean is true only for "true" in any case, so "TRUE"
                            // gives true and "yes" gives false. A missing attribute also gives
                            // false.
                            String isStockIndex = parser.getAttributeValue(null,"isStockIndex");
                            if(!TextUtils.isEmpty(isStockIndex)){
                                functionBean.setIsStockIndex(Boolean.parseBoolean(isStockIndex));
                            }else{
                                functionBean.setIsStockIndex(false);
                            }
                        }else if("inputs".equals(localName)){
                            // A fresh list is created for each inputs element. A function without
                            // an inputs element gets null, as the lists are cleared at each
                            // function end.
                            inputBeansList = new ArrayList<InputBean>();
                        }else if("input".equals(localName)){
                            // An input must sit inside an inputs element, since its end tag adds
                            // it to inputBeansList, which exists only between inputs and the end
                            // of the function.
                            inputBean = new InputBean();
                            inputBean.setByteName(parser.getAttributeValue(null,"byteName"));
                            inputBean.setJsonName(parser.getAttributeValue(null,"jsonName"));
                            inputBean.setDefaultValue(parser.getAttributeValue(null,"defaultValue"));
                            // As with the field lengths, length is required to be an integer here.
                            inputBean.setLength(Integer.parseInt(parser.getAttributeValue(null, "length")));
                            inputBean.setType(parser.getAttributeValue(null,"type"));
                            inputBean.setDescription(parser.getAttributeValue(null,"description"));
                        }else if("outsets".equals(localName)){
                            outSetBeansList = new ArrayList<OutSetBean>();
                        }else if("outset".equals(localName)){
                            outSetBean = new OutSetBean();
                            outSetBean.setName(parser.getAttributeValue(null,"name"));
                            outSetBean.setLength(Integer.parseInt(parser.getAttributeValue(null,"length")));
                            outSetBean.setType(parser.getAttributeValue(null,"type"));
                            outSetBean.setDescription(parser.getAttributeValue(null,"description"));
                        }else if("outputs".equals(localName)){
                            outPutBeansList = new ArrayList<OutPutBean>();
                        }else if("output".equals(localName)){
                            outPutBean = new OutPutBean();
                            outPutBean.setJsonName(parser.getAttributeValue(null,"jsonName"));
                            outPutBean.setByteName(parser.getAttributeValue(null,"byteName"));
                            outPutBean.setType(parser.getAttributeValue(null,"type"));
                            outPutBean.setLength(Integer.parseInt(parser.getAttributeValue(null,"length")));
                            outPutBean.setDescription(parser.getAttributeValue(null,"description"));
                            // unsign is set only when present, so the OutPutBean keeps its own
                            // default otherwise; "false" and unknown text both give false.
                            String unsign = parser.getAttributeValue(null, "unsign");
                            if(!TextUtils.isEmpty(unsign)){
                                outPutBean.setUnsign(Boolean.parseBoolean(unsign));
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Work happens at end tags so that each bean is stored only after its
                        // element is complete. For a function, this means after all of its inputs,
                        // outsets and outputs have been added.
                        String localName2 = parser.getName();
                        if("type".equals(localName2)){
                            mQuotationConfigBean.addTypeBean(typeBean);
                        }else if("field".equals(localName2)){
                            // Fields are keyed by their serno attribute in the config bean, so a
                            // field without serno is stored under a null key.
                            mQuotationConfigBean.putFieldBean(fieldBean.getSerno(), fieldBean);
                        }else if("kfield".equals(localName2)){
                            // kfields use their own holder and their own map, keyed by serno in
                            // the same way.
                            mQuotationConfigBean.putKFieldBean(kFieldBean.getSerno(), kFieldBean);
                        }else if("sfield".equals(localName2)){
                            mQuotationConfigBean.putSFieldBean(fieldBean.getSerno(), fieldBean);
                        }else if("hfield".equals(localName2)){
                            mQuotationConfigBean.putHFieldBean(fieldBean.getSerno(), fieldBean);
                        }else if("input".equals(localName2)){
                            // The input built at its start tag is added here, in document order,
                            // so list order follows the XML order.
                            inputBeansList.add(inputBean);
                        }else if("outset".equals(localName2)){
                            outSetBeansList.add(outSetBean);
                        }else if("output".equals(localName2)){
                            outPutBeansList.add(outPutBean);
                        }else if("function".equals(localName2)){
                            // The lists are attached by reference and then cleared, so the next
                            // function does not share them.
                            functionBean.setInputs(inputBeansList);
                            functionBean.setOutsets(outSetBeansList);
                            functionBean.setOutPuts(outPutBeansList);
                            // Functions are keyed by jsonFuncNo, not byteFuncNo.
                            mQuotationConfigBean.putFunctionBean(functionBean.getJsonFuncNo(), functionBean);
                            inputBeansList = null;
                            outSetBeansList = null;
                            outPutBeansList = null;
                        }
                        break;
                    default:
                        break;
                }
                // Moving on only after the switch makes sure the END_DOCUMENT check sees the
                // latest event.
                event = parser.next();
            }
        }catch(XmlPullParserException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }finally{
            // The resource parser is closed on normal end and on every caught or thrown error.
            parser.close();
        }
    }
}
