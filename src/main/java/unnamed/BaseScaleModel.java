package unnamed;

/**
 * 比例尺（刻度）数据模型的基类
 */
public abstract class BaseScaleModel {
}
