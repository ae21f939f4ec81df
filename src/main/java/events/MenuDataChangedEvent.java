package events;

/**
 * Posted when the menu data changed; the booking screen reloads its order list.
 */
public class MenuDataChangedEvent {
}
