/*
 * Mutable holder for an HTTP address configuration. It carries a speed-test URL and time, update
 * request settings, a room mode, and a list of rooms. Each room has its own list of servers. One
 * room can also be held separately as the priority room. All fields are public and also have plain
 * getters and setters, and no field is checked or filled in beyond the logging done when the
 * priority room is set.
 */
package com.android.jalvirex.framework.config;

import com.android.jalvirex.framework.util.Log;

import java.util.ArrayList;

public class HttpAddressBean
{
    /**
     * 请求地址描述
     */
    public String description;
    /**
     * 调速
     */
    public String speedUrl;

    /**
     * Paired with speedUrl, and this class sets no unit for it; as an int field it reads 0 until
     * set.
     */
    public int speedTime;
    /**
     * 升级请求的地址
     */
    public String updateUrl;
    /**
     * 升级系统编号
     */
    public String updateSystemId;

    /**
     * Stored and returned unchanged alongside updateSystemId, and null until set.
     */
    public String updateCompanyId;

    /**
     * 房间的模式
     */
    public String roomMode;

    /**
     * 所有的房间列表
     */
    public ArrayList<Room> roomList;
    /**
     * 房间的详细数据描述
     *
     */
    static public class Room
    {
        /**
         * 房间名称
         */
        public String name;
        /**
         * 描述
         */
        public String description;
        /**
         * 状态
         */
        public int state;
        /**
         * 主站标注
         */
        public String mainSite;
        /**
         * 服务器列表
         */
        public ArrayList<AddressConfigBean> serverList;

        /**
         * The no-arg constructor leaves every field null or 0, so serverList is null, not empty,
         * until it is set, and callers that iterate over it must check for that.
         */
        public Room()
        {
        }

        public String getDescription()
        {
            return description;
        }

        public String getMainSite()
        {
            return mainSite;
        }

        public String getName()
        {
            return name;
        }

        public ArrayList<AddressConfigBean> getServerList()
        {
            return serverList;
        }

        public int getState()
        {
            return state;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }

        public void setMainSite(String mainSite)
        {
            this.mainSite = mainSite;
        }

        public void setName(String name)
        {
            this.name = name;
        }

        /**
         * Stores the caller's list reference itself, so later changes to that list show through
         * getServerList.
         */
        public void setServerList(ArrayList<AddressConfigBean> serverList)
        {
            this.serverList = serverList;
        }

        public void setState(int state)
        {
            this.state = state;
        }
    }

    /**
     * A single Room held apart from roomList; nothing here checks that it is one of the rooms in
     * that list.
     */
    public Room priorityRoom;

    /**
     * Leaves roomList and priorityRoom null, so both must be set before use.
     */
    public HttpAddressBean()
    {
    }

    public String getDescription()
    {
        return description;
    }

    public Room getPriorityRoom()
    {
        return priorityRoom;
    }

    public ArrayList<Room> getRoomList()
    {
        return roomList;
    }

    public String getRoomMode()
    {
        return roomMode;
    }

    public int getSpeedTime()
    {
        return speedTime;
    }

    public String getSpeedUrl()
    {
        return speedUrl;
    }

    public String getUpdateCompanyId()
    {
        return updateCompanyId;
    }

    public String getUpdateSystemId()
    {
        return updateSystemId;
    }

    public String getUpdateUrl()
    {
        return updateUrl;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Logs an error for null and a debug line for any other room, then assigns the value either
     * way, so passing null clears the current priority room.
     */
    public void setPriorityRoom(Room priorityRoom)
    {
        if (priorityRoom == null)
        {
            Log.e("setPrioritdyRoom is null！！");
        }
        else
        {
            // If the room's name is unset, string concatenation writes the text null into the log
            // instead of failing.
            Log.d("setPrioritdyRoom" + priorityRoom.getName());
        }
        this.priorityRoom = priorityRoom;
    }

    /**
     * Keeps the given list reference, so the bean and the caller share one list.
     */
    public void setRoomList(ArrayList<Room> roomList)
    {
        this.roomList = roomList;
    }

    public void setRoomMode(String roomMode)
    {
        this.roomMode = roomMode;
    }

    public void setSpeedTime(int speedTime)
    {
        this.speedTime = speedTime;
    }

    public void setSpeedUrl(String speedUrl)
    {
        this.speedUrl = speedUrl;
    }

    public void setUpdateCompanyId(String updateCompanyId)
    {
        this.updateCompanyId = updateCompanyId;
    }

    public void setUpdateSystemId(String updateSystemId)
    {
        this.updateSystemId = updateSystemId;
    }

    public void setUpdateUrl(String updateUrl)
    {
        this.updateUrl = updateUrl;
    }
}
