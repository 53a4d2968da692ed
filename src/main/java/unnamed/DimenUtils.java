/*
 * Subclass of DimensionHelper that exposes one shared instance under several field names, so code
 * calling it as an object finds it under whichever name it uses.
 */
package unnamed;

/**
 * 尺寸工具，方法见DimensionHelper；各静态字段为同一个实例，供以实例方式调用的代码使用
 */
public class DimenUtils extends DimensionHelper {

    public static final DimenUtils INSTANCE = new DimenUtils();

    public static final DimenUtils instance = INSTANCE;

    public static final DimenUtils helper = INSTANCE;

    public static final DimenUtils dimensionHelper = INSTANCE;

    public static final DimenUtils Companion = INSTANCE;

    public static final DimenUtils DimensionHelper = INSTANCE;
}
