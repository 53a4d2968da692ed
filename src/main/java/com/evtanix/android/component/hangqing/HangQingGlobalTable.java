/*
 * Shows one of several market list pages in a column-draggable table, with the page chosen by a
 * control id that arrives as a runtime parameter. parseRuntimeParam stores that id, initPageAttrs
 * fills in the page id, column ids, headings and request string, and getBaseDataCollect and
 * getExtrRequestStr hand those to the base table. For control id 4077 only, received rows are
 * regrouped by column 73 and a header row is inserted before each group. The header positions are
 * kept in mGroupSizeList, which isListItemEnable, getCustomItemView and saveStockListStruct read
 * to tell header rows from data rows. Page titles come from a resource array of
 * title:pageId:ctrlId entries.
 */
package com.evtanix.android.component.hangqing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.CbasTracker;
import unnamed.Component2;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StringList;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;
import unnamed.ThemeAttrUtils;
import unnamed.TitleLabelListStruct;
import unnamed.TitleStruct;

public class HangQingGlobalTable extends HangQingColumnDragableTable implements Component2, ComponentContainer {

    public static final String TAG = "GlobalTable";

    /**
     * Column ids requested for each page; initPageAttrs copies one of these into mIds. Only this
     * set contains 73, the column that groupingModelData groups on.
     */
    public final int[] IDS_GWQH = new int[] {
            59, 10, 34818, 34820, 6, 73, 4, 34338
    };

    public final int[] IDS_GNQH = new int[] {
            55, 10, 34822, 34823, 66, 4, 34338
    };

    public final int[] IDS_WH = new int[] {
            55, 10, 34818, 34820, 6, 4, 34338
    };

    public final int[] IDS_HK = new int[] {
            55, 10, 34313, 34387, 4, 34338
    };

    public final int[] IDS_US = new int[] {
            55, 10, 34818, 34820, 6, 4, 34338
    };

    public final int[] IDS_KFSJJ = new int[] {
            34563, 34564, 34568, 34567, 34561, 34338
    };

    /**
     * Column headings for the current page, loaded from resources by initPageAttrs; null until a
     * known control id is set.
     */
    public String[] table_Heads = null;

    /**
     * Control id that picks the page; it stays 4076 until parseRuntimeParam replaces it, and
     * initPageAttrs runs only from that method.
     */
    public int mCtrlId = 4076;

    public int mFrameId;

    public int mPageId = 1302;

    public int[] mIds;

    public String mRequestContent;
    
    /**
     * Row height taken from the first data row built and then reapplied to recycled data-row
     * views; -1 means not measured yet.
     */
    public int maxHeight = -1;
    
    /**
     * Same as maxHeight, but for group header rows.
     */
    public int minHeight = -1;
    
    public String mPageTitleStr =null;
    
    /**
     * Parsed from the page title array by the attribute constructor; the one-argument constructor
     * leaves this null, so getPageTitle then returns null.
     */
    public ArrayList<PageEntry> models;
    
    /**
     * Row positions of the inserted group header rows, in ascending order, for the last grouped
     * model; guarded by its own lock because parsing rewrites it while row building reads it.
     */
    public ArrayList<Integer> mGroupSizeList = new ArrayList<Integer>();

