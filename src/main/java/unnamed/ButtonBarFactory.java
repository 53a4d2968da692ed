/*
 * Lets a button bar build a custom adapter from its parent view, its items keyed by position, and
 * its style attributes.
 */
package unnamed;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.evtanix.lib.hxui.widget.buttonbar.adapter.HXUIButtonBarAdapter;

/**
 * 按钮栏适配器的工厂，按钮栏据此创建自定义的适配器
 */
public interface ButtonBarFactory {

    HXUIButtonBarAdapter createAdapter(ViewGroup parent, SparseArray<ButtonBarItem> items, ButtonBarAttrs attrs);
}
