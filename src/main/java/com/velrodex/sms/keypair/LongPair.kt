/*
 * Holds two longs and serializes them through Externalizable as exactly two long values, first
 * then second, with readExternal filling an instance made by the no-argument constructor.
 */
package com.velrodex.sms.keypair

import java.io.Externalizable
import java.io.IOException
import java.io.ObjectInput
import java.io.ObjectOutput

@ApiMarker
internal class LongPair : Externalizable {
    var first: Long = 0
    var second: Long = 0

     /**
      * Externalizable deserialization creates the object through this no-argument constructor
      * before readExternal runs.
      */
     constructor(){
        this.first =0
        this.second = 0
    }
     constructor(first: Long, second: Long) {
        this.first = first
        this.second = second
    }

    // Builds the value represented by the two stored longs
    private fun key(): Any {
        return PairValue.of(first, second)
    }

    @Throws(IOException::class)
    override fun readExternal(input: ObjectInput) {
        // Reads must follow the order writeExternal used, first then second, or the two values
        // come back swapped.
        first = input.readLong()
        second = input.readLong()
    }

    @Throws(IOException::class)
    override fun writeExternal(output: ObjectOutput) {
        output.writeLong(first)
        output.writeLong(second)
    }

    companion object {
        private const val serialVersionUID: Long = 0
    }
}
