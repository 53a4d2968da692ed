/*
 * Shares one price scale between the bid and time-sharing curve units through a lazily created
 * singleton. The bid unit stores its main or secondary scale with add*MaxMin, which marks that
 * scale linked and asks every registered unit to updateMinMax. The time-sharing unit calls
 * merge*MaxMin, which widens its own tag to cover the stored range, saves a copy and passes the
 * merged tag to every unit's refresh. Stored tags are always copies, and notifications go over a
 * snapshot of the units taken under the lock.
 */
package unnamed;

import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.component.curve.view.CurveUnit;

import java.util.ArrayList;

/**
 * 集合竞价(买卖力度)页面与分时页面共用的刻度: 竞价单元算出的最大最小值保存在这里，
 * 分时单元合并后通知所有登记的单元按同一刻度刷新。主图和副图各有一份。
 */
public class BidPageManager {

    private static BidPageManager sInstance;

    public final ArrayList<CurveUnit> units = new ArrayList<CurveUnit>();
    public CurveObj.ScaleTag mainMaxMin;
    public CurveObj.ScaleTag secondaryMaxMin;
    /** 当前使用副图刻度 */
    public boolean secondaryMode;
    /**
     * Set true by addMainMaxMin or setPrimaryLinked; clear resets neither this nor
     * secondaryLinked.
     */
    public boolean primaryLinked;
    public boolean secondaryLinked;

    public static synchronized BidPageManager getInstance() {
        if (sInstance == null) {
            sInstance = new BidPageManager();
        }
        return sInstance;
    }

    public synchronized void register(CurveUnit unit) {
        // Null and repeated registrations are ignored, so each unit is notified once per change.
        if (unit != null && !units.contains(unit)) {
            units.add(unit);
        }
    }

    public synchronized void unregister(CurveUnit unit) {
        units.remove(unit);
    }

    /**
     * 清除保存的刻度
     */
    public synchronized void clear() {
        mainMaxMin = null;
        secondaryMaxMin = null;
        secondaryMode = false;
    }

    public void setPrimaryLinked(boolean linked) {
        primaryLinked = linked;
    }

    public void setSecondaryLinked(boolean linked) {
        secondaryLinked = linked;
    }

    public void setSecondaryMode(boolean secondaryMode) {
        this.secondaryMode = secondaryMode;
    }

    /**
     * 竞价单元的主图刻度，还没有数据的分时单元据此更新刻度
     */
    public void addMainMaxMin(CurveObj.ScaleTag tag) {
        synchronized (this) {
            mainMaxMin = copy(tag);
            primaryLinked = true;
        }
        notifyUpdateMinMax();
    }

    public void addSecondaryMaxMin(CurveObj.ScaleTag tag) {
        synchronized (this) {
            secondaryMaxMin = copy(tag);
            secondaryLinked = true;
        }
        notifyUpdateMinMax();
    }

    /**
     * 分时刻度与竞价主图刻度合并，tag 被改为合并后的范围，并通知各单元刷新
     */
    public void mergeMainMaxMin(CurveObj.ScaleTag tag) {
        synchronized (this) {
            // With no stored main scale yet, merge does nothing and the caller's tag is stored as
            // it is.
            merge(mainMaxMin, tag);
            mainMaxMin = copy(tag);
        }
        // Units receive the caller's own tag object, not the saved copy.
        notifyRefresh(tag);
    }

    public void mergeSecondaryMaxMin(CurveObj.ScaleTag tag) {
        synchronized (this) {
            merge(secondaryMaxMin, tag);
            secondaryMaxMin = copy(tag);
        }
        notifyRefresh(tag);
    }

    /**
     * 给定刻度时直接使用，否则取当前模式下保存的刻度，都没有时为空刻度
     */
    public synchronized CurveObj.ScaleTag obtainScaleTag(CurveObj.ScaleTag tag) {
        if (tag != null) {
            return tag;
        }
        // Returns a copy so callers can change it without touching the shared scale, or a new
        // empty tag when nothing is stored for the current mode.
        CurveObj.ScaleTag saved = secondaryMode ? secondaryMaxMin : mainMaxMin;
        return saved != null ? copy(saved) : new CurveObj.ScaleTag();
    }

    private static void merge(CurveObj.ScaleTag from, CurveObj.ScaleTag to) {
        if (from == null || to == null) {
            return;
        }
        // Invalid values in from are ignored, and an invalid bound in to is replaced by a valid
        // one. For example, stored 10.5 to 9.8 merged into 10.2 to 9.9 gives 10.5 to 9.8; an
        // invalid stored max leaves to.max at 10.2.
        if (!CurveObj.isInvalidData(from.getMax())
                && (CurveObj.isInvalidData(to.getMax()) || from.getMax() > to.getMax())) {
            to.setMax(from.getMax());
        }
        if (!CurveObj.isInvalidData(from.getMin())
                && (CurveObj.isInvalidData(to.getMin()) || from.getMin() < to.getMin())) {
            to.setMin(from.getMin());
        }
        to.refresh();
    }

    /**
     * Copies only max, min, base value and scale decimal and then refreshes, so no other state of
     * the tag carries over.
     */
    private static CurveObj.ScaleTag copy(CurveObj.ScaleTag tag) {
        if (tag == null) {
            return null;
        }
        CurveObj.ScaleTag result = new CurveObj.ScaleTag();
        result.setMax(tag.getMax());
        result.setMin(tag.getMin());
        result.setBaseValue(tag.getBaseValue());
        result.setScaleDecimal(tag.getScaleDecimal());
        result.refresh();
        return result;
    }

    private void notifyRefresh(CurveObj.ScaleTag tag) {
        ArrayList<CurveUnit> copy;
        synchronized (this) {
            // Snapshot taken under the lock; the callbacks run without holding it, so a unit may
            // register or unregister while being notified.
            copy = new ArrayList<CurveUnit>(units);
        }
        for (CurveUnit unit : copy) {
            unit.refresh(tag);
        }
    }

    private void notifyUpdateMinMax() {
        ArrayList<CurveUnit> copy;
        synchronized (this) {
            copy = new ArrayList<CurveUnit>(units);
        }
        for (CurveUnit unit : copy) {
            unit.updateMinMax();
        }
    }
}
