package vn.com.cyretro.qlnh.mobile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost shadow adds each tab's view to the TabHost itself, over the screen, and
 * leaves the layout's TabWidget empty. This one puts it in the TabWidget, as TabHost does on a
 * device, so the tabs sit where the screen's layout places its tab bar and a tap on one selects it.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowTabHost {

    @RealObject
    private TabHost host;

    @Implementation
    @Override
    protected void addTab(TabHost.TabSpec tabSpec) {
        super.addTab(tabSpec);
        View tab = ((ShadowTabSpec) Shadow.extract(tabSpec)).getIndicatorAsView();
        host.removeView(tab);
        tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        ((TabWidget) host.findViewById(android.R.id.tabs)).addView(tab);
    }
}
