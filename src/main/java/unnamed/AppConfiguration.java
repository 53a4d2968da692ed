/*
 * Keeps a set of bit flags in one int and changes it through chainable add, remove and set calls;
 * FlagDef has source retention, so it is dropped at compile time.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AppConfiguration {
    @Retention(RetentionPolicy.SOURCE)
    public @interface FlagDef {
    }

    public static final int DEFAULT_FLAG = 1;

    public int flags;

    public AppConfiguration addFlag(@FlagDef int flag) {
        flags |= flag;
        return this;
    }

    public boolean hasFlag(@FlagDef int flag) {
        // True only if every bit of flag is set: with flags 1, hasFlag(3) is false.
        return (flags & flag) == flag;
    }

    public AppConfiguration removeFlag(@FlagDef int flag) {
        flags &= ~flag;
        return this;
    }

    public AppConfiguration setFlags(@FlagDef int flags) {
        this.flags = flags;
        return this;
    }
}
