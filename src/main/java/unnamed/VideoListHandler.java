package unnamed;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.LianXunVideoList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频列表页的主线程消息：显示加载框；一页视频（JSON数组，每项id、title、image）取到后接在列表后面
 */
public class VideoListHandler extends Handler {

    public static final int WHAT_LOADING = 1;
    public static final int WHAT_LOADED = 2;

    private final LianXunVideoList page;

    public VideoListHandler(LianXunVideoList page) {
        super(Looper.getMainLooper());
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_LOADING:
                if (LianXunVideoList.getProgressDialog(page) == null) {
                    LianXunVideoList.setProgressDialog(page, ProgressDialog.show(page.getContext(), "提示", "正在加载数据..."));
                }
                break;
            case WHAT_LOADED:
                ProgressDialog dialog = LianXunVideoList.getProgressDialog(page);
                if (dialog != null) {
                    dialog.dismiss();
                    LianXunVideoList.setProgressDialog(page, null);
                }
                LianXunVideoList.setLoading(page, false);
                String content = LianXunVideoList.getFetchedContent(page);
                if (content == null) {
                    ToastUtil.makeText(page.getContext(), "加载数据失败", 2000, 4).show();
                    return;
                }
                try {
                    JSONArray array = new JSONArray(content);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        VideoItem item = new VideoItem();
                        item.id = object.optString("id");
                        item.title = object.optString("title");
                        item.image = object.optString("image");
                        LianXunVideoList.getItems(page).add(item);
                    }
                } catch (JSONException e) {
                    Logger2.error("VideoListHandler", "videos: " + e);
                }
                LianXunVideoList.getAdapter(page).notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
