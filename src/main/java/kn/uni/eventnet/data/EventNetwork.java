package kn.uni.eventnet.data;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kn.uni.eventnet.config.AttributeConfiguration;
import kn.uni.eventnet.config.Configuration;
import kn.uni.eventnet.config.ObservationConfiguration;
import kn.uni.eventnet.config.StatisticConfiguration;
import kn.uni.eventnet.data.attr.Attribute;
import kn.uni.eventnet.data.obs.ObservationGenerator;
import kn.uni.eventnet.data.stat.Statistic;

/**
 * The state of one network of one input file: its known nodes and node sets, and the values of
 * its attributes, kept up to date batch by batch. It computes the statistics' reads and has its
 * observation generators write their rows.
 */
public class EventNetwork {
	/** OUT reads the dyad as given, IN the reverse dyad. */
	public enum DIRECTION {OUT, IN}
	public enum ENDPOINT {SOURCE, TARGET}

	private final Map<String, Attribute> attributes = new LinkedHashMap<String, Attribute>();
	private final List<Statistic> statistics = new ArrayList<Statistic>();
	private final List<ObservationGenerator> generators = new ArrayList<ObservationGenerator>();
	private final Set<String> knownNodes = new LinkedHashSet<String>();
	private final Map<String, Set<String>> nodeSets = new HashMap<String, Set<String>>();

	/** The event at whose counters the values are read. */
	private Event now;

	public EventNetwork(final Configuration config, final File inputFile, final String networkId) {
		for (final AttributeConfiguration ac : config.getAttributeConfigurations()) {
			this.attributes.put(ac.getAttributeName(), new Attribute(ac));
		}
		for (final StatisticConfiguration sc : config.getStatisticConfigurations()) {
			final Statistic stat = Statistic.create(sc);
			if (stat != null) {
				this.statistics.add(stat);
			}
		}
		for (final ObservationConfiguration oc : config.getObservationConfigurations()) {
			this.generators.add(new ObservationGenerator(oc, config, inputFile, networkId, this.statistics));
		}
	}

	/**
	 * Processes one batch of simultaneous events: its nodes become known, the time responses run,
	 * the observations are written from the state before the batch, then the events update the
	 * attributes.
	 */
	public void addSimultaneousEvents(final List<Event> events) {
		this.now = events.get(0);
		for (final Event e : events) {
			if (!e.isEmptyTimeUnitEvent()) {
				addNode(e.getSource(), e.getType().getSourceNodeSetName());
				addNode(e.getTarget(), e.getType().getTargetNodeSetName());
			}
		}
		for (final Attribute attr : this.attributes.values()) {
			attr.respondToTime(events, this);
		}
		for (final ObservationGenerator gen : this.generators) {
			gen.generate(events, this);
		}
		for (final Event e : events) {
			if (!e.isEmptyTimeUnitEvent()) {
				this.now = e;
				for (final Attribute attr : this.attributes.values()) {
					attr.respondToEvent(e, this);
				}
			}
		}
	}

	private void addNode(final String node, final String nodeSetName) {
		this.knownNodes.add(node);
		if (nodeSetName != null) {
			this.nodeSets.computeIfAbsent(nodeSetName, k -> new HashSet<String>()).add(node);
		}
	}

	/**
	 * Closes the output files of the observation generators.
	 */
	public void closePrinters() {
		for (final ObservationGenerator gen : this.generators) {
			gen.close();
		}
	}

	/**
	 * The nodes seen so far, in order of appearance.
	 */
	public Collection<String> getKnownNodes() {
		return this.knownNodes;
	}

	/**
	 * Whether the node has been seen in the given node set.
	 */
	public boolean isInNodeSet(final String node, final String nodeSetName) {
		final Set<String> set = this.nodeSets.get(nodeSetName);
		return set != null && set.contains(node);
	}

	private double getValue(final String attrName, final Object key) {
		final Attribute attr = this.attributes.get(attrName);
		return attr == null ? 0 : attr.getValue(key, this.now);
	}

	/**
	 * The value of (source,target) for OUT, of (target,source) for IN.
	 */
	public double getDyadLevelAttributeValue(final String attrName, final OrderedDyad dyad, final DIRECTION dir) {
		if (dir == DIRECTION.IN) {
			return getValue(attrName, new OrderedDyad(dyad.target(), dyad.source()));
		}
		return getValue(attrName, dyad);
	}

	private double getDyadValue(final String attrName, final String source, final String target, final DIRECTION dir) {
		return getDyadLevelAttributeValue(attrName, new OrderedDyad(source, target), dir);
	}

