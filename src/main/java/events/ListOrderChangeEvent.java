package events;

/**
 * Posted when the list of orders changed; the booking screen refreshes its time slot and view.
 */
public class ListOrderChangeEvent {
}
