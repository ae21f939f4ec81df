/*
 * Shows a dialog listing two learning lessons in a RecyclerView and opens the chosen lesson's web
 * page in an external viewer. The lesson list is built in onViewCreated after the base setup, and
 * the dialog itself is the adapter's click callback. The width is half of AppConfig.screenWidth;
 * for example, 1000 gives 500.
 */
package vn.com.cyretro.qlnh.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.KnowledgeAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.enums.LessonType;
import vn.com.cyretro.qlnh.object.Lesson;

public class KnowledgeDialog extends BaseDialogFragment implements KnowledgeAdapter.IOnLessonItemClick {

    private RecyclerView lessonList;
    /**
     * Rebuilt on every onViewCreated, so a re-created view starts from exactly two fresh lessons.
     */
    private ArrayList<Lesson> lessons;

    @Override
    protected void initView(View v) {
        lessonList = v.findViewById(R.id.rvKnowledgeLesson);
    }

    private void addLessons() {
        lessons = new ArrayList<>();
        // Titles come from string resources, so the fragment must be attached when this runs.
        lessons.add(new Lesson(getString(R.string.knowledge_lesson_use_app), LessonType.LESSON_USE_APP));
        lessons.add(new Lesson(getString(R.string.knowledge_lesson_marketing), LessonType.LESSON_MARKETING));
    }

    private void setupLessonList() {
        KnowledgeAdapter lessonAdapter = new KnowledgeAdapter(lessons, this);
        // lessonList must already be assigned by initView. Otherwise setAdapter would be called on
        // null.
        lessonList.setAdapter(lessonAdapter);
    }

    @Override
    protected int getDialogWidth() {
        // The dialog takes half of AppConfig.screenWidth as its width. For example, 1000
        // gives 500.
        return (int) (AppConfig.screenWidth * 0.5);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_knowledge;
    }

    @Override
    public String getTAG() {
        // No tag name is supplied; null is returned as is.
        return null;
    }

    @Override
    public void onClick(View v) {}

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.btnCloseDialog).setOnClickListener(v -> onCloseClicked(v));
        addLessons();
        setupLessonList();
    }

    @Override
    public void onLessonClick(Lesson lesson) {
        String path = "";
        // Each lesson type maps to a fixed web address. A type with no case leaves path empty.
        switch (lesson.getLesson()) {
            case LESSON_USE_APP:
                path = "https://links.example/lesson-use-app";
                break;
            case LESSON_MARKETING:
                path = "https://links.example/lesson-marketing";
                break;
        }
        // An empty path starts nothing, so an unmapped lesson click is ignored. Otherwise an
        // ACTION_VIEW intent hands the address to an app that can open it.
        if (!path.isEmpty()) {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(path)));
        }

    }

    private void onCloseClicked(View v) {
        dismiss();
    }
}
