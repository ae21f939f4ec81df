/*
 * Pairs a display name with a LessonType. Both fields are final and set once by the constructor,
 * so an instance never changes after creation.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.LessonType;

public class Lesson {
    private final LessonType lesson;
    private final String lessonName;

    public Lesson(String lessonName, LessonType lesson) {
        this.lessonName = lessonName;
        this.lesson = lesson;
    }

    public LessonType getLesson() {
        return lesson;
    }

    public String getLessonName() {
        return lessonName;
    }
}
