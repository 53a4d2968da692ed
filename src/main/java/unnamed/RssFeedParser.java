/*
 * Reads RSS items one at a time from a character stream through a tokenizer backed by
 * XmlPullParser. parseItem skips forward to the next start tag named item (or ending in :item). It
 * then reads each child element's full text with readText and stores title, link, description,
 * date and author in a five-slot array. Both methods advance the same tokenizer, so each call
 * resumes where the previous one stopped, and repeated calls return successive items and then null
 * at the document end.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public class RssFeedParser {
    /**
     * TOKEN_END_DOCUMENT, TOKEN_START_TAG, TOKEN_END_TAG and TOKEN_TEXT equal XmlPullParser's
     * END_DOCUMENT, START_TAG, END_TAG and TEXT values, so they compare directly with
     * getTokenType.
     */
    public static final int TOKEN_END_DOCUMENT = 1;
    public static final int TOKEN_END_TAG = 3;
    public static final int TOKEN_NONE = 0;
    public static final int TOKEN_START_TAG = 2;
    public static final int TOKEN_TEXT = 4;
    public XmlTokenizer tokenizer;

    public RssFeedParser(Reader reader) throws IOException {
        this.tokenizer = new XmlTokenizer(reader);
    }

    /**
     * Appends all text up to the end tag that closes the current element, and consumes that end
     * tag. Nested elements recurse, so <b>x<i>y</i>z</b> yields xyz. It must be called just after
     * a start tag, so that the first end tag reached at this depth belongs to that element.
     */
    public void readText(StringBuffer sb) throws IOException {
        while (this.tokenizer.nextToken() != 3) {
            switch (this.tokenizer.getTokenType()) {
                case 2:
                    readText(sb);
                    break;
                case 4:
                    sb.append(this.tokenizer.getText());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills slot 0 with title, 1 with link, 2 with description, 3 with date and 4 with author;
     * slots whose elements are absent stay null. Child names lose any namespace prefix, so dc:date
     * fills slot 3. Returns null if the document ends before another item starts.
     */
    public String[] parseItem() throws IOException {
        String[] item = new String[5];
        while (this.tokenizer.nextToken() != TOKEN_END_DOCUMENT) {
            if (this.tokenizer.getTokenType() == TOKEN_START_TAG) {
                String tok = this.tokenizer.getName().toLowerCase();
                if (!tok.equals("item") && !tok.endsWith(":item")) {
                    continue;
                }
                // readText fully consumes each child start tag, so the first end tag seen here
                // closes the item itself and ends the loop.
                while (this.tokenizer.nextToken() != 3) {
                    int depth;
                    switch (this.tokenizer.getTokenType()) {
                        case TOKEN_START_TAG /*2*/:
                            tok = this.tokenizer.getName().toLowerCase();
                            depth = tok.indexOf(":");
                            if (depth != -1) {
                                tok = tok.substring(depth + 1);
                            }
                            StringBuffer text = new StringBuffer();
                            readText(text);
                            String ttext = text.toString();
                            // Unrecognised children such as guid are read and discarded; a
                            // repeated child overwrites its slot.
                            if (tok.equals("title")) {
                                item[0] = ttext;
                                break;
                            } else if (tok.equals("link")) {
                                item[1] = ttext;
                                break;
                            } else if (tok.equals("description")) {
                                item[2] = ttext;
                                break;
                            } else if (tok.equals("date")) {
                                item[3] = ttext;
                                break;
                            } else if (tok.equals("author")) {
                                item[4] = ttext;
                                break;
                            } else {
                                break;
                            }
                        default:
                            break;
                    }
                }
                return item;
            }
        }
        return null;
    }

    /**
     * 基于 XmlPullParser 的记号读取器，记号类型与 TOKEN_* 常量一致
     */
    public static class XmlTokenizer {
        public final org.xmlpull.v1.XmlPullParser parser;

        /**
         * Wraps XmlPullParserException in IOException so that callers handle only one exception
         * type.
         */
        public XmlTokenizer(Reader reader) throws IOException {
            parser = android.util.Xml.newPullParser();
            try {
                parser.setInput(reader);
            } catch (org.xmlpull.v1.XmlPullParserException e) {
                throw new IOException(e);
            }
        }

        /**
         * Advances with next(), so comments and processing instructions are skipped and only
         * start, end, text and document-end events reach the callers.
         */
        public int nextToken() throws IOException {
            try {
                return parser.next();
            } catch (org.xmlpull.v1.XmlPullParserException e) {
                throw new IOException(e);
            }
        }

        public int getTokenType() throws IOException {
            try {
                return parser.getEventType();
            } catch (org.xmlpull.v1.XmlPullParserException e) {
                throw new IOException(e);
            }
        }

        public String getName() {
            return parser.getName();
        }

        public String getText() {
            return parser.getText();
        }
    }
}
