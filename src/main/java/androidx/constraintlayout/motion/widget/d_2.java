/*
 * Abstract base whose instances carry a position (b), a second integer (a), an optional name
 * pattern (c), a protected integer (d) and a string-keyed map (e); subclasses supply loading,
 * attribute collection, spline setup and cloning. h and c return this so calls can be chained, and
 * f tests names against the pattern.
 */
package androidx.constraintlayout.motion.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.HashSet;

public abstract class d_2 {
  /**
   * Shared default for a and b, read once when each instance is created, so changing it later
   * affects only new instances.
   */
  public static int f = -1;
  int b = f;
  int a = f;
  String c = null;
  protected int d;
  HashMap<String, androidx.constraintlayout.widget.a_2>
      e;

  abstract void e(Context context, AttributeSet attrs);

  abstract void d(HashSet<String> attributes);

  public abstract void a(HashMap<String, s.c_2> splines);

  public void g(HashMap<String, Integer> attributes){
  }
  public d_2 h(int position) {
    b = position;
    return this;
  }

  @Override
  public abstract d_2 clone();

  /**
   * Copies the map reference, so the source and this instance share one map afterwards.
   */
  public d_2 c(d_2 src) {
    a = src.a;
    b = src.b;
    c = src.c;
    d = src.d;
    e = src.e;
    return this;
  }

  /**
   * Uses String.matches, so c must match the whole name, not just part of it; a missing pattern or
   * name never matches.
   */
  boolean f(String name) {
    if (c == null || name == null) {
      return false;
    }
    return name.matches(c);
  }
}
