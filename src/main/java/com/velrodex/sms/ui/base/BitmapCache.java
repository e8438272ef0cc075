package com.velrodex.sms.ui.base;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class BitmapCache {

    private LruCache<String, Bitmap> cache;
    // Decoded drawables (animated smileys and the like), kept by count.
    private final LruCache<String, Object> objects = new LruCache<String, Object>(64);
    private static BitmapCache instance ;

    public static BitmapCache getInstance(){
        if(instance == null){
            instance = new BitmapCache();
        }
        return instance;
    }


    public void putBitmap(String key , Bitmap bitmap){
        // An existing entry is kept and a repeated key is ignored. Before init, nothing is stored.
        if(cache != null && cache.get(key) == null){
            cache.put(key,bitmap);
        }
    }

    public void clear() {
        if (cache != null) {
            cache.evictAll();
        }
    }

    public Bitmap getBitmap(String key){
        if(key != null){
            // Requires init to have run; cache is null until then.
            return cache.get(key);
        }
        return null;
    }

    public void init(){
        // Budget and entry sizes are both in KB: a 256 MB heap gives 262,144 KB / 8 = 32,768 KB.
        int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8 ;
        System.out.println("cache size = "+cacheSize);
        cache = new LruCache<String,Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Reports the size in KB to match the KB budget set in init.
                return bitmap.getRowBytes()*bitmap.getHeight()/1024;
            }
        };

    }

    /** The bitmap or the other decoded object cached under key, or null. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        if (key == null) {
            return null;
        }
        Object value = cache != null ? cache.get(key) : null;
        return (T) (value != null ? value : objects.get(key));
    }

    /** Caches a bitmap (by size, see init) or another decoded object (by count). */
    public void put(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        if (value instanceof Bitmap) {
            if (cache == null) {
                init();
            }
            putBitmap(key, (Bitmap) value);
        } else {
            objects.put(key, value);
        }
    }

    public void removeBitmap(String key){
        cache.remove(key);
    }
}
