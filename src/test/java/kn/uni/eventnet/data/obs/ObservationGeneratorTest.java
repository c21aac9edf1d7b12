/*
 * Runs observation configurations through an EventNetwork with a single dyad attribute w and reads
 * back the printed observation file, checking how many observed and non-event rows each sampling,
 * conditioning and node-set option produces. run builds a fresh configuration around the given
 * ObservationConfiguration, sends each batch as one time unit, closes the printers, checks the
 * header and splits the rows on commas. count then tallies rows by their last column, IS_OBSERVED,
 * 1 for events and 0 for non-events.
 */
package kn.uni.eventnet.data.obs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kn.uni.eventnet.config.AttributeConfiguration;
import kn.uni.eventnet.config.AttributeEventResponseConfiguration;
import kn.uni.eventnet.config.DefaultConfiguration;
import kn.uni.eventnet.config.ObservationConfiguration;
import kn.uni.eventnet.data.Event;
import kn.uni.eventnet.data.EventNetwork;
import kn.uni.eventnet.data.EventNetwork.ENDPOINT;
import kn.uni.eventnet.data.EventType;
import kn.uni.eventnet.data.attr.Attribute.ATTRIBUTE_CLASS;

class ObservationGeneratorTest {
	@TempDir
	Path dir;

	/**
	 * Some tests set node set names on this type; under JUnit's default per-method lifecycle each
	 * test gets a fresh instance, so those names stay within that test.
	 */
	private final EventType type = new EventType("T");

	/**
	 * The name obs is why run reads in_obs.csv.
	 */
	private static ObservationConfiguration obs(final String typeName) {
		final ObservationConfiguration oc = new ObservationConfiguration();
		oc.setObservationName("obs");
		oc.setObservationTypeName(typeName);
		return oc;
	}

	private static ObservationConfiguration dyadic() {
		final ObservationConfiguration oc = obs("DEFAULT_DYADIC_OBSERVATION");
		oc.setExcludeLoops(true);
		return oc;
	}

	/**
	 * n non-events, either for each observed event or for the batch as a whole.
	 */
	private static ObservationConfiguration caseControl(final ObservationConfiguration oc, final int n, final boolean perEvent) {
		oc.setApplyCaseControlSampling(true);
		oc.setNumberOfNonEvents(n);
		oc.setNonEventsArePerObservedEvent(perEvent);
		return oc;
	}

	/**
	 * Runs the batches (space-separated source:target pairs at time units 1, 2, ...; an empty
	 * string is an empty time unit) and returns the rows below the header.
	 */
	private List<String[]> run(final ObservationConfiguration oc, final String... batches) throws IOException {
		final DefaultConfiguration config = new DefaultConfiguration();
		config.setOutputDirectory(this.dir.toFile());
		final AttributeConfiguration w = new AttributeConfiguration(ATTRIBUTE_CLASS.DYAD_LEVEL, "DEFAULT_DYAD_LEVEL_ATTRIBUTE", "w");
		w.addEventResponse(new AttributeEventResponseConfiguration(this.type));
		config.addAttributeConfiguration(w);
		config.addObservationConfiguration(oc);
		final EventNetwork net = new EventNetwork(config, new File("in.csv"), null);
		// event counts across batches, so each event gets its own number while its interval and
		// time unit both equal the batch index t.
		long event = 0;
		for (int t = 1; t <= batches.length; t++) {
			final List<Event> events = new ArrayList<Event>();
			for (final String pair : batches[t - 1].split(" ")) {
				// Splitting an empty batch string gives one empty piece, skipped here, so that
				// batch stays empty.
				if (!pair.isEmpty()) {
					events.add(new Event(pair.split(":")[0], pair.split(":")[1], this.type, 1, null, ++event, t, t));
				}
			}
			// An empty batch becomes one empty time unit event carrying the last event number,
			// interval t-1 and unit t; for batches "a:b", "" that is event 1, interval 1, unit 2.
			net.addSimultaneousEvents(events.isEmpty() ? List.of(Event.createEmptyTimeUnitEvent(null, event, t - 1, t)) : events);
		}
		net.closePrinters();
		final List<String> lines = Files.readAllLines(this.dir.resolve("in_obs.csv"));
		// Node-level types print NODE in place of SOURCE,TARGET, moving the observed flag from
		// index 5 to 4, which is why count reads the last column.
		assertEquals(oc.getObservationTypeName().contains("NODE") ? "EVENT,EVENT_INTERVAL,TIME_UNIT,NODE,IS_OBSERVED"
				: "EVENT,EVENT_INTERVAL,TIME_UNIT,SOURCE,TARGET,IS_OBSERVED", lines.get(0));
		final List<String[]> rows = new ArrayList<String[]>();
		for (final String line : lines.subList(1, lines.size())) {
			rows.add(line.split(","));
		}
		return rows;
	}

	private static long count(final List<String[]> rows, final String isObserved) {
		return rows.stream().filter(r -> r[r.length - 1].equals(isObserved)).count();
	}

