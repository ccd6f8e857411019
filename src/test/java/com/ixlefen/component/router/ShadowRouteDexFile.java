package com.ixlefen.component.router;

import dalvik.system.DexFile;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's dex files, for Robolectric (named in robolectric.properties). ARouter.init scans the APK's dex
 * files for the classes that arouter-compiler generated (package com.alibaba.android.arouter.routes); Robolectric
 * has no dex, so a DexFile here lists that package's compiled classes from the class path, and ARouter loads the
 * real generated route classes as on a device.
 */
@Implements(DexFile.class)
public class ShadowRouteDexFile {
    private static final String ROUTES = "com.alibaba.android.arouter.routes";

    @Implementation
    protected static Object openDexFile(String sourceName, String outputName, int flags, ClassLoader loader,
            @ClassName("dalvik.system.DexPathList$Element[]") Object elements) {
        return sourceName;
    }

    @Implementation
    protected static String[] getClassNameList(Object cookie) throws Exception {
        List<String> names = new ArrayList<>();
        Enumeration<URL> dirs = ShadowRouteDexFile.class.getClassLoader().getResources(ROUTES.replace('.', '/'));
        while (dirs.hasMoreElements()) {
            URL dir = dirs.nextElement();
            String[] files = "file".equals(dir.getProtocol()) ? new File(dir.toURI()).list() : null;
            for (String f : files == null ? new String[0] : files) {
                if (f.endsWith(".class")) {
                    names.add(ROUTES + "." + f.substring(0, f.length() - ".class".length()));
                }
            }
        }
        return names.toArray(new String[0]);
    }

    @Implementation
    protected static boolean closeDexFile(Object cookie) {
        return true;
    }
}
