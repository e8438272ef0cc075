/*
 * Stand-in for the com.zenrovio sticker SDK UI kit's fetch result (absent from the source, not
 * served): a status with the data on success, or a message and code on error.
 */
package com.zenrovio.mojitokuikit.data

class ResultFetched<out T>(
    val status: Status,
    val data: T?,
    val message: String?,
    val code: Int?,
) {
    enum class Status {
        SUCCESS,
        ERROR,
        LOADING,
    }

    override fun toString() = "ResultFetched($status, $message, $code)"

    companion object {
        fun <T> success(data: T): ResultFetched<T> = ResultFetched(Status.SUCCESS, data, null, null)

        fun <T> error(message: String, code: Int): ResultFetched<T> = ResultFetched(Status.ERROR, null, message, code)

        fun <T> loading(): ResultFetched<T> = ResultFetched(Status.LOADING, null, null, null)
    }
}
