package com.weldera.api.progresshud;

import unnamed.Keep2;

/**
 * Interface with methods available on the Determinate progress views
 */
@Keep2
public interface ITODeterminate {
    /**
     * Both methods take ints, so fractional progress must be scaled before it is passed in.
     */
    public void setProgress(int progress);
    public void setMax(int progress);
}
