/*
 * Wraps an Android Bundle holding one MMS transaction's parameters: an int type, then either a URI
 * string or a raw byte payload, plus optional name, content type and status code fields. The only
 * other state is a timestamp, which is kept in a field and never stored in the Bundle. copyFrom
 * fills the three optional fields from MmsSettings, taking the MMSC, proxy and port in that order.
 */
package com.velrodex.sms.rcs;

import android.os.Bundle;

import com.velrodex.nextsms.views.hcautz;

public class TaskBundle {
    private final Bundle bundle;

    public static final String KEY_TYPE =hcautz.getInstance().a1("AE5F06F75705008C");
    private static final String KEY_DATA = hcautz.getInstance().a1("8DE583B1B138F4B94D83FC738C927334");
    private static final String KEY_NAME = hcautz.getInstance().a1("CB37146C534811C5");
    private static final String KEY_CONTENT_TYPE =hcautz.getInstance().a1( "49FF55A8D0174BC4E194CF74DA2C8E62");
    private static final String KEY_STATUS_CODE = hcautz.getInstance().a1("746F6093E4BFBAEF78D840995A893785");

    public static final String KEY_URI = hcautz.getInstance().a1("1886C8A5F5EFF81F");
    public static final String KEY_SUBSCRIPTION_ID = hcautz.getInstance().a1("D8A92B5A9967F8AC");

    private long timestamp;

    /**
     * The URI and byte-array constructors both pass through here, so bundles they create always
     * have KEY_TYPE set.
     */
    private TaskBundle(int type) {
        this.bundle = new Bundle();
        this.bundle.putInt(KEY_TYPE, type);
    }

    public TaskBundle(int type, String uri) {
        this(type);
        this.bundle.putString(KEY_URI, uri);
    }

    public TaskBundle(int type, byte[] data) {
        this(type);
        this.bundle.putByteArray(KEY_DATA, data);
    }
    /**
     * The given Bundle is wrapped without copying, so setFields also changes the caller's Bundle.
     * Missing keys read as null, or as 0 for ints.
     */
    public TaskBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    protected Bundle getBundle() {
        return bundle;
    }

    protected String getName() {
        return bundle.getString(KEY_NAME);
    }

    protected String getContentType() {
        return bundle.getString(KEY_CONTENT_TYPE);
    }

    protected int getStatusCode() {
        return bundle.getInt(KEY_STATUS_CODE);
    }

    protected byte[] getData() {
        return bundle.getByteArray(KEY_DATA);
    }

    protected int getType() {
        return bundle.getInt(KEY_TYPE);
    }

    protected String getUri() {
        return bundle.getString(KEY_URI);
    }

    public long getTimestamp() {
        return timestamp;
    }

    protected void copyFrom(MmsSettings settings) {
        // The MMSC is stored under the name key, the proxy under the content-type key and the port
        // under the status-code key. getName, getContentType and getStatusCode therefore return
        // those settings.
        setFields(settings.getMmsc(), settings.getProxy(), settings.getPort());
    }

    protected void setFields(String name, String contentType, int statusCode) {
        bundle.putString(KEY_NAME, name);
        bundle.putString(KEY_CONTENT_TYPE, contentType);
        bundle.putInt(KEY_STATUS_CODE, statusCode);
    }

    public void setTimestamp(long currentTimeMillis) {
        this.timestamp = currentTimeMillis;
    }
}
