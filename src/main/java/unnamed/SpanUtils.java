package unnamed;

/**
 * Span helpers shared by the hxui spans.
 */
public class SpanUtils {

    /**
     * In compat mode a span leaves the line metrics as the text gives them (HXUIBlockSpaceSpan then
     * adds no height). No setting, function switch or caller turns such a mode on, so it is off and
     * the spans shape their lines as they are written to.
     */
    public static boolean isCompatMode() {
        return false;
    }
}
