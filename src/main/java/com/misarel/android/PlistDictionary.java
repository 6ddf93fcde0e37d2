/*
 * Reads the entries of the outermost dict of an XML property list into a map. Both factories open
 * a stream and hand it to parse. parse walks the pull-parser events, tracking dict depth and the
 * last key it has seen, and closes the stream in a finally block. The getters only read the map
 * that parse builds.
 */
package com.misarel.android;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The top-level dict of an XML property list: string, integer, real, true and false values. A
 * missing key reads as false or null.
 */
public class PlistDictionary {
    private final Map<String, Object> values;

    private PlistDictionary(Map<String, Object> values) {
        this.values = values;
    }

    public static PlistDictionary mapFromAssetsFile(Context context, String assetPath)
            throws IOException, XmlPullParserException {
        return parse(context.getAssets().open(assetPath));
    }

    public static PlistDictionary mapFromFile(File file) throws IOException, XmlPullParserException {
        return parse(new FileInputStream(file));
    }

    private static PlistDictionary parse(InputStream in) throws IOException, XmlPullParserException {
        Map<String, Object> values = new HashMap<String, Object>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // key holds the last key read at depth 1 until a value tag uses it up. depth counts
            // open dict elements, and only depth 1, the outermost dict, is stored.
            String key = null;
            int depth = 0;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                // Checked before the START_TAG filter so that closing a nested dict brings depth
                // back to 1.
                if (event == XmlPullParser.END_TAG && "dict".equals(parser.getName())) {
                    depth--;
                }
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("dict".equals(tag)) {
                    depth++;
                } else if (depth != 1) {
                    continue;
                } else if ("key".equals(tag)) {
                    key = parser.nextText().trim();
                } else if (key != null) {
                    if ("true".equals(tag) || "false".equals(tag)) {
                        values.put(key, Boolean.valueOf(tag));
                    } else if ("integer".equals(tag)) {
                        // Stored as a Long. Text that is not a number throws NumberFormatException
                        // out of parse.
                        values.put(key, Long.valueOf(parser.nextText().trim()));
                    } else if ("real".equals(tag)) {
                        values.put(key, Double.valueOf(parser.nextText().trim()));
                    } else if ("string".equals(tag)) {
                        // Unlike key and number text, string text is kept untrimmed.
                        values.put(key, parser.nextText());
                    }
                    key = null;
                }
            }
        } finally {
            IOUtils.closeQuietly(in);
        }
        return new PlistDictionary(values);
    }

    public boolean getBool(String key) {
        // Only a stored Boolean.TRUE gives true. A missing key, a false value, an integer 1 or the
        // string "true" all give false.
        return Boolean.TRUE.equals(values.get(key));
    }

    public String getString(String key) {
        Object value = values.get(key);
        // Numbers come back through toString, e.g. integer 1 gives "1" and true gives "true".
        return value == null ? null : value.toString();
    }
}
