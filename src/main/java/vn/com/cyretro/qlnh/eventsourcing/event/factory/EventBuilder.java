/*
 * Marker interface with no methods, implemented by the event builders so they share one type.
 */
package vn.com.cyretro.qlnh.eventsourcing.event.factory;

public interface EventBuilder {
}
