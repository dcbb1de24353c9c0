/*
 * Decrypts a stream of 8-byte blocks from a buffered source and hands out the plaintext byte by
 * byte. Every read path goes through fillBuffer, which loads a new block only once the current one
 * is used up, runs processBlock on it and reads one byte ahead. That look-ahead byte tells whether
 * the block is the last one, whose final byte gives the padding length to drop.
 */
package com.d.b;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BlockInputStream extends FilterInputStream {

    /**
     * number of XTEA cycles, clamped to 3..16
     */
    private final int rounds;

    /**
     * number of blocks per period that are processed
     */
    private final int rekeyThreshold;

    /**
     * number of blocks after which the block count is reset
     */
    private final int rekeyPeriod;

    /**
     * number of currently handled blocks
     */
    private int blockCounter;

    /**
     * cipher state built from the key
     */
    private XteaKeySchedule cipher;

    /**
     * buffer for the current 8-byte block
     */
    private byte[] data;

    /**
     * initialization vector for Cipher Block Chaining
     */
    private byte[] iv;

    /**
     * ciphertext of the current block
     */
    private byte[] ciphertext;

    /**
     * temp results for encryption/decryption
     */
    private int[] result;

    /**
     * current position inside data
     */
    private int dataPos;

    /**
     * usable data size
     */
    private int dataLength;

    /**
     * next byte of the stream after the previous block
     */
    private int nextByte;

    /**
     * cipher mode; 2 enables Cipher Block Chaining
     */
    private int mode;


    public BlockInputStream(InputStream in, int[] key, byte[] iv,
                            int rounds, boolean debug, int mode)
            throws IOException {
        this(in, key, iv, rounds, false, mode, (byte) 0);
    }

    private BlockInputStream(InputStream in, int[] key, byte[] iv,
                             int rounds, boolean debug, int mode, byte _unused)
            throws IOException {
        super(new BufferedInputStream(in, 4096));

        blockCounter = 1;
        // Integer.MAX_VALUE marks that no look-ahead byte has been read yet, since read() only
        // yields -1..255.
        nextByte = Integer.MAX_VALUE;

        // clamp to 3..16
        this.rounds = Math.min(Math.max(rounds, 3), 16);
        data = new byte[8];
        this.iv = new byte[8];
        ciphertext = new byte[8];
        result = new int[2];

        // Starting at 8 makes the first fillBuffer call load a block.
        dataPos = 8;
        dataLength = 8;

        this.mode = mode;
        if (mode == 2) {
            // Only mode 2 copies the caller's vector; in other modes iv stays all zero and is
            // never read.
            System.arraycopy(iv, 0, this.iv, 0, 8);
        }

        cipher = new XteaKeySchedule(key, this.rounds, true, false);

        this.rekeyThreshold = 100;
        this.rekeyPeriod = 100;
    }

    @Override
    public final int read() throws IOException {
        // see if we need to read new data into the buffer
        fillBuffer();

        if (dataPos >= dataLength)
            return -1;

        return data[dataPos++] & 0xff;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length)
            throws IOException {
        // not the most effective way
        int i, limit = offset + length;
        for (i = offset; i < limit; ++i) {
            fillBuffer();

            // Returns -1 only if nothing was copied, else i - offset; e.g. offset 2, length 10,
            // stopping at i = 7 gives 5.
            if (dataPos >= dataLength)
                return i == offset ? -1 : length - (limit - i);

            buffer[i] = data[dataPos++];
        }

        return length;
    }

    @Override
    public final long skip(long amount) throws IOException {
        // not the most effective way again
        long i;
        for (i = 0; i < amount && read() != -1; ++i)
            ;
        return i;
    }

    @Override
    public final int available() throws IOException {
        // May block while loading a block, and counts only the bytes left in the current block.
        fillBuffer();
        return dataLength - dataPos;
    }

    @Override
    public final boolean markSupported() {
        return false;
    }

    private void processBlock() {

        if (mode == 2) {
            // The ciphertext is saved first because data is overwritten in place and the next
            // block chains with it.
            System.arraycopy(data, 0, ciphertext, 0, data.length);
        }

        // Bytes are packed big-endian; each mask drops the byte's sign extension, so 01 02 03 04
        // gives 0x01020304 even when a byte is 0x80 or more.
        int left = (data[0] << 24) & 0xFF000000
                | (data[1] << 16) & 0x00FF0000
                | (data[2] << 8) & 0x0000FF00
                | data[3] & 0x000000FF;
        int right = (data[4] << 24) & 0xFF000000
                | (data[5] << 16) & 0x00FF0000
                | (data[6] << 8) & 0x0000FF00
                | data[7] & 0x000000FF;

        // (de)crypt it
        XteaRounds.crypt(left, right, false,
                rounds, cipher.firstHalfSubkeys, cipher.secondHalfSubkeys, result);
        left = result[0];
        right = result[1];

        data[0] = (byte) (left >> 24);
        data[1] = (byte) (left >> 16);
        data[2] = (byte) (left >> 8);
        data[3] = (byte) (left);
        data[4] = (byte) (right >> 24);
        data[5] = (byte) (right >> 16);
        data[6] = (byte) (right >> 8);
        data[7] = (byte) (right);

        if (mode == 2) {
            // Cipher Block Chaining
            for (int i = 0; i < data.length; i++)
                data[i] ^= iv[i];
            // Each plaintext block is the round output XOR the previous ciphertext; the saved
            // ciphertext becomes the vector for the next block.
            System.arraycopy(ciphertext, 0, iv, 0, ciphertext.length);
        }
    }

    private int fillBuffer() throws IOException {

        if (nextByte == Integer.MAX_VALUE) {
            nextByte = this.in.read();
        }

        // Refills only when all 8 bytes were consumed; after a padded last block dataPos stays
        // below 8, so reads keep returning -1.
        if (dataPos == 8) {
            data[0] = (byte) nextByte;
            if (nextByte < 0)
                throw new IllegalStateException("unexpected block size");

            int i = 1, n;
            // Reads until the block is full; a read returning 0 or -1 ends the loop, and a short
            // block is rejected below.
            while ((n = this.in.read(data, i, 8 - i)) > 0
                    && (i += n) < 8)
                ;

            if (i < 8)
                throw new IllegalStateException("unexpected block size");

            // With both set to 100 every block is processed; otherwise only the first
            // rekeyThreshold blocks of each rekeyPeriod cycle are, the counter wrapping to 1.
            if (rekeyThreshold == rekeyPeriod) {
                processBlock();
            } else {
                if (blockCounter <= rekeyThreshold) {
                    processBlock();
                }
                if (blockCounter < rekeyPeriod) {
                    blockCounter++;
                } else {
                    blockCounter = 1;
                }
            }

            // -1 here means this block ends the stream, so its final byte, e.g. 3, cuts dataLength
            // to 5; a value above 8 makes it negative and reads end at once.
            nextByte = this.in.read();
            dataPos = 0;
            // the last block carries its padding length in its final byte
            dataLength = nextByte < 0 ? 8 - (data[7] & 0xFF) : 8;
        }

        return dataLength;
    }
}
