package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.evtanix.android.component.LianXunProduct;
import com.evtanix.plat.android.JianghaiSecurity.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.List;

/**
 * 联讯产品页的主线程消息（以视图 id 为消息号）：栏目列表、一页产品（都是 JSON 数组）到达，附件下载结束后打开它
 */
public class MainHandler extends Handler {

    private final LianXunProduct page;

    public MainHandler(LianXunProduct page, Looper looper) {
        super(looper);
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        LianXunProduct.postHideDialog(page, LianXunProduct.getLoadingDialog(page));
        if (msg.what == R.id.lvLianXun) {
            addAll(LianXunProduct.getItems(page), (String) msg.obj);
            LianXunProduct.getListAdapter(page).notifyDataSetChanged();
        } else if (msg.what == R.id.lvLianXunZiXun) {
            addAll(LianXunProduct.getSubItems(page), (String) msg.obj);
            LianXunProduct.getSubAdapter(page).notifyDataSetChanged();
            LianXunProduct.getMainList(page).setVisibility(android.view.View.GONE);
            LianXunProduct.getSubList(page).setVisibility(android.view.View.VISIBLE);
            LianXunProduct.setCurrentViewId(page, R.id.lvLianXunZiXun);
        } else if (msg.what == R.id.btn_ZXContentAttachment) {
            File file = LianXunProduct.getAttachFile(page);
            if (file == null || !file.exists()) {
                LianXunProduct.showToast(page, "附件下载失败");
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(FileProvider.getUriForFile(page.getContext(), page.getContext().getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                page.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LianXunProduct.showToast(page, "没有可以打开附件的程序");
            }
        }
    }

    /** 每项是一个 JSON 对象；没有应答或应答不是数组时提示加载失败 */
    private void addAll(List items, String body) {
        try {
            JSONArray array = new JSONArray(body);
            for (int i = 0; i < array.length(); i++) {
                items.add(array.getJSONObject(i));
            }
        } catch (JSONException | NullPointerException e) {
            LianXunProduct.showToast(page, "加载数据失败");
        }
    }
}
