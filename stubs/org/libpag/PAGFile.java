// Stand-in for the PAG animation renderer (native): a plain view that shows nothing moving. A loaded file.
package org.libpag;

import android.content.res.AssetManager;

public class PAGFile {
    private final String path;

    private PAGFile(String path) {
        this.path = path;
    }

    public static PAGFile Load(AssetManager manager, String path) {
        return new PAGFile(path);
    }
}
