/*
 * Sets a TextView to a short label for the state that PointConfigManager reports for a view path,
 * with one label for each of the five listed PointSate values.
 */
package com.wbtech.ums.utils;

import android.app.Activity;
import android.widget.TextView;

import com.wbtech.ums.PointConfigManager;
import com.wbtech.ums.pointlist.PointSate;

public class PointStyleUtil {

	public static void setPointStyleText(Activity activity, TextView textView,
			String viewPath) {
		PointSate pointState = PointConfigManager.getInstance().getPointState(
				viewPath);
		// A state outside the five cases leaves the current text unchanged.
		switch (pointState) {
		case ADD:
			textView.setText("新增");
			break;
		case DELETE:
			textView.setText("删除");
			break;
		case MODIFY:
			textView.setText("修改");
			break;
		case NORMAL:
			textView.setText("云端");
			break;
		case UNKNOW:
			textView.setText("无");
			break;
		default:
			break;
		}
	}

}
