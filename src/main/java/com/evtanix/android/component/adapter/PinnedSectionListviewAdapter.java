/*
 * Flattens a list of sections, each a header row followed by its items, into the single position
 * space a ListView adapter uses. Subclasses supply the section count, the item count per section,
 * and the items, ids and views addressed by (section, position-in-section). The base class maps
 * each flat position to a section and an in-section index by walking the sections in order. It
 * caches the total count, the section count, the per-section item counts and both per-position
 * lookups in fields. Header rows get in-section index -1 and a view type placed after the item
 * types, and both notify methods empty every cache before passing the notification on.
 */
package com.evtanix.android.component.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import unnamed.SectionedListAdapterHost;

public abstract class PinnedSectionListviewAdapter extends BaseAdapter implements SectionedListAdapterHost {
    /**
     * Header types are numbered from zero in their own range, and getItemViewType shifts them past
     * the item types. With the defaults a header reports 0 + 1 = 1 and an item reports 0, even
     * though both constants are 0.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int TYPE_COUNT_HEADER = 1;
    public static final int TYPE_COUNT_ITEM = 1;

    /**
     * Returned by getPositionInSectionForPosition when the position falls in no section. It is
     * distinct from -1, which that method returns for a header row.
     */
    public static final int POSITION_INVALIDATE = -100;
    /**
     * The first two caches are keyed by flat position and the count cache by section index. All
     * three are filled lazily and emptied only by the two notify methods.
     */
    public SparseArray<Integer> mSectionPositionCache = null;
    public SparseArray<Integer> mSectionCache = null;
    public SparseArray<Integer> mSectionCountCache = null;
    /**
     * A value of -1 means not yet computed. Because the checks below test for values above zero, a
     * total of zero is never treated as cached and is recomputed on every call.
     */
    public int mCount = -1;
    public int mSectionCount = -1;

    public PinnedSectionListviewAdapter()
    {
        mSectionPositionCache = new SparseArray<>();
        mSectionCache = new SparseArray<>();
        mSectionCountCache = new SparseArray<>();
    }

    @Override
    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * @return 不含头部的item的种类数目
     */
    public int getItemViewTypeCount()
    {
        return TYPE_COUNT_ITEM;
    }

    public int getHeaderViewTypeCount()
    {
        return TYPE_COUNT_HEADER;
    }

    public abstract int getSectionCount();

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract View getItemView(int section, int position,
            View convertView, ViewGroup parent);

    public abstract int getItemCountForSection(int section);

    /**
     * @param position 现在的位置（转化成sectition后的）
     * @return 位置对应的子view项目的种类，最小为零
     */
    public int getItemViewType(int section, int position)
    {
        // Overrides must return values from 0 to getItemViewTypeCount()-1, because header types
        // are placed directly above that range.
        return VIEW_TYPE_ITEM;
    }

    /**
     * @param section 分组的序号
     * @return 对应的header的view类型
     */
    public int getSectionViewType(int section)
    {
        return VIEW_TYPE_HEADER;
    }

    /**
     * @return 该分组中item的数目（带缓存），分组无效时为零
     */
    private int internalGetCountForSection(int section)
    {
        // The bounds check uses the subclass's live section count rather than the cached one. An
        // out-of-range section yields 0 without touching the cache.
        int sectionCount = getSectionCount() - 1;
        if(section < 0 || section > sectionCount)
        {
            return 0;
        }

        if(mSectionCountCache == null)
        {
            mSectionCountCache = new SparseArray<>();
        }

        // A subclass count is stored on first request and reused until the next notify call clears
        // the cache.
        Integer itemCount = mSectionCountCache.get(section);
        if(itemCount != null)
        {
            return (int) itemCount;
        }

        itemCount = getItemCountForSection(section);
        mSectionCountCache.put(section, itemCount);

        return (int) itemCount;
    }



    private int internalGetSectionCount()
    {
        if(mSectionCount > 0)
        {
            return mSectionCount;
        }

        mSectionCount = getSectionCount();
        return mSectionCount;
    }

    @Override
    public final int getCount()
    {
        // The total is one header row plus its items for each section. For example, sections of 2
        // and 3 items give (1+2) + (1+3) = 7.
        if(mCount > 0)
        {
            return mCount;
        }
        int count = 0;
        int sectionCount = internalGetSectionCount();
        for(int i = 0; i < sectionCount; i++)
        {
            // 1 表示header
            count = count + 1;
            count += internalGetCountForSection(i);
        }
        mCount = count;
        return mCount;
    }

    @Override
    public Object
    getItem(int position)
    {
        int section = getSectionForPosition(position);
        int positioninSection = getPositionInSectionForPosition(position);
        return getItem(section, positioninSection);
    }

    @Override
    public long getItemId(int position)
    {
        int section = getSectionForPosition(position);
        int positioninSection = getPositionInSectionForPosition(position);
        return getItemId(section, positioninSection);
    }

    @Override
    public int getItemViewType(int position)
    {
        if(isSectionHeader(position))
        {
            int section = getSectionForPosition(position);
            // Header types sit after the item types. The default header type 0 plus 1 item type
            // gives 1, which stays below getViewTypeCount() = 2.
            return getSectionViewType(section) + getItemViewTypeCount();
        }
        int section = getSectionForPosition(position);
        int positioninSection = getPositionInSectionForPosition(position);
        return getItemViewType(section, positioninSection);
    }

