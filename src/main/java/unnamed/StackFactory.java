package unnamed;

import android.content.Context;

/**
 * Subclasses build the PushStack for the given Context.
 */
public abstract class StackFactory {
    /**
     * Create a stack with the specified context.
     *
     * @param context The context object.
     * @return The related {@link PushStack}.
     */
    public abstract PushStack createStack(Context context);
}
