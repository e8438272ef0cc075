/*
 * Stand-in for the com.zenrovio sticker SDK's pack promotion (absent from the source, not served):
 * a type only: no code in the source reads its fields.
 */
package com.zenrovio.mojitokcore.schema.pay

class MJTPromotion
