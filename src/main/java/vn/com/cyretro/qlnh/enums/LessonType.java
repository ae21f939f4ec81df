/*
 * Names the two kinds of lesson: using the app, and marketing.
 */
package vn.com.cyretro.qlnh.enums;

public enum LessonType {
    LESSON_USE_APP,
    LESSON_MARKETING;
}
