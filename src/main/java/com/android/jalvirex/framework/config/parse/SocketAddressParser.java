/*
 * Loads socket server address entries from an XML resource into a SocketAddressBean and answers
 * lookups over them. parseXml walks the pull-parser events: the servers tag sets global update and
 * speed settings, each server tag without a ref attribute builds an AddressConfigBean that is
 * added on its end tag, and the finished list is stored when servers closes. If an update parser
 * was supplied through setServerAddressUpdateParser before parsing, its site data then overwrites
 * each matching entry's addresses and registers reference copies. The getters then search the
 * stored list by name, by the ref name mapped from a url name, or by address text.
 */
package com.android.jalvirex.framework.config.parse;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.config.AddressConfigBean;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.config.SocketAddressBean;
import com.android.thinkive.framework.site.ServerAddressBean;
import com.android.jalvirex.framework.site.ServerSiteBean;
import com.android.jalvirex.framework.speed.RouteStrategyFactory;
import com.android.jalvirex.framework.speed.SpeedHelper;
import com.android.jalvirex.framework.util.FormatUtil;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.PreferencesUtil;
import com.android.jalvirex.framework.util.RandomUtil;
import com.android.jalvirex.framework.util.ResourceUtil;
import com.android.jalvirex.framework.util.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SocketAddressParser implements IParse{
	/**
	 * Static, so every instance shares it; it is cleared at the start of each parse that finds the
	 * resource, then collects each distinct refServer attribute value seen.
	 */
	public static List<String>refServiceNameList = new ArrayList<String>();
	public Context mContext;
	public SocketAddressBean mSocketAddressBean;
	/**
	 * While this is null, refServer and replaceSite return at once, so it must be set before
	 * parseXml for update data to take effect.
	 */
	public ServerAddressUpdateParser serverAddressUpdateParser;
	public SocketAddressParser(Context context){
		mContext = context;
		mSocketAddressBean = new SocketAddressBean();
	}
	/**
	 * Only when the update parser has an entry for urlName and refServerName is non-empty,
	 * registers a copy of that entry under refServerName, marked as ref type so replaceSite builds
	 * its addresses from push ports.
	 */
	private void refServer(String urlName, String refServerName){
		if (serverAddressUpdateParser == null) {
			return;
		}
		ServerAddressBean communicateBean = serverAddressUpdateParser.getServerAddressUpdateBean(urlName);
		if (communicateBean != null && !TextUtils.isEmpty(refServerName)) {
			ServerAddressBean serverAddressBean = new ServerAddressBean();
			serverAddressBean.setRefServerType(true);
			serverAddressBean.setServerId(refServerName);
			serverAddressBean.setDescription(communicateBean.getDescription());
			// ArrayList.clone is shallow: the list is new but holds the same ServerSiteBean
			// objects, so changing a site is seen through both beans.
			ArrayList<ServerSiteBean> serverSiteBeans = (ArrayList<ServerSiteBean>) communicateBean.getServerSiteBeans().clone();
			serverAddressBean.setServerSiteBeans(serverSiteBeans);
			serverAddressUpdateParser.putRefServer(refServerName, serverAddressBean);
		}
	}
	/**
	 * Rebuilds value and description of each parsed entry that has update data, from that data's
	 * site list; entries with a null name or no update data keep their XML values.
	 */
	private void replaceSite() {
		if (serverAddressUpdateParser == null) {
			return;
		}
		ArrayList<AddressConfigBean> list = mSocketAddressBean.getServerList();
		if (list == null) {
			return;
		}
		for (AddressConfigBean addressConfigBean : list) {
			if (addressConfigBean.getName() == null) {
				continue;
			}
			ServerAddressBean serverAddressBean = serverAddressUpdateParser.getServerAddressUpdateBean(addressConfigBean.getName());
			if (serverAddressBean == null) {
				continue;
			}
			StringBuilder builder = new StringBuilder();
			StringBuilder address = new StringBuilder();
			ArrayList<ServerSiteBean> serverSiteBeans = serverAddressBean.getServerSiteBeans();
			boolean refServerType = serverAddressBean.isRefServerType();
			boolean isContain = false;
			for (int i = 0; i < serverSiteBeans.size(); i++) {
				ServerSiteBean serverSiteBean = serverSiteBeans.get(i);
				String diskValue = addressConfigBean.getDiskPriorityValue();
				if (!TextUtils.isEmpty(diskValue) && diskValue.contains(serverSiteBean.getIp())) {
					isContain = true;
				}
				builder.append(serverSiteBean.getName());
				if (i < (serverSiteBeans.size() - 1)) {
					builder.append("|");	
				}
				address.append(serverSiteBean.getIp());
				address.append(":");
				// Ref-type entries, as built by refServer, connect on the push port instead of the
				// normal port.
				if (refServerType) {
					address.append(serverSiteBean.getPushPort());
				} else {
					address.append(serverSiteBean.getPort());
				}
				if (!TextUtils.isEmpty(serverSiteBean.getCompanyId())) {
					address.append(":");
					address.append(serverSiteBean.getCompanyId());
				}
				// The separator goes only between sites, so no trailing "|" is left for the
				// address list parser.
				if (i < (serverSiteBeans.size() - 1)) {
					address.append("|");
				}
			}	
			ArrayList<String> addresslist = FormatUtil.getAddressList(address.toString());
			addressConfigBean.setValue(addresslist);
			addressConfigBean.setDescription(builder.toString());
			// When no site ip matched the stored disk value, the first new address becomes the
			// priority value and is saved in preferences under the entry name plus
			// "_PriorityValue".
			if (!isContain && addresslist != null && addresslist.size() > 0) {
				addressConfigBean.setPriorityValue(addresslist.get(0));
				PreferencesUtil.putString(JalvirexInitializer.getInstance().getContext(), addressConfigBean.getName() + "_PriorityValue", addressConfigBean.getPriorityValue());
			}
		}
		Logger.d("更新替换Socket服务器地址：", list);
	}
	public ArrayList<AddressConfigBean> getAddressConfig(){
		return this.mSocketAddressBean.getServerList();
	}

	/**
	 * Translates the url name to its ref name through ConfigManager, then returns the first entry
	 * whose name equals that ref name; null when none matches or no list was parsed.
	 */
	public AddressConfigBean getAddressConfigBean(String urlName) {
		String refServerName = ConfigManager.getInstance().getRefFromUrlName(urlName);
		if (mSocketAddressBean != null && mSocketAddressBean.getServerList() != null) {
			for (AddressConfigBean addressConfig : mSocketAddressBean.getServerList()) {
				if (addressConfig.getName().equals(refServerName)) {
					return addressConfig;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Same ref-name lookup as getAddressConfigBean but returns the entry's priority value, or ""
	 * when nothing matches.
	 */
	public String getAddressConfigValue(String urlName) {
		String refServerName = ConfigManager.getInstance().getRefFromUrlName(urlName);
		if (mSocketAddressBean != null && mSocketAddressBean.getServerList() != null) {
			for (AddressConfigBean addressConfig : mSocketAddressBean.getServerList()) {
				if (addressConfig.getName().equals(refServerName)) {
					return addressConfig.getPriorityValue();
				}
			}
			return "";
		}
		return "";
	}

	public SocketAddressBean getSocketAddressBean() {
		return mSocketAddressBean;
	}

	/**
	 * Matches the given name directly against entry names, with no ref translation.
	 */
	public AddressConfigBean getSrcAddressConfigBean(String srcUrlName) {
		if (mSocketAddressBean != null && mSocketAddressBean.getServerList() != null) {
			for (AddressConfigBean addressConfig : mSocketAddressBean.getServerList()) {
				if (addressConfig.getName().equals(srcUrlName)) {
					return addressConfig;
				}
			}
			return null;
		}
		return null;
	}

	public String getSrcAddressConfigValue(String srcUrlName) {
		if (mSocketAddressBean != null && mSocketAddressBean.getServerList() != null) {
			for (AddressConfigBean addressConfig : mSocketAddressBean.getServerList()) {
				if (addressConfig.getName().equals(srcUrlName)) {
					return addressConfig.getPriorityValue();
				}
			}
			return "";
		}
		return "";
	}

	public String getUpdateUrl() {
		if (mSocketAddressBean != null) {
			return mSocketAddressBean.getUpdateUrl();
		}
		return "";
	}

	/**
	 * Reverse lookup: returns the name of the first entry whose priority value contains addrStr as
	 * a substring, or null.
	 */
	public String getUrlName(String addrStr) {
		if (mSocketAddressBean != null && mSocketAddressBean.getServerList() != null) {
			for (AddressConfigBean addressConfig : mSocketAddressBean.getServerList()) {
				if (addressConfig.getPriorityValue().contains(addrStr)) {
					return addressConfig.getName();
				}
			}
			return null;
		}
		return null;
	}

	@Override
	public void release() {
		
	}

	@Override
	public void parseXml(String configType) {
		// The XML resource name can be overridden by the system config key socket-address-xml;
		// otherwise socket_address is used.
		String xmlTagValue = ConfigManager.getInstance().getSystemConfigValue("socket-address-xml");
		if (TextUtils.isEmpty(xmlTagValue)) {
			xmlTagValue = "socket_address";
		}
		int id = ResourceUtil.getResourceID(mContext,"xml", xmlTagValue);
		// A missing resource returns before anything is cleared, so earlier parse results stay in
		// place.
		if(id <= 0){
			Log.d("can't find socket_address.xml file in xml dir!!!,return");
			return;
		}
		refServiceNameList.clear();
		XmlResourceParser parser = mContext.getResources().getXml(id);
		try {
			int eventType=parser.getEventType();
			String name = null;
			AddressConfigBean addressConfigBean = null;
			ArrayList<AddressConfigBean> list = null; 
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = parser.getName();
					// Starts a fresh list; entries closed before a servers tag opens are not
					// collected because list is still null.
					if (name.equals("servers")) {
						list = new ArrayList<AddressConfigBean>();
						mSocketAddressBean.setUpdateUrlName(parser.getAttributeValue(null, "updateUrlName"));
						mSocketAddressBean.setUpdateUrl(parser.getAttributeValue(null, "updateUrl"));
						mSocketAddressBean.setSpeedUrl(parser.getAttributeValue(null, "speedUrl"));
						mSocketAddressBean.setDescription(parser.getAttributeValue(null, "description"));
						String speedTime = parser.getAttributeValue(null, "speedTime");
						try{
							// A missing or non-numeric speedTime throws here and falls back to
							// 1000.
							mSocketAddressBean.setSpeedTime(Integer.parseInt(speedTime));
						}catch(Exception e){
							mSocketAddressBean.setSpeedTime(1000);
						}
						break;
					} else if (name.equals("server")) {
						String urlName = parser.getAttributeValue(null, "name");
						String refName = parser.getAttributeValue(null, "ref");
						// The url-name-to-ref mapping is recorded for every server tag, which is
						// what getAddressConfigBean and getAddressConfigValue later rely on.
						ConfigManager.getInstance().putUrlName2RefMap(urlName, refName);
						// A server with a ref attribute gets no bean of its own; addressConfigBean
						// is set to null so its end tag adds nothing.
						if (TextUtils.isEmpty(refName)) {
							addressConfigBean = new AddressConfigBean();
							addressConfigBean.setName(urlName);
							addressConfigBean.setRoute(Boolean.parseBoolean(parser.getAttributeValue(null, "route")));
							addressConfigBean.setDescription(parser.getAttributeValue(null, "description"));
							addressConfigBean.setLbMode(parser.getAttributeValue(null, "lbMode"));
							addressConfigBean.setLbModeDescription(parser.getAttributeValue(null, "lbModeDescription"));
							addressConfigBean.setVityifyMode(parser.getAttributeValue(null, "vityifyMode"));
							addressConfigBean.setVityifyModeDescription(parser.getAttributeValue(null, "vModeDescription"));
							String routeStrategy = parser.getAttributeValue(null, "routeStrategy");
							addressConfigBean.setRouteStrategy(routeStrategy);
							addressConfigBean.setRouter(RouteStrategyFactory.createRouteStrategy(routeStrategy));
							addressConfigBean.setClientCerPath(parser.getAttributeValue(null, "clientCerPath"));
							addressConfigBean.setServerCerPath(parser.getAttributeValue(null, "serverCerPath"));
							addressConfigBean.setRsaPrivatePath(parser.getAttributeValue(null, "rsaPrivatePath"));	
							String timeout = parser.getAttributeValue(null, "timeout");
							// The finally block enforces a floor: timeout "2000" parses but is
							// raised to 10000, "5000" is kept, and a missing or bad value also
							// ends at 10000 when the current value is below 3000.
							try{
								addressConfigBean.setTimeout(Integer.parseInt(timeout));
							}catch(Exception e){
								if (addressConfigBean.getTimeout() < 3000) {
									addressConfigBean.setTimeout(10000);//设置默认超时
								}
							}finally{
								// 超时必须不小于3000
								if (addressConfigBean.getTimeout() < 3000) {
									addressConfigBean.setTimeout(10000);//设置默认超时
								}
							}
							// heartTime defaults to 5000 and saveCacheTime to 0; a blank or
							// non-numeric attribute keeps the default.
							int heartTime = 5000;
							String strHeartTime = parser.getAttributeValue(null, "heartTime");
							if (!TextUtils.isEmpty(strHeartTime)) {
								try {
									heartTime = Integer.parseInt(strHeartTime);
								} catch (Exception e) {}
							}
							addressConfigBean.setHeartTime(heartTime);
							int saveCacheTime = 0;
							String strSaveCacheTime = parser.getAttributeValue(null, "saveCacheTime");
							if (!TextUtils.isEmpty(strSaveCacheTime)) {
								try {
									saveCacheTime = Integer.parseInt(strSaveCacheTime);
								} catch (Exception e) {}
							}
							addressConfigBean.setSaveCacheTime(saveCacheTime);
							addressConfigBean.setDomainList(FormatUtil.getAddressList(parser.getAttributeValue(null, "domain")));
							ArrayList<String> addrlist = FormatUtil.getAddressList(parser.getAttributeValue(null, "value"));
							addressConfigBean.setValue(addrlist);
							ArrayList<String> filterList = new ArrayList<String>();
							// Addresses whose no-station-select flag is "0" stay in value but are
							// left out of the random priority choice.
							for (int i = 0; i < addrlist.size(); i++) {
								String hostAddr = addrlist.get(i);
								String flag = FormatUtil.formatUrlToNoStationSelectFlag(hostAddr);
								if (!"0".equals(flag)) {
									filterList.add(hostAddr);
								}
							}
							// In manual address mode, a non-empty manually selected value wins
							// unless the manual selection is marked over.
							if (SpeedHelper.isServerUseAddressManualMode(addressConfigBean.getName())
									&& !addressConfigBean.isManualSelectPriorityValueOver()) {
								String manualSelectPriorityValue = addressConfigBean.getManualSelectPriorityValue();
								if (!TextUtils.isEmpty(manualSelectPriorityValue)) {
									addressConfigBean.setPriorityValue(manualSelectPriorityValue);
								}
							}
							// Only if no priority value is set yet is one picked at random among
							// the filtered addresses; with none left it stays empty.
							if (TextUtils.isEmpty(addressConfigBean.getPriorityValue())) {
								if (filterList.size() > 0) {
									addressConfigBean.setPriorityValue(filterList.get(RandomUtil.getRandom(filterList.size())));
								} else if (filterList.size() == 1) {
									addressConfigBean.setPriorityValue(filterList.get(0));
								}
							}
							String refServerName = parser.getAttributeValue(null, "refServer");
							addressConfigBean.setRefServerName(refServerName);
							if (!refServiceNameList.contains(refServerName)) {
								refServiceNameList.add(refServerName);
							}
							// Runs before the bean is added to the list, so the update parser
							// holds the ref copy even when replaceSite later changes this entry.
							refServer(addressConfigBean.getName(), addressConfigBean.getRefServerName());//保存ref配置，一次多用
							addressConfigBean.setSocketType(parser.getAttributeValue(null, "socketType"));
							addressConfigBean.setSpeedPath(mSocketAddressBean.getSpeedUrl());
							// Every entry starts with an empty valid-value list here.
							addressConfigBean.setValidValue(new ArrayList<String>());
							addressConfigBean.setFunctionConfig(parser.getAttributeValue(null, "functionConfig"));
						} else {
							addressConfigBean = null;
						}
						break;
					} else {
						break;
					}
				case XmlPullParser.END_TAG:
					name = parser.getName();
					// Only a bean built from a ref-less server tag inside an open servers list is
					// added.
					if (name.equals("server") && list != null && addressConfigBean != null) {
						list.add(addressConfigBean);
						break;
					}
					if (name.equals("servers")) {
						// The list replaces the stored server list only when servers closes, so
						// the getters never see a half-built list from this parse.
						mSocketAddressBean.setServerList(list);
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			// Runs only after the whole document parsed without an exception; a parse or IO error
			// skips the update replacement.
			replaceSite();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closed in every case, including after an exception.
			parser.close();
		}
	}

	public void setServerAddressUpdateParser(
			ServerAddressUpdateParser serverAddressUpdateParser) {
		this.serverAddressUpdateParser = serverAddressUpdateParser;
	}
}
