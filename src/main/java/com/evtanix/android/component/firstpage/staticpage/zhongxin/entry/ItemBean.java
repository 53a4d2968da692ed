/*
 * Holds one grid entry as plain mutable fields: a display name, an int that the grid adapter uses
 * as an image resource id, and two strings, frameId and itemType, which the shown code only stores
 * and returns.
 */
package com.evtanix.android.component.firstpage.staticpage.zhongxin.entry;

import java.io.Serializable;

/**
 * gridviewItem数据类
 */
public class ItemBean implements Serializable
{
    public String itemName;
    public String frameId;
    public String itemType;
    public int itemUrl;

    /**
     * The arguments are not in field order: the image id comes second, after the name.
     */
    public ItemBean(String itemName, int itemUrl, String frameId, String itemType)
    {
        super();
        this.itemName = itemName;
        this.itemUrl = itemUrl;
        this.frameId = frameId;
        this.itemType = itemType;
    }

    public String getFrameId()
    {
        return frameId;
    }

    public String getItemName()
    {
        return itemName;
    }

    public String getItemType()
    {
        return itemType;
    }

    public int getItemUrl()
    {
        return itemUrl;
    }

    public void setFrameId(String frameId)
    {
        this.frameId = frameId;
    }

    public void setItemName(String itemName)
    {
        this.itemName = itemName;
    }

    public void setItemType(String itemType)
    {
        this.itemType = itemType;
    }

    public void setItemUrl(int itemUrl)
    {
        this.itemUrl = itemUrl;
    }

}
