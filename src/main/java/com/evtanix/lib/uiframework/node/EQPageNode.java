/*
 * Describes one page-like screen, which may be a page, a queue, a navigation page or a dialog, as
 * a plain mutable holder of settings that another component reads. It stores type bits, style
 * flags, layout, stack level, queue id, focus, alias and class name, plus an optional list of
 * sub-page entries. The sub-page helpers treat a null list as empty and return null, or 0 for an
 * id, instead of throwing when nothing matches.
 */
package com.evtanix.lib.uiframework.node;

import java.util.List;

import unnamed.EQNode;

public class EQPageNode extends EQNode {
    /**
     * Starts as TYPE_PAGE and may carry other bits besides the type nibble; only bits under
     * TYPE_MASK count as the type.
     */
    public int mType = TYPE_PAGE;
    /**
     * A bit set of the STYLE_* flags, so several can be combined, e.g. 0x0005 sets both the index
     * bar and the no-back dialog flag.
     */
    public int mStyleId = 0;                //index bar开关
    public int mLayout = 0;
    public int mStackLevel = 0;            //页面栈相关
    public short mQueueId = 0;
    /**
     * HXPageContainer uses this directly as a fallback sub-page position when its intent names no
     * known focus id.
     */
    public int mFocus = 0;
    public String mAlias = "";
    public String mClassName = "";
    /**
     * May stay null; every accessor below then behaves as if the list were empty.
     */
    public List<EQSubPageNode> mSubPageList;

    public static final int	TYPE_MASK	 	= 0x0F000000;	//按位屏蔽页面类型
    public static final int	TYPE_PAGE		= 0x01000000;	//页面
    public static final int	TYPE_QUEUE		= 0x02000000;	//队列
    public static final int	TYPE_NAVI		= 0x03000000;	//队列的导航页
    public static final int	TYPE_DIALOG	    = 0x04000000; 	//对话框

    public static final int	STYLE_INDEX_BAR 			= 0x0001;		//队列使用index bar
    public static final int STYLE_DIALOG_NO_BACKABLE    = 0x0004;       //dialog不可返回
    public static final int	STYLE_MENU_KEY				= 0x0008;			//页面不响应menu key

    public EQPageNode() {

    }

    /**
     * Masks out everything but the type nibble, e.g. 0x01000005 gives 0x01000000, which equals
     * TYPE_PAGE.
     */
    public int getType() {
        return mType & TYPE_MASK;
    }

    /**
     * Stores the value unmasked, so extra bits survive and are only dropped on read by getType.
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * 无论是页面还是队列（或者dialog）ID都表示在其页面或队列下的子页面（列表）
     */
    public void setSubPageList(List<EQSubPageNode> subPageList) {
        mSubPageList = subPageList;
    }

    public List<EQSubPageNode> getSubPageList() {
        return mSubPageList;
    }

    public int getSubPageCount() {
        return mSubPageList != null ? mSubPageList.size() : 0;
    }

    /**
     * Returns null when the list is null or the index is not below its size.
     */
    public EQSubPageNode getSubPageNodeByIndex(int index) {
        if(mSubPageList != null && index < mSubPageList.size()){
            return mSubPageList.get(index);
        }else {
            return null;
        }
    }

    /**
     * Yields 0 when no entry exists at the index, so callers cannot tell that apart from an entry
     * whose id is 0.
     */
    public int getSubPageNodeId(int index) {
        EQNode node = getSubPageNodeByIndex(index);
        return node != null ? node.getId() : 0;
    }


    /**
     * Linear scan in list order; with repeated ids the first match wins, and null means no entry
     * or no list.
     */
    public EQSubPageNode getSubPageNodeById(int id) {
        if(mSubPageList != null){
            for (EQSubPageNode subPageNode : mSubPageList) {
                if(subPageNode.getId() == id) {
                    return subPageNode;
                }
            }
        }
        return null;
    }

    public String getAlias() {
        return mAlias;
    }

    public int getLayout() {
        return mLayout;
    }

    public int getStackLevel() {
        return mStackLevel;
    }

    public int getStyleId() {
        return mStyleId;
    }

    public String getClassName() {
        return mClassName;
    }

    public short getQueueId() {
        return mQueueId;
    }

    public int getFocus() {
        return mFocus;
    }


    public void setFocus(int focus) {
        mFocus = focus;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public void setLayout(int layout) {
        mLayout = layout;
    }

    public void setStackLevel(int stackLevel) {
        mStackLevel = stackLevel;
    }

    public void setStyleId(int styleId) {
        mStyleId = styleId;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public void setQueueId(short queueId) {
        mQueueId = queueId;
    }


    /**
     * Tests the STYLE_INDEX_BAR bit, so other style flags may be set too. 0x0009 gives true.
     */
    public boolean isShowIndexBar() {
        if ((mStyleId & STYLE_INDEX_BAR) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True unless the STYLE_DIALOG_NO_BACKABLE bit is set in mStyleId.
     */
    public boolean isBackAble() {
        if ((mStyleId & STYLE_DIALOG_NO_BACKABLE) != 0) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isNotResponseMenuKey() {
        if (mStyleId == STYLE_MENU_KEY) {
            return true;
        } else {
            return false;
        }
    }


}
