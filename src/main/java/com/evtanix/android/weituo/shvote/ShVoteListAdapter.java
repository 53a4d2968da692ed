/*
 * Adapts two parallel string arrays, stock codes and names, to rows of the
 * shvote_spinner_code_and_name layout, one row per code. Views are recycled through CodeHolder
 * tags, and text colors come from the application context rather than the constructor's context.
 */
package com.evtanix.android.weituo.shvote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * 结果统计左边证券代码和证券名称
 *
 */
public class ShVoteListAdapter extends BaseAdapter {

	public String[] codeList;
	public String[] codeNameList;
	public LayoutInflater inflater;
	
	public ShVoteListAdapter(String[] codeList,String[] codeNameList,Context context){
		this.codeList = codeList;
		this.codeNameList = codeNameList;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Row count follows codeList alone; a null codeList gives zero rows.
		return (codeList != null)?codeList.length:0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CodeHolder holder = null;
		if(convertView == null){
			holder = new CodeHolder();
			convertView = inflater.inflate(R.layout.shvote_spinner_code_and_name,
					null);
			CodeHolder.setCodeView(holder, (TextView)convertView.findViewById(R.id.spinner_code));
			CodeHolder.setCodeNameView(holder, (TextView)convertView.findViewById(R.id.spinner_code_name));
			convertView.setTag(holder);
		}else{
			holder = (CodeHolder) convertView.getTag();
		}
		// Any exception while setting colors or text, for example when codeNameList is shorter
		// than codeList, is caught and the row is still returned with whatever the earlier steps
		// set.
		try{
			CodeHolder.getCodeView(holder).setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.text_dark_color));
			CodeHolder.getCodeNameView(holder).setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.text_dark_color));
			CodeHolder.getCodeView(holder).setText(codeList[position]);
			CodeHolder.getCodeNameView(holder).setText(codeNameList[position]);
		}catch(Exception e){
		}
		return convertView;
	}

	/**
	 * Holds a row's code and name views; the static setters store and return the given view.
	 */
	public static class CodeHolder{
		
		public TextView codeView;
		public TextView codeNameView;
		public static  TextView getCodeView(CodeHolder holder) {
			return holder.codeView;
		}
		public static  TextView setCodeView(CodeHolder holder,TextView codeView) {
			holder.codeView = codeView;
			return codeView;
		}
		public static  TextView getCodeNameView(CodeHolder holder) {
			return holder.codeNameView;
		}
		public static TextView setCodeNameView(CodeHolder holder,TextView codeNameView) {
			holder.codeNameView = codeNameView;
			return codeNameView;
		}
		
	}
	
}
