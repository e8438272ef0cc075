/*
 * Singleton BasePath for conversation paths under "/conv". It adds a fixed load-more path
 * alongside the inherited insert, read, black and delete paths.
 */
package com.velrodex.sms.wear;

public final class ConvPath extends BasePath {

    public static final String CONV_SEGMENT = "/conv";
    private static ConvPath instance;

    private ConvPath() {
    }

    /**
     * Created on first call; the instance holds no state, so every instance yields the same paths.
     */
    public static ConvPath getInstance() {
        if (instance == null) {
            instance = new ConvPath();
        }
        return instance;
    }

    @Override
    protected String getPathSegment() {
        return CONV_SEGMENT;
    }

    /**
     * Takes no id and always gives "/com.velrodex.app.nextsms/conv/load_more_convs".
     */
    public String loadMoreConvsPath() {
        return addAppPrefix(getPathSegment()) + "/load_more_convs";
    }
}
