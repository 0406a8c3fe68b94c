/*
 * The typed reads and writes that packets use, over a ByteBuf. Ints and floats are big-endian,
 * varints are 7 bits per byte, low group first; strings are a varint byte length then UTF-8.
 */
package mod.azure.azurelib.network;

import java.nio.charset.StandardCharsets;

public class AzByteBuf {
    private final ByteBuf buf;

    public AzByteBuf(ByteBuf buf) {
        this.buf = buf;
    }

    public void writeByte(int value) {
        buf.writeByte(value);
    }

    public int readUnsignedByte() {
        return buf.readByte() & 0xFF;
    }

    public void writeBoolean(boolean value) {
        buf.writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return buf.readByte() != 0;
    }

    public void writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) buf.writeByte(value >>> shift);
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) value = value << 8 | readUnsignedByte();
        return value;
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    /** At most five bytes; a longer run is malformed. */
    public int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            int b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("VarInt longer than 5 bytes");
    }

    public void writeFloat(float value) {
        writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public void writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        buf.writeBytes(bytes);
    }

    public String readUtf() {
        return new String(buf.readBytes(readVarInt()), StandardCharsets.UTF_8);
    }
}
