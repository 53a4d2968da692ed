/*
 * Supports a view-tracking feature: it walks an activity's view tree, builds a text path for each
 * view from its type, position and resource name, and marks the views on screen by state.
 * handleRefreshView checks each view by reflection for a PointFlag click handler. A matching view
 * has its path added to PointConfigManager; any other view gets a background color from that
 * manager's state for its path. Other helpers find the activity name behind a view and store a
 * frame id and a component name in view tags, which getLocalViewId joins into one key.
 */
package com.wbtech.ums.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

import com.wbtech.ums.CobubLog;
import com.wbtech.ums.CommonUtil;
import com.wbtech.ums.PointConfigManager;
import com.wbtech.ums.R;
import com.wbtech.ums.annotations.PointFlag;
import com.wbtech.ums.pointlist.PointSate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AutoUtil {

	public static final String TAG = "AutoUtil";
	public static final int INVALID_ID = -1;

	/**
	 * Returns the short class name of the top activity in the most recent running task; it has a
	 * leading dot when the class sits in the app's package, e.g. ".MainActivity".
	 */
	public static String getTopActivity(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

		if (runningTaskInfos != null) {
			return (runningTaskInfos.get(0).topActivity).getShortClassName();
		} else {

			return null;

		}
	}

	public static Activity getActivityFromContextWrapper(Context context) {
		// Unwraps just one level of ContextWrapper, so an activity nested deeper gives null;
		// callers must pass a ContextWrapper for the cast to hold.
		Context baseContext = ((ContextWrapper) context).getBaseContext();
		if (baseContext instanceof Activity) {
			return (Activity) baseContext;
		} else {
			return null;
		}
	}

	/**
	 * Gives the canonical class name of the activity behind the view. It falls back to the top
	 * task's short name when a wrapper hides no activity, and to an empty string for any other
	 * context.
	 */
	public static String getActivityName(View view) {
		Context context = null;
		context = view.getContext();
		if (context instanceof Activity) {
			return context.getClass().getCanonicalName();
		} else if (context instanceof ContextWrapper) {
			Activity activity = getActivityFromContextWrapper(context);
			if (activity != null) {
				return activity.getClass().getCanonicalName();
			} else {
				return getTopActivity(context);
			}
		}

		return "";
	}

	public static List<View> getAllViews(Activity activity) {
		// Starts from the decor view, so the result covers the whole window but leaves out the
		// decor view itself.
		View rootView = activity.getWindow().getDecorView();
		List<View> allChildViews = getAllChildViews(rootView);
		return allChildViews;
	}

	// get all child views
	public static List<View> getAllChildViews(View view) {
		// Collects descendants depth-first in pre-order, each child before its own subtree; the
		// given view is not included, and a view that is not a group gives an empty list.
		List<View> allChildren = new ArrayList<View>();
		if (view instanceof ViewGroup) {
			ViewGroup vp = (ViewGroup) view;
			for (int i = 0; i < vp.getChildCount(); i++) {
				View viewchild = vp.getChildAt(i);
				allChildren.add(viewchild);
				allChildren.addAll(getAllChildViews(viewchild));
			}
		}
		return allChildren;
	}

	public static String getMD5Path(View view) {
		String path = getPath(view);
		// Passes the path from getPath through CommonUtil.md5Appkey, so equal paths give equal
		// keys.
		String md5Path = CommonUtil.md5Appkey(path);
		return md5Path;
	}

	/**
	 * The view must have a ViewGroup parent, since the loop runs at least once. Segments are put
	 * in front while climbing, so the root comes first and carries no index. Example: a Button
	 * with entry name ok at child 2 of a root LinearLayout with no id gives
	 * "LinearLayout.Button[2]#ok".
	 */
	public static String getPath(View view) {
		StringBuilder sb = new StringBuilder();
		String type = view.getClass().getSimpleName();
		// segments of Type[index]#id joined by '.'
		do {
			int index = ((ViewGroup) view.getParent()).indexOfChild(view);
			// Inside an AdapterView the adapter position replaces the child index, so rows keep
			// their item position as their index; inside a ViewPager every child gets the pager's
			// current item.
			if (view.getParent() instanceof AdapterView<?>) {
				index = ((AdapterView<?>) view.getParent())
						.getPositionForView(view);
			} else if (view.getParent() instanceof ViewPager) {
				index = ((ViewPager) view.getParent()).getCurrentItem();
			}

			sb.insert(0, getResourceId(view.getContext(), view.getId()));
			sb.insert(0, "]");
			sb.insert(0, index);
			sb.insert(0, "[");
			sb.insert(0, type);

			view = (ViewGroup) view.getParent();
			type = view.getClass().getSimpleName();
			sb.insert(0, ".");
		} while (view.getParent() instanceof View);
		// The loop stops at the view whose parent is not a View, and that top view is written as
		// Type#id with no index.
		sb.insert(0, getResourceId(view.getContext(), view.getId()));
		sb.insert(0, type);
		return sb.toString();
	}

	public static String getResourceId(Context context, int id) {
		String resName = "";
		// Any lookup failure, such as a view without an id, gives an empty string instead of
		// "#name".
		try {
			resName = context.getResources().getResourceEntryName(
					id);
			resName = "#" + resName;
		} catch (Exception e) {
		}
		return resName;
	}

	public static void handleRefreshView(final Activity activity,
			final View view) {
		// Paths are built on the calling thread; only the background changes run on the UI thread.
		if (isBuriedPoint(view)) {
			final String path = AutoUtil.getPath(view);
			PointConfigManager.getInstance().addBuriedPointPath(path);
			activity.runOnUiThread(new Runnable() {

				public void run() {
					Util.setBackground(view, activity.getResources()
							.getColor(R.color.grey_600));
				}
			});
		} else {
			final String path = AutoUtil.getPath(view);
			final PointConfigManager instance = PointConfigManager
					.getInstance();
			activity.runOnUiThread(new Runnable() {

				public void run() {
					if (view != null) {
						PointSate pointState = instance.getPointState(path);
						// UNKNOW clears the background, so a view with no configured state loses
						// any earlier marking color.
						switch (pointState) {
						case ADD:
							Util.setBackground(view, activity.getResources()
									.getColor(R.color.point_add));
							break;
						case DELETE:
							Util.setBackground(view, activity.getResources()
									.getColor(R.color.point_delete));
							break;
						case MODIFY:
							Util.setBackground(view, activity.getResources()
									.getColor(R.color.point_modify));
							break;
						case NORMAL:
							Util.setBackground(view, activity.getResources()
									.getColor(R.color.point_push));
							break;
						case UNKNOW:
							Util.clearBackground(view);
							break;
						default:
							break;
						}
					}
				}
			});
		}
	}

	public static void refreshViewConfig(final Activity activity) {
		// Calls handleRefreshView for each view from ViewListHelper, which posts one UI-thread
		// task per view.
		List<View> viewList = ViewListHelper.getViewList(activity);
		for (View view : viewList) {
			handleRefreshView(activity, view);
		}
	}

	public static void setFrameId(int id ,View v) {
		v.setTag(R.id.tag_frame_id, id);
	}

	public static int getFrameId(View v) {
		Object tag = v.getTag(R.id.tag_frame_id);
		// A view without an Integer tag reports frame id 0.
		int i = 0;
		if (tag != null && (tag instanceof Integer)) {
			i = ((Integer) tag).intValue();
		}
		return i;
	}

	public static void setComponmentName(String componmentName, View v) {
		v.setTag(R.id.tag_frame_name, componmentName);
	}

	public static String getComponmentName(View v) {
		// Returns null when no String tag is set; an empty tag is replaced by CommonUtil's
		// activity name for the view's context.
		String result = null;
		Object tag = v.getTag(R.id.tag_frame_name);
		if (tag != null && tag instanceof String) {
			result = (String) tag;
			if (result.length() == 0)
				result = CommonUtil.getActivityName(v.getContext());
		}
		return result;
	}

	public static String getLocalViewId(View view) {
		int viewId = view.getId();
		String resId;
		try {
			// Uses the resource entry name, or the raw id number when the view has no id or the
			// name cannot be found.
			resId = viewId == INVALID_ID ? String.valueOf(viewId) : view
					.getContext().getResources().getResourceEntryName(viewId);
		} catch (Resources.NotFoundException e) {
			resId = String.valueOf(viewId);
		}
		String componmentName = getComponmentName(view);
		int level = getViewLevel(view);
		// Joins frame id, component name, resource part and level with '|', e.g. "0|null|-1|2" for
		// an untagged view without an id at level 2; a null component name prints as "null".
		String localViewId = getFrameId(view) + "|" + componmentName + "|"
				+ resId + "|" + level;
		CobubLog.i(TAG, "localViewId: " + localViewId);
		return localViewId;
	}

	public static int getViewLevel(View view) {
		int nLevel = 0;
		ViewParent parent = view.getParent();
		while (parent != null) {
			parent = parent.getParent();
			nLevel++;
		}
		// The ancestor count is reduced by 4, so a view with six ancestors reports 2 and shallower
		// views go negative.
		nLevel -= 4;
		return nLevel;
	}

	/**
	 * Restarts the app through its launch intent.
	 * @param activity
	 */
	public static void reStartApp(Activity activity) {
		Intent intent = activity.getPackageManager()
				.getLaunchIntentForPackage(
						activity.getApplication().getPackageName());
		// FLAG_ACTIVITY_CLEAR_TOP finishes the activities above the launch activity when that
		// activity is already in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	/**
	 * Returns whether the View is on a buried point
	 * @param v
	 * @return
	 */
	public static boolean isBuriedPoint(View v) {
		boolean result = false;
		try {
			Field f;
			// Reads View's hidden mListenerInfo and then its mOnClickListener by reflection; a
			// view with no listener info or no click listener is not a buried point.
			f = View.class.getDeclaredField("mListenerInfo");
			f.setAccessible(true);
			Object lInfo = f.get(v);
			if (lInfo != null) {
				Class<?> forName = Class
						.forName("android.view.View$ListenerInfo");
				Field field = forName.getDeclaredField("mOnClickListener");
				if (field != null) {
					field.setAccessible(true);
					if (field.get(lInfo) != null) {
						View.OnClickListener listener = (View.OnClickListener) field
								.get(lInfo);
						Method[] declaredMethods = listener.getClass()
								.getDeclaredMethods();
						// A match is any method of the listener's class that carries PointFlag
						// with the view's id in its id list. Sorting first lets binarySearch find
						// the id, and the first match returns at once.
						for (Method method : declaredMethods) {
							if (method.isAnnotationPresent(PointFlag.class)) {
								PointFlag annotation = method
										.getAnnotation(PointFlag.class);
								int[] flags = annotation.id();
								Arrays.sort(flags);
								if (Arrays.binarySearch(flags, v.getId()) > -1) {
									return true;
								}
							}
						}
					}
				}
			}
		} catch (NoSuchFieldException e) {
			// Reflection failures are only printed, leaving the result false.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
}
