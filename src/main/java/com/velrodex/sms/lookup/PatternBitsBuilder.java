/*
 * Packs the values of an ordered list of lookup keys into one bit buffer, twelve bits per value,
 * most significant bit first. The first key contributes only its second symbol. Each later key
 * contributes its first symbol, then its second when present.
 */
package com.velrodex.sms.lookup;

import com.velrodex.sms.bits.BitBuffer;
import com.velrodex.sms.symbols.DataSymbol;

import java.util.List;

final class PatternBitsBuilder {

    private PatternBitsBuilder() {

    }

    static BitBuffer buildBitSet(List<LookupKey> keys) {
        // Keys must be non-empty, and the first key must have a second symbol. For example, three
        // keys whose last has no second symbol give 2*3-1-1 = 4 values, so the buffer holds 48
        // bits.
        int bitsLength = 2 * keys.size() - 1; // first key gives one value, every other key two
        LookupKey lastKey = keys.get(keys.size() - 1);
        if (lastKey.getSecond() == null) {
            bitsLength--;
        }
        BitBuffer bits = new BitBuffer(bitsLength * 12); // each value has 12 bits
        int bitsOffset = 0;

        DataSymbol first = keys.get(0).getSecond();
        int firstWord = first.getValue();
        // Bits above bit 11 are dropped. For example, value 5 (binary 101) sets offsets 9 and 11
        // of its 12-bit slot.
        for (int i = 11; i >= 0; i--) {
            if ( (1 << i & firstWord) != 0) {
                bits.setBit(bitsOffset);
            }
            bitsOffset++;
        }

        for (int pos = 1; pos < keys.size(); pos++) {
            LookupKey lookupKey = keys.get(pos);
            DataSymbol current = lookupKey.getFirst();
            int word = current.getValue();
            for (int i = 11; i >= 0; i--) {
                if ( (1 << i & word) != 0) {
                    bits.setBit(bitsOffset);
                }
                bitsOffset++;
            }
            if (lookupKey.getSecond() != null) {
                current = lookupKey.getSecond();
                word = current.getValue();
                for (int i = 11; i >= 0; i--) {
                    if ( (1 << i & word) != 0) {
                        bits.setBit(bitsOffset);
                    }
                    bitsOffset++;
                }
            }
        }

        return bits;
    }

}
