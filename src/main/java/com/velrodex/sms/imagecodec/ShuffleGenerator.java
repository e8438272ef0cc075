/*
 * Yields indices from a seeded, step-by-step Fisher–Yates shuffle, so the same size and seed
 * always give the same sequence.
 */
package com.velrodex.sms.imagecodec;

import java.util.Random;

public class ShuffleGenerator {



    private Random random;

    private int[] permutation;

    private int cursor;

    public ShuffleGenerator(int size, long seed) {
        this.random = new Random(seed);
        this.permutation = new int[size];
        for (int i = 0; i < size; i++) {
            permutation[i] = i;
        }
        this.cursor = 0;
    }

    /**
     * Each call swaps a random element from the unvisited tail into the cursor slot and returns
     * it, so the first size calls return every index once. Then the cursor wraps and the array is
     * reshuffled. A size of 0 must not reach here, since nextInt(0) throws.
     */
    public int nextIndex() {
        if (cursor >= permutation.length) {
            cursor = 0;
        }
        int randomCursor = nextInRange(cursor, permutation.length - 1);
        int tempi = permutation[randomCursor];
        permutation[randomCursor] = permutation[cursor];
        permutation[cursor] = tempi;
        cursor++;

        return tempi;
    }

    public int nextInRange(int min, int max) {
        // Both bounds are inclusive: min 2 and max 5 draw nextInt(4) plus 2.
        return random.nextInt(max + 1 - min) + min;
    }

}
