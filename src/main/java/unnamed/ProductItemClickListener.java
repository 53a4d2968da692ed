package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.LianXunProduct;

import org.json.JSONObject;

/**
 * 联讯产品页点栏目：记下栏目 id，让工作线程从头取它的产品
 */
public class ProductItemClickListener implements AdapterView.OnItemClickListener {

    private final LianXunProduct page;

    public ProductItemClickListener(LianXunProduct page) {
        this.page = page;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LianXunProduct.setDataKey(page, ((JSONObject) LianXunProduct.getItems(page).get(position)).optString("id"));
        LianXunProduct.getSubItems(page).clear();
        LianXunProduct.getSubAdapter(page).notifyDataSetChanged();
        LianXunProduct.setProgress(page, 0);
        LianXunProduct.postShowDialog(page, LianXunProduct.getLoadingDialog(page));
        Thread worker = LianXunProduct.getWorkerThread(page);
        synchronized (worker) {
            LianXunProduct.setReady(page, true);
            worker.notify();
        }
    }
}
