/*
 * Pager adapter over a fixed list of prebuilt views: each page is the view at its position, added
 * full-size on instantiate and removed on destroy, and that view object also serves as the page's
 * key.
 */
package com.evtanix.android.weituo.otc;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class OtcMenuViewPagerAdapter extends PagerAdapter{
	public List<View> mViews;
	public OtcMenuViewPagerAdapter(List<View> views){
		mViews = views;
	}
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        if (mViews == null) {
            return 0;
        }
        return mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View ct = mViews.get(position);
        container.addView(ct, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return ct;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