	private static Double combine(final DyadicFunction par, final Double acc, final double value) {
		return acc == null ? value : par.of(acc, value);
	}

	/**
	 * The sum of the values of (node,k) in the direction over every other known node k.
	 */
	public double getWeightedDegree(final String attrName, final String node, final DIRECTION dir) {
		return getWeightedDegree(attrName, node, dir, DyadicFunction.SUM);
	}

	/**
	 * The values of (node,k) in the direction over every other known node k, combined with par.
	 */
	public double getWeightedDegree(final String attrName, final String node, final DIRECTION dir, final DyadicFunction par) {
		Double ret = null;
		for (final String k : this.knownNodes) {
			if (!k.equals(node)) {
				ret = combine(par, ret, getDyadValue(attrName, node, k, dir));
			}
		}
		return ret == null ? 0 : ret;
	}

	/**
	 * The two-paths from source to target, combined with SUM in parallel and MIN in series.
	 */
	public double getTwoPathWeight(final String source, final String attrNameSrc, final DIRECTION dirSrc,
			final String target, final String attrNameTrg, final DIRECTION dirTrg) {
		return getTwoPathWeight(source, attrNameSrc, dirSrc, target, attrNameTrg, dirTrg, null, null);
	}

	/**
	 * Over every known k other than source and target, ser(value of (source,k), value of
	 * (target,k)), combined with par; a null function takes its default (SUM, MIN).
	 */
	public double getTwoPathWeight(final String source, final String attrNameSrc, final DIRECTION dirSrc,
			final String target, final String attrNameTrg, final DIRECTION dirTrg,
			final DyadicFunction par, final DyadicFunction ser) {
		final DyadicFunction parallel = par == null ? DyadicFunction.SUM : par;
		final DyadicFunction serial = ser == null ? DyadicFunction.MIN : ser;
		Double ret = null;
		for (final String k : this.knownNodes) {
			if (!k.equals(source) && !k.equals(target)) {
				ret = combine(parallel, ret, serial.of(getDyadValue(attrNameSrc, source, k, dirSrc),
						getDyadValue(attrNameTrg, target, k, dirTrg)));
			}
		}
		return ret == null ? 0 : ret;
	}

	/**
	 * The three-paths from source to target, combined with SUM in parallel and MIN in series.
	 */
	public double getThreePathWeight(final String source, final String attrNameSrc, final DIRECTION dirSrc,
			final String target, final String attrNameTrg, final DIRECTION dirTrg,
			final String attrNameNeighbor, final DIRECTION dirNeighbor) {
		return getThreePathWeight(source, attrNameSrc, dirSrc, target, attrNameTrg, dirTrg, attrNameNeighbor, dirNeighbor, null, null);
	}

	/**
	 * Over pairs of distinct known k, l other than source and target,
	 * ser(ser(value of (source,k), value of (k,l)), value of (target,l)), combined with par; a null
	 * function takes its default (SUM, MIN).
	 */
	public double getThreePathWeight(final String source, final String attrNameSrc, final DIRECTION dirSrc,
			final String target, final String attrNameTrg, final DIRECTION dirTrg,
			final String attrNameNeighbor, final DIRECTION dirNeighbor,
			final DyadicFunction par, final DyadicFunction ser) {
		final DyadicFunction parallel = par == null ? DyadicFunction.SUM : par;
		final DyadicFunction serial = ser == null ? DyadicFunction.MIN : ser;
		Double ret = null;
		for (final String k : this.knownNodes) {
			if (k.equals(source) || k.equals(target)) {
				continue;
			}
			final double srcValue = getDyadValue(attrNameSrc, source, k, dirSrc);
			for (final String l : this.knownNodes) {
				if (!l.equals(source) && !l.equals(target) && !l.equals(k)) {
					ret = combine(parallel, ret, serial.of(serial.of(srcValue, getDyadValue(attrNameNeighbor, k, l, dirNeighbor)),
							getDyadValue(attrNameTrg, target, l, dirTrg)));
				}
			}
		}
		return ret == null ? 0 : ret;
	}

	/**
	 * The value of the node at the endpoint of the dyad (the source unless TARGET).
	 */
	public double getNodeLevelAttributeValue(final String attrName, final OrderedDyad dyad, final ENDPOINT endpoint) {
		return getNodeLevelAttributeValue(attrName, endpoint == ENDPOINT.TARGET ? dyad.target() : dyad.source());
	}

	public double getNodeLevelAttributeValue(final String attrName, final String node) {
		return getValue(attrName, node);
	}

	public double getNetworkAttributeValue(final String attrName) {
		return getValue(attrName, null);
	}
}