    @Override
    public View
    getView(int position, View convertView, ViewGroup parent)
    {
        // The section is looked up before the header test because both the header branch and the
        // item branch need it.
        int section = getSectionForPosition(position);
        if(isSectionHeader(position))
        {
            return getSectionHeaderView(section, convertView, parent);
        }
        int positioninSection = getPositionInSectionForPosition(position);
        return getItemView(section, positioninSection, convertView, parent);
    }

    @Override
    public int getViewTypeCount()
    {
        return getItemViewTypeCount() + getHeaderViewTypeCount();
    }

    /**
     * @return a boolean that indicate whether the provided position
     * is a section header or not
     */
    @Override
    public boolean
    isSectionHeader(int position)
    {
        // Header positions are found by stepping over each section's header and items. With
        // sections of 2 and 3 items the headers are at 0 and 3, and the loop stops early once the
        // running header position passes the query.
        int sectionCount = internalGetSectionCount();
        int tempPosition = 0;
        for(int i = 0; i < sectionCount; i++)
        {
            if(position == tempPosition)
            {
                return true;
            }
            else if(position < tempPosition)
            {
                break;
            }
            tempPosition += internalGetCountForSection(i) + 1;
        }
        return false;
    }

    /**
     * @param position 包含header的positionde 位置
     * @return the section number associated with the adapter
     * position provided
     */
    @Override
    public int
    getSectionForPosition(int position)
    {
        if(mSectionCache == null)
        {
            mSectionCache = new SparseArray<>();
        }
        Integer section = mSectionCache.get(position);
        if(section != null)
        {
            return (int) section;
        }
        else
        {
            // Positions are guaranteed to remain the same
            // within a range provided by a section
            int sectionsSum = 0;
            int sectionCount = internalGetSectionCount();
            for(int i = 0; i < sectionCount; i++)
            {
                // compValue is the first flat position of the next section. With sections of 2 and
                // 3 items, position 4 misses [0,3) and falls in [3,7), giving section 1. A
                // position past the last section returns -1 and is not cached.
                int compValue = sectionsSum + internalGetCountForSection(i) + 1;
                if(position >= sectionsSum && position < compValue)
                {
                    mSectionCache.put(position, i);
                    return i;
                }
                sectionsSum = compValue;
            }
            return (-1);
        }
    }

    /**
     * @param position 包含header的item的position 位置
     * @return the item position associated directly with the adapter
     * data item
     */
    public int
    getPositionInSectionForPosition(int position)
    {
        if(mSectionPositionCache == null)
        {
            mSectionPositionCache = new SparseArray<>();
        }
        Integer positioninsection = mSectionPositionCache.get(position);
        if(positioninsection != null)
        {
            return (int) positioninsection;
        }
        else
        {
            int sectionsSum = 0;
            int sectionCount = internalGetSectionCount();
            for(int i = 0; i < sectionCount; i++)
            {
                int compValue = sectionsSum + internalGetCountForSection(i) + 1;
                if(position >= sectionsSum && position < compValue)
                {
                    // Subtracting the header row makes a header map to -1 and the first item to 0.
                    // Position 4 in the example above gives 4 - 3 - 1 = 0.
                    int value = position - sectionsSum - 1;
                    mSectionPositionCache.put(position, value);
                    return value;
                }
                sectionsSum = compValue;
            }
            return (POSITION_INVALIDATE);
        }
    }

    /**
     * Returns the position within the entire ListView.
     * Warning: this is considerably slower than {@link #getPositionInSectionForPosition(int)}
     */
    public int
    getPositionInListViewForPosition(int section, int positioninSection)
    {
        // if using cached sections, can calculate this a lot quicker
        int sectionCount = getSectionCount();
        // This uses the uncached subclass counts, so it walks every earlier section on each call.
        if(section < 0 || section > sectionCount - 1)
        {
            return (-1);
        }
        int resultPosition = 0;
        for(int i = 0; i < section; i++)
        {
            // skip header
            resultPosition += getItemCountForSection(i);
        }
        // ensure positioninSection is between range
        if(positioninSection < 0 || positioninSection > getItemCountForSection(section)-1)
        {
            return (-1);
        }
        // 1->header
        resultPosition = 1+section + resultPosition+positioninSection;
        return resultPosition;

    }

    /**
     * Clears mSectionCache, mSectionPositionCache and mSectionCountCache
     */
    @Override
    public void
    notifyDataSetChanged()
    {
        // The caches are cleared before super because the observers notified by super may read
        // getCount and positions immediately.
        mSectionPositionCache.clear();
        mSectionCache.clear();
        mSectionCountCache.clear();
        mCount = -1;
        mSectionCount = -1;
        super.notifyDataSetChanged();
    }

    /**
     * Clears mSectionCache, mSectionPositionCache and mSectionCountCache
     */
    @Override
    public void
    notifyDataSetInvalidated()
    {
        // Same reset as notifyDataSetChanged, done before the invalidation reaches observers.
        mSectionPositionCache.clear();
        mSectionCache.clear();
        mSectionCountCache.clear();
        mCount = -1;
        mSectionCount = -1;
        super.notifyDataSetInvalidated();
    }
}
