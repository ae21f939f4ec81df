/*
 * Shows a RecyclerView list of lessons, each row with the lesson's name and an icon picked by its
 * lesson kind, and hands a tapped row's lesson to the callback given at construction. The adapter
 * reads the caller's list by position on each bind. Changes to that list appear only after the
 * caller notifies the adapter.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.Lesson;

public class KnowledgeAdapter extends RecyclerView.Adapter<KnowledgeAdapter.LessonViewHolder> {

    /**
     * Held by reference, so the caller's later edits to this list become visible to the adapter on
     * the next bind.
     */
    private final ArrayList<Lesson> lessons;
    /**
     * Must be non-null: a tap on any row calls it without a check.
     */
    private final IOnLessonItemClick listener;

    public KnowledgeAdapter(ArrayList<Lesson> lessons, IOnLessonItemClick listener) {
        this.lessons = lessons;
        this.listener = listener;
    }

    @NonNull
    @Override
    public LessonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LessonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_knowledge, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LessonViewHolder holder, int position) {
        Lesson lesson = lessons.get(position);
        holder.bind(lesson);
    }


    @Override
    public int getItemCount() {
        return lessons.size();
    }

    protected class LessonViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView imageView;

        LessonViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvKnowledgeName);
            imageView = itemView.findViewById(R.id.ivKnowledgeImage);
        }

        public void bind(Lesson lesson) {
            nameView.setText(lesson.getLessonName());
            // Picks the row icon from the lesson kind; this switch is the only place kinds map to
            // drawables.
            switch (lesson.getLesson()) {
                case LESSON_USE_APP:
                    imageView.setImageResource(R.drawable.ic_youtube);
                    break;
                case LESSON_MARKETING:
                    imageView.setImageResource(R.drawable.ic_speaker);
                    break;
            }
            // Rewired on every bind so that a recycled row reports the lesson it shows now, not
            // the one it first held.
            itemView.setOnClickListener(view -> handleClick(lesson,view));
        }

        private void handleClick(Lesson lesson, View view) {
            listener.onLessonClick(lesson);
        }
    }

    /**
     * Receives the lesson of a tapped row.
     */
    public interface IOnLessonItemClick {
        void onLessonClick(Lesson lesson);
    }
}
