/*
 * Shows a list of Language entries as rows with a flag and a name from item_language_popup, and
 * reports a tapped row to one IOnClickLanguage listener. The adapter holds the list it was given
 * and the listener set through setLanguageClickListener. Each holder wires its click once, when it
 * is created, and looks up the item by its current adapter position when tapped; bind only
 * refreshes the text and the flag.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.Language;

public class ChooseLanguageAdapter extends RecyclerView.Adapter<ChooseLanguageAdapter.LanguageViewHolder> {
    /**
     * Called without a null check on each row tap, so it must be set before the list can be
     * tapped.
     */
    private IOnClickLanguage languageClickListener;
    private List<Language> languages;
    private Context context;

    public ChooseLanguageAdapter(Context context, List<Language> languages) {
        this.context = context;
        this.languages = languages;
    }

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_language_popup, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder holder, int position) {
        Language languageItem = languages.get(position);
        holder.bind(languageItem);
    }

    public void setLanguageClickListener(IOnClickLanguage languageClickListener) {
        this.languageClickListener = languageClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return languages != null ? languages.size() : 0;
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView flagImage;
        private TextView languageName;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            flagImage = itemView.findViewById(R.id.ivFlag);
            languageName = itemView.findViewById(R.id.tvLanguage);
            // Registered once per holder, not in bind, so a recycled holder keeps a single
            // listener. The item is read at tap time from the holder's current position, which
            // keeps the callback in step with whatever row the holder now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    languageClickListener.onClickLanguage(languages.get(getAdapterPosition()), getAdapterPosition());
                }
            });
        }

        public void bind(Language languageItem) {
            languageName.setText(languageItem.getName());
            // Maps the language type to its flag drawable; the name text has already been set for
            // every type.
            switch (languageItem.getLanguageType()) {
                case ENGLISH:
                    flagImage.setImageResource(R.drawable.ic_flag_en);
                    break;
                case VIETNAMESE:
                    flagImage.setImageResource(R.drawable.ic_flag_vn);
                    break;
                case GERMAN:
                    flagImage.setImageResource(R.drawable.ic_flag_de);
                    break;
                case CAMBODIA:
                    flagImage.setImageResource(R.drawable.ic_flag_cam);
                    break;
                case LAOS:
                    flagImage.setImageResource(R.drawable.ic_flag_lao);
                    break;
                case THAI:
                    flagImage.setImageResource(R.drawable.ic_flag_thai);
                    break;
                case INDONESIA:
                    flagImage.setImageResource(R.drawable.ic_flag_indonesia);
                    break;
            }
        }

    }

    /**
     * Receives the tapped Language and its adapter position.
     */
    public interface IOnClickLanguage {
        void onClickLanguage(Language languageItem, int postion);
    }
}
