/*
 * Reads the framework's main XML configuration into three collections: name/value items in a map,
 * and module and request queue entries in lists. parseXml looks for the resource tk_config and
 * falls back to configuration. It builds each module or queue bean at its start tag, appends it at
 * the matching end tag, and then passes the module list to the ModuleManager singleton. The
 * getters read these collections afterwards, and release empties them. Calling parseXml again
 * without release appends the module and queue entries a second time, while items with the same
 * name are overwritten.
 */
package com.android.jalvirex.framework.config.parse;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.android.jalvirex.framework.config.ModuleConfigBean;
import com.android.jalvirex.framework.config.RequestQueueBean;
import com.android.jalvirex.framework.config.SystemConfigBean;
import com.android.jalvirex.framework.module.ModuleManager;
import com.android.jalvirex.framework.util.FormatUtil;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.ResourceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigurationXmlParser implements IParse{

	public Context mContext;
	public ArrayList<ModuleConfigBean> mModuleConfigInfo;
	public ArrayList<RequestQueueBean> mRequestQueueConfigInfo;
	public HashMap<String, String> mItemConfig;
	public ModuleManager mModuleManager;

	/**新的配置文件*/
	public static final String CONFIG_FILE_NAME_NEW = "tk_config";
	/**旧的配置文件*/
	public static final String CONFIG_FILE_NAME_OLD = "configuration";
	
	public ConfigurationXmlParser(Context context)
	{
		this.mContext = context;
		mModuleManager = ModuleManager.getInstance();
		mModuleConfigInfo = new ArrayList<ModuleConfigBean>();
		mRequestQueueConfigInfo = new ArrayList<RequestQueueBean>();
		mItemConfig = new HashMap<String, String>();
	}

	/**
	 * 解析tk_config.xml（找不到时使用configuration.xml）文件得到信息
	 */
	@Override
	public void parseXml(String filePath)
	{
		// The filePath argument is not read. If neither name resolves to a positive id, the method
		// logs and returns without calling ModuleManager.
		int serNum = ResourceUtil.getResourceID(mContext, "xml", CONFIG_FILE_NAME_NEW);
		if (serNum <= 0)
		{
			serNum = ResourceUtil.getResourceID(mContext, "xml", CONFIG_FILE_NAME_OLD);
			if (serNum <= 0)
			{
				Log.d("xmlParser = null !!!,please check the configuration.xml file");
				return;
			}
		}
		
		XmlResourceParser xmlParser = mContext.getResources().getXml(serNum);
		try
		{
			int eventType = xmlParser.getEventType();
			// These holders are shared by all tags. moduleBean and requestQueueBean keep the bean
			// from the latest start tag until the matching end tag adds it to its list.
			String name = "";
			String value = "";
			String className = "";
			String description = "";
			ModuleConfigBean moduleBean = null;
			RequestQueueBean requestQueueBean = null;
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				String tagName = "";
				switch (eventType)
				{
				case XmlPullParser.START_TAG:
					tagName = xmlParser.getName();
					if ("item".equals(tagName))
					{
						name = xmlParser.getAttributeValue(null, "name");
						value = xmlParser.getAttributeValue(null, "value");
						// A later item with the same name replaces the earlier value.
						mItemConfig.put(name, value);
					}
					else if ("module".equals(tagName))
					{
						moduleBean = new ModuleConfigBean();
						name = xmlParser.getAttributeValue(null, "name");
						className = xmlParser.getAttributeValue(null, "class");
						description = xmlParser.getAttributeValue(null, "description");
						moduleBean.setModuleName(name);
						moduleBean.setModuleClassName(className);
						moduleBean.setDescription(description);
					}
					else if("requestQueue".equals(tagName))
					{
						requestQueueBean = new RequestQueueBean();
						name = xmlParser.getAttributeValue(null, "name");
						description = xmlParser.getAttributeValue(null, "description");
						String threadCount = xmlParser.getAttributeValue(null, "threadCount");
						String valueStr = xmlParser.getAttributeValue(null, "value");
						requestQueueBean.setName(name);
						requestQueueBean.setDescription(description);
						if(!TextUtils.isEmpty(threadCount))
						{
							// A threadCount that is not a whole number throws
							// NumberFormatException, which neither catch block handles. It leaves
							// parseXml after the finally block closes the parser, and the module
							// list never reaches ModuleManager.
							requestQueueBean.setThreadCount(Integer.parseInt(threadCount));
						}
						requestQueueBean.setValue(FormatUtil.getAddressList(valueStr));
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = xmlParser.getName();
					// Item end tags add nothing because items were stored at their start tag. End
					// tags with other names fall through with no effect.
					if (!"item".equals(tagName))
					{
						if ("module".equals(tagName))
						{
							mModuleConfigInfo.add(moduleBean);
						}
						else if("requestQueue".equals(tagName))
						{
							mRequestQueueConfigInfo.add(requestQueueBean);
						}
					}
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		}
		catch (XmlPullParserException e)
		{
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

		// Also runs after a caught parse or I/O error, so ModuleManager receives whatever modules
		// were completed before the failure.
		mModuleManager.setModuleConfigInfo(mModuleConfigInfo);
	}

	/**
	 * 清空已解析的配置信息
	 */
	@Override
	public void release()
	{
		// Empties the same list objects that getModuleConfig and getRequestQueueConfig return, so
		// callers holding those references see them empty as well.
		mItemConfig.clear();
		mRequestQueueConfigInfo.clear();
		mModuleConfigInfo.clear();
	}

	/**
	 * 获取配置信息
	 */
	public String getSystemConfigValue(String key)
	{
		// Both single-argument getters read the same map. Null means the name was not parsed.
		return mItemConfig.get(key);
	}
	
	public String getItemConfigValue(String key)
	{
		return mItemConfig.get(key);
	}
	
	/**
	 * 获取配置信息
	 * 
	 * @param defaultValue
	 *            默认值
	 */
	public String getSystemConfigValue(String key, String defaultValue)
	{
		String value = getSystemConfigValue(key);
		// Null and empty both count as unset, so an item with value="" returns defaultValue.
		if (TextUtils.isEmpty(value))
		{
			value = defaultValue;
		}
		return value;
	}
	
	/**
	 * 获取SystemConfigBean对象
	 */
	public SystemConfigBean getSystemConfigBean(String name)
	{
		// Builds a new bean on every call. An unknown name still yields a bean, with a null value.
		SystemConfigBean systemConfigBean = new SystemConfigBean();
		systemConfigBean.setName(name);
		systemConfigBean.setValue(mItemConfig.get(name));
		return systemConfigBean;
	}

	/**
	 * 获取系统配置的Module列表
	 */
	public ArrayList<ModuleConfigBean> getModuleConfig()
	{
		return mModuleConfigInfo;
	}

	/**
	 * 返回请求服务器配置
	 */
	public ArrayList<RequestQueueBean> getRequestQueueConfig()
	{
		return  mRequestQueueConfigInfo;
	}

}
