package com.weldera.api.progresshud;

import unnamed.Keep2;

/**
 * Interface with methods available on the Indeterminate progress views
 */
@Keep2
public interface ITOIndeterminate {
    /**
     * The speed is given as a float scale factor, not as a duration.
     */
    public void setAnimationSpeed(float scale);
}
