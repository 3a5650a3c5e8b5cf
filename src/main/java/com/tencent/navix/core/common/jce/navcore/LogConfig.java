/*
 * Holds the nav core's logging setup as a JCE struct. writeTo skips the folder, trace list or
 * filter map when null, but level, a primitive, is always written at tag 3. readFrom reads the
 * tags back in the same order.
 */
package com.tencent.navix.core.common.jce.navcore;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The nav core's logging: tag 0 the log folder, 1 the traced modules, 2 the event filters
 * (event code to level), 3 the level. The collections start null.
 */
public final class LogConfig extends JceStruct {
    /**
     * One-entry templates that readFrom passes so the reader knows tag 1 is a list of integers and
     * tag 2 a map from integer to integer.
     */
    public static ArrayList<Integer> cache_trace_list = new ArrayList<>();
    public static HashMap<Integer, Integer> cache_filters = new HashMap<>();

    static {
        cache_trace_list.add(0);
        cache_filters.put(0, 0);
    }

    public String log_dir = "";
    public List<Integer> trace_list = null;
    public Map<Integer, Integer> filters = null;
    public int level = 0;

    public LogConfig() {
    }

    @Override
    public String className() {
        return "navcore.LogConfig";
    }

    @Override
    public void writeTo(JceOutputStream os) {
        if (this.log_dir != null) {
            os.write(this.log_dir, 0);
        }
        if (this.trace_list != null) {
            os.write(this.trace_list, 1);
        }
        if (this.filters != null) {
            os.write(this.filters, 2);
        }
        os.write(this.level, 3);
    }

    @Override
    public void readFrom(JceInputStream is) {
        this.log_dir = is.read(this.log_dir, 0, false);
        this.trace_list = is.read(cache_trace_list, 1, false);
        this.filters = is.read(cache_filters, 2, false);
        // An absent tag 3 keeps the current level, which is 0 on a new instance.
        this.level = is.read(this.level, 3, false);
    }
}
