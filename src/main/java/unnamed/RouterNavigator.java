package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.android.framework.router.request.HXBaseUriRequest;

/**
 * 打开由路由注册的Activity（client://inner.activity.router/路径，见RouteAnnotation）
 */
public class RouterNavigator {

    /** 打开Activity的路由地址 */
    public static final String ACTIVITY_ROUTER = "client://inner.activity.router";

    /** 携带startActivityForResult请求码的运行参数类型（HXActivityInterceptor按此取请求码） */
    public static final int PARAM_TYPE_REQUEST_CODE = 97;

    private RouterNavigator() {
    }

    public static ActivityUriRequest build(Context context, String path) {
        String uri = ACTIVITY_ROUTER + (path != null && path.startsWith("/") ? path : "/" + path);
        return new ActivityUriRequest(context, uri);
    }

    /**
     * 打开Activity的路由请求
     */
    public static class ActivityUriRequest extends HXBaseUriRequest {

        public ActivityUriRequest(@NonNull Context context, String uri) {
            super(context, uri);
        }

        /**
         * 以startActivityForResult方式打开，带请求码
         */
        public ActivityUriRequest activityRequest(int requestCode) {
            param(new RuntimeParam(PARAM_TYPE_REQUEST_CODE, requestCode));
            return this;
        }
    }
}
