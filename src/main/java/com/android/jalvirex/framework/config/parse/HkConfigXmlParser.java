/*
 * Builds the Hong Kong quotation configuration held in the inherited mQuotationConfigBean from an
 * XML resource named by the caller. One pass over the pull-parser events creates a bean at each
 * start tag and commits it at the matching end tag. Field and hfield entries both become FieldBean
 * objects keyed by serno, but they go to separate stores. Function entries are keyed by jsonFuncNo
 * together with the input, outset and output lists collected inside them. State between start and
 * end tags lives in local variables, so children have to appear inside their parents.
 */
package com.android.jalvirex.framework.config.parse;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.android.jalvirex.framework.config.FieldBean;
import com.android.jalvirex.framework.config.FunctionBean;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.ResourceUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 港股的配置解析类
 */
public class HkConfigXmlParser extends BaseQuotationXmlParser
{

	public HkConfigXmlParser(Context context)
	{
		super(context);
	}

	/**
	 * 解析港股的xml文件
	 * 
	 * @param filePath
	 *            xml资源名
	 */
	@Override
	public void parseXml(String filePath)

	{
		// A non-positive resource id means the file is missing. The method logs and returns
		// without storing anything.
		int serNum = ResourceUtil.getResourceID(mContext, "xml", filePath);

		if (serNum <= 0)
		{
			Log.d("can't find hkquotefunction.xml file in xml dir!!!,return");
			return;
		}
		
		//获取解析器
		XmlResourceParser xmlParser = mContext.getResources().getXml(serNum);
		try
		{
			// 起始标签
			int eventType = xmlParser.getEventType();

			// Values assigned at a start tag survive until the next start tag of the same kind.
			// Each end tag therefore commits whatever bean or list was created most recently.
			String tagName = "";
			String attrValue = "";
			FieldBean fieldBean = null;
            FunctionBean functionBean = null;
            FunctionBean.InputBean inputBean = null;
            FunctionBean.OutSetBean outSetBean = null;
            FunctionBean.OutPutBean outPutBean = null;
			// A list exists only after its wrapper start tag. A second inputs, outsets or outputs
			// block inside one function starts a new list and discards the entries gathered so
			// far.
			ArrayList<FunctionBean.InputBean> inputBeanList = null;
			ArrayList<FunctionBean.OutSetBean> outSetBeanList = null;
			ArrayList<FunctionBean.OutPutBean> outPutBeanList = null;
			// 未到文档结束时，一直循环
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				// 根据状态执行相应的操作
				switch (eventType)
				{
				// 当前标签是开始标签
				case XmlPullParser.START_TAG:
					// 获取开始标签的名字
					tagName = xmlParser.getName();
					if (tagName.equals("field"))
					{	// 当前标签名字是field
						fieldBean = new FieldBean();

						attrValue = xmlParser.getAttributeValue(null, "name");
						fieldBean.setName(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "type");
						fieldBean.setType(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "serno");
						fieldBean.setSerno(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "description");
						fieldBean.setDescription(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "length");
						// A missing or non-numeric length makes Integer.parseInt throw
						// NumberFormatException, which is not caught. The parse stops once the
						// finally block closes the parser, and beans committed before it stay
						// stored.
						fieldBean.setLength(Integer.parseInt(attrValue));
					}
					else if (tagName.equals("hfield"))
					{	// 当前标签名字是hfield
						// hfield reads the same attributes as field into the same fieldBean
						// variable. Only the end tag's name decides which store receives it.
						fieldBean = new FieldBean();

						attrValue = xmlParser.getAttributeValue(null, "name");
						fieldBean.setName(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "type");
						fieldBean.setType(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "serno");
						fieldBean.setSerno(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "description");
						fieldBean.setDescription(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "length");
						fieldBean.setLength(Integer.parseInt(attrValue));
					}
					else if (tagName.equals("function"))
					{
						// 当前标签名字是function
						functionBean = new FunctionBean();
						attrValue = xmlParser.getAttributeValue(null, "byteFuncNo");
						functionBean.setByteFuncNo(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "jsonFuncNo");
						functionBean.setJsonFuncNo(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "mode");

						// An absent or empty mode becomes 0. Any other text must parse as an
						// integer.
						if(TextUtils.isEmpty(attrValue))
						{
							functionBean.setMode(Integer.parseInt("0"));
						}
						else
						{
							functionBean.setMode(Integer.parseInt(attrValue));
						}

						attrValue = xmlParser.getAttributeValue(null, "isStockIndex");
						// Only "true" in any letter case yields true. For example, "True" gives
						// true, while "1" or a missing attribute gives false.
						if (!TextUtils.isEmpty(attrValue))
						{
							functionBean.setIsStockIndex(Boolean.parseBoolean(attrValue));
						}
						else
						{
							functionBean.setIsStockIndex(false);
						}
					}
					else if (tagName.equals("inputs"))
					{
						// 当前标签名字是inputs
						inputBeanList = new ArrayList<>();
					}
					else if (tagName.equals("input"))
					{
						// 当前标签名字是input
						 inputBean = new FunctionBean.InputBean();
						attrValue = xmlParser.getAttributeValue(null, "byteName");
						inputBean.setByteName(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "jsonName");
						inputBean.setJsonName(xmlParser.getAttributeValue(null, "jsonName"));
                        inputBean.setDefaultValue(xmlParser.getAttributeValue(null, "defaultValue"));
						attrValue = xmlParser.getAttributeValue(null, "length");
						// length is mandatory on input, outset and output tags too, under the same
						// uncaught NumberFormatException rule.
						inputBean.setLength(Integer.parseInt(attrValue));
						attrValue = xmlParser.getAttributeValue(null, "type");
						inputBean.setType(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "description");
						inputBean.setDescription(attrValue);
					}
					else if (tagName.equals("outsets"))
					{
						// 当前标签名字是outsets
						outSetBeanList = new ArrayList<>();
					}
					else if (tagName.equals("outset"))
					{
						// 当前标签名字是outset
						outSetBean = new FunctionBean.OutSetBean();
						attrValue = xmlParser.getAttributeValue(null, "name");
						outSetBean.setName(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "length");
						outSetBean.setLength(Integer.parseInt(attrValue));
						attrValue = xmlParser.getAttributeValue(null, "type");
						outSetBean.setType(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "description");
						outSetBean.setDescription(attrValue);
					}
					else if (tagName.equals("outputs"))
					{
						// 当前标签名字是outputs
						outPutBeanList = new ArrayList<>();
					}
					else if (tagName.equals("output"))
					{
						// 当前标签名字是output
						outPutBean = new FunctionBean.OutPutBean();
						attrValue = xmlParser.getAttributeValue(null, "jsonName");
						outPutBean.setJsonName(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "byteName");
						outPutBean.setByteName(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "type");
						outPutBean.setType(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "length");
						outPutBean.setLength(Integer.parseInt(attrValue));
						attrValue = xmlParser.getAttributeValue(null, "description");
						outPutBean.setDescription(attrValue);
						attrValue = xmlParser.getAttributeValue(null, "unsign");
						// When unsign is absent, the setter is skipped and the bean keeps its own
						// default.
						if (!TextUtils.isEmpty(attrValue)) {
                            outPutBean.setUnsign(Boolean.parseBoolean(attrValue));
                        }
					}
					// Start tags with names not handled above are ignored.
					break;
				case XmlPullParser.END_TAG:
					// 当前标签是结束标签的时候
					tagName = xmlParser.getName();
					// Child end tags append to their wrapper's list. An input, outset or output
					// placed outside its wrapper meets a null list and throws an uncaught
					// NullPointerException. A field end tag goes to putFieldBean, and an hfield
					// end tag goes to putHFieldBean.
					if ("field".equals(tagName))
					{
						// 当前标签名字是field
						mQuotationConfigBean.putFieldBean(fieldBean.getSerno(), fieldBean);
					}
					else if ("input".equals(tagName))
					{
						// 当前标签名字是input
						inputBeanList.add(inputBean);
					}
					else if ("outset".equals(tagName))
					{
						// 当前标签名字是outset
						outSetBeanList.add(outSetBean);
					}
					else if ("output".equals(tagName))
					{
						// 当前标签名字是output
						outPutBeanList.add(outPutBean);
					}
					else if ("hfield".equals(tagName))
					{
						// 当前标签名字是hfield
						mQuotationConfigBean.putHFieldBean(fieldBean.getSerno(), fieldBean);
					}
					else if ("function".equals(tagName))
					{
						// 当前标签名字是function
						functionBean.setInputs(inputBeanList);
						// The lists are shared by reference and cleared afterwards, so a function
						// that has no list tags of its own does not reuse the previous function's
						// lists.
						functionBean.setOutsets(outSetBeanList);
						functionBean.setOutPuts(outPutBeanList);
						// Example: function jsonFuncNo="y" with an outputs block of three output
						// tags and no other wrappers is stored under "y" with three outputs and
						// null inputs and outsets.
						mQuotationConfigBean.putFunctionBean(functionBean.getJsonFuncNo(), functionBean);
						// The stored bean references these exact list objects. Replacing the
						// variables with null keeps the next function from appending into them,
						// which clear would not do, since it would empty the stored lists.
						inputBeanList = null;
						outSetBeanList = null;
						outPutBeanList = null;
					}
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
			}// end while
		}
		catch (XmlPullParserException e)
		{
			// Parse and I/O errors are printed and swallowed. Definitions committed before the
			// error remain, and a half-built bean is discarded.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			xmlParser.close();
		}
	}
}
