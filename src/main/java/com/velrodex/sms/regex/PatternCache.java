/*
 * Caches compiled java.util.regex Patterns by their regex text in a size-bounded LinkedHashMap
 * that drops the least recently used entry, and compiles on a miss.
 */
package com.velrodex.sms.regex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * An LRU LinkedHashMap cache for storing compiled patterns<br>
 */
public class PatternCache {
    private LruCache2<String, Pattern> cache ;

    public PatternCache(int size) {
        cache = new LruCache2<>(size);
    }

    boolean contains(String regex) {
        return cache.containsKey(regex);
    }

    public Pattern getPattern(String regex){

        Pattern p = cache.get(regex);

        // Pattern.compile throws PatternSyntaxException for a malformed regex, and nothing is
        // cached in that case.
        if (p == null){
            p = Pattern.compile(regex);
            cache.put(regex,p);
        }

        return p;
    }

    private static class LruCache2<K, V> {

        private LinkedHashMap<K, V> map;
        private int maxSize;

        public LruCache2(final int maxSize) {
            this.maxSize = maxSize;
            // Access order (true) makes get move an entry to the tail, and removeEldestEntry
            // evicts the head once size exceeds maxSize. With a size of 0 nothing stays cached,
            // yet getPattern still returns the compiled pattern.
            map = new LinkedHashMap<K, V>((maxSize * 4 / 3) + 1, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                    return size() > LruCache2.this.maxSize;
                }
            };

        }

        public boolean containsKey(K key) {
            synchronized (this) {
                return map.containsKey(key);
            }
        }

        public V get(K key) {
            synchronized (this) {
                return map.get(key);
            }
        }

        public void put(K key, V value) {
            synchronized (this) {
                map.put(key, value);
            }
        }
    }

}
