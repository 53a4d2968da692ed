/*
 * Subclass of RequestHandler that adds no members and changes no inherited behaviour.
 */
package unnamed;

public final class DefaultRequestHandler extends RequestHandler {
}
