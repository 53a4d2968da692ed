/*
 * Lists the keys of the currently hidden tech items and lets the user check any of them into the
 * shown set, writing the result back to the MyTechDataManager singleton when the container is
 * removed. The constructors copy the manager's shown and hidden TechItem lists and derive parallel
 * key lists. onFinishInflate filters and groups the hidden keys into `data`, which
 * SimpleTableAdapter renders row by row. onItemClick moves keys between showList and hideList and
 * marks the change. onComponentContainerRemove then rebuilds the TechItem lists from those keys,
 * so init must run before onFinishInflate, and clicks before removal.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.evtanix.android.service.MyTechDataManager;
import com.evtanix.android.service.MyTechDataManager.TechInfo;
import com.evtanix.android.service.MyTechDataManager.TechItem;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.RedTipTextView;
import com.evtanix.biometric.R;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.RuntimeDataManager;
import unnamed.TechIdLists;
import unnamed.TitleStruct;
import unnamed.ThemeAttrUtils;

public class AddTech extends LinearLayout implements ComponentContainer,
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Created in onFinishInflate; until then it is null.
     */
    public SimpleTableAdapter simpleTableAdapter;
    /**
     * Row keys in display order; null before onFinishInflate, in which case getCount reports 0
     * rows.
     */
    public ArrayList<String> data;
    /**
     * Key mirror of hideTechList; item clicks add and remove keys here, so it drifts from
     * hideTechList until the container is removed.
     */
    public LinkedList<String> hideList;
    /**
     * Key mirror of showTechList; its order becomes the new shown order when the container is
     * removed.
     */
    public LinkedList<String> showList;
    /**
     * A new list filled with the manager's items, so removals here leave the manager's own list
     * untouched until reSetTechList.
     */
    public LinkedList<TechItem> hideTechList;
    public LinkedList<TechItem> showTechList;

    /**
     * Key-to-TechInfo lookup shared with the manager; used for filtering, sorting and row text.
     */
    public HashMap<String, TechInfo> techStructMap;

    /**
     * Set by the first row click; without it onComponentContainerRemove writes nothing back.
     */
    public boolean isChangeTech = false;

    /**
     * Permission id checked in sortAddTechList to choose the group order.
     */
    public static int LEVEL2SID = 12;

    public AddTech(Context context) {
        super(context);
        init();
    }

    public AddTech(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Called from both constructors, so the lists exist before onFinishInflate reads hideList.
     */
    private void init() {
        MyTechDataManager myTechDataManager = MyTechDataManager.getInstance();

        showTechList = new LinkedList<TechItem>();
        showTechList.addAll(myTechDataManager.getShowTechList());
        hideTechList = new LinkedList<TechItem>();
        hideTechList.addAll(myTechDataManager.getHideTechList());
        showList = new LinkedList<String>();
        hideList = new LinkedList<String>();
        putMapKeyToList(showTechList, showList);
        putMapKeyToList(hideTechList, hideList);
        this.techStructMap = myTechDataManager.getTechStructMap();
    }

    /**
     * Appends each item's getTechKey3 in list order; a null or empty techlist leaves keyList
     * unchanged.
     */
    private void putMapKeyToList(LinkedList<TechItem> techlist, LinkedList<String> keyList) {

        if (techlist != null && techlist.size() > 0) {
            for (TechItem item : techlist) {
                keyList.add(item.getTechKey3());
            }
        }
    }

    @Override
    public boolean getBottomVisiable() {
        return false;

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    /**
     * Commits the edits only if a row was clicked. Each key in showList, in order, becomes a
     * TechItem: a key still found in hideTechList was newly checked, so its item moves out of the
     * hidden list; any other key takes its item from showTechList. Example: shown [A,B], hidden
     * [C], user checks C: showList is [A,B,C] and the manager receives [A,B,C] and [].
     */
    @Override
    public void onComponentContainerRemove() {
        LinkedList<TechItem> linkedList = new LinkedList<TechItem>();
        String key = null;

        Iterator<String> itr = showList.iterator();
        if (isChangeTech) {
            // Raises the runtime change flag before the lists are replaced; a missing runtime
            // manager skips only the flag.
            RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
            if (mRuntimeDataManager != null) {
                mRuntimeDataManager.setChangeTech(true);
            }

            while (itr.hasNext()) {
                key = itr.next();
                if (MyTechDataManager.isContainerKey(hideTechList, key)) {
                    linkedList.add(MyTechDataManager.findTechWithName(hideTechList, key));

                    hideTechList.remove(MyTechDataManager.findTechWithName(hideTechList, key));
                } else {
                    linkedList.add(MyTechDataManager.findTechWithName(showTechList, key));
                }
            }

            // Hands over the new shown order and what is left of the hidden items.
            MyTechDataManager.getInstance().reSetTechList(linkedList, hideTechList);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {

    }

    /**
     * Themes the list, attaches the adapter and click listener, then fills `data` from hideList.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundColor(ThemeAttrUtils.getColor(getContext(), R.attr.hxui_color_bg_global));
        // The inflated layout must contain hide_list; the cast and calls below depend on it.
        ListView listview = (ListView) findViewById(com.evtanix.plat.android.R.id.hide_list);
        listview.setSelector(ThemeManager.getDrawableRes(getContext(),
                com.evtanix.plat.android.R.drawable.list_item_pressed_bg));
        simpleTableAdapter = new SimpleTableAdapter();
        listview.setAdapter(simpleTableAdapter);
        listview.setOnItemClickListener(this);
        listview.setDivider(new ColorDrawable(ThemeAttrUtils.getColor(getContext(),
                com.evtanix.lib.hxui.R.attr.hxui_color_divider)));
        listview.setDividerHeight(1);
        data = new ArrayList<String>();
        ArrayList<String> chargeList = new ArrayList<String>();
        ArrayList<String> newTechList = new ArrayList<String>(); //新指标
        ArrayList<String> vipList = new ArrayList<String>();//vip指标
        ArrayList<String> otherList = new ArrayList<String>();
        // Read once for the bucket rules below; the skip test re-reads the same setting.
        final boolean hideChargeIndex = MiddlewareProxy.isHideChargeIndex();
        for (int i = 0; i < hideList.size(); i++) {
            TechInfo info = techStructMap.get(hideList.get(i));
            // Skips keys with no TechInfo, chargeable keys while charge items are hidden, and ids
            // the manager configures as hidden, so every key kept has a TechInfo.
            if (info == null || (MiddlewareProxy.isHideChargeIndex() && MiddlewareProxy.isChargeIndexByKey(info.getTechKey2())) || MyTechDataManager.getInstance().isConfigHideTech(info.getTechId())) {
                continue;
            }
            // Each key falls into the first matching group in the order charge, new, vip, else
            // other; charge and vip items are dropped while charge items are hidden.
            if (TechIdLists.chargeIds.contains(info.getTechId())) {
                if (!hideChargeIndex) {
                    chargeList.add(hideList.get(i));
                }
            } else if (TechIdLists.newTechIds.contains(info.getTechId())) {
                // While charge items are hidden, only id 7140 is dropped from the new group; with
                // the setting off, every new item stays.
                if (!hideChargeIndex || 7140 != info.getTechId()) {
                    newTechList.add(hideList.get(i));
                }
            } else if (TechIdLists.vipIds.contains(info.getTechId())) {
                if (!hideChargeIndex) {
                    vipList.add(hideList.get(i));
                }
            } else {
                otherList.add(hideList.get(i));
            }
        }
        // 手动设置添加小红点指标的顺序
        sortSPNewTech(newTechList);
        // The new group is sorted first, so its order carries into `data`.
        sortAddTechList(chargeList, newTechList, vipList, otherList);
        // The adapter was attached before `data` was filled, so a posted refresh makes the list
        // re-read the count and rows.
        post(new Runnable() {
            @Override
            public void run() {
                simpleTableAdapter.notifyDataSetChanged();
            }
        });
    }

    // 按照用户权限以及新指标对指标排序
    private void sortAddTechList(ArrayList<String> chargeList, ArrayList<String> newTechList,
                                 ArrayList<String> vipList, ArrayList<String> otherList) {
        // Without the permission the groups go new, other, charge, vip; with it, charge, new,
        // other, vip. Example: one key per group, A charge, B new, C vip, D other, gives [B,D,A,C]
        // without and [A,B,D,C] with.
        if (!HexinUtils.hasPermission(LEVEL2SID)) {
            for (int i = 0; i < newTechList.size(); i++) {
                data.add(newTechList.get(i));
            }
            for (int i = 0; i < otherList.size(); i++) {
                data.add(otherList.get(i));
            }
            for (int i = 0; i < chargeList.size(); i++) {
                data.add(chargeList.get(i));
            }
            for (int i = 0; i < vipList.size(); i++) {
                data.add(vipList.get(i));
            }
        } else {
            for (int i = 0; i < chargeList.size(); i++) {
                data.add(chargeList.get(i));
            }
            for (int i = 0; i < newTechList.size(); i++) {
                data.add(newTechList.get(i));
            }
            for (int i = 0; i < otherList.size(); i++) {
                data.add(otherList.get(i));
            }
            for (int i = 0; i < vipList.size(); i++) {
                data.add(vipList.get(i));
            }
        }
    }

    /**
     * Orders new keys by their position in TechIdLists.newTechIds; an id absent from that list
     * gets index -1 and sorts first. Collections.sort is stable, so equal positions keep their
     * earlier order. Every key must be in techStructMap, which the skip test in onFinishInflate
     * ensures.
     */
    private void sortSPNewTech(ArrayList<String> newTechList) {
        if (newTechList == null || newTechList.size() == 0) {
            return;
        }
        Collections.sort(newTechList, new Comparator<String>() {
            public int compare(String key1, String key2) {
                int techId1 = techStructMap.get(key1).getTechId();
                int techId2 = techStructMap.get(key2).getTechId();
                if (TechIdLists.newTechIds.indexOf(techId1) < TechIdLists.newTechIds
                        .indexOf(techId2)) {
                    return -1;
                } else if (TechIdLists.newTechIds.indexOf(techId1) > TechIdLists.newTechIds
                        .indexOf(techId2)) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Rows read `data` and techStructMap directly; getItem and getItemId return fixed
     * placeholders.
     */
    public class SimpleTableAdapter extends BaseAdapter {

        public SimpleTableAdapter() {

        }

        @Override
        public int getCount() {
            if (data != null) {
                return data.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses a recycled row when offered, otherwise inflates one without a parent.
            if (view == null) {
                LayoutInflater layoutInfrater = LayoutInflater.from(getContext());
                view = layoutInfrater.inflate(com.evtanix.plat.android.R.layout.view_add_tech, null);
            }
            view.setBackgroundColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_item_bg));
            RedTipTextView tx = (RedTipTextView) view.findViewById(com.evtanix.plat.android.R.id.name);
            ImageView iv_level2 = (ImageView) view.findViewById(com.evtanix.plat.android.R.id.level2);
            iv_level2.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    com.evtanix.plat.android.R.drawable.level2_img_label));
            tx.setTextColor(ThemeAttrUtils.getColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
            tx.setText(techStructMap.get(data.get(position)).getTechName());
            int techId = techStructMap.get(data.get(position)).getTechId();
            // The level2 label shows only for charge ids; INVISIBLE keeps its space so names stay
            // aligned.
            if (TechIdLists.chargeIds.contains(techId)) {

                iv_level2.setVisibility(View.VISIBLE);
            } else {
                iv_level2.setVisibility(View.INVISIBLE);
            }
            if (TechIdLists.newTechIds.contains(techId)) {
                tx.setRedTipVisibility(View.VISIBLE);
            } else {
                tx.setRedTipVisibility(View.INVISIBLE);
            }
            CheckBox addCheckBox = (CheckBox) view.findViewById(com.evtanix.plat.android.R.id.add_button);
            // The checkbox is set from showList membership on every bind, so a recycled row never
            // keeps another key's check state.
            if (data != null && showList != null) {
                String key = data.get(position);
                addCheckBox.setChecked(showList.contains(key));
            }
            addCheckBox.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                    com.evtanix.plat.android.R.drawable.checkbox_add_selector));
            return view;
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Flips the clicked row's checkbox and moves its key to the matching list; a checked key is
     * appended to the end of showList and so lands last in the shown order. Example: hidden key C
     * clicked gives showList [..., C] and C removed from hideList; a second click reverses it. The
     * add_button view must be an AppCompatCheckBox for the cast to hold.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
        isChangeTech = true;
        String key = data.get(pos);
        AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) v.findViewById(com.evtanix.plat.android.R.id.add_button);
        boolean isChecked = !appCompatCheckBox.isChecked();
        appCompatCheckBox.setChecked(isChecked);
        if (isChecked) {
            // 这是显示的
            showList.add(key);
            hideList.remove(key);
        } else {
            // 这是隐藏的
            hideList.add(key);
            showList.remove(key);
        }
    }

}
