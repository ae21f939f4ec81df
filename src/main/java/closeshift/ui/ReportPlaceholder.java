/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package closeshift.ui;

public class ReportPlaceholder {}
