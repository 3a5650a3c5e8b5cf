package c.t.m.busdata;

import java.io.File;

public class PathUtil {
    /**
     * The folder {@code name} under {@code parent}, made if missing.
     */
    public static File getSubDir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir;
    }
}
