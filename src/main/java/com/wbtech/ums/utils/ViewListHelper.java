/*
 * Collects the descendant views of every root view held by the window manager, reading its hidden
 * mViews field through reflection. The path depends on API level. Up to API 16, mViews is a View
 * array reached through a compat wrapper. From 17 to 23 it is read from WindowManagerGlobal, as an
 * array below 19 and as a list from 19 on. Above 23 the same list read runs inside
 * ReflectionP.breakAndroidP. Any exception is printed, and whatever the list already holds is
 * returned.
 */
package com.wbtech.ums.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ViewListHelper {

    public static List<View> getViewList(Activity activity) {
        final List<View> list = new ArrayList<>();
        try {
            final WindowManager windowManager = activity.getWindowManager();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                Class<?> clazz = Class.forName("android.view.WindowManagerImpl");
                final Field mGlobalField = clazz.getDeclaredField("mGlobal");
                mGlobalField.setAccessible(true);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    Class<?> cl = Class.forName("android.view.WindowManagerGlobal");
                    Field mViewsField = cl.getDeclaredField("mViews");
                    mViewsField.setAccessible(true);
                    // From KITKAT on, mViews is a List; before that it is a View[] wrapped with
                    // Arrays.asList.
                    List<View> mViews = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                            (List<View>) mViewsField.get(mGlobalField.get(windowManager)) :
                            Arrays.asList(((View[]) mViewsField.get(mGlobalField.get(windowManager))));
                    // Walks the roots from the end of mViews backwards. Only their descendants are
                    // added, never the roots themselves.
                    for (int i = mViews.size() - 1; i >= 0; i--) {
                        list.addAll(getAllChildViews(mViews.get(i)));
                    }
                } else { // fix android P
                    // Above API 23 the reads run in the callback given to
                    // ReflectionP.breakAndroidP. The callback catches its own exceptions, so list
                    // keeps what was gathered before a failure. list is returned after
                    // breakAndroidP returns and holds what the callback added by then.
                    ReflectionP.breakAndroidP(new ReflectionP.Func0() {
                        @Override
                        public void call() {
                            try {
                                Class<?> cl = Class.forName("android.view.WindowManagerGlobal");
                                Field mViewsField = cl.getDeclaredField("mViews");
                                mViewsField.setAccessible(true);
                                List<View> mViews = ((List<View>) mViewsField.get(mGlobalField.get(windowManager)));

                                for (int i = mViews.size() - 1; i >= 0; i--) {
                                    View itemView = mViews.get(i);
                                    list.addAll(getAllChildViews(itemView));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                // On API 16 and below, the inner window manager comes from the mWindowManager
                // field of WindowManagerImpl$CompatModeWrapper.
                Class<?> clazz = Class.forName("android.view.WindowManagerImpl$CompatModeWrapper");
                Field mWindowManagerField = clazz.getDeclaredField("mWindowManager");
                mWindowManagerField.setAccessible(true);

                Class<?> cl = Class.forName("android.view.WindowManagerImpl");
                Field mViewsField = cl.getDeclaredField("mViews");
                mViewsField.setAccessible(true);
                List<View> mViews = Arrays.asList(((View[]) mViewsField.get(mWindowManagerField.get(windowManager))));
                for (int i = mViews.size() - 1; i >= 0; i--) {
                    list.addAll(getAllChildViews(mViews.get(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * Depth-first pre-order: each child is followed by its own descendants, so A(B(C), D) gives
     * [B, C, D]. The view passed in is never included, and a view that is not a ViewGroup yields
     * an empty list.
     */
    public static List<View> getAllChildViews(View view) {
        List<View> allChildren = new ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewChild = vp.getChildAt(i);
                allChildren.add(viewChild);
                //再次 调用本身（递归）
                allChildren.addAll(getAllChildViews(viewChild));
            }
        }
        return allChildren;
    }


}
