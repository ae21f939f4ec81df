package vn.com.cyretro.qlnh.mobile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ViewDump {
    public static void dump(View v, String indent, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try { if (v.getId() != View.NO_ID) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        out.append(indent).append(v.getClass().getSimpleName()).append(" ").append(id);
        if (v instanceof TextView) out.append(" '").append(((TextView) v).getText()).append("'");
        out.append(" ").append(v.getWidth()).append("x").append(v.getHeight()).append("\n");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + " ", out);
    }
}
