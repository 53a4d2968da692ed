/*
 * Shows a list of fund files and reacts to taps on them. parseRuntimeParam takes a list of
 * FileItem from the runtime parameter, wraps it in MyAdapter and attaches it, with this class as
 * click listener, to the ListView found in onPageFinishInflate, so that method must run first. A
 * tap looks up the same list by position: paths containing a txt extension get a notice dialog,
 * and all others go to the inherited handlePDF. onRemove empties the list.
 */
package com.evtanix.android.component.anxin;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.FileItem;
import unnamed.RuntimeParam;

/**
 * 基金文件列表，点击条目打开对应文件
 */

public class FundFileListview extends FundInfoFileDisplay implements Component, AdapterView.OnItemClickListener {
    public ListView fileListview;/// 显示文件列表
    /**
     * Shared with myAdapter by reference, so the row shown at a position and the item looked up in
     * onItemClick are the same entry.
     */
    public ArrayList<FileItem> fileData;
    public MyAdapter myAdapter;

    public FundFileListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        // 及时释放内存
        if (fileData != null) {
            // Clearing also empties the adapter's data, since both hold the same list object.
            fileData.clear();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl) {
        //初始化文件列表
        fileListview = (ListView) findViewById(R.id.fund_file_lv);

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            // Unchecked cast: the parameter value must be an ArrayList of FileItem, otherwise a
            // ClassCastException is raised here.
            fileData = (ArrayList<FileItem>) param.getValue();
            myAdapter = new MyAdapter(fileData);
            // fileListview is still null until onPageFinishInflate has run.
            fileListview.setAdapter(myAdapter);
            fileListview.setOnItemClickListener(this);

        }
    }

    @Override
    public int OnNotifyProcess(String name) {
        return 0;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 文件的处理
        String urlToAim = fileData.get(position).path;
        // The match is case-sensitive on two spellings and looks anywhere in the path: "a.TXT" and
        // "x.txt.pdf" both take the dialog branch, while "a.Txt" goes to handlePDF.
        if (urlToAim.contains(".txt") || urlToAim.contains(".TXT")) {
            ///TXT文件不直接打开，提示用户
            final Dialog dialog = DialogFactory.createSimpleDialog(getContext(), "系统提示",
                    "获取该信息失败,请您访问我司官网或产品管理人官网查阅,客服电话400-000-0000。", "确定");
            // Only the OK button closes the dialog; a tap outside keeps it open.
            dialog.setCanceledOnTouchOutside(false);
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            ///PDF文件下载并打开
            handlePDF(urlToAim);
        }


    }

    public class MyAdapter extends BaseAdapter {
        public ArrayList<FileItem> data;

        public MyAdapter() {
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated only when the list has none to reuse, and
            // its holder is stored as the tag so later calls skip findViewById.
            FileViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.anxin_fundfile_listview, null);
                holder = new FileViewHolder();
                holder.setFileNameView((TextView) convertView.findViewById(R.id.file_name));
                convertView.setTag(holder);
            } else {
                holder = (FileViewHolder) convertView.getTag();
            }
            // Runs for both fresh and recycled views, so a reused row always shows the name at the
            // current position.
            holder.getFileNameView().setText(data.get(position).name);
            return convertView;
        }

        public void setData(ArrayList<FileItem> data) {
            this.data = data;
        }

        public MyAdapter(ArrayList<FileItem> data) {
            this.data = data;
        }
    }

    /**
     * Caches a row's name TextView so recycled rows need no lookup.
     */
    public class FileViewHolder {
        public TextView fileNameView;
        public TextView detailView;

        public TextView getFileNameView() {
            return fileNameView;
        }

        public void setFileNameView(TextView fileNameView) {
            this.fileNameView = fileNameView;
        }
    }
}
