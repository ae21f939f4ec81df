package closeshift.ui;

/**
 * Posted on the EventBus when the cashier's shift is opened.
 */
public class ShiftOpenedEvent {
}
