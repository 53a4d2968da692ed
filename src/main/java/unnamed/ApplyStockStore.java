package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.weituo.yjdxkzz.OneKeyApplyProcessView;
import com.evtanix.plat.android.HexinApplication;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * 一键申购：提交申购、保存当日申购记录（与 ApplyStockCache 同一存储），并通知申购状态变化
 */
public class ApplyStockStore {

    /**
     * 申购状态变化的通知
     */
    public interface OnApplyStatusChangeListener extends ApplyStateListener {
    }

    private static ApplyStockStore sInstance;

    private ApplyStateListener mListener;
    private boolean mOneKeyDebt = false;
    private ArrayList<ApplyStockInfo2> mTodayList;

    public static synchronized ApplyStockStore getInstance() {
        if (sInstance == null) {
            sInstance = new ApplyStockStore();
        }
        return sInstance;
    }

    public void setListener(ApplyStateListener listener) {
        mListener = listener;
    }

    public void clearListener() {
        mListener = null;
    }

    public void setOneKeyDebt(boolean oneKeyDebt) {
        mOneKeyDebt = oneKeyDebt;
    }

    public ArrayList<ApplyStockInfo2> getTodayList() {
        return mTodayList;
    }

    /**
     * 当日已申购列表加上本次提交的新股（同一股票只保留一条）
     */
    public void addTodayList(ArrayList<ApplyStockInfo2> todayList, ArrayList<ApplyStockInfo2> applyList) {
        ArrayList<ApplyStockInfo2> list = new ArrayList<ApplyStockInfo2>();
        if (todayList != null) {
            list.addAll(todayList);
        }
        if (applyList != null) {
            for (ApplyStockInfo2 apply : applyList) {
                replaceOrAdd(list, apply);
            }
        }
        mTodayList = list;
    }

    /**
     * 弹出申购结果框并发送申购请求，逐个更新申购状态
     */
    public void submitApply(ArrayList<ApplyStockInfo2> stockList, Context context, long huLimit, long shenLimit,
                            long kcbLimit, int pageId, String requestText, String tips, String phDay, String zqDay) {
        OneKeyApplyProcessView processView = new OneKeyApplyProcessView(context, mOneKeyDebt);
        processView.showApplyResult(stockList, huLimit, shenLimit, kcbLimit, pageId, requestText, tips, phDay, zqDay);
    }

    /**
     * 保存账号的申购结果，更新当日列表并通知
     */
    public void saveApplyList(String account, ArrayList<ApplyStockInfo2> applyList) {
        if (applyList == null) {
            return;
        }
        if (!TextUtils.isEmpty(account)) {
            JSONArray array = new JSONArray();
            for (ApplyStockInfo2 apply : applyList) {
                array.put(apply.toJson());
            }
            SharedPrefUtils.saveString(HexinApplication.getHxApplication(), ApplyStockCache.SP_FILE,
                    ApplyStockCache.KEY_PREFIX + account, array.toString());
        }
        if (mTodayList == null) {
            mTodayList = new ArrayList<ApplyStockInfo2>();
        }
        for (ApplyStockInfo2 apply : applyList) {
            replaceOrAdd(mTodayList, apply);
        }
        if (mListener != null) {
            mListener.notifyApplyStatusChange();
        }
    }

    /**
     * 取消账号的一键申购（进度框关闭）：不再等待回报，有提交过的新股时通知页面重新请求申购状态
     */
    public void cancelRequest(String account, ArrayList<StockApplyInfo> applyList) {
        if (mListener != null && applyList != null && !applyList.isEmpty()) {
            mListener.notifyApplyStatusChange();
        }
    }

    /**
     * 把当日已申购成功的数量合并到当前列表
     */
    public void mergeHaveApplyNumber(ArrayList<ApplyStockInfo2> currentList) {
        if (currentList == null || mTodayList == null) {
            return;
        }
        for (ApplyStockInfo2 today : mTodayList) {
            for (ApplyStockInfo2 model : currentList) {
                if (today.isSameStock(model) && ApplyStockInfo2.STATUS_SUCCESS == today.status) {
                    model.hasApplyNumber = today.hasApplyNumber;
                }
            }
        }
    }

    private void replaceOrAdd(ArrayList<ApplyStockInfo2> list, ApplyStockInfo2 apply) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSameStock(apply)) {
                list.set(i, apply);
                return;
            }
        }
        list.add(apply);
    }
}
