/*
 * Collects the names a router works with: a log tag, package names, fully qualified names of
 * router and Android classes, a method name, and simple names for init classes. Most values are
 * built from PREFIX, so renaming a router package means editing the strings here.
 */
package unnamed;

/**
 * 路由常量定义
 * 
 */
public class RouterConstants {
    //=============== 基础常量 ===============
    public static final String TAG = "Router";
    /**
     * The class and package names below are built by concatenating onto PREFIX, so changing it
     * moves them all; for example, GENERATED_SERVICE_PACKAGE is
     * "com.evtanix.router.generated.service".
     */
    public static final String PREFIX = "com.evtanix.router.";
    public static final String GENERATED_PACKAGE = PREFIX + "generated";
    public static final String GENERATED_SERVICE_PACKAGE = GENERATED_PACKAGE + ".service";
    public static final String SEPARATOR = "_";
    public static final char DOT = '.';
    
    //=============== 方法名常量 ===============
    public static final String INIT_METHOD = "init";
    
    //=============== 类名常量 ===============
    public static final String ACTIVITY_CLASS = "android.app.Activity";
    /**
     * Two Fragment base names are kept, one for the platform class and one for AndroidX.
     */
    public static final String FRAGMENT_CLASS = "android.app.Fragment";
    public static final String ANDROIDX_FRAGMENT_CLASS = "androidx.fragment.app.Fragment";
    
    /**
     * PREFIX already ends with a dot, so this resolves to PREFIX followed by core.UriHandler.
     */
    public static final String URI_HANDLER_CLASS = PREFIX + "core.UriHandler";
    public static final String ACTIVITY_HANDLER_CLASS = PREFIX + "activity.ActivityHandler";
    public static final String FRAGMENT_HANDLER_CLASS = PREFIX + "fragment.FragmentTransactionHandler";
    public static final String URI_INTERCEPTOR_CLASS = PREFIX + "core.UriInterceptor";
    public static final String URI_ANNOTATION_HANDLER_CLASS = PREFIX + "common.UriAnnotationHandler";
    public static final String URI_ANNOTATION_INIT_INTERFACE = PREFIX + "common.IUriAnnotationInit";
    
    public static final String URI_ANNOTATION_INIT_NAME = "UriAnnotationInit";
    
    public static final String SERVICE_LOADER_CLASS = PREFIX + "service.ServiceLoader";
    /**
     * ServiceLoaderInit sits directly in GENERATED_PACKAGE, which gives PREFIX plus
     * generated.ServiceLoaderInit, not a name in the .service subpackage.
     */
    public static final String SERVICE_LOADER_INIT_CLASS = GENERATED_PACKAGE + ".ServiceLoaderInit";
    public static final String SERVICE_INIT_NAME = "ServiceInit";
}
