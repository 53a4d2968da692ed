package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.LianXunShiPing;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频直播栏目页的主线程消息：显示加载框；收到栏目列表（JSON数组，每项id、name）后填入列表
 */
public class ShiPingHandler extends Handler {

    public static final int WHAT_LOADING = 1;
    public static final int WHAT_LOADED = 2;

    private final LianXunShiPing page;

    public ShiPingHandler(LianXunShiPing page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_LOADING:
                LianXunShiPing.setLoadingDialog(page, ProgressDialog.show(page.getContext(), "提示", "正在加载数据..."));
                break;
            case WHAT_LOADED:
                ProgressDialog dialog = LianXunShiPing.getLoadingDialog(page);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (msg.obj == null) {
                    ToastUtil.makeText(page.getContext(), "加载数据失败", 2000, 4).show();
                    return;
                }
                try {
                    JSONArray array = new JSONArray((String) msg.obj);
                    LianXunShiPing.getCategories(page).clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        CategoryItem item = new CategoryItem();
                        item.id = object.optString("id");
                        item.name = object.optString("name");
                        LianXunShiPing.getCategories(page).add(item);
                    }
                } catch (JSONException e) {
                    Logger2.error("ShiPingHandler", "categories: " + e);
                }
                LianXunShiPing.getCategoryAdapter(page).notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
