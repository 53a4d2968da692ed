package com.evtanix.lib.hxui.widget.viewscroller;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HXUIViewScrollerTest {

    private static HXUIViewScroller scroller(Context context) {
        HXUIViewScroller scroller = new HXUIViewScroller(context);
        scroller.setId(7);
        scroller.addView(new FrameLayout(context));
        scroller.addView(new FrameLayout(context));
        return scroller;
    }

    /** The saved screen survives the parcel that an activity's state goes through. */
    @Test
    public void screenRestoredFromParcel() {
        Context context = RuntimeEnvironment.getApplication();
        HXUIViewScroller before = scroller(context);
        before.setCurrentView(1);
        SparseArray<Parcelable> saved = new SparseArray<>();
        before.saveHierarchyState(saved);

        Parcel parcel = Parcel.obtain();
        parcel.writeSparseArray((SparseArray) saved);
        parcel.setDataPosition(0);
        SparseArray<Parcelable> read = parcel.readSparseArray(HXUIViewScroller.class.getClassLoader());
        parcel.recycle();

        HXUIViewScroller after = scroller(context);
        after.restoreHierarchyState(read);
        assertEquals(1, after.mCurrentScreen);
    }
}
