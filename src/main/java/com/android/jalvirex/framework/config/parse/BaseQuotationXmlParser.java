/*
 * Holds one QuotationConfigBean per instance and answers lookups of field and function definitions
 * by passing each getter straight to it. parseXml and release do nothing here. Subclasses such as
 * FuturesConfigXmlParser and HkConfigXmlParser override parseXml to fill mQuotationConfigBean, so
 * lookups return only what such a parse has stored.
 */
package com.android.jalvirex.framework.config.parse;

import android.content.Context;

import com.android.jalvirex.framework.config.FieldBean;
import com.android.jalvirex.framework.config.FunctionBean;
import com.android.jalvirex.framework.config.QuotationConfigBean;
import com.android.jalvirex.framework.config.TypeBean;

import java.util.ArrayList;

/**
 * 所有行情的基础解析类
 */
public class BaseQuotationXmlParser implements IParse
{
	public Context mContext;
	public QuotationConfigBean mQuotationConfigBean;

	public BaseQuotationXmlParser(Context context)
	{
		this.mContext = context;
		// Created at construction so the getters never dereference null, even before any parseXml
		// has run.
		mQuotationConfigBean = new QuotationConfigBean();
	}

	@Override
	public void parseXml(String configFileName)
	{

	}

	public QuotationConfigBean getQuotationConfigBean()
	{
		return mQuotationConfigBean;
	}
	public FieldBean getFieldsBean(String type, String fieldName)
	{
		return mQuotationConfigBean.getFieldsBean(type, fieldName);
	}

	public FieldBean getFieldBean(String serno)
	{
		return mQuotationConfigBean.getFieldBean(serno);
	}

	public FieldBean getHFieldBean(String serno)
	{
		return mQuotationConfigBean.getHFieldBean(serno);
	}

	public FieldBean getKFieldBean(String serno)
	{
		return mQuotationConfigBean.getKFieldBean(serno);
	}

	public FieldBean getSFieldBean(String serno)
	{
		return mQuotationConfigBean.getSFieldBean(serno);
	}

	/**
	 * 获取方法的信息
	 */
	public FunctionBean getFunctionBean(String jsonFunctionNo)
	{

		return mQuotationConfigBean.getFunctionBean(jsonFunctionNo);
	}

	@Override
	public void release()
	{

	}

	/**
	 * Returns the type list kept by the config bean; nothing in this class adds entries to it.
	 */
	public ArrayList<TypeBean> getTypeInfo(){
		return mQuotationConfigBean.getTypeBeanList();
	}
}
