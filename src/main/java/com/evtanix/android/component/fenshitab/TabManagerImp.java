/*
 * Sends numbered tab lifecycle events to UI components, and walks a view tree to collect, per tab
 * index, its components and its top-mode scroll listener. Both find methods fill a caller-owned
 * SparseArray keyed by index, which the caller reads afterwards; dispatchEvent acts on one
 * collected list. Codes 10 and 3 also start or stop requests on components that implement
 * TabNetWorkClient.
 */
package com.evtanix.android.component.fenshitab;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.fenshitab.interfaces.TabNetWorkClient;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.component.IComponent;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;
import unnamed.TabManager;
import unnamed.TopViewModeListener;

/**
 * 
 * 
 * 功能描述：tab内的组件能上的一些操作接口实现
 */
public class TabManagerImp implements TabManager 
{
    public static final String TAG = "TabManagerImp";
    
    @Override
    public void dispatchEvent(int event, List<Component> uiComponents)
    {
        if (uiComponents != null)
        {
            int len = uiComponents.size();
            for (int i = 0; i < len; i++)
            {
                IComponent component = uiComponents.get(i);
                // Code 10 has no lifecycle case, so only the request step below acts on it; code 3
                // runs onBackground and then the request removal.
                switch (event)
                {
                    case 2:
                        component.onForeground();
                        break;
                    case 3:
                        component.onBackground();
                        break;
                    case 4:
                        component.onRemove();
                        break;
                    case 5:
                        component.onActivity();
                        break;

                    default:
                        break;
                }
                // 10 开始请求；3 切到后台时同时停止请求
                if (event == 10 && component instanceof TabNetWorkClient)
                {
                    ((TabNetWorkClient)component).request();
                }
                else if (event == 3 && component instanceof TabNetWorkClient)
                {
                    ((TabNetWorkClient)component).onRequestRemove();
                }
            }
        }
    }
    
    /**
     * 递归查找整个右侧处于当前这一层级下的UI组件
     *         递归出口：View节点，不是Component
     * @param parent
     * @param index
     * @param array
     */
    @Override
    public void findTabComponents(ViewGroup parent, int index, SparseArray<List<Component>> array)
    {
        // Bad input is only logged, and no list is created for the index.
        if (parent == null || array == null)
        {
            Logger2.log(TAG, "findTabComponents():rootview=" + parent + ", tabComponentsArray=" + array);
            return;
        }
        // The list is fetched before scanning, so a tree without components still leaves an empty
        // list under the index; recursive calls get this same list back and append to it.
        List<Component> listComponent = getTabComponentList(array, index);
        // A Component is taken whole and its children are not searched. Example: a layout holding
        // component A and a FrameLayout with component B and a TextView yields [A, B] in child
        // order.
        if (parent instanceof Component)
        {
            listComponent.add((Component) parent);
        }
        else
        {
            //如果parent不是整个的容器，它的梳理是其中的内容
            int num = parent.getChildCount();
            for (int i = 0; i < num; i++)
            {
                View v = parent.getChildAt(i);
                if (v instanceof Component)
                {
                    listComponent.add((Component) v);
                }
                else if (v instanceof ViewGroup)
                {
                    findTabComponents((ViewGroup) v, index, array);
                }
            }
        }
    }
    
    /**
     * Lazily creates and stores the list, so callers always get a non-null list that is held by
     * the array.
     */
    private List<Component> getTabComponentList(SparseArray<List<Component>> array, int index)
    {
        List<Component> listComponent = array.get(index);
        if (listComponent == null)
        {
            listComponent = new ArrayList<Component>();
            array.put(index, listComponent);
        }
        return listComponent;
    }
    
    @Override
    public void findTopViewModeListener(ViewGroup view, int index, SparseArray<TopViewModeListener> list)
    {
        // A negative index or a missing array stops the search; a null view simply finds nothing.
        if (index < 0 || list == null)
        {
            return;
        }
        if (view instanceof TopViewModeListener)
        {
            list.put(index, (TopViewModeListener) view);
        }
        else if (view != null)
        {
            int num = view.getChildCount();
            for (int i = 0; i < num; i++)
            {
                View v = view.getChildAt(i);
                if (v instanceof TopViewModeListener)
                {
                    list.put(index, (TopViewModeListener) v);
                    // A direct child match ends this level, but a match inside a nested group does
                    // not stop the loop; all matches share one key, so a later match replaces an
                    // earlier one.
                    return;
                }
                else if (v instanceof ViewGroup)
                {
                    findTopViewModeListener((ViewGroup) v, index, list);
                }
            }
        }
    }

}
