/*
 * Stores and loads entity objects by class, with conditions passed as a ConstructorProvider. There
 * are two query forms: one returns the list, the other delivers it to a ListCallback2.
 */
package unnamed;

import java.util.List;

/**
 * 按实体类存取数据库：每个类一张表，字段即列
 */
public interface DBOperator {

    void close();

    void insert(Object data, StatusCallback listener);

    <T> List<T> query(Class<T> clazz, ConstructorProvider precondition);

    /**
     * ignoredFields names fields of data that the update leaves out, and the listener receives a
     * long result.
     */
    void update(Object data, List<String> ignoredFields, ConstructorProvider precondition, LongCallback listener);

    void delete(Class<?> clazz, ConstructorProvider precondition, LongCallback listener);

    <T> void query(Class<T> clazz, ConstructorProvider precondition, ListCallback2<T> listener);

    void queryAmount(Class<?> clazz, AmountListener listener);
}
