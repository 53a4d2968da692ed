/*
 * Configuration class tied to testver.properties, with testVer bound to its testver key.
 */
package unnamed;

@PropertyFile(propertyName = "testver.properties")
public class TestVersionConfig
{

    @PropertyKey(name = "testver")
    public String testVer;
}
