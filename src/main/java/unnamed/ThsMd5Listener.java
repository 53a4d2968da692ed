/*
 * Md5Provider extension that adds a single void getThsMd5 method with no arguments.
 */
package unnamed;

public interface ThsMd5Listener extends Md5Provider {

    void getThsMd5();
}
