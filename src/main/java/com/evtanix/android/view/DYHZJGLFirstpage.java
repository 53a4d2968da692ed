/*
 * Shows a back button and a list of entries built from two parallel resource arrays, one of titles
 * and one of ids. The views are wired in onFinishInflate, once the inflated children exist.
 * Tapping an entry with a non-zero id sends a ComponentRequest carrying an EQGotoParam for that id
 * through RequestSender. The back button sends a BackEvent. Most lifecycle hooks do nothing, and
 * onRemove drops this view's references to the adapter and the arrays.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.BackEvent;
import unnamed.ComponentRequest;
import unnamed.FirstPageAdapter;
import unnamed.FirstPageItem;
import unnamed.PageLifecycle;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.RuntimeParam;

public class DYHZJGLFirstpage extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PageLifecycle
{

    private FirstPageAdapter adapter;

    private Button backButton;

    private ListView listView;

    private String[] titles;

    private int[] ids;

    public DYHZJGLFirstpage(Context context)
    {
        super(context);
    }

    public DYHZJGLFirstpage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Must run after inflation, because findViewById needs the children. Entry i pairs titles[i]
     * with ids[i], so the id array needs at least as many entries as the title array or the loop
     * throws.
     */
    private void initViews()
    {
        backButton = (Button) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.dyhzjgl_firstpage_lv);
        listView.setOnItemClickListener(this);

        Resources res = getResources();
        titles = res.getStringArray(R.array.dyh_firstpage_title);
        ids = res.getIntArray(R.array.dyh_firstpage_id);

        int length = titles.length;
        FirstPageItem[] items = new FirstPageItem[length];
        for (int i = 0; i < length; i++)
        {
            items[i] = new FirstPageItem(this, titles[i], ids[i]);
        }
        // Items are set after construction; the list then takes the adapter and shows items in
        // array order.
        adapter = new FirstPageAdapter(this, null);
        adapter.setItems(items);
        listView.setAdapter(adapter);
    }

    public int OnNotifyProcess(String id)
    {
        return 0;
    }

    @Override
    public void lock()
    {
    }

    @Override
    public void onActivity()
    {
    }

    @Override
    public void onBackground()
    {
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnBack:
                RequestSender.send(new BackEvent(1));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onForeground()
    {
    }

    /**
     * The position indexes straight into the items array set in initViews; an entry whose id is 0
     * is ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Object t = adapter.getItem(position);

        int itemId = ((FirstPageItem) t).id;
        if (itemId != 0)
        {
            ComponentRequest request = new ComponentRequest(1, itemId, (byte) 1);
            EQGotoParam parambase = new EQGotoParam(5, itemId);
            // The request carries both the target id and a goto param holding the same id.
            parambase.setUsedForAll();
            request.setParam(parambase);
            RequestSender.send(request);
        }
    }

    @Override
    public void onPageFinishInflate()
    {
    }

    /**
     * Clears only this view's fields; the ListView still holds the adapter it was given.
     */
    @Override
    public void onRemove()
    {
        if (adapter != null)
        {
            adapter = null;
        }
        if (titles != null)
        {
            titles = null;
        }
        if (ids != null)
        {
            ids = null;
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam ptitle)
    {
    }

    @Override
    public void unlock()
    {
    }
}
