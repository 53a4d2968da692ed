/*
 * Source-retained annotation holding int state constants 0, 1 and 2, plus INVALID as -1.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface IntState {
    int IDLE = 0;
    int ACTIVE = 1;
    int DONE = 2;
    int INVALID = -1;
}
