/*
 * Contract for SlidingMenu hosts: access the menu, set behind content from a layout id or a view,
 * enable the sliding action bar, and show content, the menu or the secondary menu, or toggle.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public interface SlidingMenuHost {
    SlidingMenu getSlidingMenu();

    void setBehindContentView(int layoutResId);

    void setBehindContentView(View view);

    void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    void setSlidingActionBarEnabled(boolean enable);

    void showContent();

    void showMenu();

    void showSecondaryMenu();

    void toggle();
}
