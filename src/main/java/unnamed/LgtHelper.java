/*
 * Static helpers for the discussion-board screens: soft-keyboard mode and visibility, nickname
 * validation, finding the touched child or enclosing PostView, bitmap requests, building request
 * URLs from string resources, a themed bind-phone dialog, same-day checks and reading an on/off
 * notice from remote entry config. Saved draft text lives in the "lgt_save_last_content"
 * preferences file, read once by popLastContent and wiped by clearLastContent. Methods share no
 * state beyond the application object, preferences and the current user info.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.component.ad.HXCommonEntryConfig;
import com.evtanix.android.lgt.PostView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.UserInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 论股堂，工具类
 */
public class LgtHelper {
    //论股堂开关配置字段
    public static final String KEY_IS_OPEN = "isopen";
    /**
     * getCloseNotice reads isopen and notice from the "openlungugphone" config; a missing isopen
     * defaults to VALUE_OPEN.
     */
    public static final String KEY_NOTICE = "notice";
    public static final String VALUE_OPEN = "1";
    public static final String VALUE_CLOSE = "0";

    /**
     * 设置软键盘模式，true表示调整布局大小并隐藏键盘，false表示平移布局。
     */
    public static void setSoftInputAdjust(boolean isAdjustResize) {
        // With no current activity this does nothing.
        Activity activity = MiddlewareProxy.getActivity();
        if (activity != null) {
            if (isAdjustResize) {
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            } else {
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
    }

    /**
     * 查询是否为临时用户，当前始终返回null
     */
    public static String getTempUserInfo() {
        MiddlewareProxy.isUserInfoTemp();
        return null;
    }

    public static void clearLastContent() {
        // Clears every key in the draft preferences file, not one entry; commit writes
        // synchronously before the user's extra id is reset.
        SharedPreferences preferences = HexinApplication.getHxApplication().getSharedPreferences("lgt_save_last_content", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
        }
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            userInfo.setExtraUserId(null);
        }
    }

    /**
     * Read-then-remove: a second call for the same key returns null, as does a key never stored.
     */
    public static String popLastContent(String lastContentKey) {
        SharedPreferences preferences = HexinApplication.getHxApplication().getSharedPreferences("lgt_save_last_content", Context.MODE_PRIVATE);
        String lastContent = preferences.getString(lastContentKey, null);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(lastContentKey);
        editor.commit();
        return lastContent;
    }

    /**
     * 显示或隐藏虚拟键盘
     */
    public static void toggleKeyboard(boolean open, View mText) {
        // A null view makes this a no-op.
        if (mText != null) {
            InputMethodManager imm = (InputMethodManager) HexinApplication
                    .getHxApplication().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            if (open) {
                // Opening toggles the input method and then forces it shown for the given view;
                // closing hides it via the view's window token.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                imm.showSoftInput(mText, InputMethodManager.SHOW_FORCED);
            } else {
                imm.hideSoftInputFromWindow(
                        mText.getWindowToken(), 0); // 强制隐藏键盘
            }
        }
    }


    /**
     * Valid nicknames are 2 to 10 characters of ASCII letters, digits, underscore or CJK unified
     * ideographs, not starting or ending with an underscore. Examples: "a_b" passes; "_ab", "a"
     * and "ab!" fail; whitespace-only is rejected by the trim check.
     */
    public static boolean isValidNickname(String nickname) {
        boolean isValid = false;
        if (null != nickname && nickname.trim().length() > 0) {
            String type = "^(?!_)(?!.*?_$)[a-zA-Z0-9_\\u4e00-\\u9fa5]{2,10}$";
            Pattern pattern = Pattern.compile(type);
            isValid = pattern.matcher(nickname).find();
        }
        return isValid;
    }

    /**
     * touch在的某个view
     */
    public static View findTouchedChild(View grandparent, MotionEvent me) {
        View view = null;
        float x = me.getX();
        float y = me.getY();

        // Event coordinates are shifted by the parent's scroll so they match child hit rects in
        // content space. Example: x = 10 with scrollX = 100 tests 110.
        x = x + grandparent.getScrollX();
        y = y + grandparent.getScrollY();

        Rect rect = new Rect();
        int rx = (int) x;
        int ry = (int) y;

        if (grandparent instanceof ViewGroup) {
            int childNum = ((ViewGroup) grandparent).getChildCount();
            if (childNum == 0)
                return null;

            // Children are tried from last to first, so among overlapping children the one drawn
            // on top wins.
            for (int i = childNum - 1; i >= 0; --i) {
                View child = ((ViewGroup) grandparent).getChildAt(i);

                // Invisible children are skipped unless an animation is attached.
                if (child.getVisibility() != ViewGroup.VISIBLE
                        && child.getAnimation() == null) {
                    continue;
                }

                child.getHitRect(rect);
                if (rect.contains(rx, ry)) {
                    view = child;
                    break;
                }
            }
        }

        return view;
    }

    public static Bitmap getCachedBitmap(Handler handler, int MSG_ID, String compID, String url, boolean persistent) {
        // Null or empty handler, id or url returns null with no request made.
        if (handler == null || compID == null || "".equals(compID) || url == null || "".equals(url))
            return null;
        // The request carries the handler and message id for the result callback, the url to fetch
        // and whether to cache on disk.
        BitmapCacheManager.DownloadRequest callback = buildBitmapCallback(handler, MSG_ID, url, persistent);
        return BitmapCacheManager.getInstance().getBitmap(HexinApplication.getHxApplication(),
                2,
                compID, callback);
    }

    public static BitmapCacheManager.DownloadRequest buildBitmapCallback(Handler handler, int MSG_ID, String url, boolean persistent) {
        BitmapCacheManager.DownloadRequest down = new BitmapCacheManager.DownloadRequest();
        down.callbackHandler = handler;
        down.messageWhat = MSG_ID;
        down.url = url;
        down.cacheToDisk = persistent;
        return down;
    }

    public static String buildCommentUrl(int pid, int cid, int limit) {
        // Any negative argument gives null; zero is accepted. Example: pid 12, cid 3, limit 20
        // appends "&pid=12&cid=3&limit=20" to the resource base string.
        if (limit < 0 || pid < 0 || cid < 0) {
            return null;
        }
        String baseString = HexinApplication.getHxApplication().getResources().getString(R.string.lgt_request_comment_base_url);
        return new StringBuilder(baseString).append("&pid=").append(pid).append("&cid=").append(cid).append("&limit=").append(limit).toString();
    }

    /**
     * 查找当前view的父PostView
     */
    public static PostView findParentPostView(View view) {
        // Walks up the hierarchy recursively and returns null once a parent is not a ViewGroup, as
        // at the top of the view tree.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                if (parent instanceof PostView) {
                    return (PostView) parent;
                } else {
                    return findParentPostView(parent);
                }
            }
        }
        return null;
    }

    public static String buildReplyUrl(String urlPattern, int pid,
                                       int cid, int parentPid, int ispl, String content, String atNick) {
        // Every string must be non-empty and every number non-negative, or null is returned.
        if (TextUtils.isEmpty(urlPattern) || TextUtils.isEmpty(content) || TextUtils.isEmpty(atNick) || pid < 0 || cid < 0 || parentPid < 0 || ispl < 0) {
            return null;
        }
        String baseString = HexinApplication.getHxApplication().getResources().getString(R.string.lgt_reply_comment_url);
        try {
            // Only content is URL-encoded; urlPattern and atNick go into the format as given. If
            // encoding throws, the raw content is used.
            content = URLEncoder.encode(content, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Arguments are positional and must match the order of placeholders in the resource format
        // string.
        String url = String.format(baseString, urlPattern, pid, cid, parentPid, ispl, content, atNick);
        return url;
    }


    public static String buildUpdateNicknameUrl(String nickname, String v, String key) {
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(key) || TextUtils.isEmpty(v)) {
            return null;
        }
        String baseString = HexinApplication.getHxApplication().getResources().getString(R.string.lgt_request_update_nickname_url);
        try {
            // Only the nickname is encoded; v and key are inserted unchanged, in that order.
            nickname = URLEncoder.encode(nickname, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = String.format(baseString, nickname, v, key);
        return url;
    }


    /**绑定手机dialog*/
    public static Dialog createBindMobileDialog(Context context, String title) {
        // Null context or title returns null instead of a dialog.
        if (context == null || title == null) {
            return null;
        }
        // No click listeners are attached here; the three buttons only get themed backgrounds and
        // colors.
        Dialog mDialog = new HexinDialog(context, R.style.JiaoYiDialog);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentview = inflater.inflate(R.layout.view_lgt_bind_mobile_dialog_contentview, null);
        contentview.setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg));

        TextView mTitle = (TextView) contentview.findViewById(com.mylibrary.R.id.dialog_title);
        mTitle.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));

        View topline = contentview.findViewById(R.id.top_line);
        topline.setBackgroundColor(ThemeManager.getColor(context, R.color.new_blue));

        View middleline = contentview.findViewById(R.id.middle_line);
        middleline.setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));

        View bottomline = contentview.findViewById(R.id.bottom_line);
        bottomline.setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));

        Button mBindNowBtn = (Button) contentview.findViewById(R.id.btn_bind_now);
        mBindNowBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        mBindNowBtn.setTextColor(ThemeManager.getColor(context, R.color.new_blue));

        Button mBindNotShowBtn = (Button) contentview.findViewById(R.id.btn_bind_notshow);
        mBindNotShowBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        mBindNotShowBtn.setTextColor(ThemeManager.getColor(context, R.color.text_light_color));

        Button mBindCancelBtn = (Button) contentview.findViewById(R.id.cancel_btn);
        mBindCancelBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_dialog_btn_bg));
        mBindCancelBtn.setTextColor(ThemeManager.getColor(context, R.color.text_light_color));

        mTitle.setText(title);
        mDialog.setContentView(contentview);

        return mDialog;
    }


    /**
     * 判断是不是在同一天
     */
    public static boolean isDifferentDay(long time) {
        // Zero or negative times always count as a different day.
        if (time <= 0) {
            return true;
        }

        Calendar nowTime = Calendar.getInstance();//当前的时间
        int curYear = nowTime.get(Calendar.YEAR);//当前的年
        int curMonth = nowTime.get(Calendar.MONTH);//当前的月
        int curDay = nowTime.get(Calendar.DAY_OF_MONTH);//当前的日期

        // The same Calendar is reused after the current date fields are read, so the comparison
        // uses the default time zone. Example: 23:59 yesterday against 00:01 today is a different
        // day despite the two-minute gap.
        nowTime.setTimeInMillis(time);//设置为指定的时间
        int theYear = nowTime.get(Calendar.YEAR);//指定的年
        int theMonth = nowTime.get(Calendar.MONTH);//指定的月
        int theDay = nowTime.get(Calendar.DAY_OF_MONTH);//指定的日期

        if (curYear == theYear && curMonth == theMonth && curDay == theDay) {
            //同一天
            return false;
        } else {
            //不同的一天
            return true;
        }
    }

    public static String appendUserId(String url){
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null && userInfo.getUserId() != null) {
            // Example: "key" with user id "123" becomes "key_123"; with no user or id the url is
            // returned unchanged.
            url = url + "_" + userInfo.getUserId();
        }
        return url;
    }

    /**
     * 发帖、评论时带上的用户凭证（登录用户的sso token），未登录时为null
     */
    public static String getSecurityToken() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        return userInfo == null ? null : userInfo.getSsoToken();
    }

    public static String getCloseNotice(){
        JSONObject data = HXCommonEntryConfig.getInstance().getConfigData("openlungugphone");
        if(data!=null){
            // Only an explicit "0" means closed; then the configured notice is returned, or the
            // resource text when it is empty. Missing config or any other value returns null.
            if(data.optString(KEY_IS_OPEN,VALUE_OPEN).equals(VALUE_CLOSE))
            {
                String notice = data.optString(KEY_NOTICE);
                if(TextUtils.isEmpty(notice)){
                    notice = HexinApplication.getHxApplication().getResources().getString(R.string.lgt_close_notice);
                }
                return notice;
            }
        }
        return null;
    }

}
