/*
 * Tests BlockInputStream against ciphertext built with the same cipher classes. The encrypt helper
 * pads the input, optionally chains each 8-byte block with an IV, and enciphers it, and the stream
 * must read the original bytes back. Other cases pin the round function to a known 32-cycle result
 * and check that truncated input fails.
 */
package com.d.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;

public class BlockInputStreamTest {

    private static final int[] KEY = {0x00010203, 0x04050607, 0x08090a0b, 0x0c0d0e0f};
    private static final byte[] IV = "initvect".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] PLAIN = "token provisioning data".getBytes(StandardCharsets.US_ASCII);

    /** Pads with its length in the last byte and encrypts with 16 cycles, chained when iv is given. */
    private static byte[] encrypt(byte[] plain, byte[] iv) {
        // pad is always 1 to 8. PLAIN's 23 bytes give 23 % 8 = 7, so pad is 1. An input already a
        // multiple of 8 gains a whole block of 8.
        int pad = 8 - plain.length % 8;
        ByteBuffer out = ByteBuffer.wrap(Arrays.copyOf(plain, plain.length + pad));
        // Only the last byte carries the pad count; any bytes before it stay zero from copyOf.
        out.put(out.capacity() - 1, (byte) pad);
        XteaKeySchedule cipher = new XteaKeySchedule(KEY, 16, true, false);
        int[] result = new int[2];
        // Without an IV, chain stays all zeros, so the XOR below leaves each block unchanged.
        byte[] chain = iv == null ? new byte[8] : iv.clone();
        for (int at = 0; at < out.capacity(); at += 8) {
            for (int i = 0; i < 8; i++)
                out.put(at + i, (byte) (out.get(at + i) ^ chain[i]));
            XteaRounds.crypt(out.getInt(at), out.getInt(at + 4), true, 16,
                    cipher.firstHalfSubkeys, cipher.secondHalfSubkeys, result);
            out.putInt(at, result[0]).putInt(at + 4, result[1]);
            if (iv != null)
                out.get(at, chain);
        }
        return out.array();
    }

    @Test
    public void cipherMatchesTextbookXtea() {
        XteaKeySchedule cipher = new XteaKeySchedule(KEY, 32, false, false);
        int[] result = new int[2];
        XteaRounds.crypt(0x41424344, 0x45464748, true, 32,
                cipher.firstHalfSubkeys, cipher.secondHalfSubkeys, result);
        // This is the expected result for this key and block after 32 cycles.
        assertArrayEquals(new int[] {0x497df3d0, 0x72612cb5}, result);
    }

    @Test
    public void chainedStreamReadsBackAsPlaintext() throws IOException {
        byte[] encrypted = encrypt(PLAIN, IV);
        // The first block must differ from the plaintext, so the read-back really deciphers.
        assertFalse(Arrays.equals(Arrays.copyOf(PLAIN, 8), Arrays.copyOf(encrypted, 8)));
        InputStream in = new BlockInputStream(new ByteArrayInputStream(encrypted), KEY, IV, 16, false, 2);
        assertArrayEquals(PLAIN, in.readAllBytes());
    }

    @Test
    public void unchainedStreamReadsBackByteByByteWithCyclesClamped() throws IOException {
        // The data was enciphered with 16 cycles but the stream is given 99, so it must not use 99
        // as given.
        InputStream in = new BlockInputStream(new ByteArrayInputStream(encrypt(PLAIN, null)), KEY, null, 99, false, 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; )
            out.write(b);
        assertArrayEquals(PLAIN, out.toByteArray());
        // After end of stream, nothing is reported as available.
        assertEquals(0, in.available());
    }

    @Test
    public void streamNotMadeOfWholeBlocksThrows() throws IOException {
        byte[] encrypted = encrypt(PLAIN, IV);
        InputStream in = new BlockInputStream(
                new ByteArrayInputStream(encrypted, 0, encrypted.length - 3), KEY, IV, 16, false, 2);
        assertThrows(IllegalStateException.class, in::readAllBytes);
    }
}
