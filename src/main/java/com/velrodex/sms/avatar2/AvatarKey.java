/*
 * Wraps a key string as an avatar model whose equality and hash depend only on that string. The
 * no-argument constructor uses an empty key.
 */
package com.velrodex.sms.avatar2;

public class AvatarKey {

    private int cachedHash;

    private String key;
    public AvatarKey(){
        key="";
    }
    public AvatarKey(String key){
        this.key=key;
    }

    public String getKey() {
        return key;
    }

    public boolean equals(Object o) {
        if (o instanceof AvatarKey) {
            AvatarKey other = (AvatarKey) o;
            return getKey().equals( other.getKey());
        } else {
            return super.equals(o);
        }
    }

    /**
     * The hash is computed once and cached, so the key must not change afterwards. A computed
     * value of 0 is indistinguishable from "not yet cached" and is simply recomputed on each call.
     */
    public int hashCode() {
        if (cachedHash == 0) {
            cachedHash = 81574879 + key.hashCode();
        }
        return cachedHash;
    }
}