	@Test
	void caseControlSamplingPerEventPerBatchAndNone() throws IOException {
		// four nodes without loops give 12 dyads, 2 observed, so 10 candidates
		final List<String[]> perEvent = run(caseControl(dyadic(), 3, true), "a:b c:d");
		// Three non-events per observed event: 2 events give 6, and the rows of event 2 (index 0)
		// hold 3 with flag 0 at index 5.
		assertEquals(2, count(perEvent, "1"));
		assertEquals(6, count(perEvent, "0"));
		assertEquals(3, perEvent.stream().filter(r -> r[0].equals("2") && r[5].equals("0")).count());
		// Per batch instead: 3 in all; asking for 30 is capped at the 10 candidates, the same 10
		// as without sampling.
		assertEquals(3, count(run(caseControl(dyadic(), 3, false), "a:b c:d"), "0"));
		assertEquals(10, count(run(caseControl(dyadic(), 30, false), "a:b c:d"), "0"));
		assertEquals(10, count(run(dyadic(), "a:b c:d"), "0"));
		final ObservationConfiguration sampled = dyadic();
		// Sampling observed events with probability 0 leaves no rows at all, non-events included.
		sampled.setApplySamplingFromObservedEvents(true);
		sampled.setProbabilityToSampleObservedEvents(0);
		assertTrue(run(sampled, "a:b c:d").isEmpty());
	}

	@Test
	void conditionsOnSourceAndTarget() throws IOException {
		final ObservationConfiguration onSource = dyadic();
		onSource.setConditionOnSource(true);
		final List<String[]> rows = run(onSource, "a:b c:d");
		// Holding each event's source gives a→c and a→d for a→b, and c→a and c→b for c→d, 4 in
		// all; every row of event 1 has source a at index 3.
		assertEquals(4, count(rows, "0"));
		assertTrue(rows.stream().allMatch(r -> r[0].equals("1") == r[3].equals("a")));
		final ObservationConfiguration onTarget = caseControl(dyadic(), 1, false);
		onTarget.setConditionOnTarget(true);
		final List<String[]> drawn = run(onTarget, "a:b c:d");
		assertEquals(2, count(drawn, "0"));
		// With the target held, exactly the rows of event 1 carry target b at index 4.
		assertTrue(drawn.stream().allMatch(r -> r[0].equals("1") == r[4].equals("b")));
	}

	@Test
	void nonZeroSetAndLoopConditions() throws IOException {
		final ObservationConfiguration nonZero = dyadic();
		// Only the second batch yields an observed row, a→b, whose w is nonzero from batch one;
		// c→d, also nonzero but not an event then, is the last row, a non-event.
		nonZero.setDyadIsNonZeroOnAttrName("w");
		final List<String[]> rows = run(nonZero, "a:b c:d", "a:b e:f");
		assertEquals(1, count(rows, "1"));
		// substring(6) drops the leading "2,2,2," of event, interval and unit.
		assertEquals("c,d,0", String.join(",", rows.get(rows.size() - 1)).substring(6));
		// With T's sources in senders and targets in receivers, candidates run from a or c to b or
		// d, 4 dyads minus 2 observed; without sets or loop exclusion 16 dyads minus 2 give 14.
		this.type.setSourceNodeSetName("senders");
		this.type.setTargetNodeSetName("receivers");
		final ObservationConfiguration sets = obs("DEFAULT_DYADIC_OBSERVATION");
		sets.setSourceNodeSetName("senders");
		sets.setTargetNodeSetName("receivers");
		assertEquals(2, count(run(sets, "a:b c:d"), "0"));
		assertEquals(14, count(run(obs("DEFAULT_DYADIC_OBSERVATION"), "a:b c:d"), "0"));
	}

	@Test
	void nodeLevelRows() throws IOException {
		final ObservationConfiguration sources = obs("DEFAULT_NODE_LEVEL_OBSERVATION");
		sources.setEndpoint(ENDPOINT.SOURCE);
		sources.setExcludeLoops(true);
		// With the source endpoint, the sources a and c are the observed rows and b and d follow
		// as non-events, in that order.
		final List<String[]> rows = run(sources, "a:b c:d");
		assertEquals("a,1 c,1 b,0 d,0", rows.stream().map(r -> r[3] + "," + r[4]).reduce((x, y) -> x + " " + y).get());
		// Without an endpoint set, all four nodes a, b, c and d appear as observed rows.
		assertEquals(4, count(run(obs("DEFAULT_NODE_LEVEL_OBSERVATION"), "a:b c:d"), "1"));
		final ObservationConfiguration onNode = caseControl(obs("DEFAULT_NODE_LEVEL_OBSERVATION"), 1, false);
		onNode.setEndpoint(ENDPOINT.TARGET);
		onNode.setConditionOnNode(true);
		assertEquals(2, count(run(onNode, "a:b c:d"), "0"));
	}

	@Test
	void emptyTimeUnitsGiveNonEventsOnlyWhenAsked() throws IOException {
		final ObservationConfiguration oc = caseControl(dyadic(), 1, true);
		// One non-event per observed event: two events give 2, and the empty unit adds none.
		assertEquals(2, count(run(oc, "a:b", "", "b:a"), "0"));
		oc.setGenerateObservationsOnEmptyTimeUnitEvents(true);
		final List<String[]> rows = run(oc, "a:b", "", "b:a");
		// When asked, the empty unit gets its own non-event, the third row, with event 1, interval
		// 1 and unit 2.
		assertEquals(3, count(rows, "0"));
		assertEquals("1,1,2", String.join(",", rows.get(2)).substring(0, 5));
	}
}
