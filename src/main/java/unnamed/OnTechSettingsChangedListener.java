/*
 * Single callback whose only argument is an int type code.
 */
package unnamed;

/**
 * 技术指标设置变化的监听
 */
public interface OnTechSettingsChangedListener {

    void onTechSettingsChanged(int type);
}
