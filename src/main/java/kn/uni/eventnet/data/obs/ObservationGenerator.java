/*
 * Turns each batch of events into CSV rows for one observation configuration: matching observed
 * events get IS_OBSERVED 1, and admitted units of known nodes not observed in the batch become
 * non-events with 0, either all of them or a sample. Units are ordered dyads, and a node-level
 * unit is a node paired with itself, so admits, writeRow and the statistics serve both types. The
 * constructor writes the header, generate appends the rows of one batch per call, and close ends
 * the file.
 */
package kn.uni.eventnet.data.obs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import kn.uni.eventnet.Eventnet;
import kn.uni.eventnet.config.Configuration;
import kn.uni.eventnet.config.ObservationConfiguration;
import kn.uni.eventnet.data.Event;
import kn.uni.eventnet.data.EventIterator.TIME_SCALE_TYPE;
import kn.uni.eventnet.data.EventNetwork;
import kn.uni.eventnet.data.EventNetwork.DIRECTION;
import kn.uni.eventnet.data.EventNetwork.ENDPOINT;
import kn.uni.eventnet.data.OrderedDyad;
import kn.uni.eventnet.data.stat.Statistic;

/**
 * Writes the observations of one observation configuration in one network to a CSV file: a row
 * per observed event and per sampled non-event, with the values of the statistics. A node-level
 * observation is written per node; its units are held as dyads of a node with itself.
 */
public class ObservationGenerator {
	/**
	 * Names are matched with equals; any other type name gets SOURCE and TARGET columns and dyad
	 * units, and admits then checks no condition at all.
	 */
	private static final String DYADIC_TYPE_NAME = "DEFAULT_DYADIC_OBSERVATION";
	private static final String NODE_LEVEL_TYPE_NAME = "DEFAULT_NODE_LEVEL_OBSERVATION";

	private final ObservationConfiguration obsConfig;
	private final List<Statistic> statistics;
	private final String separator;
	private final String type;
	private final PrintWriter printer;

