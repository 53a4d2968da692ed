package unnamed;

/**
 * Marker annotation.
 */
public @interface ReactiveAnnotation {
}
