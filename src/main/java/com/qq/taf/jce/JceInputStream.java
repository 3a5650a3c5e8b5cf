/*
 * Decodes a tagged binary record from a byte array with one ByteBuffer, whose position all reads
 * share. Each field starts with a head that readHead parses into headType and headTag. skipToTag
 * walks forward to the wanted tag, and skipField steps over fields it does not want. Fields must
 * therefore be read in ascending tag order, because a passed field is not revisited. Lists and
 * maps carry a count under tag 0, and their elements are read through readObject from a sample
 * element.
 */
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads what JceOutputStream writes. Each read looks for its tag among the fields that follow,
 * skipping smaller tags; an absent field gives the passed default, or throws when it is required.
 */
public class JceInputStream {
    /**
     * Wrapped without a set byte order, so multi-byte values are read big-endian.
     */
    private final ByteBuffer bs;
    /**
     * headType and headTag hold the last head read; skipToTag leaves them set for the read that
     * follows.
     */
    private int headType;
    private int headTag;

    public JceInputStream(byte[] bs) {
        this.bs = ByteBuffer.wrap(bs);
    }

    private void readHead() {
        // The low four bits give the type and the high four the tag. Example: byte 0x23 gives type
        // 3 and tag 2, while a high nibble of 15 means the real tag follows in the next byte.
        int b = bs.get() & 0xFF;
        headType = b & 0x0F;
        headTag = b >> 4;
        if (headTag == 15) {
            headTag = bs.get() & 0xFF;
        }
    }

    /**
     * Leaves the stream after the head of the tag's field, or, when the field is absent, where it
     * was: at a larger tag or at the end of the struct.
     */
    private boolean skipToTag(int tag, boolean required) {
        while (bs.hasRemaining()) {
            // The position is saved so that a head belonging to a later field can be given back
            // unread.
            int pos = bs.position();
            readHead();
            // Tags rise within a record, so a larger tag or a record end means the wanted field is
            // absent.
            if (headType == JceStruct.STRUCT_END || headTag > tag) {
                bs.position(pos);
                break;
            }
            if (headTag == tag) {
                return true;
            }
            // A smaller tag belongs to a field the caller is not reading, so its payload is
            // stepped over.
            skipField(headType);
        }
        // Reached after the buffer runs out or the field proves absent.
        if (required) {
            throw new IllegalStateException("require field not exist, tag: " + tag);
        }
        return false;
    }

    private void skipField(int type) {
        switch (type) {
            case JceStruct.BYTE:
                bs.position(bs.position() + 1);
                break;
            case JceStruct.SHORT:
                bs.position(bs.position() + 2);
                break;
            case JceStruct.INT:
            case JceStruct.FLOAT:
                bs.position(bs.position() + 4);
                break;
            case JceStruct.LONG:
            case JceStruct.DOUBLE:
                bs.position(bs.position() + 8);
                break;
            case JceStruct.STRING1:
                bs.position((bs.get() & 0xFF) + bs.position()); // the length first: position() is then past it
                break;
            case JceStruct.STRING4:
                // A four-byte length, then that many bytes.
                bs.position(bs.getInt() + bs.position());
                break;
            case JceStruct.MAP:
            case JceStruct.LIST: {
                // A map entry holds a key and a value, so a map of 3 entries steps over 6 fields.
                int n = read(0, 0, true) * (type == JceStruct.MAP ? 2 : 1);
                for (int i = 0; i < n; i++) {
                    readHead();
                    skipField(headType);
                }
                break;
            }
            case JceStruct.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case JceStruct.SIMPLE_LIST:
                // The element head is read first, then a byte count under tag 0, and that many
                // bytes are skipped.
                readHead();
                bs.position(read(0, 0, true) + bs.position());
                break;
            case JceStruct.STRUCT_END:
            case JceStruct.ZERO_TAG:
                // These kinds carry no payload after the head.
                break;
            default:
                throw new IllegalStateException("invalid type: " + type);
        }
    }

    private void skipToStructEnd() {
        // A nested record start is skipped through skipField, which consumes its own end head, so
        // the loop stops at this level's end.
        do {
            readHead();
            skipField(headType);
        } while (headType != JceStruct.STRUCT_END);
    }

