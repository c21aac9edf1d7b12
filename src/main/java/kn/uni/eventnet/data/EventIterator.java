package kn.uni.eventnet.data;

import java.io.File;
import java.util.LinkedList;

import kn.uni.eventnet.config.Configuration;

/** SKELETON - being written. */
public class EventIterator {
	public enum TIME_SCALE_TYPE {EVENT, EVENT_INTERVAL, TIME_UNIT}

	public EventIterator(final Configuration config) {
	}
	public boolean hasNextFile() { return false; }
	public void nextFile() { }
	public File getCurrentFile() { return null; }
	public boolean hasNextEventIgnoringNetworkBoundaries() { return false; }
	public void nextEventIgnoringNetworkBoundaries() { }
	public boolean ready() { return false; }
	public Event getEvent() { return null; }
	public LinkedList<Event> getEvents() { return null; }
	public void nextEventWithinNetworkBoundary() { }
	public void close() { }
}
