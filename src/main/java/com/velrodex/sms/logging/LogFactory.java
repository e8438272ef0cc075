/*
 * Static entry point for loggers: every method forwards to one LoggerContext taken from
 * EngineHolder.getInstance() when the class loads. A logger requested by class is looked up by the
 * class's fully qualified name. A null class or name throws IllegalArgumentException before the
 * context is reached.
 */
package com.velrodex.sms.logging;

import com.velrodex.sms.tts.factory.EngineHolder;
import com.velrodex.sms.logger.LoggerContext;

public class LogFactory {

    private static final LoggerContext loggerContext = EngineHolder.getInstance();

    public static Logger getRootLogger() {
        return loggerContext.getRootLogger();
    }

    public static Logger getLogger(final Class<?> clazz) {
        if (clazz == null) {
            throw new IllegalArgumentException("The clazz must not be null.");
        }
        return getLogger(clazz.getName());
    }

    public static Logger getLogger(final String name) {
        if (name == null) {
            throw new IllegalArgumentException("The Logger name must not be null.");
        }
        return loggerContext.getLogger(name);
    }

    public static LoggerContext getLoggerContext() {
        return loggerContext;
    }

    public static void shutdown() {
        loggerContext.shutdown();
    }
}
