/*
 * Keeps a stack of inflated pages in mPages, and only the top page is the content view. gotoPage
 * pushes a page: it sends the previous top to background, then takes the new page through its
 * inflate, parameter and foreground callbacks. gotoTop pops back to the first page and removes
 * each popped page; onDestroy removes every page still on the stack. Pages that are not Components
 * get no callbacks.
 */
package com.evtanix.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evtanix.android.ui.Component;
import com.evtanix.plat.android.ParentActivity;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.impl.PicShareManager;

import java.util.ArrayList;
import java.util.List;

import unnamed.RuntimeParam;

/**
 * 截图编辑界面：先显示编辑页，保存后进入保存结果页。页面按栈管理，
 * 新页面通过值类型为 {@link #PARAM_TYPE_IMAGE_PATH} 的参数拿到图片路径
 */
public class PhotoEditActivity extends ParentActivity {

    public static final String KEY_IMAGE_PATH = "image_path";
    /** 图片路径参数的值类型 */
    public static final int PARAM_TYPE_IMAGE_PATH = 69;

    public final List<View> mPages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // A missing extra gives a null path, which is still passed to the page.
        String path = extras == null ? null : extras.getString(KEY_IMAGE_PATH);
        gotoPage(R.layout.layout_photo_edit, path, 0);
    }

    /**
     * 打开一个页面，并把图片路径交给页面
     *
     * @param flag 0 表示压入页面栈
     */
    public void gotoPage(int layoutId, String path, int flag) {
        // Inflated with no parent, so the layout root's own layout attributes are ignored.
        View page = LayoutInflater.from(this).inflate(layoutId, null);
        // The old top stays on the stack and is only sent to background, not removed.
        if (!mPages.isEmpty()) {
            View current = mPages.get(mPages.size() - 1);
            if (current instanceof Component) {
                ((Component) current).onBackground();
            }
        }
        mPages.add(page);
        setContentView(page);
        if (page instanceof Component) {
            Component component = (Component) page;
            // Order seen by the page: inflate finished, then the image path, then foreground.
            component.onPageFinishInflate(null);
            component.parseRuntimeParam(new RuntimeParam(PARAM_TYPE_IMAGE_PATH, path));
            component.onForeground();
        }
    }

    /**
     * 回到第一个页面
     */
    public void gotoTop() {
        if (mPages.isEmpty()) {
            return;
        }
        // Pops every page above the first one, newest first, calling onRemove on each.
        while (mPages.size() > 1) {
            View removed = mPages.remove(mPages.size() - 1);
            if (removed instanceof Component) {
                ((Component) removed).onRemove();
            }
        }
        View top = mPages.get(0);
        setContentView(top);
        // The first page was only sent to background by gotoPage, so it just needs onForeground
        // again.
        if (top instanceof Component) {
            ((Component) top).onForeground();
        }
    }

    /**
     * 分享截图，source 为 wx、wb 或 qq，shareWay 为对应平台的分享方式
     */
    public void share(String title, String actionKey, String path, int shareWay, String source) {
        PicShareManager manager = PicShareManager.getInstance(this);
        // Any other source value, including null, shares nothing.
        if ("wx".equals(source)) {
            manager.sharePicToWX(title, actionKey, path, shareWay, null);
        } else if ("qq".equals(source)) {
            manager.sharePicToQQ(title, actionKey, path, shareWay, null);
        } else if ("wb".equals(source)) {
            // This call takes no share way, so shareWay is ignored for "wb".
            manager.sharePicToWB(title, actionKey, path, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Every page left on the stack gets onRemove, including pages that were only sent to
        // background.
        for (View page : mPages) {
            if (page instanceof Component) {
                ((Component) page).onRemove();
            }
        }
        mPages.clear();
        super.onDestroy();
    }
}
