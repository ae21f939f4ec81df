package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.nio.CharBuffer;

public class a_2 {

  public static String a() {
    Throwable t = new Throwable();
    StackTraceElement[] elements = t.getStackTrace();
    String caller = "." + "(" + elements[1].getFileName() + ":" + elements[1].getLineNumber() + ") " +
        elements[1].getMethodName() + "()";
    return caller;

  }

  public static String b() {
    Throwable t = new Throwable();
    StackTraceElement[] elements = t.getStackTrace();
    String caller = "." + "(" + elements[1].getFileName() + ":" + elements[1].getLineNumber() + ")";
    return caller;
  }

  public static String c(Context c, int id) {
    try {
      return (id != -1) ? c.getResources().getResourceEntryName(id) : "UNKNOWN";
    } catch (Exception e) {
      return "?" + id;
    }
  }

  public static String d(View v) {
    try {
      return v.getContext().getResources().getResourceEntryName(v.getId());
    } catch (Exception e) {
      return "UNKNOWN";
    }
  }

  public static String f(p_2 v, int id, int riblen) {
    String name;
    if (id == -1) {
      name = "UNDEFINED";
    } else {
      name = v.getContext().getResources().getResourceEntryName(id);
      if (riblen != -1) {
        if (name.length() > riblen) {
          name = name.replaceAll("([^_])[aeiou]+", "$1");
        }
        if (name.length() > riblen) {
          String name_ = name;
          int n = name.replaceAll("[^_]", "").length();
          if (n > 0) {
            int ribr = (name_.length() - riblen) / n;
            CharBuffer pat = CharBuffer.allocate(ribr);
            String ppp = pat.toString().replace('\u0000', '.') + "_";
            name = name.replaceAll(ppp, "_");
          }
        }
      }
    }
    return name;
  }

  public static void g(String TAG, String msg, int n) {
    Throwable t = new Throwable();
    StackTraceElement[] elements = t.getStackTrace();

    int depth = elements.length - 1;
    if (n < depth) {
      depth = n;
    }
    String tabs = " ";
    for (int i = 1; i <= depth; i++) {
      String caller = "." + "(" + elements[i].getFileName() + ":" + elements[i].getLineNumber() + ") " +
          elements[i].getMethodName();
      tabs += " ";
      Log.v(TAG, msg + tabs + caller + tabs);
    }

  }

  public static String e(p_2 view, int id) {
    return a_2.f(view, id, -1);
  }
}
