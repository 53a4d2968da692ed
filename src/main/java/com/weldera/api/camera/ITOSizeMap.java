/*
 * Groups sizes into area-ordered sets keyed by aspect ratio; add scans the existing ratios with
 * matches and opens a new group, keyed by the size's own ratio, when none fits.
 */
package com.weldera.api.camera;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 相机支持的尺寸，按宽高比分组，每组按面积排序
 */
public class ITOSizeMap {
    private final TreeMap<ITOAspectRatio, SortedSet<ITOSize>> mRatios = new TreeMap<>();

    /**
     * @return 新加入时为 true，已有同一尺寸时为 false
     */
    public boolean add(ITOSize size) {
        for (ITOAspectRatio ratio : mRatios.keySet()) {
            if (ratio.matches(size)) {
                SortedSet<ITOSize> sizes = mRatios.get(ratio);
                // TreeSet uses compareTo, so any size with the same area as one already in the
                // group counts as present and is not added.
                if (sizes.contains(size)) {
                    return false;
                }
                sizes.add(size);
                return true;
            }
        }
        SortedSet<ITOSize> sizes = new TreeSet<>();
        sizes.add(size);
        mRatios.put(ITOAspectRatio.of(size.getWidth(), size.getHeight()), sizes);
        return true;
    }

    public Set<ITOAspectRatio> ratios() {
        return mRatios.keySet();
    }

    /**
     * @return 该宽高比下的尺寸，没有时为 null
     */
    public SortedSet<ITOSize> sizes(ITOAspectRatio ratio) {
        return mRatios.get(ratio);
    }
}
