/*
 * Runs the XTEA cycles on one 64-bit block, given as two ints, using subkey arrays from
 * XteaKeySchedule. Both arrays and rounds must come from the same schedule. result must hold at
 * least two ints.
 */
package com.d.b;

/**
 * XTEA's round function over the subkeys of {@link XteaKeySchedule}.
 */
final class XteaRounds {

    /**
     * Enciphers (encrypt true) or deciphers the 64-bit block left:right with the given number of
     * cycles and writes its two halves to result[0] and result[1].
     */
    static void crypt(int left, int right, boolean encrypt, int rounds,
                      int[] firstHalfSubkeys, int[] secondHalfSubkeys, int[] result) {
        if (encrypt) {
            for (int i = 0; i < rounds; i++) {
                // Each half is mixed with the other half's current value, and >>> 5 keeps the
                // shift unsigned.
                left += (((right << 4) ^ (right >>> 5)) + right) ^ firstHalfSubkeys[i];
                right += (((left << 4) ^ (left >>> 5)) + left) ^ secondHalfSubkeys[i];
            }
        } else {
            // Deciphering walks the cycles backwards and undoes the right half before the left.
            // This is the exact reverse of the encipher loop, which is what makes it an inverse.
            for (int i = rounds - 1; i >= 0; i--) {
                right -= (((left << 4) ^ (left >>> 5)) + left) ^ secondHalfSubkeys[i];
                left -= (((right << 4) ^ (right >>> 5)) + right) ^ firstHalfSubkeys[i];
            }
        }
        result[0] = left;
        result[1] = right;
    }
}
