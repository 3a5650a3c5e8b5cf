package com.tencent.gaya.foundation.api.comps.tools.files;

import java.util.List;

public interface MigrationListener {
    /**
     * Called once a migration has run, with the paths that could not be moved; failedPaths is null
     * when nothing could be migrated from srcDir at all.
     */
    void migrationNotify(List<String> failedPaths, String srcDir);
}
