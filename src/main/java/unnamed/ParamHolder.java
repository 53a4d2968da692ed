/*
 * Carries the arguments for jumping to a page: an extra string map, the id of the page to come
 * back to, a go-back flag and a page file name. Several setters are aliases that write the same
 * field. clone copies the map, so the copy's params can change on their own.
 */
package unnamed;

import java.util.HashMap;

/**
 * 跳转到风险测评等页面时带的参数：附加参数表、完成后返回的页面 id、是否返回、页面文件名。
 */
public class ParamHolder implements Cloneable {

    private HashMap<String, String> extendMap;
    private int frameId;
    private boolean needGoBack;
    private String fileName;
    private String filePath;
    private String titleText;

    public ParamHolder() {
        this(new HashMap<String, String>(), 0, "");
    }

    public ParamHolder(HashMap<String, String> extendMap, int frameId, String fileName) {
        this.extendMap = extendMap;
        this.frameId = frameId;
        this.fileName = fileName;
    }

    public HashMap<String, String> getExtendMap() {
        return extendMap;
    }

    /**
     * Returns the same map object as getExtendMap, so edits through either one change this holder.
     */
    public HashMap<String, String> getParams() {
        return extendMap;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    /**
     * setPageId and setReturnPageId both write frameId, exactly like setFrameId.
     */
    public void setPageId(int pageId) {
        this.frameId = pageId;
    }

    public void setReturnPageId(int pageId) {
        this.frameId = pageId;
    }

    public boolean isNeedGoBack() {
        return needGoBack;
    }

    /**
     * setFlag and setReturnEnabled both set needGoBack.
     */
    public void setFlag(boolean needGoBack) {
        this.needGoBack = needGoBack;
    }

    public void setReturnEnabled(boolean needGoBack) {
        this.needGoBack = needGoBack;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTitleText() {
        return titleText;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        ParamHolder copy = (ParamHolder) super.clone();
        if (extendMap != null) {
            // A new HashMap with the same entries, so putting into the copy's map leaves the
            // original untouched; a null map stays null in the copy.
            copy.extendMap = new HashMap<String, String>(extendMap);
        }
        return copy;
    }
}
