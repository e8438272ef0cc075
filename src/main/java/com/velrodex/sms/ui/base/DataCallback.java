package com.velrodex.sms.ui.base;

import java.util.HashMap;

/**
 * 数据返回回调接口
 */
public interface DataCallback {
    /**
     * Receives result data as string key/value pairs.
     */
    void onData(HashMap<String, String> data);
}
