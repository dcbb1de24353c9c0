/*
 * Precomputes the two subkeys that XteaRounds.crypt uses in each cycle, so every block reuses
 * these arrays instead of recomputing sums and key indices. Both arrays hold rounds entries and
 * are indexed by cycle.
 */
package com.d.b;

/**
 * XTEA key schedule: the two subkeys of every cycle, built once from a 128-bit key.
 */
final class XteaKeySchedule {

    private static final int DELTA = 0x9E3779B9;

    /**
     * subkey of each cycle's first half: sum + key[sum & 3]
     */
    final int[] firstHalfSubkeys;

    /**
     * subkey of each cycle's second half, after sum += delta: sum + key[(sum >>> 11) & 3]
     */
    final int[] secondHalfSubkeys;

    XteaKeySchedule(int[] key, int rounds, boolean _unused1, boolean _unused2) {
        firstHalfSubkeys = new int[rounds];
        secondHalfSubkeys = new int[rounds];
        int sum = 0;
        for (int i = 0; i < rounds; i++) {
            // In cycle 0 sum is 0, so this subkey is just key[0]; key must hold at least four
            // ints.
            firstHalfSubkeys[i] = sum + key[sum & 3];
            sum += DELTA;
            // sum wraps on int overflow, and >>> 11 shifts in zeros whatever the sign.
            secondHalfSubkeys[i] = sum + key[(sum >>> 11) & 3];
        }
    }
}
