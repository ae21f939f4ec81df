package vn.com.cyretro.qlnh.database;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Robolectric gives each test a new application, but the database layer keeps its singletons
 * (the manager, the BL and DAO classes) with the connection of the first test's application: two
 * connections then lock each other out. This drops those singletons, so the test's application
 * opens one database of its own, copied from the shipped blank one, as the app does on a device.
 */
public final class FreshDatabase {

    private static final String[] PACKAGES = {"vn/com/cyretro/qlnh/database", "vn/com/cyretro/qlnh/database/store",
            "vn/com/cyretro/qlnh/mobile/db"};

    private FreshDatabase() {
    }

    public static void open() throws Exception {
        for (String folder : PACKAGES) {
            String[] names = new File("target/classes/" + folder).list();
            for (String name : names == null ? new String[0] : names) {
                if (!name.endsWith(".class") || name.contains("$")) {
                    continue;
                }
                Class<?> type = Class.forName(folder.replace('/', '.') + "." + name.substring(0, name.length() - 6),
                        false, FreshDatabase.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        }
        MSDBManager.getSingleton().checkDataBaseVersion();
    }
}
