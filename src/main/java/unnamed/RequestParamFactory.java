package unnamed;

import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.middleware.param.Reqctrl;
import com.evtanix.middleware.param.Reqtype;

/**
 * 请求参数工厂：按参数类型（reqtype/reqctrl）和控件id、值生成请求参数。
 * 自身也是一组请求参数（getInstance/obtain得到一个空的实例后逐个put）。
 */
public class RequestParamFactory extends RequestParams {

    public static RequestParamFactory getInstance() {
        return new RequestParamFactory();
    }

    public static RequestParamFactory obtain() {
        return new RequestParamFactory();
    }

    public static RequestParams create() {
        return new RequestParams();
    }

    public static RequestParams createEmpty() {
        return new RequestParams();
    }

    public static RequestParams createParams() {
        return new RequestParams();
    }

    /**
     * 按类型生成参数：Reqtype为reqtype=value，Reqctrl为reqctrl=value，NULL为不带类型的参数
     */
    public static RequestParams create(ParamEnum type, String value) {
        if (type == ParamEnum.Reqtype) {
            return new Reqtype(value);
        } else if (type == ParamEnum.Reqctrl) {
            return new Reqctrl(value);
        }
        return new RequestParams();
    }

    public static RequestParams create(ParamEnum type, int value) {
        return create(type, String.valueOf(value));
    }

    public static RequestParams createWithParam(ParamEnum type, String value) {
        return create(type, value);
    }

    public static RequestParams createWithCtrl(ParamEnum type, String value) {
        return create(type, value);
    }

    public static RequestParams createWith(ParamEnum type, String value) {
        return create(type, value);
    }

    public static RequestParams createWithType(ParamEnum type, String value) {
        return create(type, value);
    }

    public static RequestParams createCtrlRequest(ParamEnum type, String value) {
        return create(type, value);
    }

    public static RequestParams createWithCtrlText(ParamEnum type, String value) {
        return create(type, value);
    }

    public static RequestParams createWithParam(ParamEnum type, int value) {
        return create(type, String.valueOf(value));
    }

    public static RequestParams createWithCtrl(ParamEnum type, int value) {
        return create(type, String.valueOf(value));
    }

    public static RequestParams createWith(ParamEnum type, int value) {
        return create(type, String.valueOf(value));
    }

    public static RequestParams createWithType(ParamEnum type, int value) {
        return create(type, String.valueOf(value));
    }

    /**
     * 带类型的参数，再加上各控件id对应的值
     */
    public static RequestParams create(ParamEnum type, String value, int[] ids, String[] values) {
        return create(type, value).put(ids, values);
    }

    public static RequestParams create(ParamEnum type, int value, int[] ids, String[] values) {
        return create(type, String.valueOf(value), ids, values);
    }

    public static RequestParams createParam(ParamEnum type, String value, int[] ids, String[] values) {
        return create(type, value, ids, values);
    }

    public static RequestParams createRequest(ParamEnum type, String value, int[] ids, String[] values) {
        return create(type, value, ids, values);
    }

    public static RequestParams build(ParamEnum type, String value, int[] ids, String[] values) {
        return create(type, value, ids, values);
    }

    public static RequestParams createWithType(ParamEnum type, String value, int[] ids, String[] values) {
        return create(type, value, ids, values);
    }

    public static RequestParams createWithCtrlValues(ParamEnum type, String value, int[] ids, String[] values) {
        return create(type, value, ids, values);
    }

    public static RequestParams createParam(ParamEnum type, int value, int[] ids, String[] values) {
        return create(type, String.valueOf(value), ids, values);
    }

    public static RequestParams createRequest(ParamEnum type, int value, int[] ids, String[] values) {
        return create(type, String.valueOf(value), ids, values);
    }

    /**
     * 混合模式：先写reqtype，再写各控件的值，最后写reqctrl
     */
    public static RequestParams create(String reqType, String reqCtrl, int[] ids, String[] values) {
        Reqctrl params = new Reqctrl(reqCtrl, new Reqtype(reqType));
        params.put(ids, values);
        return params;
    }

    public static RequestParams createRequest(String reqType, String reqCtrl, int[] ids, String[] values) {
        return create(reqType, reqCtrl, ids, values);
    }

    /**
     * 不带类型，只有各控件id对应的值
     */
    public static RequestParamFactory create(int[] ids, String[] values) {
        RequestParamFactory params = new RequestParamFactory();
        params.put(ids, values);
        return params;
    }

    public static RequestParamFactory build(int[] ids, String[] values) {
        return create(ids, values);
    }

    public static RequestParamFactory createParams(int[] ids, String[] values) {
        return create(ids, values);
    }

    public static RequestParamFactory createBatch(int[] ids, String[] values) {
        return create(ids, values);
    }

    public static RequestParamFactory createRequestParam(int[] ids, String[] values) {
        return create(ids, values);
    }

    public static RequestParamFactory createWithValues(int[] ids, String[] values) {
        return create(ids, values);
    }

    /**
     * 只设置要请求的控件id
     */
    public static RequestParams create(int[] ids) {
        return new RequestParams().setKeys(ids);
    }

    public static RequestParams createForIds(int[] ids) {
        return create(ids);
    }
}
