package com.velrodex.sms.media;

import androidx.annotation.Nullable;

/**
 * A {@link HttpDataSource.BaseFactory} that produces {@link DefaultHttpDataSource} instances.
 */
@Deprecated
public final class DefaultHttpDataSourceFactory extends HttpDataSource.BaseFactory {

    private final int connectTimeoutMillis;
    private final int readTimeoutMillis;
    private final boolean allowCrossProtocolRedirects;

    /**
     * Both are optional. A null listener means none is attached to the created sources.
     */
    @Nullable
    private final String userAgent;
    @Nullable
    private final TransferListener listener;

    /**
     * Constructs a DefaultHttpDataSourceFactory.
     */
    public DefaultHttpDataSourceFactory() {
        // A null user agent is passed through unchanged to each DefaultHttpDataSource.
        this(/* userAgent= */ null);
    }

    /**
     * Constructs a DefaultHttpDataSourceFactory. Sets a default connect and read timeout, and
     * configures the datasource not to allow cross-protocol redirects.
     *
     * @param userAgent The User-Agent string that should be used.
     */
    public DefaultHttpDataSourceFactory(@Nullable String userAgent) {
        this(userAgent, /* listener= */ null);
    }

    /**
     * Constructs a DefaultHttpDataSourceFactory. Sets a default connect and read timeout, and
     * configures the datasource not to allow cross-protocol redirects.
     *
     * @param userAgent The User-Agent string that should be used.
     * @param listener  An optional listener.
     * @see #DefaultHttpDataSourceFactory(String, TransferListener, int, int, boolean)
     */
    public DefaultHttpDataSourceFactory(
            @Nullable String userAgent, @Nullable TransferListener listener) {
        // The defaults are an 8000 ms connect timeout and an 8000 ms read timeout, with
        // cross-protocol redirects disabled.
        this(
                userAgent,
                listener,
                8000,
                8000,
                false);
    }

    /**
     * @param userAgent                   The User-Agent string that should be used.
     * @param connectTimeoutMillis        The connection timeout that should be used when requesting remote
     *                                    data, in milliseconds. A timeout of zero is interpreted as an infinite timeout.
     * @param readTimeoutMillis           The read timeout that should be used when requesting remote data,
     *                                    in milliseconds. A timeout of zero is interpreted as an infinite timeout.
     * @param allowCrossProtocolRedirects Whether cross-protocol redirects (i.e. redirects from HTTP
     *                                    to HTTPS and vice versa) are enabled.
     */
    public DefaultHttpDataSourceFactory(
            @Nullable String userAgent,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects) {
        // Same as the full constructor, but with no listener.
        this(
                userAgent,
                /* listener= */ null,
                connectTimeoutMillis,
                readTimeoutMillis,
                allowCrossProtocolRedirects);
    }

    /**
     * @param userAgent                   The User-Agent string that should be used.
     * @param listener                    An optional listener.
     * @param connectTimeoutMillis        The connection timeout that should be used when requesting remote
     *                                    data, in milliseconds. A timeout of zero is interpreted as an infinite timeout.
     * @param readTimeoutMillis           The read timeout that should be used when requesting remote data,
     *                                    in milliseconds. A timeout of zero is interpreted as an infinite timeout.
     * @param allowCrossProtocolRedirects Whether cross-protocol redirects (i.e. redirects from HTTP
     *                                    to HTTPS and vice versa) are enabled.
     */
    public DefaultHttpDataSourceFactory(
            @Nullable String userAgent,
            @Nullable TransferListener listener,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.listener = listener;
        this.connectTimeoutMillis = connectTimeoutMillis;
        this.readTimeoutMillis = readTimeoutMillis;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    /**
     * Runs once for each data source created. The defaultRequestProperties given by BaseFactory
     * are handed to every instance.
     */
    @Override
    protected DefaultHttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        // Settings are fixed at factory construction, so every source from this factory shares the
        // same timeouts and redirect rule.
        DefaultHttpDataSource dataSource =
                new DefaultHttpDataSource(
                        userAgent,
                        connectTimeoutMillis,
                        readTimeoutMillis,
                        allowCrossProtocolRedirects,
                        defaultRequestProperties);
        // The same listener instance is attached to every source this factory creates, so it must
        // handle callbacks from several sources.
        if (listener != null) {
            dataSource.addTransferListener(listener);
        }
        return dataSource;
    }

}
