/*
 * Immutable key made of two data symbols and a pattern symbol. Equality and hashing compare all
 * three with the null-tolerant Objects helpers, so any component may be null. isSecondNull and
 * toString treat a missing component without throwing.
 */
package com.velrodex.sms.lookup;

import com.velrodex.sms.symbols.DataSymbol;
import com.velrodex.sms.symbols.PatternSymbol;

import java.util.Objects;

final class LookupKey {

    private final DataSymbol first;
    private final DataSymbol second;
    private final PatternSymbol third;

    LookupKey(DataSymbol first, DataSymbol second, PatternSymbol third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    PatternSymbol getThird() {
        return third;
    }

    DataSymbol getFirst() {
        return first;
    }

    DataSymbol getSecond() {
        return second;
    }

    boolean isSecondNull() {
        return second == null;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LookupKey)) {
            return false;
        }
        LookupKey other = (LookupKey)obj;
        return Objects.equals(first, other.first) &&
               Objects.equals(second, other.second) &&
               Objects.equals(third, other.third);
    }

    @Override
    public int hashCode() {
        // XOR is symmetric, so keys (a, b, p) and (b, a, p) share a hash code, but equals still
        // tells them apart because it compares components by position.
        return Objects.hashCode(first) ^
               Objects.hashCode(second) ^
               Objects.hashCode(third);
    }

    @Override
    public String toString() {
        // Only the pattern symbol is printed through getValue; the data symbols use their own
        // toString, which prints "null" when they are absent.
        return "[ " + first + " , " + second + " : " + (third == null ? "null" : third.getValue()) + " ]";
    }

}
