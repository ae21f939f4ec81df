/*
 * Holds int constants named for notification text appearances, notification action container and
 * text widgets, and a coordinator layout style, so other code can refer to each fixed value by
 * name.
 */
package app.notification2;

public final class NotificationStyleIds {
  public static final int TextAppearance_Compat_Notification = 2131886547;

  public static final int TextAppearance_Compat_Notification_Info = 2131886548;

  public static final int TextAppearance_Compat_Notification_Line2 = 2131886550;

  public static final int TextAppearance_Compat_Notification_Time = 2131886553;

  public static final int TextAppearance_Compat_Notification_Title = 2131886555;

  public static final int Widget_Compat_NotificationActionContainer = 2131886911;

  public static final int Widget_Compat_NotificationActionText = 2131886912;

  public static final int Widget_Support_CoordinatorLayout = 2131887043;
}
