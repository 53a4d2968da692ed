/*
 * Static adapters over the DBHelper singleton: each method forwards a record or query to DBHelper
 * and relays the callback arguments unchanged to the caller's callback type. Conditions are
 * wrapped by toObtainer, so a ConstructorBuilder is bound to a WhereConstructor and built only
 * when DBHelper asks for it.
 */
package com.evtanix.ums.middleware.db;

import com.evtanix.umsdb.DBHelper;

import java.util.List;

import unnamed.ConstructorBuilder;
import unnamed.ConstructorProvider;
import unnamed.BaseDbModel;
import unnamed.ListCallback;
import unnamed.ListCallback2;
import unnamed.LongCallback;
import unnamed.ResultCallback3;
import unnamed.ResultCallback4;
import unnamed.StatusCallback;
import unnamed.WhereConstructor;

public class MiddlewareDBHelper {
    
    /**
     * 往数据库中插入数据封装方法
     */
    public static void insert2(BaseDbModel record, ResultCallback3 callBack) {
        DBHelper.getInstance().insert(record, new StatusCallback() {
            @Override
            public void callback(long rowId, int errCode, String errMessage) {
                // A null callBack is allowed, and the result is then discarded; the other three
                // methods behave the same way.
                if(callBack != null) {
                    callBack.callback(rowId, errCode, errMessage);
                }
            }
        });
    }

    /**
     * 更新数据封装方法
     */
    public static void update2(BaseDbModel record, List<String> overFields, ConstructorBuilder condition, ResultCallback4 callBack) {
        DBHelper.getInstance().update(record, overFields, toObtainer(condition), new LongCallback() {
            @Override
            public void callback(long rowId, int errCode, String errMessage) {
                if(callBack != null) {
                    callBack.callback(rowId, errCode, errMessage);
                }
            }});
    }

    /**
     * 删除数据封装方法
     */
    public static void delete2(Class<?> clazz, ConstructorBuilder condition, ResultCallback4 callBack) {
        DBHelper.getInstance().delete(clazz, toObtainer(condition), new LongCallback() {
            @Override
            public void callback(long rowId, int errCode, String errMessage) {
                if(callBack != null) {
                    callBack.callback(rowId, errCode, errMessage);
                }
            }
        });
    }

    /**
     * 查询数据封装方法
     */
    public static <T> void query3(Class<T> clazz, ConstructorBuilder condition, ListCallback callBack) {
        // The typed List<T> from DBHelper is passed on as-is to the raw ListCallback.
        DBHelper.getInstance().query(clazz, toObtainer(condition), new ListCallback2<T>() {
            @Override
            public void callback(List<T> result, int errCode, String errMessage) {
                if(callBack != null) {
                    callBack.callback(result, errCode, errMessage);
                }
            }
        });
    }


    /**
     * 数据转换处理
     */
    public static ConstructorProvider toObtainer(final ConstructorBuilder conditionBuilder) {
        // Nothing is built here; the returned provider defers the work until DBHelper calls obtain
        // with its WhereConstructor.
        return new ConstructorProvider() {
            @Override
            public ConstructorProvider obtain(WhereConstructor constructor) {
                // A null conditionBuilder makes obtain return null instead of throwing.
                if(conditionBuilder == null){
                    return null;
                }
                // setPreConstructor is chained into build, so the condition subclasses see the
                // constructor through getConstructor; building without this step makes them return
                // null.
                return conditionBuilder.setPreConstructor(constructor).build();
            }
        };
    }
}
