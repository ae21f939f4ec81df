package vn.com.cyretro.qlnh.database;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;

import vn.com.cyretro.qlnh.controller.MyApplication;

/**
 * Gives the running test a database of its own. Robolectric makes a new application for each test
 * but keeps static fields: the database managers, stores and DAOs made in an earlier test would
 * keep that test's connection while new ones open the new application's, and the two connections
 * lock each other. This drops those singletons and the application's DALs, then opens the
 * database as the app's start does.
 */
public final class TestDatabase {

    private static final String[] PACKAGES = {"vn/com/cyretro/qlnh/database", "vn/com/cyretro/qlnh/mobile/db",
            "vn/com/cyretro/qlnh/eventsourcing/db"};

    private TestDatabase() {
    }

    public static void fresh() throws Exception {
        ClassLoader loader = MSDBManager.class.getClassLoader();
        URL self = loader.getResource("vn/com/cyretro/qlnh/database/MSDBManager.class");
        File root = new File(self.toURI()).getParentFile().getParentFile().getParentFile().getParentFile()
                .getParentFile().getParentFile();
        for (String pkg : PACKAGES) {
            clearSingletons(root, new File(root, pkg), loader);
        }
        for (String name : new String[]{"defaultDal", "eventSourcingDal", "connectionLogDal"}) {
            Field field = MyApplication.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(MyApplication.getInstance(), null);
        }
        MSDBManager.getSingleton().checkDataBaseVersion();
    }

    private static void clearSingletons(File root, File dir, ClassLoader loader) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearSingletons(root, file, loader);
            } else if (file.getName().endsWith(".class")) {
                String path = file.getPath().substring(root.getPath().length() + 1);
                Class<?> type = Class.forName(path.substring(0, path.length() - 6).replace(File.separatorChar, '.'), false, loader);
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
    }
}
