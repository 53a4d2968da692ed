/*
 * Holds four optional DrawableBuilder references in fixed slots. The no-argument constructor
 * leaves all four null, and the other stores each argument as given, null included.
 */
package unnamed;

import androidx.annotation.Nullable;

public class QuadSlots {

    public DrawableBuilder first;
    public DrawableBuilder second;
    public DrawableBuilder third;
    public DrawableBuilder fourth;

    public QuadSlots() {
    }

    public QuadSlots(@Nullable DrawableBuilder first, @Nullable DrawableBuilder second, @Nullable DrawableBuilder third, @Nullable DrawableBuilder fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

}
