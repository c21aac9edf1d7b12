package kn.uni.eventnet.data.attr;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kn.uni.eventnet.config.AttributeConfiguration;
import kn.uni.eventnet.config.AttributeEventResponseConfiguration;
import kn.uni.eventnet.config.AttributeTimeResponseConfiguration;
import kn.uni.eventnet.data.Event;
import kn.uni.eventnet.data.EventIterator.TIME_SCALE_TYPE;
import kn.uni.eventnet.data.EventNetwork;
import kn.uni.eventnet.data.EventNetwork.DIRECTION;
import kn.uni.eventnet.data.EventNetwork.ENDPOINT;
import kn.uni.eventnet.data.Function;
import kn.uni.eventnet.data.OrderedDyad;

/**
 * The values of one attribute in one network: a single value (network level), one per node (node
 * level, keyed by node name) or one per ordered dyad (dyad level, keyed by OrderedDyad). Where
 * nothing is stored the value is 0. Values change in response to events and elapsed time, and
 * decay with the configured halflife.
 */
public class Attribute {
	public enum ATTRIBUTE_CLASS {NETWORK_LEVEL, NODE_LEVEL, DYAD_LEVEL}
	public enum ATTRIBUTE_UPDATE_TYPE {INCREMENT_VALUE_BY, SET_VALUE_TO}

	private static final String EVENT_RISK_TYPE_NAME = "NODE_LEVEL_EVENT_RISK_ATTRIBUTE";

	private final AttributeConfiguration config;

	/** Per key (null for the network value): the value and the decay scale counter it was stored at. */
	private final Map<Object, double[]> values = new HashMap<Object, double[]>();

	/** Per key: the unit of the trigger scale in which the key last took an event. */
	private final Map<Object, Long> lastTriggerUnit = new HashMap<Object, Long>();

	/** Per time scale: the unit in which the time responses of that scale last ran. */
	private final long[] lastTimeUnit = new long[TIME_SCALE_TYPE.values().length];

	public Attribute(final AttributeConfiguration config) {
		this.config = config;
		Arrays.fill(this.lastTimeUnit, Long.MIN_VALUE);
	}

	/**
	 * Returns the value of the key (a node name, an OrderedDyad, or null for the network value) at
	 * the counters of the given event: decayed since it was stored (not at an earlier counter), and 0
	 * where a threshold says so.
	 */
	public double getValue(final Object key, final Event now) {
		final double[] entry = this.values.get(key);
		if (entry == null) {
			return 0;
		}
		double v = entry[0];
		if (this.config.getHalflife() > 0 && this.config.getDecayScale() != null && now != null) {
			v *= Math.pow(2, -Math.max(0, now.getCounter(this.config.getDecayScale()) - entry[1]) / this.config.getHalflife());
		}
		if (isZero(v)) {
			this.values.remove(key);
			return 0;
		}
		return v;
	}

	private boolean isZero(final double v) {
		return v == 0 || v < this.config.getZeroIfValueIsBelow() || v > this.config.getZeroIfValueIsAbove()
				|| Math.abs(v) < this.config.getZeroIfAbsoluteValueIsBelow();
	}

	private void store(final Object key, final double v, final Event now) {
		if (isZero(v)) {
			this.values.remove(key);
		} else {
			final TIME_SCALE_TYPE scale = this.config.getDecayScale();
			this.values.put(key, new double[] {v, scale == null ? 0 : now.getCounter(scale)});
		}
	}

	private double update(final double oldValue, final double y) {
		if (this.config.getUpdateType() == ATTRIBUTE_UPDATE_TYPE.SET_VALUE_TO) {
			return y;
		}
		return oldValue + y;
	}

	/**
	 * The input of the endpoint functions: the value of the node attribute named by
	 * takeValueFromNodeAttribute at the node.
	 */
	private double endpointValue(final List<Function> endpointFunctions, final String node, final EventNetwork network) {
		return Function.apply(endpointFunctions, network.getNodeLevelAttributeValue(this.config.getTakeValueFromNodeAttribute(), node));
	}

