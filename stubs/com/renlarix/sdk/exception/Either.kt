/*
 * Stand-in for the renlarix ad SDK's result type (absent from the source; the SDK is not served):
 * only what the video player's collectors use. A value is either a failure (left) or a success.
 */
package com.renlarix.sdk.exception

abstract class Either<out L, out R>

/** The success side of an [Either], holding the result. */
class SuccessResult<out R>(val value: R) : Either<Nothing, R>()

/** How a caught exception is handled: logged and dropped, or dropped silently. */
enum class ExceptionHandlingStrategy {
    LogAndIgnore,
    Ignore,
}
