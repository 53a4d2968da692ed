/*
 * Generic factory contract that returns a new connection object of type T on each call.
 */
package unnamed;

/**
 * 造出新的连接对象
 */
public interface ConnectionFactory<T> {

    T newConnection();
}
