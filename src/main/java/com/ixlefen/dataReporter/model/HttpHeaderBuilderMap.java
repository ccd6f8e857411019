/*
 * HashMap for HTTP headers that URL-encodes any key or value containing a control or non-ASCII
 * character when it is stored through put or putAll. get hands back the stored, already-encoded
 * text.
 */
package com.ixlefen.dataReporter.model;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class HttpHeaderBuilderMap extends HashMap<String, String> {

    private String getEncodeValue(String value) {
        String result = value;
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            // One char outside 32–126 makes the whole string encoded, including spaces becoming
            // "+"; a null key or value throws NullPointerException at value.length().
            if (c <= 31 || c >= 127) {
                result = URLEncoder.encode(value);
                break;
            }
        }
        return result;
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> m) {
        // Encodes into a temporary map first; two source keys that encode to the same text keep
        // only the later one iterated, and a null map adds nothing.
        Map<String, String> encodeMap = new HashMap<>();
        if (m != null) {
            for (Map.Entry<? extends String, ? extends String> entry : m.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                String newKey = getEncodeValue(key);
                String newValue = getEncodeValue(value);
                encodeMap.put(newKey, newValue);
            }
        }
        super.putAll(encodeMap);
    }

    @Override
    public String get(Object key) {
        // The lookup key is not encoded, so callers must use the stored, encoded form of a key.
        return super.get(key);
    }

    @Override
    public String put(String key, String value) {
        String encodeKey = getEncodeValue(key);
        String encodeValue = getEncodeValue(value);
        return super.put(encodeKey, encodeValue);
    }
}
