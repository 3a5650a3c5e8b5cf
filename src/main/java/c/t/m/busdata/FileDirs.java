package c.t.m.busdata;

import android.content.Context;

import java.io.File;

public class FileDirs {
    /**
     * The SDK's folder in the app's files dir, or its sub folder {@code child} when given.
     */
    public static File getRootDir(Context context, String child) {
        File root = PathUtil.getSubDir(context.getFilesDir(), "tencent_location");
        return child == null ? root : PathUtil.getSubDir(root, child);
    }
}
