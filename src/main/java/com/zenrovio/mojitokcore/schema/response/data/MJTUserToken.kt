/*
 * Pairs an access token with a refresh token, and Gson maps each one to the hyphenated key in its
 * annotation.
 */
package com.zenrovio.mojitokcore.schema.response.data

import com.google.gson.annotations.SerializedName

data class MJTUserToken (

    @SerializedName("Zenrovio-User-Access-Token")
    val zenrovioUserAccessToken: String,

    @SerializedName("Zenrovio-User-Refresh-Token")
    val zenrovioUserRefreshToken: String
) {

        /**
         * Builds a new instance holding the same two tokens.
         */
        constructor(userToken: MJTUserToken): this(userToken.zenrovioUserAccessToken, userToken.zenrovioUserRefreshToken)
}