	/**
	 * Applies the event responses for the event's type to the elements that the event reaches.
	 */
	public void respondToEvent(final Event event, final EventNetwork network) {
		for (final AttributeEventResponseConfiguration response : this.config.getEventResponses()) {
			if (response.getType() == null || !response.getType().equals(event.getType())) {
				continue;
			}
			double x = event.getWeight();
			if (this.config.getTakeValueFromNodeAttribute() != null) {
				final String node = response.getEndpoint() == ENDPOINT.TARGET ? event.getTarget() : event.getSource();
				x = endpointValue(response.getEndpointFunctions(), node, network);
			}
			final double y = Function.apply(response.getFunctions(), x);
			final TIME_SCALE_TYPE trigger = this.config.getTriggerOnFirstEventIn();
			for (final Object key : getReachedKeys(response, event, network)) {
				if (trigger != null) {
					final Long last = this.lastTriggerUnit.put(key, event.getCounter(trigger));
					if (last != null && last == event.getCounter(trigger)) {
						continue;
					}
				}
				store(key, update(getValue(key, event), y), event);
			}
		}
	}

	private Collection<Object> getReachedKeys(final AttributeEventResponseConfiguration response, final Event event, final EventNetwork network) {
		final Set<Object> keys = new LinkedHashSet<Object>();
		switch (this.config.getAttributeClass()) {
		case NETWORK_LEVEL:
			keys.add(null);
			break;
		case NODE_LEVEL:
			if (EVENT_RISK_TYPE_NAME.equals(this.config.getAttributeTypeName())) {
				keys.addAll(network.getKnownNodes());
			} else {
				if (response.getEndpoint() != ENDPOINT.TARGET) {
					keys.add(event.getSource());
				}
				if (response.getEndpoint() != ENDPOINT.SOURCE) {
					keys.add(event.getTarget());
				}
			}
			break;
		default:
			if (response.getDirection() == DIRECTION.IN) {
				keys.add(new OrderedDyad(event.getTarget(), event.getSource()));
			} else {
				keys.add(new OrderedDyad(event.getSource(), event.getTarget()));
			}
		}
		return keys;
	}

	/**
	 * Applies the time responses to every stored value and to the network value: once for each
	 * batch that starts a new unit of the response's scale, once per event for the EVENT scale.
	 * Batches of empty time unit events count only if the attribute updates on them.
	 */
	public void respondToTime(final List<Event> batch, final EventNetwork network) {
		final Event first = batch.get(0);
		if (first.isEmptyTimeUnitEvent() && !this.config.doesUpdateOnEmptyTimeUnitEvents()) {
			return;
		}
		for (final AttributeTimeResponseConfiguration response : this.config.getTimeResponses()) {
			final TIME_SCALE_TYPE scale = response.getType();
			if (scale == TIME_SCALE_TYPE.EVENT) {
				for (final Event event : batch) {
					if (!event.isEmptyTimeUnitEvent()) {
						applyTimeResponse(response, event, network);
					}
				}
			} else if (this.lastTimeUnit[scale.ordinal()] != first.getCounter(scale)) {
				this.lastTimeUnit[scale.ordinal()] = first.getCounter(scale);
				applyTimeResponse(response, first, network);
			}
		}
	}

	private void applyTimeResponse(final AttributeTimeResponseConfiguration response, final Event now, final EventNetwork network) {
		final Map<Object, Double> newValues = new HashMap<Object, Double>();
		final Set<Object> keys = new LinkedHashSet<Object>(this.values.keySet());
		if (this.config.getAttributeClass() == ATTRIBUTE_CLASS.NETWORK_LEVEL) {
			// The network value always exists, also while it is 0 and not stored.
			keys.add(null);
		}
		for (final Object key : keys) {
			final double v = getValue(key, now);
			double x = v;
			if (this.config.getTakeValueFromNodeAttribute() != null && key != null) {
				String node = (key instanceof String) ? (String) key : ((OrderedDyad) key).source();
				if (key instanceof OrderedDyad && response.getEndpoint() == ENDPOINT.TARGET) {
					node = ((OrderedDyad) key).target();
				}
				x = endpointValue(response.getEndpointFunctions(), node, network);
			} else if (response.getDirection() == DIRECTION.IN && key instanceof OrderedDyad) {
				x = getValue(new OrderedDyad(((OrderedDyad) key).target(), ((OrderedDyad) key).source()), now);
			}
			newValues.put(key, update(v, Function.apply(response.getFunctions(), x)));
		}
		for (final Map.Entry<Object, Double> entry : newValues.entrySet()) {
			store(entry.getKey(), entry.getValue(), now);
		}
	}
}
