/*
 * Decides what a load failure leads to: whether a location or a track is excluded as a fallback,
 * how long to wait before retrying, and how many retries are allowed before the error is fatal.
 * Fallback is offered only for HTTP response-code errors with one of six codes, and location
 * exclusion is preferred over track exclusion. The retry delay grows by one second per earlier
 * error, capped at five seconds, except for four exception types that are never retried. The
 * minimum retry count is either the value given to the constructor or a default chosen by data
 * type.
 */
package com.velrodex.sms.media;

import androidx.annotation.Nullable;

import androidx.media3.common.ParserException;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy;
import androidx.media3.exoplayer.upstream.Loader;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 实现应用程序的 {@link LoadErrorHandlingPolicy}。
 *
 * 通过应用与捕获的异常相关联的回退策略，提供单个加载任务错误的回退选择。每个回退选择都有一个定义的排除时间：对于给定的加载任务，排除的回退选择将在排除超时前被认为不可用。
 *
 * 加载任务错误的重试延迟是根据捕获的异常类型和错误请求重试次数线性计算的。
 */
public class DefaultLoadErrorHandlingPolicy implements LoadErrorHandlingPolicy {

    /**
     * 默认的最小可重试尝试次数。
     */
    public static final int DEFAULT_MIN_LOADABLE_RETRY_COUNT = 3;
    /**
     * 数据类型为 7 时的默认最小可重试尝试次数。
     */
    public static final int DEFAULT_MIN_RETRY_COUNT_FOR_MANIFEST = 6;
    /**
     * 默认音轨选择排除持续时间。
     **/
    public static final long DEFAULT_TRACK_BLACKLIST_MS = 60_000;
    /**
     * 默认排除持续时间。
     * @deprecated {@link #DEFAULT_TRACK_BLACKLIST_MS} 由于音轨类型不可用而进行排除，而
     *  {@link #DEFAULT_LOCATION_BLACKLIST_MS} 由于音轨 URI 不可用而进行排除。
     */
    @Deprecated public static final long DEFAULT_BLACKLIST_MS = DEFAULT_TRACK_BLACKLIST_MS;
    /**
     * 默认的位置排除持续时间。
     **/
    public static final long DEFAULT_LOCATION_BLACKLIST_MS = 5 * 60_000;

    // 未设置最小重试次数的默认值。
    private static final int UNSET_MIN_RETRY_COUNT = -1;

    /**
     * Either a fixed minimum retry count or UNSET_MIN_RETRY_COUNT (-1), which makes
     * getMinimumLoadableRetryCount pick a default by data type.
     */
    private final int minimumLoadableRetryCount;

    /**
     * 创建一个 {@link DefaultLoadErrorHandlingPolicy}，其最小可加载重试计数取决于数据类型，通过 {@link #getMinimumLoadableRetryCount(int)}。
     */
    public DefaultLoadErrorHandlingPolicy() {
        this(UNSET_MIN_RETRY_COUNT);
    }

    /**
     * @param minimumLoadableRetryCount 在致命失败之前允许的最小加载重试次数。
     */
    public DefaultLoadErrorHandlingPolicy(int minimumLoadableRetryCount) {
        // No range check is done, so any value other than -1, including 0 or another negative, is
        // returned exactly as given.
        this.minimumLoadableRetryCount = minimumLoadableRetryCount;
    }

    @Nullable
    @Override
    public FallbackSelection getFallbackSelectionFor(FallbackOptions fallbackOptions, LoadErrorInfo loadErrorInfo) {
        // A null result means neither a location nor a track is excluded for this error.
        if (!isEligibleForFallback(loadErrorInfo.exception)) {
            return null;
        }
        // 回退类型 1：位置；2：音轨
        if (fallbackOptions.isFallbackAvailable(1)) {
            // Location exclusion is chosen whenever it is available, and it lasts five minutes
            // (300000 ms) compared with one minute for a track.
            return new FallbackSelection(1, DEFAULT_LOCATION_BLACKLIST_MS);
        } else if (fallbackOptions.isFallbackAvailable(2)) {
            return new FallbackSelection(2, DEFAULT_TRACK_BLACKLIST_MS);
        } else {
            return null;
        }
    }

    @Override
    public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
        IOException exception = loadErrorInfo.exception;
        // These four exception types return Long.MIN_VALUE + 1, media3's C.TIME_UNSET, which marks
        // the error as not retryable. Other errors wait (errorCount - 1) seconds, capped at 5 s:
        // the first error retries at once (0 ms), the third waits 2000 ms, and the sixth and later
        // wait 5000 ms.
        return exception instanceof ParserException
                || exception instanceof FileNotFoundException
                || exception instanceof HttpDataSource.CleartextNotPermittedException
                || exception instanceof Loader.UnexpectedLoaderException
                ? -9223372036854775807L
                : Math.min((loadErrorInfo.errorCount - 1) * 1000, 5000);
    }

    protected boolean isEligibleForFallback(IOException exception) {
        // Only HTTP response-code errors can lead to fallback, so timeouts and other I/O errors
        // return false here.
        if (!(exception instanceof HttpDataSource.InvalidResponseCodeException)) {
            return false;
        }
        int responseCode = ((HttpDataSource.InvalidResponseCodeException) exception).responseCode;
        // For example, 404 returns true, while 401 or 502 returns false.
        return responseCode == 403 // HTTP Forbidden
                || responseCode == 404 // HTTP Not Found.
                || responseCode == 410 // HTTP Gone
                || responseCode == 416 // HTTP 请求范围不满足
                || responseCode == 500 // HTTP 内部服务器错误
                || responseCode == 503; // HTTP 服务不可用
    }

    @Override
    public int getMinimumLoadableRetryCount(int dataType) {
        if (minimumLoadableRetryCount == UNSET_MIN_RETRY_COUNT) {
            // With the no-argument constructor, data type 7 gets 6 retries and every other type
            // gets 3.
            return dataType == 7
                    ? DEFAULT_MIN_RETRY_COUNT_FOR_MANIFEST
                    : DEFAULT_MIN_LOADABLE_RETRY_COUNT;
        } else {
            return minimumLoadableRetryCount;
        }
    }

}
