package vn.com.cyretro.qlnh.controller;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.mobile.db.AbstractDao;

/**
 * MyApplication started as on a new device: Robolectric gives each test a new application and
 * data folder but keeps static fields, so the preferences, local broadcasts, the event bus (which
 * the last test's screens are still on), sync clients and their state, and table classes (which
 * and stores hold the database of their first test) are dropped, and the database managers are pointed at
 * this test's folder with no database open.
 */
public class FreshApplication extends MyApplication {

    private static final String[][] SINGLETONS = {
            {"vn.com.cyretro.qlnh.common.CachedPreferences", "instance"},
            {"vn.com.cyretro.qlnh.sync.SynchronizeService", "INSTANCE"},
            {"vn.com.cyretro.qlnh.sync.SynchronizeController", "INSTANCE"},
            {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
            {"vn.com.cyretro.qlnh.database.SQLiteFeatureBL", "INSTANCE"},
    };
    private static final String[] DATABASES = {"vn.com.cyretro.qlnh.database.MSDBManager",
            "vn.com.cyretro.qlnh.database.MSDBManagerEventSourcing", "vn.com.cyretro.qlnh.database.MSDBManagerConnectionLog"};
    private static final String[] TABLE_PACKAGES = {"vn.com.cyretro.qlnh.mobile.db", "vn.com.cyretro.qlnh.eventsourcing.db",
            "vn.com.cyretro.qlnh.database.store"};

    @Override
    public void onCreate() {
        try {
            for (String[] singleton : SINGLETONS) {
                field(Class.forName(singleton[0]), singleton[1]).set(null, null);
            }
            for (String state : new String[]{"isSynchronizing", "isSynchronizingAll", "isWatting"}) {
                field(Class.forName("vn.com.cyretro.qlnh.sync.SynchronizeController"), state).set(null, false);
            }
            for (String name : DATABASES) {
                MSDBManager manager = (MSDBManager) field(Class.forName(name), "singleton").get(null);
                if (manager != null) {
                    field(MSDBManager.class, "mContext").set(manager, this);
                    field(MSDBManager.class, "DB_PATH").set(manager, getFilesDir().getAbsolutePath() + "/databases/");
                    manager.database = null;
                }
            }
            for (String pkg : TABLE_PACKAGES) {
                for (String file : new File("target/classes/" + pkg.replace('.', '/')).list()) {
                    if (!file.endsWith(".class") || file.contains("$")) {
                        continue;
                    }
                    Class<?> table = Class.forName(pkg + "." + file.replace(".class", ""));
                    for (Field field : table.getDeclaredFields()) {
                        if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                                && (AbstractDao.class.isAssignableFrom(field.getType()) || field.getType().isAssignableFrom(table))
                                && !field.getType().isPrimitive() && field.getType() != Object.class) {
                            field.setAccessible(true);
                            field.set(null, null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
