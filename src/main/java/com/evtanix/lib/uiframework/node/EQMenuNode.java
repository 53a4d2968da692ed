/*
 * Menu node that holds its EQMenuItemNode items and the index focused by default in the menu list.
 * Lookups by index return null, or id 0, when the list is unset or the index is at or past its
 * size.
 */
package com.evtanix.lib.uiframework.node;

import java.util.List;

import unnamed.EQNode;

public class EQMenuNode extends EQNode{
    public List<EQMenuItemNode> mMenuItemList;
    public int mFocus = 0;     //菜单listview的默认focus
    public EQMenuNode(){ }

    public List<EQMenuItemNode> getMenuItemList(){
        return mMenuItemList;
    }

    public void setMenuItemList(List<EQMenuItemNode> list){
        mMenuItemList = list;

    }

    public int getMenuItemCount(){
        return mMenuItemList != null ? mMenuItemList.size() : 0;
    }

    public EQMenuItemNode getMenuItemNode(int index){
        if(mMenuItemList != null && index < mMenuItemList.size()){
            return mMenuItemList.get(index);
        }else {
            return null;
        }
    }

    public int getMenuItemNodeId(int index){
        EQNode node = getMenuItemNode(index);
        return node != null ? node.getId() : 0;
    }
    public void setFocus(int focus){
        mFocus = focus;
    }
    public  int getFocus(){
        return mFocus;
    }
}
