/*
 * Annotation kept only in source, holding int state constants: STATE_INVALID is -1 and the others
 * are 1 to 3.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StateType {
    int STATE_INVALID = -1;
    int STATE_ONE = 1;
    int STATE_TWO = 2;
    int STATE_THREE = 3;
}
