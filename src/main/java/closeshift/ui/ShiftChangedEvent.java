package closeshift.ui;

/**
 * Posted on the EventBus when the cashier's shift is restored or changed.
 */
public class ShiftChangedEvent {
}
