/*
 * Names a romanization scheme; six shared constants cover the built-in ones. equals is not
 * overridden, so two instances with the same name stay distinct objects.
 */
package unnamed;

public class Romanization {
    public String name;

    public static final Romanization HANYU = new Romanization("Hanyu");
    public static final Romanization WADE = new Romanization("Wade");
    public static final Romanization MPSII = new Romanization("MPSII");
    public static final Romanization YALE = new Romanization("Yale");
    public static final Romanization TONGYONG = new Romanization("Tongyong");
    public static final Romanization GWOYEU = new Romanization("Gwoyeu");

    public Romanization(String name) {
        setName(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
