/*
 * Turns a router URI for one fixed scheme and host into a navigation intent and hands it to the UI
 * manager. The handler reads the URI in order: the path picks the page, the fragment picks the sub
 * page, and query parameters add flags and runtime parameters. A path or fragment that is neither
 * numeric nor a valid alias completes the callback with 400 and stops. Otherwise the intent is
 * passed to the UI manager and the callback completes with 200.
 */
package com.evtanix.android.framework.router.handler;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.framework.router.request.HXFrameUriRequest;
import com.evtanix.router.core.UriCallBack;
import com.evtanix.router.core.UriHandler;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.FieldBundle;
import unnamed.HxIntent;
import unnamed.HXLog;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.UiManagerHolder;

public class HXGotoFrameHandler extends UriHandler {

    public static final String TAG = "HXGotoFrameHandler";

    @Override
    public boolean shouldHandle(@NonNull FieldBundle fieldBundle) {
        // Only the scheme and host are compared, so any path, fragment or query under this base is
        // accepted here.
        return TextUtils.equals("client://hxsecurity.frame.router", fieldBundle.schemeHost());
    }

    @Override
    public void handleInternal(@NonNull FieldBundle fieldBundle, @NonNull UriCallBack uriCallBack) {
        HxIntent intent = new HxIntent();
        Uri uri = fieldBundle.getUri();

        HXLog.logTagged(TAG, "uri = " + uri);
        // 添加 path
        String path = uri.getPath();
        HXLog.logTagged(TAG, "uri path = " + path);

        // The path starts with '/', so it is stripped; a path of only "/" leaves the page unset.
        // For example, "/2205" sets page id 2205 and "/my_page" sets alias "my_page" and the id of
        // the page node with that alias (-1 when none has it).
        if (path != null && path.length() > 1) {
            String pathStr = path.substring(1);
            if (StringUtils4.isNumeric(pathStr)) {
                intent.setPageId(Integer.parseInt(pathStr));
            } else if (isAliasValid(pathStr)) {
                intent.setPageAlias(pathStr);
                intent.setPageId(HXFrameUriRequest.getFrameIdFromAlias(pathStr));
            } else {
                // Completing with 400 ends the processing, so the request is not completed again.
                uriCallBack.onComplete(400);
                return;
            }
        }

        // 添加 fragment
        String fragment = uri.getFragment();
        HXLog.logTagged(TAG, "uri fragment = " + fragment);
        // A missing fragment is null and leaves the sub page unset; only a present but invalid
        // fragment reaches the 400 branch.
        if (StringUtils4.isNumeric(fragment)) {
            intent.setSubPageId(Integer.parseInt(fragment));
        } else if (isAliasValid(fragment)) {
            intent.setSubPageAlias(fragment);
            intent.setSubPageId(HXFrameUriRequest.getFrameIdFromAlias(fragment));
        } else if (fragment != null) {
            uriCallBack.onComplete(400);
            return;
        }

        // 添加 query
        String query = uri.getQuery();
        HXLog.logTagged(TAG, "uri query = " + query);
            // Boolean.parseBoolean is true only for "true" in any case, so a missing or other
            // value adds no flag.
            boolean finishSelf = Boolean.parseBoolean(uri.getQueryParameter("rp_flag_finish_self"));
            if (finishSelf) {
                intent.addFlags(Integer.MIN_VALUE);
            }
            boolean useCurrentStack = Boolean.parseBoolean(uri.getQueryParameter("rp_flag_force_use_current_stack"));
            if (useCurrentStack) {
                intent.addFlags(67108864);
            }
            boolean recreate = Boolean.parseBoolean(uri.getQueryParameter("rp_flag_recreate"));
            if (recreate) {
                intent.addFlags(1073741824);
            }
            boolean backLastTab = Boolean.parseBoolean(uri.getQueryParameter("rp_flag_back_to_last_tab"));
            if (backLastTab) {
                intent.addFlags(16777216);
                // This parameter is read only when the back-to-last-tab flag is set; on its own it
                // has no effect.
                boolean finishWhenBackTo = Boolean.parseBoolean(uri.getQueryParameter("rp_flag_finish_when_back_to_last_tab"));
                if (finishWhenBackTo) {
                    intent.addFlags(33554432);
                }
            }
            boolean pushDirectly = Boolean.parseBoolean(uri.getQueryParameter("rp_flag_push_to_stack_directly"));
            if (pushDirectly) {
                intent.addFlags(268435456);
            }

            // A parameter already attached to the bundle is used as it is, and the query is then
            // not copied into it.
            RuntimeParam runtimeParam = fieldBundle.getField(RuntimeParam.class, "com.evtanix.router.frame.eq_param");
            // 说明不是通过request构建的uri
            if (runtimeParam == null) {
                StringBuilder builder = new StringBuilder();
                Set<String> names = uri.getQueryParameterNames();
                for (String key : names) {
                    // Keys with these prefixes are control parameters and are left out of the
                    // runtime parameter.
                    if (key.startsWith("rp_") || key.startsWith("ep_")) {
                        continue;
                    }
                    if (runtimeParam == null) {
                        // The object is created only on the first kept key, so a query with only
                        // prefixed keys leaves the parameter null; its value is replaced after the
                        // loop.
                        runtimeParam = new RuntimeParam(100, builder.toString());
                    }
                    // The names come from a set, so a repeated key is added once, with the first
                    // value for that key.
                    String value = uri.getQueryParameter(key);
                    runtimeParam.putExtraKeyValue(key, value);
                    builder.append(key);
                    builder.append("=");
                    builder.append(value);
                    builder.append("&");
                }

                // This drops the trailing '&'; for example "a=1&rp_flag_recreate=true&b=2" builds
                // "a=1&b=2&" and ends as "a=1&b=2".
                if (builder.length() > 1) {
                    builder.setLength(builder.length() - 1);
                }

                if (runtimeParam != null) {
                    runtimeParam.setValue(builder.toString());
                }
            }

            // The parameter may be null here when the bundle had none and the query kept no key.
            intent.setParam(runtimeParam);

        IHXUiManager uiManager = UiManagerHolder.getUiManager();
        if (uiManager != null) {
            uiManager.navigate(intent);
        }
        // 200 is reported even when no UI manager is available and nothing was navigated.
        uriCallBack.onComplete(200);
    }

    /**
     * An alias must be one or more letters or underscores, so "my_page" passes while "page2",
     * "my-page" and the empty string fail.
     */
    public static boolean isAliasValid(String alias) {
        if (alias != null) {
            String pattern = "[_a-zA-Z]+";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(alias);
            return m.matches();
        }
        return false;
    }
}
