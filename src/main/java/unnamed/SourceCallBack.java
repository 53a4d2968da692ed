/*
 * Callback pair for a target page going to the background or finishing.
 */
package unnamed;

public interface SourceCallBack {

    void goalPageBackGround();

    void goalPageFinish();
}
