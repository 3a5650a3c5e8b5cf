/*
 * Writes a readable dump of record fields into a shared StringBuilder. Nested records write into
 * the same builder through their own display methods, one indent level deeper.
 */
package com.qq.taf.jce;

/**
 * Prints a record's fields: display gives one "name: value" line each, indented by level;
 * displaySimple gives the values alone, separated by '|'. A boolean prints as T or F.
 */
public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private StringBuilder line(String name) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        // A null name writes only the indentation, which is how the closing brace of a nested
        // record is placed.
        return name == null ? sb : sb.append(name).append(": ");
    }

    private static Object shown(Object value) {
        return value instanceof Boolean ? ((Boolean) value ? 'T' : 'F') : value;
    }

    public JceDisplayer display(Object value, String name) {
        line(name).append(shown(value)).append('\n');
        return this;
    }

    public JceDisplayer display(JceStruct struct, String name) {
        if (struct == null) {
            return display((Object) "null", name);
        }
        line(name).append("{\n");
        // The nested record appends at level + 1, so its fields sit one tab deeper than its
        // braces.
        struct.display(sb, level + 1);
        line(null).append("}\n");
        return this;
    }

    public JceDisplayer displaySimple(Object value, boolean notLast) {
        sb.append(shown(value));
        if (notLast) {
            sb.append('|');
        }
        return this;
    }

    public JceDisplayer displaySimple(JceStruct struct, boolean notLast) {
        sb.append('{');
        if (struct == null) {
            // A null record in simple form prints as "{\tnull}".
            sb.append('\t').append("null");
        } else {
            struct.displaySimple(sb, level + 1);
        }
        sb.append('}');
        if (notLast) {
            sb.append('|');
        }
        return this;
    }
}
