/*
 * Contract for a condition-order view that can be shown, hidden, removed, filled from an object or
 * JSON, and read back.
 */
package unnamed;

/**
 * 条件单view接口
 */
public interface ConditionView {
    void hideView();

    void showView();

    void remove();

    void setChildTheme();

    void setData(Object object);

    void setDataFormMyOrder(String json);

    void setConditionViewEventListener(ConditionViewEventListener listener);

    void hideSoftKeyboard();

    Object getData();


}
