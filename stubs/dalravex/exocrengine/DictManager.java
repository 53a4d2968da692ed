// Stand-in for the OCR vendor's native card-recognition engine (no native library in this build):
// the recognition dictionary can never be loaded.
package dalravex.exocrengine;

/**
 * 识别字典。没有引擎，字典始终未加载
 */
public class DictManager {

    public static boolean hasInit() {
        return false;
    }
}
