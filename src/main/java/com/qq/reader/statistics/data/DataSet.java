/*
 * Holds the string key/value pairs of one reported event in a HashMap subclass that never
 * overwrites a key, wrapped in a synchronized map that reads and writes go through. put2 first
 * filters out empty keys and values; the map then keeps the first value for each key and drops the
 * literal string "null" as either key or value. clone and toString lock the wrapper, so a copy or
 * dump sees one consistent state. getData returns the synchronized wrapper itself, so callers that
 * iterate it must synchronize on it.
 */
package com.qq.reader.statistics.data;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 事件上报的数据存储类，没有什么特殊的，相当于一个Map。
 */
public class DataSet {

    private final NoRepeatMap<String, String> noRepeatStore = new NoRepeatMap<>();
    private Map<String, String> synchronizedData = Collections.synchronizedMap(noRepeatStore);

    @Override
    public DataSet clone() {
        DataSet newCopy = new DataSet();
        synchronized (synchronizedData) {
            // Done under the source's lock; putAll routes each entry through NoRepeatMap.put, so
            // the copy follows the same first-value-wins rules.
            newCopy.synchronizedData =  Collections.synchronizedMap(newCopy.noRepeatStore);
            newCopy.synchronizedData.putAll(synchronizedData);
        }
        return newCopy;
    }

    public Map<String, String> getData() {
        return synchronizedData;
    }

    public void put2(String key, String value) {
        // For example, put2("cl", "") or put2(null, "x") leaves the data unchanged.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            synchronizedData.put(key, value);
        }
    }

    public void remove(String key) {
        synchronizedData.remove(key);
    }

    public void clearNonPageData() {
        noRepeatStore.removeNotPageData();
    }

    @Override
    public String toString() {
        // Produces one "key:value" per line inside braces, for example "{\n   cl:abc\n}".
        StringBuilder builder = new StringBuilder();
        synchronized (synchronizedData) {
            Iterator<Map.Entry<String, String>> iterator = synchronizedData.entrySet().iterator();
            builder.append("{");
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                builder.append("\n   ").append(entry.getKey()).append(":").append(entry.getValue());
            }
        }
        builder.append("\n}");
        return builder.toString();
    }

    /**
     * put only stores a value when the key currently maps to null. For example, put("did","1")
     * followed by put("did","2") keeps "1". put returns the argument it was given rather than the
     * previous value.
     */
    private static class NoRepeatMap<K,V> extends HashMap<K,V> {
       /**
        * When true, put also rejects the keys cl, uiname, dt and did; the flag starts false.
        */
       private boolean isPage;

       @Override
       public V get(Object key) {
           return super.get(key);
       }

       @Override
       public V put(K key, V value) {
          // An existing non-null value wins, and the map is left unchanged.
          if (get(key) != null) {
              return value;
          }
           if ("null".equals(value)) {
               return value;
           }
           if ("null".equals(key)) {
               return value;
           }
          if (isPage) {
              if ("cl".equals(key)) {
                  return value;
              }
              if ("uiname".equals(key)) {
                  return value;
              }
              if ("dt".equals(key)) {
                  return value;
              }
              if ("did".equals(key)) {
                  return value;
              }
          }
           return super.put(key, value);
       }

       public void removeNotPageData() {

       }
   }
}
