/*
 * Static access point that returns DefaultEngineManager.INSTANCE typed as an EngineManager; the
 * enum has no constants, so it cannot be instantiated.
 */
package com.velrodex.sms.tts.factory;

import com.velrodex.sms.enginemanager.DefaultEngineManager;
import com.velrodex.sms.enginemanager.EngineManager;

public enum EngineHolder {
    ;

    public static EngineManager getInstance() {
        return DefaultEngineManager.INSTANCE;
    }
}
