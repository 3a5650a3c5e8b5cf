package com.tencent.gaya.foundation.api.comps.tools;

import android.content.Context;

import com.tencent.gaya.foundation.api.comps.tools.files.FileFinder;

import java.io.File;

/**
 * An SDK's folders under the app's files: the root {@code files/<directoryName>} and its Log and
 * Data folders.
 */
public class SDKFileFinder {
    private final Dir root;
    private final Dir log;

    public SDKFileFinder(Context context, Options options) {
        root = new Dir(new File(context.getFilesDir(), options.directoryName));
        log = new Dir(new File(root.file, "Log"));
    }

    public Dir getSdkDirRoot() {
        return root;
    }

    public Dir getSdkDirLog() {
        return log;
    }

    /**
     * A folder of the SDK, made when first asked for its path.
     */
    public static class Dir {
        private final File file;
        private OverflowHandler overflow;

        Dir(File file) {
            this.file = file;
        }

        public String toPath() {
            file.mkdirs();
            return file.getAbsolutePath();
        }

        public void setOverflow(OverflowHandler overflow) {
            this.overflow = overflow;
        }
    }

    /**
     * What to do with a folder that has grown past its room.
     */
    public interface OverflowHandler {
    }

    public static final class Companion {
        private Companion() {
        }

        public static Options newOptions() {
            return new Options();
        }
    }

    public static final class Options implements FileFinder.Options {
        private String directoryName = "";
        private boolean autoIndex = true;

        public Options directoryName(String directoryName) {
            this.directoryName = directoryName;
            return this;
        }

        /**
         * Whether the SDK keeps an index of its files.
         */
        public Options autoIndex(boolean autoIndex) {
            this.autoIndex = autoIndex;
            return this;
        }

        @Override
        public String getStringValue(Attribute attribute) {
            return attribute == Attribute.DIR_NAME ? directoryName : null;
        }
    }
}
