/*
 * Stand-in for the com.zenrovio sticker SDK's token states as its UI kit compares them (absent from
 * the source, not served): the same values as MJTAuth.MJTAppTokenState.
 */
package com.zenrovio.mojitokcore.internal.c

import com.zenrovio.mojitokcore.internal.MJTAuth

enum class AppTokenState(val value: Int) {
    LOADING(MJTAuth.MJTAppTokenState.LOADING.value),
    SUCCESS(MJTAuth.MJTAppTokenState.SUCCESS.value),
    FAIL(MJTAuth.MJTAppTokenState.FAIL.value),
    FAIL_NETWORK(MJTAuth.MJTAppTokenState.FAIL_NETWORK.value),
}
