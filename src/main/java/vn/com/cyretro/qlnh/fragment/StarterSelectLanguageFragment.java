/*
 * Lets the user pick the app language on first use. initView fills the spinner from AppLanguage,
 * leaving out OTHER, and keeps the languages list in the same order, so a spinner position indexes
 * it directly. The Continue click saves the chosen code and recreates the activity so the screen
 * is rebuilt in the new language.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import butterknife.BindView;
import butterknife.OnClick;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.enums.AppLanguage;

// cua so chon ngon ngu khi bat dau su dung
public class StarterSelectLanguageFragment extends BaseFragment {

    @BindView(R.id.spnLanguage)
    Spinner spnLanguage;

    @BindView(R.id.tvNote)
    TextView tvNote;

    // cac ngon ngu hien thi trong spinner, cung thu tu
    private final List<AppLanguage> languages = new ArrayList<>();

    @Override
    protected void initView(View view) {
        try {
            List<String> names = new ArrayList<>();
            // Each name is the language written in its own language with the first letter
            // capitalised; when the platform has no name for the tag, the raw code is shown
            // instead.
            for (AppLanguage language : AppLanguage.values()) {
                if (language == AppLanguage.OTHER) {
                    continue;
                }
                languages.add(language);
                Locale locale = Locale.forLanguageTag(language.getValue());
                String name = locale.getDisplayLanguage(locale);
                // The empty check comes first because substring(0, 1) on an empty name would
                // throw.
                names.add(name.isEmpty() ? language.getValue() : name.substring(0, 1).toUpperCase(locale) + name.substring(1));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnLanguage.setAdapter(adapter);
            // indexOf gives -1 when the saved language is OTHER or not in the list; the spinner
            // then keeps its first entry.
            int current = languages.indexOf(LanguageManager.getInstance().getAppLanguage());
            if (current >= 0) {
                spnLanguage.setSelection(current);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // luu ngon ngu da chon; giao dien duoc tao lai theo ngon ngu moi
    @OnClick(R.id.btnContinue)
    void onClickAccept() {
        try {
            int position = spnLanguage.getSelectedItemPosition();
            // A position outside the list, such as -1 when nothing is selected, ends the click
            // with nothing saved.
            if (position < 0 || position >= languages.size()) {
                return;
            }
            AppLanguage selected = languages.get(position);
            // Choosing the language already in use saves nothing and does not recreate the
            // activity.
            if (selected != LanguageManager.getInstance().getAppLanguage()) {
                LanguageManager.getInstance().saveLanguageCode(selected.getValue());
                // With no attached activity the new code is still saved, but no recreate happens
                // here.
                if (getActivity() != null) {
                    getActivity().recreate();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_starter_select_language;
    }

    @Override
    protected String getTAG() {
        return "StarterSelectLanguageFragment";
    }
}
