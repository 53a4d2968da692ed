/*
 * Declares the three roles of an inquiry-price screen as nested interfaces. View shows a list of
 * InquiryPriceItemBean rows, opens the detail and result pages, and answers its dialogs with
 * Observable<Integer> streams. Presenter receives the View and a tab type through attachView, then
 * handles lifecycle, tip, submit, row-selection and quantity or price edit events. Model loads the
 * stock list and sends confirm and submit requests, each answering with an
 * Observable<StuffBaseStruct>. With these signatures a Presenter takes events from the View, calls
 * the Model and pushes results back through the View's update methods.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import com.evtanix.android.weituo.zxqygz.bean.InquiryPriceItemBean;

import java.util.List;

import io.reactivex.Observable;

public class InquiryPriceContract {

    public interface View {
        Context getContext();

        /**
         * 询价明细页
         */
        void gotoDetailPage(@NonNull InquiryPriceItemBean item);

        /**
         * 提交结果页
         */
        void gotoResultPage(@NonNull List<InquiryPriceItemBean> list);

        void showToast(String text);

        /**
         * Both dialog methods return an Observable, so the caller reacts to the user's choice
         * asynchronously; the Integer carries that choice.
         */
        Observable<Integer> showConfirmDialog(List<InquiryPriceItemBean> list);

        Observable<Integer> showMsgDialog(String title, String msg, String okText, String cancelText);

        void updateStockList();

        /**
         * The three updateStockList overloads refresh the whole list, refresh one row by position,
         * or replace the list with a new one.
         */
        void updateStockList(int position);

        void updateStockList(List<InquiryPriceItemBean> list);

        void updateNoDataViewState(boolean isShow);

        void updateSubmitState(boolean isEnable);

        void updateAllSelectedBtnState(boolean isEnable, boolean isChecked);
    }

    public interface Presenter {
        void attachView(@NonNull View view, int tabType);

        void onRemove();

        void onForeground();

        void onBackground();

        void onTipClick();

        void onSubmitClick();

        void onStockItemSelectChanged(int position, boolean isSelected);

        void onStockItemDetailClick(int position);

        void onStockItemNumberAddClick(int position);

        void onStockItemNumberSubClick(int position);

        void onStockItemNumberInputChanged(int position, String text);

        void onStockItemPriceAddClick(int position);

        void onStockItemPriceSubClick(int position);

        void onStockItemPriceInputChanged(int position, String text);

        void onStockAllSelectChanged(boolean isAll);
    }

    public interface Model {
        void init(int nums);

        Observable<StuffBaseStruct> getStockList();

        Observable<StuffBaseStruct> requestConfirm(@NonNull List<InquiryPriceItemBean> list);

        Observable<StuffBaseStruct> requestSubmit(@NonNull List<InquiryPriceItemBean> list);
    }
}
