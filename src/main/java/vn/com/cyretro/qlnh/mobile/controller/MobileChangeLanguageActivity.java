/*
 * Lists the languages once in initView. languages and names are filled in the same loop, so one
 * list position indexes both. A tap on the current language only closes the screen. For any other
 * language the code is saved through LanguageManager, and the splash screen starts in a fresh task
 * that clears the old screens.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SplashActivity;
import vn.com.cyretro.qlnh.base.BaseActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.enums.AppLanguage;

/**
 * Phone screen of the side menu's language setting: lists the app's languages, each in its own
 * name, with the current one checked. Picking another saves it and restarts the app from the
 * splash screen so that every screen is shown in it.
 */
public class MobileChangeLanguageActivity extends BaseActivity {

    /**
     * Parallel to the shown names: same order, with OTHER left out, so a row position picks the
     * language here.
     */
    private final List<AppLanguage> languages = new ArrayList<>();

    @Override
    public int getLayout() {
        return R.layout.mobile_activity_change_language;
    }

    @Override
    public void initView() {
        TextView title = findViewById(R.id.title_toolbar);
        title.setText(getString(R.string.sliding_menu_item_change_language));
        ImageView backButton = findViewById(R.id.btnLeft);
        backButton.setImageResource(R.drawable.ic_previous);
        backButton.setOnClickListener(v -> finish());

        List<String> names = new ArrayList<>();
        for (AppLanguage language : AppLanguage.values()) {
            // OTHER is never offered.
            if (language == AppLanguage.OTHER) {
                continue;
            }
            languages.add(language);
            Locale locale = Locale.forLanguageTag(language.getValue());
            // The name is given in the language itself, with its first letter upper-cased by that
            // language's rules. A tag that yields no name falls back to the raw value.
            String name = locale.getDisplayLanguage(locale);
            names.add(name.isEmpty() ? language.getValue() : name.substring(0, 1).toUpperCase(locale) + name.substring(1));
        }
        ListView listView = findViewById(R.id.lvLanguage);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Gives -1 when the saved language is not listed, for example OTHER, and then no row is
        // checked.
        int current = languages.indexOf(LanguageManager.getInstance().getAppLanguage());
        if (current >= 0) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            AppLanguage selected = languages.get(position);
            // Picking the current language closes the screen without saving or restarting.
            if (selected == LanguageManager.getInstance().getAppLanguage()) {
                finish();
                return;
            }
            try {
                LanguageManager.getInstance().saveLanguageCode(selected.getValue());
                Intent intent = new Intent(this, SplashActivity.class);
                // NEW_TASK with CLEAR_TASK ends every screen of the task, so none keeps text from
                // the old language.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } catch (Exception e) {
                // On failure the error is only logged and this screen stays open.
                CommonUtils.logException(e);
            }
        });
    }
}
