/*
 * A String map that URL-encodes each key and value on put or putAll when it holds any character
 * outside 0x20–0x7e. A null key or value therefore throws NullPointerException.
 */
package com.ixlefen.component.businesstask.ordinal;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class ReaderEncodingMap extends HashMap<String, String> {
    private String getEncodeValue(String value){
        boolean allAsciiVisible = true;
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            // One control or non-ASCII character makes the whole string go through URLEncoder. For
            // example, "a b" is kept as it is, but "a bé" is percent-encoded, and its space
            // becomes "+".
            if (c <= 0X1f || c >= 0x7f) {
                allAsciiVisible = false;
                break;
            }
        }
        if (!allAsciiVisible) {
            value = URLEncoder.encode(value);
        }
        return value;
    }


    @Override
    public String get(Object key) {
        // Keys are not encoded here, so lookups must use the stored, already encoded form.
        return super.get(key);
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> map) {
    	 Map<String, String> newMap = new HashMap<>();
        if (map != null) {
			for (Entry<? extends String, ? extends String> entry : map.entrySet()) {
				String encodeKey = getEncodeValue(entry.getKey());
				String encodeValue = getEncodeValue(entry.getValue());
                newMap.put(encodeKey, encodeValue);
			}
        }
        super.putAll(newMap);
    }

    @Override
    public String put(String key, String value) {
        return super.put(getEncodeValue(key), getEncodeValue(value));
    }
}
