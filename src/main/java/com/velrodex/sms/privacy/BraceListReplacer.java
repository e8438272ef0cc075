/*
 * Turns a matched text such as "{a,b}" into a new string: the inner part between the braces is
 * kept and prefixed with a value that hcautz computes from a fixed string.
 */
package com.velrodex.sms.privacy;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.ui.base.Linkify;

import java.util.regex.Matcher;

public class BraceListReplacer implements Linkify.TextTransform {

    private static BraceListReplacer instance;

    public BraceListReplacer() {
    }

    /**
     * Creates the shared instance on first call and returns it afterwards; the public constructor
     * still allows separate instances.
     */
    public static BraceListReplacer getInstance() {
        if (instance == null) {
            instance = new BraceListReplacer();
        }
        return instance;
    }

    @Override
    public String transform(Matcher matcher, String match) {

        // A match that is empty, not wrapped in braces, or without a comma yields an empty string,
        // never null.
        if (StringUtils.isEmpty(match)) {
            return "";
        }

        if (!match.startsWith("{")) {
            return "";
        }

        if (!match.endsWith("}")) {
            return "";
        }

        if (match.indexOf(",") < 0) {
            return "";
        }

        // Drops the first and last characters, so "{a,b}" gives "a,b".
        String encoded = match.substring(1, match.length() - 1);


        return hcautz.getInstance().convertString("FD205F796A6209C0893D569A71245DBE5D40124CC284CE5E3D73F5A9236A82869E3E0BEB9E7BF9723BD1CCEA6A0DEF3A") + encoded;

    }
}
