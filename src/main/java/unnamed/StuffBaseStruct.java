package unnamed;

import java.io.Serializable;

/**
 * Base of every parsed data packet (table, text, ctrl, resource, interact): carries the ids of the
 * frame head that the packet arrived with, so that receivers can log and match it to its request.
 */
public class StuffBaseStruct implements Serializable, Cloneable, Response {

    private static final long serialVersionUID = 1L;

    protected int packageId;
    protected int pageId;
    protected int frameId;
    protected int instanceId;
    protected int requestId;
    protected int type;
    /** false when the packet was served from a cache instead of the live stream */
    protected boolean realData = true;
    /** time the cached packet was stored, for packets read from the local cache */
    protected long updateTime;

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    /** Same as {@link #getInstanceId()}: the id of the component instance that the packet answers. */
    public int getPacketId() {
        return instanceId;
    }

    /** Same as {@link #getInstanceId()}. */
    public int getId() {
        return instanceId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getType() {
        return type;
    }

    public boolean isRealData() {
        return realData;
    }

    public void setRealData(boolean realData) {
        this.realData = realData;
    }

    /** Marks a packet read back from the local cache. */
    public void setLocalData(boolean localData) {
        this.realData = !localData;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /** Copies the head ids of this packet into target. */
    protected void copyHead(StuffBaseStruct target) {
        target.packageId = packageId;
        target.pageId = pageId;
        target.frameId = frameId;
        target.instanceId = instanceId;
        target.requestId = requestId;
        target.type = type;
        target.realData = realData;
        target.updateTime = updateTime;
    }

    /** Shallow copy; subclasses holding tables copy them themselves. */
    public StuffBaseStruct copy() {
        try {
            return (StuffBaseStruct) clone();
        } catch (CloneNotSupportedException e) {
            return this;
        }
    }
}
