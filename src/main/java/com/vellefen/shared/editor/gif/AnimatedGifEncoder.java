package com.vellefen.shared.editor.gif;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an animated GIF89a: each frame gets a 256-entry local colour table (a 6x7x6 colour cube,
 * ordered dithering, one transparent entry) and LZW-compressed pixel data.
 */
public class AnimatedGifEncoder {
    private static final int TRANSPARENT_INDEX = 252;
    private static final int[] BAYER = {0, 8, 2, 10, 12, 4, 14, 6, 3, 11, 1, 9, 15, 7, 13, 5};
    private static final byte[] PALETTE = new byte[256 * 3];

    static {
        int i = 0;
        for (int r = 0; r < 6; r++) {
            for (int g = 0; g < 7; g++) {
                for (int b = 0; b < 6; b++) {
                    PALETTE[i++] = (byte) (r * 255 / 5);
                    PALETTE[i++] = (byte) (g * 255 / 6);
                    PALETTE[i++] = (byte) (b * 255 / 5);
                }
            }
        }
    }

    private int width = 0;
    private int height = 0;
    private int repeat = -1;
    private int delayCentiseconds = 0;
    private OutputStream out = null;
    private boolean started = false;
    private boolean headerWritten = false;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** 0 loops for ever; a negative count writes no loop block, so the animation plays once. */
    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setDelay(int delayMs) {
        delayCentiseconds = Math.max(0, Math.round(delayMs / 10f));
    }

    public boolean start(OutputStream stream) {
        if (stream == null) {
            return false;
        }
        out = stream;
        started = true;
        headerWritten = false;
        return true;
    }

    /** pixels holds width x height ARGB colours, row by row. */
    public boolean addFrame(int[] pixels, int frameWidth, int frameHeight) {
        if (!started || pixels == null || frameWidth <= 0 || frameHeight <= 0
                || pixels.length < frameWidth * frameHeight) {
            return false;
        }
        try {
            if (!headerWritten) {
                if (width <= 0 || height <= 0) {
                    width = frameWidth;
                    height = frameHeight;
                }
                writeHeader();
            }
            byte[] indexed = new byte[frameWidth * frameHeight];
            boolean transparent = false;
            for (int y = 0; y < frameHeight; y++) {
                for (int x = 0; x < frameWidth; x++) {
                    int p = y * frameWidth + x;
                    int color = pixels[p];
                    if ((color >>> 24) < 128) {
                        indexed[p] = (byte) TRANSPARENT_INDEX;
                        transparent = true;
                        continue;
                    }
                    float d = (BAYER[(y & 3) * 4 + (x & 3)] + 0.5f) / 16f - 0.5f;
                    int r = level((color >> 16) & 0xFF, 5, d);
                    int g = level((color >> 8) & 0xFF, 6, d);
                    int b = level(color & 0xFF, 5, d);
                    indexed[p] = (byte) ((r * 7 + g) * 6 + b);
                }
            }
            out.write(new byte[]{0x21, (byte) 0xF9, 4, (byte) (transparent ? 0x09 : 0x04)});
            writeShort(delayCentiseconds);
            out.write(new byte[]{(byte) (transparent ? TRANSPARENT_INDEX : 0), 0});
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(frameWidth);
            writeShort(frameHeight);
            out.write(0x87);
            out.write(PALETTE);
            writeLzw(indexed);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean finish() {
        if (!started) {
            return false;
        }
        started = false;
        try {
            if (!headerWritten) {
                writeHeader();
            }
            out.write(0x3B);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static int level(int value, int steps, float dither) {
        int level = Math.round(value * steps / 255f + dither);
        return Math.max(0, Math.min(steps, level));
    }

    private void writeHeader() throws IOException {
        out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
        writeShort(Math.max(1, width));
        writeShort(Math.max(1, height));
        out.write(new byte[]{0, 0, 0});
        if (repeat >= 0) {
            out.write(new byte[]{0x21, (byte) 0xFF, 11, 'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0', 3, 1});
            writeShort(repeat);
            out.write(0);
        }
        headerWritten = true;
    }

    private void writeShort(int value) throws IOException {
        out.write(value & 0xFF);
        out.write((value >> 8) & 0xFF);
    }

    // LZW with 8-bit minimum code size: codes 0-255 are pixels, 256 clears, 257 ends.
    private int[] table = null;
    private final int[] usedKeys = new int[4096];
    private final byte[] block = new byte[255];
    private int blockLength;
    private int bitBuffer;
    private int bitCount;

    private void writeLzw(byte[] data) throws IOException {
        final int clearCode = 256;
        final int endCode = 257;
        if (table == null) {
            table = new int[4096 * 256];
        }
        out.write(8);
        blockLength = 0;
        bitBuffer = 0;
        bitCount = 0;
        int codeSize = 9;
        int nextCode = 258;
        int usedCount = 0;
        writeCode(clearCode, codeSize);
        int prefix = data[0] & 0xFF;
        for (int i = 1; i < data.length; i++) {
            int pixel = data[i] & 0xFF;
            int key = (prefix << 8) | pixel;
            int code = table[key];
            if (code != 0) {
                prefix = code;
                continue;
            }
            writeCode(prefix, codeSize);
            if (nextCode < 4096) {
                table[key] = nextCode;
                usedKeys[usedCount++] = key;
                if (nextCode == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
                nextCode++;
            } else {
                writeCode(clearCode, codeSize);
                for (int k = 0; k < usedCount; k++) {
                    table[usedKeys[k]] = 0;
                }
                usedCount = 0;
                codeSize = 9;
                nextCode = 258;
            }
            prefix = pixel;
        }
        writeCode(prefix, codeSize);
        writeCode(endCode, codeSize);
        if (bitCount > 0) {
            writeByte(bitBuffer & 0xFF);
        }
        flushBlock();
        for (int k = 0; k < usedCount; k++) {
            table[usedKeys[k]] = 0;
        }
        out.write(0);
    }

    private void writeCode(int code, int codeSize) throws IOException {
        bitBuffer |= code << bitCount;
        bitCount += codeSize;
        while (bitCount >= 8) {
            writeByte(bitBuffer & 0xFF);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
    }

    private void writeByte(int value) throws IOException {
        block[blockLength++] = (byte) value;
        if (blockLength == 255) {
            flushBlock();
        }
    }

    private void flushBlock() throws IOException {
        if (blockLength > 0) {
            out.write(blockLength);
            out.write(block, 0, blockLength);
            blockLength = 0;
        }
    }
}
