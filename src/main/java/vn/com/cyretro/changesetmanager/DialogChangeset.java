package vn.com.cyretro.changesetmanager;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the app's release notes: the JSON list of releases (DataSet) in the asset file that the
 * config names, one release a row.
 */
public class DialogChangeset extends Dialog {

    public interface Config {
        /** A layout to show instead of the plain list, or -1 for the plain list. */
        int viewID();

        /** The asset file that holds the releases. */
        String fileUrl();
    }

    public DialogChangeset(Activity activity, Config config) {
        super(activity);
        if (config.viewID() != -1) {
            setContentView(config.viewID());
            return;
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ChangesetAdapter(activity, readReleases(activity, config.fileUrl())));
        setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static List<DataSet> readReleases(Activity activity, String fileName) {
        try (InputStream in = activity.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            List<DataSet> releases = new Gson().fromJson(reader, new TypeToken<List<DataSet>>() {
            }.getType());
            return releases != null ? releases : new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
