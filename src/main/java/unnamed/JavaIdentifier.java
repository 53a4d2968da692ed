/*
 * Annotation whose pattern constraint requires the character syntax of a Java identifier.
 */
package unnamed;

@PatternConstraint("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*")
public @interface JavaIdentifier {
}
