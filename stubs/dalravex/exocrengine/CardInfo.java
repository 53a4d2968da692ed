// Stand-in for the OCR vendor's native card-recognition engine result types (no native library in this build).
// parseRecoResult reads the engine's result XML: <item> elements with KeyWord, OCRText and rect children.
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;

/**
 * 一次识别的结果：识别项、证件图与预览图
 */
public class CardInfo {
    public ArrayList<RecoItem> itemArray = new ArrayList<RecoItem>();
    public Bitmap cardImg;
    public Bitmap previewImg;
    public int facing;

    public boolean parseRecoResult(String xml, Bitmap cardImg, Bitmap previewImg) {
        this.cardImg = cardImg;
        this.previewImg = previewImg;
        itemArray.clear();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            RecoItem item = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("item".equals(tag)) {
                        item = new RecoItem();
                    }
                } else if (event == XmlPullParser.TEXT && item != null && tag != null) {
                    if ("KeyWord".equals(tag)) {
                        item.KeyWord = parser.getText();
                    } else if ("OCRText".equals(tag)) {
                        item.OCRText = parser.getText();
                    } else if ("rect".equals(tag)) {
                        item.rect = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("item".equals(parser.getName()) && item != null) {
                        itemArray.add(item);
                        item = null;
                    }
                    tag = null;
                }
            }
            return !itemArray.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return 各项文字连接成的串，用于比较两次识别是否一致
     */
    public String checkInfo() {
        StringBuilder builder = new StringBuilder();
        for (RecoItem item : itemArray) {
            builder.append(item.OCRText);
        }
        return builder.toString();
    }
}
