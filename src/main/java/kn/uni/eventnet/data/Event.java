package kn.uni.eventnet.data;

import kn.uni.eventnet.data.EventIterator.TIME_SCALE_TYPE;

/**
 * One event: a source node did something of a type to a target node. An empty time unit event
 * stands for a time unit without events: it has no source, target or type, only counters.
 */
public class Event {
	/** The parts of an event that an input column can hold. */
	public enum EVENT_COMPONENT {SOURCE, TARGET, TIME, TYPE, WEIGHT, NETWORK_ID}

	private final String source;
	private final String target;
	private final EventType type;
	private final double weight;
	private final String networkId;
	private final long[] counters;

	/**
	 * The counters are given in the order of TIME_SCALE_TYPE: event, event interval, time unit.
	 */
	public Event(final String source, final String target, final EventType type, final double weight,
			final String networkId, final long event, final long eventInterval, final long timeUnit) {
		this.source = source;
		this.target = target;
		this.type = type;
		this.weight = weight;
		this.networkId = networkId;
		this.counters = new long[] {event, eventInterval, timeUnit};
	}

	/**
	 * Creates the event that stands for a time unit without events.
	 */
	public static Event createEmptyTimeUnitEvent(final String networkId, final long event, final long eventInterval, final long timeUnit) {
		return new Event(null, null, null, 0.0, networkId, event, eventInterval, timeUnit);
	}

	public boolean isEmptyTimeUnitEvent() {
		return this.type == null;
	}

	public String getSource() {
		return this.source;
	}

	public String getTarget() {
		return this.target;
	}

	public EventType getType() {
		return this.type;
	}

	/**
	 * The weight column's value, 1.0 where there is no such column.
	 */
	public double getWeight() {
		return this.weight;
	}

	/**
	 * The network id column's value, null where there is no such column.
	 */
	public String getNetworkId() {
		return this.networkId;
	}

	/**
	 * Returns the counter of this event on the given time scale.
	 */
	public long getCounter(final TIME_SCALE_TYPE scale) {
		return this.counters[scale.ordinal()];
	}
}
