package unnamed;

import android.content.Context;

/**
 * Subclasses build the PushClient for the given Context.
 */
public abstract class StackFactory {
    /**
     * Create a stack with the specified context.
     *
     * @param context The context object.
     * @return The related {@link PushClient}.
     */
    public abstract PushClient createStack(Context context);
}
