/*
 * Single callback fired when a data model list changes, carrying no details.
 */
package unnamed;

/**
 * 数据模型列表变化的监听
 */
public interface ModelListChangedListener {

    void onModelListChanged();
}
