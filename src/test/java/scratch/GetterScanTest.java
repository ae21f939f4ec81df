package scratch;

import java.lang.reflect.Method;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.database.TestDatabase;

@RunWith(RobolectricTestRunner.class)
public class GetterScanTest {
    @Test public void scan() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        TestDatabase.fresh();
        CachedPreferences.getInstance().putString("Cache_BranchID", "branch-1");
        CachedPreferences.getInstance().putString("Cache_UserID", "user-1");
        String[] classes = System.getProperty("scan.classes", "SQLiteOrderBL").split(",");
        for (String cn : classes) {
            Class<?> c = Class.forName("vn.com.cyretro.qlnh.database.store." + cn);
            Object inst = c.getMethod("getInstance").invoke(null);
            for (Method m : c.getDeclaredMethods()) {
                if (!java.lang.reflect.Modifier.isPublic(m.getModifiers()) || java.lang.reflect.Modifier.isStatic(m.getModifiers())) continue;
                String n = m.getName();
                if (System.getProperty("scan.all") == null && !(n.startsWith("get") || n.startsWith("select") || n.startsWith("check") || n.startsWith("is") || n.startsWith("Get") || n.startsWith("find") || n.startsWith("has"))) continue;
                Object[] args = new Object[m.getParameterCount()];
                boolean ok = true;
                for (int i = 0; i < args.length; i++) {
                    Class<?> t = m.getParameterTypes()[i];
                    if (t == String.class) args[i] = "x";
                    else if (t == int.class) args[i] = 1;
                    else if (t == long.class) args[i] = 1L;
                    else if (t == double.class) args[i] = 1d;
                    else if (t == boolean.class) args[i] = false;
                    else if (t == Date.class) args[i] = new Date();
                    else ok = false;
                }
                if (!ok) continue;
                try { m.invoke(inst, args); System.out.println("SCANOK " + cn + "." + n); }
                catch (java.lang.reflect.InvocationTargetException e) {
                    Throwable t = e.getCause();
                    System.out.println("SCANFAIL " + cn + "." + n + "(" + args.length + ") :: " + t + (t.getStackTrace().length > 0 ? " @ " + t.getStackTrace()[0] : ""));
                }
            }
        }
    }
}
