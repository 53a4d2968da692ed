/*
 * Annotation with one required String value. Without @Retention it is kept in class files but
 * cannot be read by reflection at runtime.
 */
package unnamed;

public @interface Label {
    String value();
}
