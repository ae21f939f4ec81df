package closeshift.ui;

/**
 * Posted on the EventBus when the cashier's shift is closed.
 */
public class ShiftClosedEvent {
}
