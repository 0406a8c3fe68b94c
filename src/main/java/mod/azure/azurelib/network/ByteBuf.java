/*
 * A growable byte store with a read position. Reading past the written bytes throws
 * IndexOutOfBoundsException, so a short or malformed message fails where it is decoded.
 */
package mod.azure.azurelib.network;

import java.util.Arrays;

public class ByteBuf {
    private byte[] data;
    private int length;
    private int readerIndex;

    public ByteBuf() {
        this(new byte[32], 0);
    }

    private ByteBuf(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    /** A buffer that reads the given bytes (not copied). */
    public static ByteBuf wrap(byte[] bytes) {
        return new ByteBuf(bytes, bytes.length);
    }

    public void writeByte(int value) {
        if (length == data.length) data = Arrays.copyOf(data, data.length * 2 + 16);
        data[length++] = (byte) value;
    }

    public void writeBytes(byte[] bytes) {
        for (byte b : bytes) writeByte(b);
    }

    public byte readByte() {
        if (readerIndex >= length) throw new IndexOutOfBoundsException("Read past end of buffer (" + length + " bytes)");
        return data[readerIndex++];
    }

    public byte[] readBytes(int count) {
        if (count < 0 || count > length - readerIndex)
            throw new IndexOutOfBoundsException("Cannot read " + count + " bytes, " + (length - readerIndex) + " left");
        readerIndex += count;
        return Arrays.copyOfRange(data, readerIndex - count, readerIndex);
    }

    /** The written bytes, as a copy. */
    public byte[] toByteArray() {
        return Arrays.copyOf(data, length);
    }
}
