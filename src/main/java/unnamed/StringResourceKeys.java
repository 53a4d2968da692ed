/*
 * Binds keys of string.properties to public String fields through @PropertyFile and @PropertyKey;
 * the class holds no logic.
 */
package unnamed;

@PropertyFile(propertyName = "string.properties")
public class StringResourceKeys {

    /**
     * Each field name is the key's digits with a leading underscore, because a Java identifier
     * cannot start with a digit. The annotation holds the real key.
     */
    @PropertyKey(name = "100")
    public String _100;

    @PropertyKey(name = "101")
    public String _101;

    @PropertyKey(name = "102")
    public String _102;

    @PropertyKey(name = "103")
    public String _103;

    /**
     * The keys jump from 103 to 301; the 3xx block then runs without gaps up to 322.
     */
    @PropertyKey(name = "301")
    public String _301;

    @PropertyKey(name = "302")
    public String _302;

    @PropertyKey(name = "303")
    public String _303;

    @PropertyKey(name = "304")
    public String _304;

    @PropertyKey(name = "305")
    public String _305;

    @PropertyKey(name = "306")
    public String _306;

    @PropertyKey(name = "307")
    public String _307;

    @PropertyKey(name = "308")
    public String _308;

    @PropertyKey(name = "309")
    public String _309;

    @PropertyKey(name = "310")
    public String _310;

    @PropertyKey(name = "311")
    public String _311;

    @PropertyKey(name = "312")
    public String _312;

    @PropertyKey(name = "313")
    public String _313;

    @PropertyKey(name = "314")
    public String _314;

    @PropertyKey(name = "315")
    public String _315;

    @PropertyKey(name = "316")
    public String _316;

    @PropertyKey(name = "317")
    public String _317;

    @PropertyKey(name = "318")
    public String _318;

    @PropertyKey(name = "319")
    public String _319;

    @PropertyKey(name = "320")
    public String _320;

    @PropertyKey(name = "321")
    public String _321;

    @PropertyKey(name = "322")
    public String _322;

}
