/*
 * Reads a room and server address XML resource into an HttpAddressBean and then answers address
 * lookups against it. parseXml walks the pull-parser events. A rooms start tag fills the bean's
 * top-level settings, each room and server tag builds an object, and end tags attach servers to
 * their room and rooms to the bean. When rooms closes, initSetRoomAddress picks a priority room at
 * random, preferring rooms with state 1, and picks one address for each non-route server. The
 * lookups, both changeRoom methods, getUrlName and getCertificatePath all read this one shared
 * bean, so they only see data after parseXml has found and read the resource.
 */
package com.android.jalvirex.framework.config.parse;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.android.jalvirex.framework.config.AddressConfigBean;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.config.HttpAddressBean;
import com.android.jalvirex.framework.config.HttpAddressBean.Room;
import com.android.jalvirex.framework.util.FormatUtil;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.RandomUtil;
import com.android.jalvirex.framework.util.ResourceUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpAddressParser implements IParse {
    /**
     * Used only to resolve the xml resource id and open its parser.
     */
    public Context mContext;
    /**
     * Created empty in the constructor and filled in place by parseXml; every lookup reads it, and
     * getHttpAddressBean returns this same instance.
     */
    public HttpAddressBean mHttpAddressBean;

    public HttpAddressParser(Context context) {
        mContext = context;
        mHttpAddressBean = new HttpAddressBean();
    }

    public HttpAddressBean getHttpAddressBean() {
        return mHttpAddressBean;
    }

    /**
     * 等比例概率计算地址
     */
    private void initSetRoomAddress() {
        ArrayList<HttpAddressBean.Room> roomArrayList = mHttpAddressBean
                .getRoomList();
        // Rooms are split by state: 1 counts as available, and any other value goes to the
        // fallback list.
        ArrayList<HttpAddressBean.Room> room0Array = new ArrayList<HttpAddressBean.Room>();
        ArrayList<HttpAddressBean.Room> room1Array = new ArrayList<HttpAddressBean.Room>();
        for (HttpAddressBean.Room room : roomArrayList) {
            if (room.getState() == 1) {
                room1Array.add(room);
            } else {
                room0Array.add(room);
            }
        }
        int index;
        if (room1Array.size() > 0) {//先判断可用机房里面是否有机房可用
            // The random index is taken over the state-1 list alone, so a room in another state is
            // chosen only when no room has state 1; for example, states [0, 1, 1] pick one of the
            // two state-1 rooms.
            index = RandomUtil.getRandom(room1Array.size());
            mHttpAddressBean.setPriorityRoom(room1Array.get(index));
        } else if (room0Array.size() > 0) {
            index = RandomUtil.getRandom(room0Array.size());
            mHttpAddressBean.setPriorityRoom(room0Array.get(index));
        } else {
            // With no rooms parsed, the priority room is not set here and no server gets an
            // address chosen.
            return;
        }
        ArrayList<AddressConfigBean> serverList = mHttpAddressBean
                .getPriorityRoom().getServerList();
        if (serverList != null && serverList.size() > 0) {
            for (AddressConfigBean addressConfigBean : serverList) {
                // Servers flagged route get no priority value from this method; only non-route
                // servers get one.
                if (!addressConfigBean.isRoute()) {
                    randomChoiceAddress(addressConfigBean);
                }
            }
        }
    }

    /**
     * Domains win over IPs, and an IP is chosen only when the domain list is empty; with two
     * domains and one IP, one of the two domains is chosen and the IP never is.
     */
    private void randomChoiceAddress(AddressConfigBean addressConfigBean) {
        ArrayList<String> domainList = addressConfigBean.getDomainList();
        ArrayList<String> ipList = addressConfigBean.getIpList();
        if (domainList.size() > 0) {
            int index = RandomUtil.getRandom(domainList.size());
            addressConfigBean.setPriorityValue(domainList.get(index));
        } else {
            int index = RandomUtil.getRandom(ipList.size());
            addressConfigBean.setPriorityValue(ipList.get(index));
        }
    }

    /**
     * Returns the priority room's own server list, not a copy, or null when no room has been
     * selected.
     */
    public ArrayList<AddressConfigBean> getAddressConfig() {
        if (mHttpAddressBean.getPriorityRoom() != null) {
            return mHttpAddressBean.getPriorityRoom().getServerList();
        }
        return null;
    }

    /**
     * Matches on the exact server name in the priority room and returns the address chosen for
     * that server. Returns an empty string rather than null when there is no room, no list or no
     * match.
     */
    public String getAddressConfigValue(String urlName) {
        if (mHttpAddressBean.getPriorityRoom() != null && mHttpAddressBean.getPriorityRoom().getServerList() != null) {
            for (AddressConfigBean urlConfigBean : mHttpAddressBean.getPriorityRoom().getServerList()) {
                if (urlConfigBean.getName().equals(urlName)) {
                    return urlConfigBean.getPriorityValue();
                }
            }
        }
        return "";
    }

    /**
     * Only the priority room is searched, and the first server with an equal name wins when names
     * repeat; null if there is no room or no match.
     */
    public AddressConfigBean getAddressConfigBean(String name) {
        HttpAddressBean.Room priorityRoom = mHttpAddressBean.getPriorityRoom();
        if (priorityRoom == null) return null;
        AddressConfigBean addressConfigBean = null;
        for (AddressConfigBean configBean : priorityRoom.getServerList()) {
            if (configBean.getName().equals(name)) {
                addressConfigBean = configBean;
                break;
            }
        }
        return addressConfigBean;
    }

    public HttpAddressBean.Room getCurrentRoom() {
        return mHttpAddressBean.getPriorityRoom();
    }

    public ArrayList<HttpAddressBean.Room> getAllRoom() {
        return mHttpAddressBean.getRoomList();
    }

    /**
     * Linear search by exact name over all parsed rooms; the first match wins, and null is
     * returned if none matches.
     */
    public HttpAddressBean.Room getRoom(String roomName) {
        for (HttpAddressBean.Room room : mHttpAddressBean.getRoomList()) {
            if (room.getName().equals(roomName)) {
                return room;
            }
        }
        return null;
    }

    /**
     * Same search as the one-argument overload, but over the named room instead of only the
     * priority room.
     */
    public AddressConfigBean getAddressConfigBean(String roomName, String name) {
        HttpAddressBean.Room room = getRoom(roomName);
        if (room == null) return null;
        AddressConfigBean addressConfigBean = null;
        for (AddressConfigBean configBean : room.getServerList()) {
            if (configBean.getName().equals(name)) {
                addressConfigBean = configBean;
                break;
            }
        }
        return addressConfigBean;
    }

    /**
     * Switches only to a room that has the given name and state 1. A matching name with any other
     * state leaves the priority room unchanged and returns false.
     */
    public boolean changeRoom(String roomName) {
        boolean isChangeRoom = false;
        for (HttpAddressBean.Room room : mHttpAddressBean.getRoomList()) {
            if (room.getName().equals(roomName)
                    && room.getState() == 1) {
                mHttpAddressBean.setPriorityRoom(room);
                isChangeRoom = true;
                break;
            }
        }
        return isChangeRoom;
    }

    /**
     * Takes the first other room in list order with state 1 and leaves the priority room as it is
     * when none qualifies. Unlike changeRoom(String), it does not tell the caller whether anything
     * changed.
     */
    public void changeRoom() {//是否有机房可用
        if (mHttpAddressBean.getPriorityRoom().getState() != 1) {//如果当前机房不可用,查找是否有其它可用机房
            for (Room room : mHttpAddressBean.getRoomList()) {
                if (!mHttpAddressBean.getPriorityRoom().getName().equals(room.getName())) { //过滤出不是当前的机房
                    if (room.getState() == 1) {
                        mHttpAddressBean.setPriorityRoom(room);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 根据当前选择的机房和收集的地址进行匹配，如果地址包含在该机房里面的策略中，则返回该策略的名称（索引）
     *
     * @param address 请求地址
     */
    public String getUrlName(String address) {
        String urlName = null;
        for (AddressConfigBean addressConfigBean : mHttpAddressBean
                .getPriorityRoom().getServerList()) {
            if (addressConfigBean.getPriorityValue().contains(address)) {
                urlName = addressConfigBean.getName();
                break;
            }
        }
        return urlName;
    }

    /**
     * Uses the same substring match as getUrlName but first checks for a missing bean, room or
     * list. It returns null in those cases or when no server matches; otherwise it returns
     * whatever the certificatePath attribute held, which may be null.
     */
    public String getCertificatePath(String address) {
        String path = null;
        if (mHttpAddressBean != null && mHttpAddressBean.getPriorityRoom() != null && mHttpAddressBean.getPriorityRoom().getServerList() != null) {
            ArrayList<AddressConfigBean> addressConfigBeanList = mHttpAddressBean.getPriorityRoom().getServerList();
            for (AddressConfigBean addressConfigBean : addressConfigBeanList) {
                if (addressConfigBean.getPriorityValue()
                        .contains(address)) {
                    path = addressConfigBean.getCertificatePath();
                    break;
                }
            }
        }
        return path;
    }

    @Override
    public void release() {
    }

    @Override
    public void parseXml(String fileName) {
        // The resource name is read from the system config under http-address-xml before any
        // resource is touched.
        String filePath = ConfigManager.getInstance().getSystemConfigValue("http-address-xml");
        if (TextUtils.isEmpty(filePath)) { //filePath没有赋值，使用默认
            filePath = "http_address";
        }
        // A non-positive id means there is no such xml resource; the bean is then left as it was,
        // with no rooms.
        int fileId = ResourceUtil.getResourceID(mContext, "xml", filePath);
        if (fileId <= 0) {
            Log.d("can't find http_address.xml file in xml dir!!!,return");
            return;
        }
        XmlResourceParser parser = mContext.getResources().getXml(fileId);
        // Pull-parser and IO errors are printed and swallowed, which keeps whatever was attached
        // so far. The finally block closes the parser on every path past this point.
        try {
            int eventType = parser.getEventType();
            // Holders for the element being built; they stay set between tags and are consumed by
            // the matching end tag.
            Room room = null;
            ArrayList<AddressConfigBean> addressConfigBeanList = null;
            ArrayList<Room> roomArrayList = null;
            AddressConfigBean addressConfigBean = null;
            //一直读到文档结束
            while (eventType != XmlPullParser.END_DOCUMENT) {

                // 解析指定数据
                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        // 根据开始标签rooms、room、server读取对应的属性
                        String tag = parser.getName();
                        if (tag.equals("rooms")) {
                            // A rooms tag starts a new room list, which is stored on the bean only
                            // when rooms closes.
                            roomArrayList = new ArrayList<Room>();
                            mHttpAddressBean.setDescription(parser.getAttributeValue(
                                    null, "description"));
                            mHttpAddressBean.setSpeedUrl(parser.getAttributeValue(
                                    null, "speedUrl"));
                            // speedTime falls back to 1000 when the attribute is missing or is not
                            // an integer, since parseInt throws in both cases.
                            String value = parser.getAttributeValue(null, "speedTime");
                            try {
                                mHttpAddressBean.setSpeedTime(Integer.parseInt(value));
                            } catch (Exception e) {
                                mHttpAddressBean.setSpeedTime(1000);
                            }
                            mHttpAddressBean.setUpdateUrl(parser.getAttributeValue(
                                    null, "updateUrl"));
                            mHttpAddressBean.setUpdateCompanyId(parser.getAttributeValue(
                                    null, "updateCompanyId"));
                            mHttpAddressBean.setUpdateSystemId(parser.getAttributeValue(
                                    null, "updateSystemId"));
                            mHttpAddressBean.setRoomMode(parser.getAttributeValue(
                                    null, "roomMode"));

                        } else if (tag.equals("room")) {
                            // Each room gets a fresh server list so that servers do not carry over
                            // from the previous room.
                            addressConfigBeanList = new ArrayList<AddressConfigBean>();
                            room = new Room();
                            room.setDescription(parser.getAttributeValue(null,
                                    "description"));
                            room.setName(parser.getAttributeValue(null, "name"));
                            // state is required: parseInt throws NumberFormatException on a
                            // missing or non-numeric value. That exception is not one of those
                            // caught below, so it leaves parseXml after the finally block runs.
                            room.setState(Integer.parseInt(parser.getAttributeValue(null, "state")));
                            room.setMainSite(parser.getAttributeValue(null, "mainsite"));
                        } else if (tag.equals("server")) {
                            addressConfigBean = new AddressConfigBean();
                            addressConfigBean.setName(parser.getAttributeValue(null,
                                    "name"));
                            // Boolean.parseBoolean gives false for a missing attribute and for any
                            // text other than "true", ignoring case.
                            addressConfigBean.setRoute(Boolean.parseBoolean(parser.getAttributeValue(
                                    null, "route")));
                            addressConfigBean.setDescription(parser.getAttributeValue(
                                    null, "description"));
                            ArrayList<String> domainList = FormatUtil
                                    .getAddressList(parser.getAttributeValue(
                                            null, "domain"));

                            addressConfigBean.setDomainList(domainList);
                            ArrayList<String> ipList = FormatUtil
                                    .getAddressList(parser.getAttributeValue(
                                            null, "ip"));
                            addressConfigBean.setIpList(ipList);
                            // The combined list keeps domains ahead of IPs, the same preference
                            // randomChoiceAddress follows.
                            ArrayList<String> list = new ArrayList<String>();
                            list.addAll(domainList);
                            list.addAll(ipList);
                            addressConfigBean.setValue(list);//合并列表
                            //超时时间
                            String timeoutStr = parser.getAttributeValue(null, "timeout");
                            if (TextUtils.isEmpty(timeoutStr)) {
                                // -1 stands for no timeout given in the file; a value that is
                                // present but not numeric throws, just as state does.
                                addressConfigBean.setTimeout(-1);
                            } else {
                                addressConfigBean.setTimeout(Integer.parseInt(timeoutStr));
                            }
                            //重试次数
                            String retryStr = parser.getAttributeValue(null, "retry");
                            if (TextUtils.isEmpty(retryStr)) {
                                addressConfigBean.setRetry(0);
                            } else {
                                addressConfigBean.setRetry(Integer.parseInt(retryStr));
                            }
                            //请求方式
                            String method = parser.getAttributeValue(null, "method");
                            if (TextUtils.isEmpty(method)) {
                                addressConfigBean.setMethod("post");
                            } else {
                                addressConfigBean.setMethod(method);
                            }
                            String path = parser.getAttributeValue(null, "certificatePath");
                            addressConfigBean.setCertificatePath(path);
                            //测速地址
                            addressConfigBean.setSpeedPath(mHttpAddressBean.getSpeedUrl());
                            // Each server starts with an empty valid-value list.
                            addressConfigBean.setValidValue(new ArrayList<String>());
                        }

                        break;
                    /**
                     * 遇到结束标签时，把解析好的server、room、rooms添加到所属的列表或对象中
                     */
                    case XmlPullParser.END_TAG:
                        String endTag = parser.getName();
                        if (endTag.equals("server")) {
                            // End tags use the most recent holders, so a server must sit inside a
                            // room, and a room inside rooms, for these lists to exist.
                            addressConfigBeanList.add(addressConfigBean);
                        } else if (endTag.equals("room")) {
                            room.setServerList(addressConfigBeanList);
                            roomArrayList.add(room);
                        } else if (endTag.equals("rooms")) {
                            mHttpAddressBean.setRoomList(roomArrayList);
                            // Address selection runs here, once per closed rooms element, after
                            // the full room list is stored.
                            initSetRoomAddress();
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
    }
}
