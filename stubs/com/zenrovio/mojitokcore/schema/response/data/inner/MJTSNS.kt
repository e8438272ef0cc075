/*
 * Stand-in for the com.zenrovio sticker SDK's creator's social-network link (absent from the source, not served):
 * a type only: no code in the source reads its fields.
 */
package com.zenrovio.mojitokcore.schema.response.data.inner

class MJTSNS