    private long readNumber(long n, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return n;
        }
        // Any integer width is accepted for any integer read. A zero-tag field means 0 with no
        // payload, and narrower values are sign-extended.
        switch (headType) {
            case JceStruct.ZERO_TAG:
                return 0;
            case JceStruct.BYTE:
                return bs.get();
            case JceStruct.SHORT:
                return bs.getShort();
            case JceStruct.INT:
                return bs.getInt();
            case JceStruct.LONG:
                return bs.getLong();
            default:
                throw new IllegalStateException("type mismatch, tag: " + tag + ", type: " + headType);
        }
    }

    public boolean read(boolean b, int tag, boolean required) {
        // Any non-zero stored number reads as true.
        return readNumber(b ? 1 : 0, tag, required) != 0;
    }

    public int read(int n, int tag, boolean required) {
        // A LONG field is cut to its low 32 bits by the cast.
        return (int) readNumber(n, tag, required);
    }

    public long read(long n, int tag, boolean required) {
        return readNumber(n, tag, required);
    }

    public float read(float f, int tag, boolean required) {
        // Goes through the double path, so a DOUBLE field is narrowed to float.
        return (float) read((double) f, tag, required);
    }

    public double read(double d, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return d;
        }
        switch (headType) {
            case JceStruct.ZERO_TAG:
                return 0;
            case JceStruct.FLOAT:
                return bs.getFloat();
            case JceStruct.DOUBLE:
                return bs.getDouble();
            default:
                throw new IllegalStateException("type mismatch, tag: " + tag + ", type: " + headType);
        }
    }

    public String read(String s, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return s;
        }
        int len;
        if (headType == JceStruct.STRING1) {
            // A one-byte length is unsigned, from 0 to 255.
            len = bs.get() & 0xFF;
        } else if (headType == JceStruct.STRING4) {
            len = bs.getInt();
        } else {
            throw new IllegalStateException("type mismatch, tag: " + tag + ", type: " + headType);
        }
        byte[] b = new byte[len];
        bs.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /**
     * Reads into a fresh instance of the prototype's class; the prototype itself is left as it
     * is. Gives null when the field is absent.
     */
    public JceStruct read(JceStruct proto, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return null;
        }
        if (headType != JceStruct.STRUCT_BEGIN) {
            throw new IllegalStateException("type mismatch, tag: " + tag + ", type: " + headType);
        }
        JceStruct ref;
        try {
            // The prototype's class needs an accessible no-argument constructor, or this throws
            // IllegalStateException.
            ref = proto.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + proto.getClass().getName(), e);
        }
        ref.readFrom(this);
        // readFrom reads only the fields it knows; this then skips any remaining fields and the
        // end head.
        skipToStructEnd();
        return ref;
    }

    /**
     * The prototype's first element gives the type of the elements. Gives null when absent.
     */
    public <T> ArrayList<T> read(List<T> proto, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return null;
        }
        checkType(JceStruct.LIST, tag);
        // The count and then each element are read under tag 0, and the prototype must hold at
        // least one element.
        int n = read(0, 0, true);
        ArrayList<T> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            list.add(readObject(proto.get(0), 0));
        }
        return list;
    }

    /**
     * The prototype's first entry gives the types of the keys and values. Gives null when absent.
     */
    public <K, V> HashMap<K, V> read(Map<K, V> proto, int tag, boolean required) {
        if (!skipToTag(tag, required)) {
            return null;
        }
        checkType(JceStruct.MAP, tag);
        // The prototype must hold at least one entry, and only its first entry's types are used.
        Map.Entry<K, V> sample = proto.entrySet().iterator().next();
        int n = read(0, 0, true);
        HashMap<K, V> map = new HashMap<>();
        for (int i = 0; i < n; i++) {
            // Keys are read under tag 0 and values under tag 1, alternating entry by entry.
            K k = readObject(sample.getKey(), 0);
            map.put(k, readObject(sample.getValue(), 1));
        }
        return map;
    }

    private void checkType(int type, int tag) {
        if (headType != type) {
            throw new IllegalStateException("type mismatch, tag: " + tag + ", type: " + headType);
        }
    }

    /**
     * Every element is read as required. Only these nine prototype kinds are handled, and any
     * other kind, such as a Short, throws.
     */
    @SuppressWarnings("unchecked")
    private <T> T readObject(T proto, int tag) {
        Object o;
        if (proto instanceof Integer) {
            o = read(0, tag, true);
        } else if (proto instanceof Long) {
            o = read(0L, tag, true);
        } else if (proto instanceof Float) {
            o = read(0f, tag, true);
        } else if (proto instanceof Double) {
            o = read(0d, tag, true);
        } else if (proto instanceof Boolean) {
            o = read(false, tag, true);
        } else if (proto instanceof String) {
            o = read("", tag, true);
        } else if (proto instanceof JceStruct) {
            o = read((JceStruct) proto, tag, true);
        } else if (proto instanceof List) {
            o = read((List<?>) proto, tag, true);
        } else if (proto instanceof Map) {
            o = read((Map<?, ?>) proto, tag, true);
        } else {
            throw new IllegalArgumentException("read object error: unsupported type " + proto);
        }
        return (T) o;
    }
}