    public HangQingGlobalTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        models = parseCtrlId(getContext().getResources().getStringArray(R.array.hq_qita_page_title));
        
    }

    public HangQingGlobalTable(Context context) {
        super(context);
    }

    /**
     * 添加空数据
     */
    private void addEmptyData(TableModel2 model, String[][] table, int i, int j) {
        // Fills every column after the first with a blank so a header row shows only its group id;
        // columns whose id is 4 or 5 are left null.
        for (int k = 1; k < model.getIds().length; k++) {
            if (model.getIds()[k] != 4 && model.getIds()[k] != 5) {
                table[i + j][k] = " ";
            }
        }
    }

    /**
     * groupid的组数
     */
    private int getGroupNum(String[] groupIds) {
        // Counts distinct values, with duplicates counted once; the count sizes the extra header
        // rows.
        ArrayList<String> list = new ArrayList<String>();
        for (String strTmp : groupIds) {
            if (!list.contains(strTmp)) {
                list.add(strTmp);
            }
        }
        return list.size();
    }

  /**
   * 根据ctrlId获取pageTitle
   */
    private String getPageTitle(int ctrlId) {
    	// The first entry with a matching ctrlId wins; null is returned when none matches or the
    	// list is missing.
    	if(models!=null&&models.size()>0){
    		for(PageEntry entry:models){
    			if(ctrlId==entry.ctrlId){
    				return entry.title;
    			}
    		}
    	}
    	return null;
    }
    /**
     * 根据contrlId获取title
     */
    private String getTitle() {
    	
    	return mPageTitleStr;
    }

    /**
     * 根据groupid对数据分组排序
     */
    private TableModel2 groupingModelData(TableModel2 model) {
        if (model != null) {
            // Column 73 holds each row's group id; without that column the model is returned
            // unchanged.
            String[] vals = model.getValueById(73);
            if (vals != null) {
                int groupNum = getGroupNum(vals);
                String tempStr = vals[0];
                // Makes equal group ids contiguous: while row k still matches tempStr it advances,
                // otherwise the next later row of tempStr is swapped into k. For A,B,A,C,B this
                // gives A,A,B,B,C after two swaps.
                int k = 1;
                while (k < vals.length) {
                    if (vals[k].equals(tempStr)) {
                        k++;
                        continue;
                    }
                    int n = k + 1;
                    int j;
                    for (j = n; j < vals.length; j++) {
                        if (vals[j].equals(tempStr)) {
                            // Values and colour arrays are swapped together so colours stay with
                            // their row.
                            String[] stmp = model.getValues()[j];
                            model.getValues()[j] = model.getValues()[k];
                            model.getValues()[k] = stmp;
                            int[] color = model.getColorByPosition(j);
                            model.getColors()[j] = model
                                    .getColors()[k];
                            model.getColors()[k] = color;
                            // Re-read the column so it reflects the swapped rows.
                            vals = model.getValueById(73);
                            if (vals[k].equals(tempStr)) {
                                k = n;
                                break;
                            }
                        }
                    }

                    // no later row of the current group: the next group starts here
                    if (j == vals.length) {
                        tempStr = vals[k];
                    }
                }
                // One extra row per distinct group id holds that group's header.
                String[][] collectData = new String[model.getRows()
                        + groupNum][model.getIds().length];
                int[][] collectColor = new int[model.getRows() + groupNum][model
                        .getIds().length];
                // Second pass copies rows in order and inserts a header whenever the group id
                // changes; the target index is x plus the number of headers written so far. For
                // groups A,A,B the data rows land at 1, 2 and 4 and the headers at 0 and 3, five
                // rows in all.
                tempStr = model.getValueById(0, 73);
                collectData[0][0] = tempStr;
                addEmptyData(model, collectData, 0, 0);
                ArrayList<Integer> specPositionList = new ArrayList<Integer>();
                specPositionList.add(Integer.valueOf(0));
                collectColor[0][0] = -1;
                for (int x = 0; x < model.getRows(); x++) {
                    if (tempStr != null
                            && tempStr.equals(model.getValueById(x, 73))) {
                        collectData[specPositionList.size() + x] = model
                                .getValues()[x];
                    
                        collectColor[specPositionList.size() + x] = model
                                .getColors()[x];
                    } else {
                        collectData[specPositionList.size() + x][0] = model
                                .getValueById(x, 73);
                        collectColor[specPositionList.size() + x][0] = -1;
                        addEmptyData(model, collectData,
                                specPositionList.size(), x);
                        // The header position is recorded first, which raises the offset by one so
                        // the data row goes right after its header.
                        specPositionList.add(Integer.valueOf(specPositionList
                                .size() + x));
                        tempStr = model.getValueById(x, 73);
                        collectData[specPositionList.size() + x] = model
                                .getValues()[x];
                      
                        collectColor[specPositionList.size() + x] = model
                                .getColors()[x];
                    }
                }
                // Header positions are published under the same lock that isListItemEnable takes.
                synchronized (mGroupSizeList) {
                    mGroupSizeList.clear();
                    mGroupSizeList.addAll(specPositionList);

                }
                // The model now counts header rows too, so row indices from here on include them.
                model.setValues(collectData);
                model.setTotalSize(collectData.length);
                model.setRows(collectData.length);
                model.setColors(collectColor);
            }
        }
        return model;
    }
     
 
    /**
     * 初始化界面必须参数
     */
    private void initPageAttrs(int ctrlId) {
        // -1 leaves all page attributes untouched; an unknown id changes only mFrameId.
        if (ctrlId != -1) {
            mFrameId = 2274;
            switch (ctrlId) {
                case 4076:
                    mPageId = 1302;
                    mIds = IDS_GNQH;
                    table_Heads = getContext().getResources().getStringArray(
                            R.array.global_gnqh);
                    mRequestContent = "reqctrl=3704";
                    break;

                case 4077:
                    // Only this page turns on custom item views, the same control id for which
                    // parseReceiveData applies grouping.
                    setNeedCustomItemView(true);
                    mPageId = 1306;
                    mIds = IDS_GWQH;
                    table_Heads = getContext().getResources().getStringArray(
                            R.array.global_gwqh);
                    mRequestContent = "reqctrl=3702";
                    break;

                case 4079:
                    mPageId = 1304;
                    mIds = IDS_HK;
                    table_Heads = getContext().getResources().getStringArray(
                            R.array.global_HK_qita);
                    mRequestContent = "reqctrl=3703";
                    break;

                case 4080:
                    mPageId = 1305;
                    mIds = IDS_US;
                    table_Heads = getContext().getResources().getStringArray(
                            R.array.global_gnqh_wh_us);
                    mRequestContent = "reqctrl=3706";
                    break;

                case 4078:
                    mPageId = 1303;
                    mIds = IDS_WH;
                    table_Heads = getContext().getResources().getStringArray(
                            R.array.global_wh_us);
                    mRequestContent = "reqctrl=3700";
                    break;
                case 4094:
                    // Adds 34561 to the inherited filter id list.
                    mFilterIds.add(Integer.valueOf(34561));
                    mPageId = 1300;
                    mIds = IDS_KFSJJ;
                    table_Heads = getContext().getResources().getStringArray(
                            R.array.global_KFSJJ);
                    mRequestContent = "reqctrl=3002";
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据PageEntry工具类取出需要的值
     */
    private ArrayList<PageEntry> parseCtrlId(String[] ctrlIds) {
    	ArrayList<PageEntry> result=new ArrayList<PageEntry>();

        // Each entry must read title:pageId:ctrlId; null or empty input yields null rather than an
        // empty list.
        if (ctrlIds != null&& ctrlIds.length!=0) {
        	result.clear();
        	for (int i = 0; i < ctrlIds.length; i++) {
				PageEntry entry = new PageEntry();
				String[] temp = ctrlIds[i].split(":");

				// Entries with the wrong number of parts are still added, with a null title and
				// zero ids; a number that fails to parse leaves that id, and any id after it, at
				// zero.
				if (temp != null && temp.length == 3) {
					entry.title = temp[0];
					try {
						entry.pageId = Integer.parseInt(temp[1]);
						entry.ctrlId = Integer.parseInt(temp[2]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				result.add(entry);
			}
        	return result;
        }
        return null;

        }
    
    

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {

        setHeaderSortAble(false);

        // Built from fields set by initPageAttrs, so parseRuntimeParam must run first, or mIds and
        // the headings stay null.
        ColumnDragableTable.BaseDataCollect baseDataCollect = new ColumnDragableTable.BaseDataCollect(mCtrlId,
                mPageId, mFrameId, 1, mIds, table_Heads, "");
        return baseDataCollect;
    }

    @Override
    public View getCustomItemView(final int position, View convertView,
            ViewGroup parent, final TableModel2 model,
            final String[] rowValues, final int[] colorValues) {

        View itemView = null;
        // A recycled view is reused only when the height for its row kind is known, and that
        // height is set on it again because a header view may be recycled as a data row or the
        // reverse; otherwise null is passed so a fresh view is built.
        if (convertView instanceof DragableListViewItem) {
            if (isListItemEnable(position) && maxHeight != -1) {

                ((DragableListViewItem) convertView).setListItemHeight(maxHeight);
                itemView = getListItemView(position, convertView, parent, model,
                        rowValues, colorValues);
            } else if (!isListItemEnable(position) && minHeight != -1) {

                ((DragableListViewItem) convertView).setListItemHeight(minHeight);
                itemView = getListItemView(position, convertView, parent, model,
                        rowValues, colorValues);

            } else {
                itemView = getListItemView(position, null, parent, model,
                        rowValues, colorValues);
            }
        } else {
            itemView = getListItemView(position, convertView, parent, model,
                    rowValues, colorValues);
        }

        if (isListItemEnable(position) && maxHeight == -1) {
            maxHeight = ((DragableListViewItem) itemView).getListViewItemHeight();
        } else if (!isListItemEnable(position) && maxHeight == -1) {
            minHeight = ((DragableListViewItem) itemView).getListViewItemHeight();
        }

        // Data rows take the themed item colour and header rows the title background drawable.
        if (isListItemEnable(position)) {
            itemView.setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), 
                    com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
        } else {
            itemView.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.dragable_list_title_bg));

        }
        return itemView;
    }

    @Override
    public String getExtrRequestStr(boolean framestart) {
        // Null until a known control id selects a request string.
        return mRequestContent;
    }

    @Override
    public TitleStruct getTitleStruct() {

        TitleStruct stru = new TitleStruct();
        stru.setCenterView(TitleBarViewBuilder.buildMiddleTextView(getContext(), getTitle()));
        // Only 4079 gets a refresh button, which requests the page again and flushes the
        // middleware.
        if (mCtrlId == 4079) {
            stru.setRightView(TitleBarViewBuilder.buildRightImageWithSearch(getContext(), R.drawable.hk_refresh_img, new OnClickListener() {
    
                @Override
                public void onClick(View v) {
                    request();
                    MiddlewareProxy.requestFlush(false);
                }
            }));
        } else {
            stru.setRightView(TitleBarViewBuilder.buildSearchView(getContext()));
        }
        return stru;
    }

    @Override
    public boolean isListItemEnable(int position) {

        // A position is a data row unless it is a recorded header position; before any grouping,
        // every row counts as data.
        synchronized (mGroupSizeList) {
            return !mGroupSizeList.contains(position);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (mPageId == 1306) {
            Logger2.log("AM_HQ_TABLE", "GlobalTable onForeground 外盘期货");
        }
    }

    @Override
    public TableModel2 parseReceiveData(StuffBaseStruct stuff) {
        if (mCtrlId == 4077) {
            return groupingModelData(super.parseReceiveData(stuff));
        } else {
            return super.parseReceiveData(stuff);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntime) {
        // Value type 40 carries the control id as an Integer, and other types are ignored. Page
        // attributes are set first, then the title is looked up for the new id.
        if (paramRuntime.getValueType() == 40) {
            mCtrlId = ((Integer) paramRuntime.getValue()).intValue();
            initPageAttrs(mCtrlId);
            mPageTitleStr=getPageTitle(mCtrlId);
        }

    }

    @Override
    public void savePageState() {

    }

    /**
     * 保存list
     */
    @Override
    public void saveStockListStruct(int firstVisibleItem, TableModel2 model) {
        // On the grouped page, header rows are left out of the saved stock list and out of the
        // saved index.
        if (mCtrlId == 4077 && model != null) {
            int groupCount = 0;
            TitleLabelListStruct stuct = new TitleLabelListStruct();

            StringList codeList = new StringList();
            StringList nameList = new StringList();
            StringList marketlist = new StringList();

            for (int i = 0; i < model.getRows(); i++) {
                if (isListItemEnable(i)) {
                    codeList.add(model.getValueById(i, 59));
                    nameList.add(model.getValueById(i, 4));
                    marketlist.add(model.getValueById(i, 34338));
                }
            }

            // groupCount becomes the number of headers at or before firstVisibleItem; positions
            // are ascending, so the loop stops at the first larger one.
            int groupSize = mGroupSizeList.size();

            for (int i = 0; i < groupSize; i++) {
                if (firstVisibleItem >= mGroupSizeList.get(i).intValue()) {
                    groupCount = i + 1;
                } else {
                    break;
                }
            }

            // With headers at 0 and 3, firstVisibleItem 4 and scroll position 0, groupCount is 2
            // and the index is 2, which is the third stock in the list.
            stuct.setIndex(firstVisibleItem - model.getScrollPos()
                    - groupCount);
            stuct.setCodes(codeList);
            stuct.setNames(nameList);
            stuct.setExtraValues(marketlist);
            stuct.setAllSameMarket(HexinUtils.isAllSameMarketIdInList(marketlist));

            MiddlewareProxy.saveTitleLabelListStruct(stuct);

        } else {
            super.saveStockListStruct(firstVisibleItem, model);
        }
    }

    @Override
    public View getFooterView() {
        return null;
    }


    @Override
    public void sendCbasInfo(EQBasicStockInfo info, int positon) {
    	// The position is sent 1-based, after the current sort column name.
    	CbasTracker.send(header.getSortByName() + ".paixu." + (positon + 1), 2205, null, true, info.mStockCode);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }
    /**
     * One parsed title array entry; its fields keep their defaults when the entry is malformed.
     */
    public class PageEntry{
    	public int ctrlId;
    	public String title;
    	public int pageId;
    }
}
