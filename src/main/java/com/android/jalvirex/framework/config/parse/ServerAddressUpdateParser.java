/*
 * Parses a server address list given as an XML string into ServerAddressBean groups keyed by their
 * id. parseXML strips line breaks and tab-led blanks and drops one leading comment. It then builds
 * a group at each Servers start tag, adds a ServerSiteBean for each Server inside it, and stores
 * the group at the Servers end tag. Results accumulate in the public map across calls;
 * getServerAddressUpdateBean reads them and putRefServer adds entries directly.
 */
package com.android.jalvirex.framework.config.parse;

import com.android.thinkive.framework.site.ServerAddressBean;
import com.android.jalvirex.framework.site.ServerSiteBean;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 服务器地址列表Xml数据处理
 *
 */
public class ServerAddressUpdateParser {
	
	/**
	 * LinkedHashMap keeps groups in the order their id was first stored; a repeated id replaces
	 * the value but keeps its first position.
	 */
	public LinkedHashMap<String, ServerAddressBean> mAddressBeanHashMap;
	
	public ServerAddressUpdateParser(){
		mAddressBeanHashMap = new LinkedHashMap<String, ServerAddressBean>();
	}
	
	/**
	 * 去除字符串中的回车符、换行符以及紧跟制表符的空白；为null时返回空串
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// Matches one or more whitespace characters followed by a tab, or a single CR or LF.
			// For "a\t\tb\r\n" the result is "ab", while the single tab in "a\tb" is kept.
			Pattern p = Pattern.compile("\\s{1,}\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}
	
	public ServerAddressBean getServerAddressUpdateBean(String key){
		return mAddressBeanHashMap.get(key);
	}
	
	/**
	 * 根据返回的xml生成需要的数据
	 * @param xml 返回的xml数据
	 */
	public void parseXML(final String xml){
		try{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlPullParser = factory.newPullParser();
			String dealedXml = replaceBlank(xml);
			// The comment text up to "-->" is removed everywhere it occurs, not just at the start.
			// Without a closing "-->", indexOf gives -1, so the text removed is the two characters
			// "<!".
			if(dealedXml.indexOf("<!--") == 0 ){
				dealedXml = dealedXml.replace(dealedXml.substring(0, dealedXml.indexOf("-->") + 3), "");
			}
			xmlPullParser.setInput(new StringReader(dealedXml));
			ServerAddressBean serverAddressBean = null;
			int eventType = xmlPullParser.getEventType();  
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	        	String nodeName = xmlPullParser.getName();  
	            switch (eventType) {  
	            	case XmlPullParser.START_TAG:
	            		if(nodeName != null){
	            			if("Servers".equals(nodeName)){
		            			serverAddressBean = new ServerAddressBean();
		            			serverAddressBean.setServerSiteBeans(new ArrayList<ServerSiteBean>());
		            			serverAddressBean.setServerId(xmlPullParser.getAttributeValue(null, "id"));
		            			serverAddressBean.setDescription(xmlPullParser.getAttributeValue(null, "description"));
	            		
		            		}else if("Server".equals(nodeName)){
		            			ServerSiteBean serverSiteBean = new ServerSiteBean();
		            			serverSiteBean.setName(xmlPullParser.getAttributeValue(null, "name"));
		            			serverSiteBean.setIp(xmlPullParser.getAttributeValue(null, "ip"));
		            			serverSiteBean.setPort(xmlPullParser.getAttributeValue(null, "port"));
		            			serverSiteBean.setPushPort(xmlPullParser.getAttributeValue(null, "pushPort"));
		            			serverSiteBean.setCompanyId(xmlPullParser.getAttributeValue(null, "companyId"));
		            			// A Server element outside any Servers element is built and then
		            			// dropped.
		            			if(serverAddressBean != null){
		            				serverAddressBean.addServerSiteBean(serverSiteBean);
		            			}
	            		
	            		
		            		}
	            		}
	            		break;
	            	case XmlPullParser.END_TAG:  
	                    if ("Servers".equals(xmlPullParser.getName())) {
	                    	// Any exception during the walk is printed by the catch below, leaving
	                    	// the groups stored before it in the map.
	                    	mAddressBeanHashMap.put(serverAddressBean.getServerId(), serverAddressBean);
	                    }else if("Server".equals(xmlPullParser.getName())){
	                    	
	                    }
	            		break;
	            	default:
	        	}
	            eventType = xmlPullParser.next(); 
	        } 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void putRefServer(String k, ServerAddressBean v){
		mAddressBeanHashMap.put(k, v);
	}
	
}
