/*
 * Concrete, empty subclass of BaseLabelToggle with no added behaviour.
 */
package unnamed;

public final class DefaultLabelToggle extends BaseLabelToggle {
}