	/**
	 * Opens the file {output dir}/{input file name without extension}[_{network id}]_{observation
	 * name}.csv and writes its header. The statistics list is read at each row.
	 */
	public ObservationGenerator(final ObservationConfiguration obsConfig, final Configuration config,
			final File inputFile, final String networkId, final List<Statistic> statistics) {
		this.obsConfig = obsConfig;
		this.statistics = statistics;
		this.separator = config.getSeparator();
		this.type = obsConfig.getObservationTypeName();
		// Taking the absolute form first keeps getParentFile from returning null for a bare name
		// like events.csv.
		final File dir = config.getOutputDirectory() != null ? config.getOutputDirectory() : inputFile.getAbsoluteFile().getParentFile();
		String name = inputFile.getName();
		// A dot at index 0 is not taken as an extension, so .csv stays whole; events.csv with
		// network n1 and observation obs gives events_n1_obs.csv.
		if (name.lastIndexOf('.') > 0) {
			name = name.substring(0, name.lastIndexOf('.'));
		}
		if (networkId != null) {
			name += "_" + networkId;
		}
		dir.mkdirs();
		try {
			this.printer = new PrintWriter(new BufferedWriter(new FileWriter(new File(dir, name + "_" + obsConfig.getObservationName() + ".csv"))));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// This column order must match writeRow: three counters, NODE or SOURCE and TARGET, the
		// flag, then the statistics in list order.
		final StringBuilder header = new StringBuilder("EVENT" + this.separator + "EVENT_INTERVAL" + this.separator + "TIME_UNIT" + this.separator);
		header.append(canSetEndpoint(this.type) ? "NODE" : "SOURCE" + this.separator + "TARGET");
		header.append(this.separator).append("IS_OBSERVED");
		for (final Statistic stat : statistics) {
			header.append(this.separator).append(stat.getName());
		}
		this.printer.println(header);
	}

	/**
	 * Returns the names of the observation types.
	 */
	public static String[] getAvailableTypeNames() {
		return new String[] {DYADIC_TYPE_NAME, NODE_LEVEL_TYPE_NAME};
	}

	public static boolean canSetConditionsOnSources(final String typeName) {
		return DYADIC_TYPE_NAME.equals(typeName);
	}

	public static boolean canSetConditionsOnTargets(final String typeName) {
		return DYADIC_TYPE_NAME.equals(typeName);
	}

	public static boolean canSetConditionsOnDyads(final String typeName) {
		return DYADIC_TYPE_NAME.equals(typeName);
	}

	public static boolean canSetConditionsOnNodes(final String typeName) {
		return NODE_LEVEL_TYPE_NAME.equals(typeName);
	}

	public static boolean canSetEndpoint(final String typeName) {
		return NODE_LEVEL_TYPE_NAME.equals(typeName);
	}

	/**
	 * Writes the rows of one batch, from the state of the network before the batch's events.
	 */
	public void generate(final List<Event> events, final EventNetwork network) {
		// The list must not be empty; the first event's counters label the batch-level non-event
		// rows.
		final Event first = events.get(0);
		final boolean sampleNonEvents = this.obsConfig.getDoesApplyCaseControlSampling();
		// An empty time unit event observes nothing, so with the option set every admitted unit of
		// a known node is a candidate.
		if (first.isEmptyTimeUnitEvent()) {
			if (this.obsConfig.getDoesGenerateObservationsOnEmptyTimeUnitEvents()) {
				writeNonEvents(getCandidates(network, Collections.<OrderedDyad>emptySet()), sampleNonEvents, first, network);
			}
			return;
		}
		final List<Event> observed = new ArrayList<Event>();
		// Collected over the whole batch, so a dyad observed by one event is never written as a
		// non-event for another event of the same batch.
		final Set<OrderedDyad> observedUnits = new HashSet<OrderedDyad>();
		for (final Event e : events) {
			if (this.obsConfig.getEventType() == null || this.obsConfig.getEventType().equals(e.getType())) {
				observed.add(e);
				observedUnits.addAll(getUnits(e));
			}
		}
		// When no event has the configured type (null means any), the batch writes nothing, not
		// even non-events.
		if (observed.isEmpty()) {
			return;
		}
		final List<OrderedDyad> candidates = getCandidates(network, observedUnits);
		final boolean condSrc = canSetConditionsOnSources(this.type) && this.obsConfig.getDoesConditionOnSource();
		final boolean condTrg = canSetConditionsOnTargets(this.type) && this.obsConfig.getDoesConditionOnTarget();
		// Node-level conditioning filters by neither endpoint, so each kept event gets its own
		// copy of all candidates.
		final boolean ownCandidates = condSrc || condTrg || canSetConditionsOnNodes(this.type) && this.obsConfig.getDoesConditionOnNode();
		boolean written = false;
		for (final Event e : observed) {
			// With probability 0.25, draws of 0.25 and above skip the event, which keeps about a
			// quarter.
			if (this.obsConfig.getApplySamplingFromObservedEvents()
					&& Eventnet.getRandom().nextDouble() >= this.obsConfig.getProbabilityToSampleObservedEvents()) {
				continue;
			}
			boolean admitted = false;
			// A node-level event without an endpoint can give two observed rows; an event with no
			// admitted unit gets no rows and no non-events.
			for (final OrderedDyad unit : getUnits(e)) {
				if (admits(unit, network)) {
					writeRow(e, unit, 1, network);
					admitted = true;
				}
			}
			if (!admitted) {
				continue;
			}
			written = true;
			if (ownCandidates) {
				final List<OrderedDyad> own = new ArrayList<OrderedDyad>();
				for (final OrderedDyad c : candidates) {
					// For an event a to b, source conditioning keeps candidates a to x, target
					// conditioning keeps x to b, and both together keep none, since a to b is
					// itself an observed unit.
					if ((!condSrc || c.source().equals(e.getSource())) && (!condTrg || c.target().equals(e.getTarget()))) {
						own.add(c);
					}
				}
				writeNonEvents(own, sampleNonEvents, e, network);
			} else if (sampleNonEvents && this.obsConfig.getNonEventsArePerObservedEvent()) {
				writeNonEvents(candidates, true, e, network);
			}
		}
		// Otherwise the non-events are written once, after all observed rows, and only if some
		// event was written.
		if (written && !ownCandidates && !(sampleNonEvents && this.obsConfig.getNonEventsArePerObservedEvent())) {
			writeNonEvents(candidates, sampleNonEvents, first, network);
		}
	}

	/**
	 * The units that the event is observed on: its dyad, or for node level its node at the
	 * endpoint (both nodes without an endpoint).
	 */
	private Set<OrderedDyad> getUnits(final Event e) {
		// The linked set keeps the source before the target and holds a loop's node only once.
		final Set<OrderedDyad> units = new LinkedHashSet<OrderedDyad>();
		if (!canSetEndpoint(this.type)) {
			units.add(new OrderedDyad(e.getSource(), e.getTarget()));
		} else {
			// SOURCE keeps only the source and TARGET only the target; any other value, null
			// included, keeps both.
			if (this.obsConfig.getEndpoint() != ENDPOINT.TARGET) {
				units.add(new OrderedDyad(e.getSource(), e.getSource()));
			}
			if (this.obsConfig.getEndpoint() != ENDPOINT.SOURCE) {
				units.add(new OrderedDyad(e.getTarget(), e.getTarget()));
			}
		}
		return units;
	}

	/**
	 * The admitted units of the known nodes that are not observed.
	 */
	private List<OrderedDyad> getCandidates(final EventNetwork network, final Set<OrderedDyad> observedUnits) {
		final List<OrderedDyad> candidates = new ArrayList<OrderedDyad>();
		for (final String u : network.getKnownNodes()) {
			if (canSetEndpoint(this.type)) {
				addCandidate(candidates, new OrderedDyad(u, u), network, observedUnits);
			} else {
				// Loops are included, so n nodes give up to n times n dyads until admits drops
				// some of them.
				for (final String v : network.getKnownNodes()) {
					addCandidate(candidates, new OrderedDyad(u, v), network, observedUnits);
				}
			}
		}
		return candidates;
	}

	private void addCandidate(final List<OrderedDyad> candidates, final OrderedDyad unit, final EventNetwork network, final Set<OrderedDyad> observedUnits) {
		if (!observedUnits.contains(unit) && admits(unit, network)) {
			candidates.add(unit);
		}
	}

	/**
	 * Whether the unit passes every set condition that the observation type allows.
	 */
	private boolean admits(final OrderedDyad unit, final EventNetwork network) {
		final ObservationConfiguration oc = this.obsConfig;
		// && binds before ||: the dyad is refused when loops are excluded and it is one, or when
		// the named dyad attribute is zero in the OUT direction.
		if (canSetConditionsOnDyads(this.type) && (oc.getDoesExcludeLoops() && unit.source().equals(unit.target())
				|| oc.getDyadIsNonZeroOnAttrName() != null && network.getDyadLevelAttributeValue(oc.getDyadIsNonZeroOnAttrName(), unit, DIRECTION.OUT) == 0)) {
			return false;
		}
		if (canSetConditionsOnSources(this.type) && !admitsNode(unit.source(), oc.getSourceIsNonZeroOnAttrName(), oc.getSourceNodeSetName(), network)) {
			return false;
		}
		if (canSetConditionsOnTargets(this.type) && !admitsNode(unit.target(), oc.getTargetIsNonZeroOnAttrName(), oc.getTargetNodeSetName(), network)) {
			return false;
		}
		// A node-level unit has its node as both source and target, so the source test covers it;
		// dyadic types pass here.
		return !canSetConditionsOnNodes(this.type) || admitsNode(unit.source(), oc.getNodeIsNonZeroOnAttrName(), oc.getNodeSetName(), network);
	}

	private static boolean admitsNode(final String node, final String attrName, final String setName, final EventNetwork network) {
		return (attrName == null || network.getNodeLevelAttributeValue(attrName, node) != 0)
				&& (setName == null || network.isInNodeSet(node, setName));
	}

	/**
	 * Writes the candidates as non-events; with sampling a draw of numberOfNonEvents of them
	 * without replacement.
	 */
	private void writeNonEvents(final List<OrderedDyad> candidates, final boolean sample, final Event counters, final EventNetwork network) {
		List<OrderedDyad> chosen = candidates;
		if (sample) {
			// Copied so the shared candidate list, reused for several events, keeps its order.
			chosen = new ArrayList<OrderedDyad>(candidates);
			final Random rnd = Eventnet.getRandom();
			// With 10 candidates and 3 requested, 3 are drawn; with 2 candidates both are written;
			// with none, n is 0 and nextInt is never called.
			final int n = Math.min(this.obsConfig.getNumberOfNonEvents(), chosen.size());
			for (int i = 0; i < n; i++) {
				// Partial Fisher–Yates shuffle: slot i takes a uniform pick from the remaining
				// tail, so the first n entries are a draw without replacement.
				Collections.swap(chosen, i, i + rnd.nextInt(chosen.size() - i));
			}
			chosen = chosen.subList(0, n);
		}
		for (final OrderedDyad unit : chosen) {
			writeRow(counters, unit, 0, network);
		}
	}

	/**
	 * counters is the observed event or the batch's first event, so a non-event row carries the
	 * counters of the event it is compared with.
	 */
	private void writeRow(final Event counters, final OrderedDyad unit, final int isObserved, final EventNetwork network) {
		final StringBuilder row = new StringBuilder();
		row.append(counters.getCounter(TIME_SCALE_TYPE.EVENT)).append(this.separator);
		row.append(counters.getCounter(TIME_SCALE_TYPE.EVENT_INTERVAL)).append(this.separator);
		row.append(counters.getCounter(TIME_SCALE_TYPE.TIME_UNIT)).append(this.separator);
		row.append(unit.source()).append(this.separator);
		if (!canSetEndpoint(this.type)) {
			row.append(unit.target()).append(this.separator);
		}
		row.append(isObserved);
		for (final Statistic stat : this.statistics) {
			// A node-level unit passes its node as both source and target.
			row.append(this.separator).append(stat.getValue(unit.source(), unit.target(), network));
		}
		this.printer.println(row);
	}

	/**
	 * Closes the output file.
	 */
	public void close() {
		this.printer.close();
	}
}
