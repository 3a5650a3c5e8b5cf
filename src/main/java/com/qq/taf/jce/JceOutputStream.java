/*
 * Encodes values in the JCE tagged format into an in-memory buffer, which toByteArray copies out
 * as a byte array. Each write overload first emits a head through writeHead, then its payload
 * through put, which writes big-endian. Structs, lists and maps call back into these same
 * overloads, and writeObject picks the overload for each collection element or map entry by its
 * runtime type. Bytes are appended in call order, so fields appear in the output in the order they
 * were written.
 */
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

/**
 * Writes JCE fields: a head byte holding the tag and the type, then the value. Integers take the
 * smallest width that holds them, and 0 takes none.
 */
public class JceOutputStream {
    /**
     * Grows as fields are appended and is never cleared, so every write lands after the previous
     * one.
     */
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    /**
     * Writes the low width bytes of value, most significant first. For example, 0x1234 with width
     * 2 writes 0x12 and then 0x34; write(int) keeps only the low 8 bits of each shifted value.
     */
    private void put(long value, int width) {
        for (int shift = (width - 1) * 8; shift >= 0; shift -= 8) {
            bytes.write((int) (value >>> shift));
        }
    }

    /**
     * Tags 0 to 14 share one byte with the type, tag in the high nibble: tag 3 with INT (2) gives
     * 0x32. Tag 15 and above get 0xF0|type and then a second byte, which keeps only the tag's low
     * 8 bits. The type must be below 16 to stay in the low nibble.
     */
    public void writeHead(byte type, int tag) {
        if (tag < 15) {
            bytes.write((tag << 4) | type);
        } else {
            bytes.write(0xF0 | type);
            bytes.write(tag);
        }
    }

    /**
     * True is written as BYTE with payload 1; false is a bare ZERO_TAG head with no payload.
     */
    public void write(boolean b, int tag) {
        write(b ? 1 : 0, tag);
    }

    public void write(int n, int tag) {
        write((long) n, tag);
    }

    /**
     * Picks the narrowest width: 300 lies outside the byte range but inside the short range, so it
     * becomes a SHORT head followed by 0x01 0x2C. Zero carries no payload at all.
     */
    public void write(long n, int tag) {
        if (n == 0) {
            writeHead(JceStruct.ZERO_TAG, tag);
        } else if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
            writeHead(JceStruct.BYTE, tag);
            put(n, 1);
        } else if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
            writeHead(JceStruct.SHORT, tag);
            put(n, 2);
        } else if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
            writeHead(JceStruct.INT, tag);
            put(n, 4);
        } else {
            writeHead(JceStruct.LONG, tag);
            put(n, 8);
        }
    }

    /**
     * The float's raw IEEE bits as four bytes; NaN payloads are kept as they are.
     */
    public void write(float f, int tag) {
        writeHead(JceStruct.FLOAT, tag);
        put(Float.floatToIntBits(f), 4);
    }

    public void write(double d, int tag) {
        writeHead(JceStruct.DOUBLE, tag);
        put(Double.doubleToLongBits(d), 8);
    }

    /**
     * The length counts UTF-8 bytes, not chars. Up to 255 bytes uses STRING1 with a one-byte
     * length; 100 three-byte chars give 300 bytes and so STRING4 with a four-byte length.
     */
    public void write(String s, int tag) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        if (b.length > 255) {
            writeHead(JceStruct.STRING4, tag);
            put(b.length, 4);
        } else {
            writeHead(JceStruct.STRING1, tag);
            put(b.length, 1);
        }
        bytes.write(b, 0, b.length);
    }

    public void write(JceStruct o, int tag) {
        writeHead(JceStruct.STRUCT_BEGIN, tag);
        o.writeTo(this);
        // The end marker always uses tag 0, whatever tag the struct itself was written under.
        writeHead(JceStruct.STRUCT_END, 0);
    }

    /**
     * The size under tag 0, then each element under tag 0.
     */
    public <T> void write(Collection<T> list, int tag) {
        writeHead(JceStruct.LIST, tag);
        // The size goes through the int overload, so an empty list writes only a ZERO_TAG head
        // after the LIST head.
        write(list.size(), 0);
        for (T e : list) {
            writeObject(e, 0);
        }
    }

    /**
     * The size under tag 0, then each key under tag 0 and its value under tag 1.
     */
    public <K, V> void write(Map<K, V> map, int tag) {
        writeHead(JceStruct.MAP, tag);
        write(map.size(), 0);
        for (Map.Entry<K, V> e : map.entrySet()) {
            writeObject(e.getKey(), 0);
            writeObject(e.getValue(), 1);
        }
    }

    /**
     * Null, and numbers other than Integer and Long such as Short or Byte, match no branch and
     * reach the exception.
     */
    private void writeObject(Object o, int tag) {
        if (o instanceof Integer || o instanceof Long) {
            write(((Number) o).longValue(), tag);
        } else if (o instanceof Float) {
            write((float) (Float) o, tag);
        } else if (o instanceof Double) {
            write((double) (Double) o, tag);
        } else if (o instanceof Boolean) {
            write((boolean) (Boolean) o, tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else if (o instanceof Collection) {
            write((Collection<?>) o, tag);
        } else if (o instanceof Map) {
            write((Map<?, ?>) o, tag);
        } else {
            throw new IllegalArgumentException("write object error: unsupported type " + o);
        }
    }
}
