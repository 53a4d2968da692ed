/*
 * A full-screen popup that lists phone numbers; tapping one opens the dialer with that number and
 * closes the popup. The constructor inflates group_list into a match-parent PopupWindow, and
 * showGroupList fills the list, shows the popup centered on the given view's window, and installs
 * the tap handler.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evtanix.plat.android.R;

/**
 * 拨打电话--》多个号码的点击弹出框
 * 
 *
 */
public class HexinPopWindow {
	
	public View contentView;
	public PopupWindow popupWindow = null;
	public Context context;
	public ListView listView = null;
	public HexinPopWindow(final Context context, final int theme)
	{
		// popupWindow is null at this point in every new instance, so the window is always built
		// here.
		if (popupWindow == null) {
			
			WindowManager wm = (WindowManager) context
			        .getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.group_list, null);
			popupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		this.context = context;
	}
	
	public void showGroupList(final String[] phoneNumbers,View view)
	{
		listView = (ListView) contentView.findViewById(R.id.lvGroup);
		GroupAdapter groupAdapter = new GroupAdapter(context, phoneNumbers);
		listView.setAdapter(groupAdapter);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable lets the popup react to outside touches and to the back key by
		// dismissing itself.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(view,Gravity.CENTER,0,0);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View v,
					final int position, final long id) {
				// The position indexes phoneNumbers directly, which relies on GroupAdapter listing
				// the numbers in array order.
				String number = phoneNumbers[position];
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call.
				Intent intent = new Intent(
						Intent.ACTION_DIAL, Uri.parse("tel:"
								+ number));
				// The dialer starts only if some activity resolves the intent, but the popup is
				// dismissed in either case.
				if ( intent.resolveActivity(context.getPackageManager())!=null ) {
					context.startActivity(intent);				
				}
				if(popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});
		
	}

}
