package com.tencent.navix.core.common.logevent;

import com.tencent.gaya.foundation.api.comps.tools.SDKFileFinder;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Makes room in a full log folder by deleting its oldest file.
 */
public class LogOverflowHandler implements SDKFileFinder.OverflowHandler {
    @Override
    public void onOverflow(File dir) {
        File[] files = dir.listFiles(File::isFile);
        if (files != null && files.length > 0) {
            Arrays.sort(files, Comparator.comparingLong(File::lastModified));
            files[0].delete();
        }
    }
}
