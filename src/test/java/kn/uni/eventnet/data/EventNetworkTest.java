/*
 * Builds a DefaultConfiguration of attributes, statistics and observations, turns it into an
 * EventNetwork, feeds it batches of simultaneous events of type T, and checks stored attribute
 * values, statistic values and one printed observation row against numbers worked out by hand.
 * Each test registers its configuration through the helpers first and calls start afterwards,
 * since the network is built from the configuration at that point. Batches are then sent in rising
 * time unit order. The config field is created with each test instance, so under JUnit's default
 * per-method lifecycle registrations from one test do not reach another.
 */
package kn.uni.eventnet.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import kn.uni.eventnet.config.AttributeConfiguration;
import kn.uni.eventnet.config.AttributeEventResponseConfiguration;
import kn.uni.eventnet.config.AttributeTimeResponseConfiguration;
import kn.uni.eventnet.config.DefaultConfiguration;
import kn.uni.eventnet.config.ObservationConfiguration;
import kn.uni.eventnet.config.StatisticConfiguration;
import kn.uni.eventnet.data.EventIterator.TIME_SCALE_TYPE;
import kn.uni.eventnet.data.EventNetwork.DIRECTION;
import kn.uni.eventnet.data.EventNetwork.ENDPOINT;
import kn.uni.eventnet.data.attr.Attribute.ATTRIBUTE_CLASS;
import kn.uni.eventnet.data.attr.Attribute.ATTRIBUTE_UPDATE_TYPE;
import kn.uni.eventnet.data.stat.Statistic;

class EventNetworkTest {
	/**
	 * The event responses made by attr and every event sent by batch use this one type, so each
	 * such response matches each event.
	 */
	private static final EventType T = new EventType("T");
	private final DefaultConfiguration config = new DefaultConfiguration();
	private EventNetwork net;
	private long time;

	/**
	 * Registers an attribute of the given class, type name and name with one event response for T,
	 * appending fs to that response's function chain in the given order; with no functions the
	 * response keeps its defaults. The configuration is returned after registration so a test can
	 * still adjust it before calling start.
	 */
	private AttributeConfiguration attr(final ATTRIBUTE_CLASS c, final String type, final String name, final Function... fs) {
		final AttributeConfiguration ac = new AttributeConfiguration(c, type, name);
		final AttributeEventResponseConfiguration er = new AttributeEventResponseConfiguration(T);
		for (final Function f : fs) {
			er.appendFunction(f);
		}
		ac.addEventResponse(er);
		this.config.addAttributeConfiguration(ac);
		return ac;
	}

	/**
	 * Dyad attribute with the default type and a bare event response; in the first test such an
	 * attribute "w" reads back a dyad's event weight, 1 for a:b:1.
	 */
	private AttributeConfiguration dyadAttr(final String name) {
		return attr(ATTRIBUTE_CLASS.DYAD_LEVEL, "DEFAULT_DYAD_LEVEL_ATTRIBUTE", name);
	}

	/**
	 * The observation test reads x_obs.csv from the output directory, a name built from this file
	 * name and the observation name "obs".
	 */
	private void start() {
		this.net = new EventNetwork(this.config, new File("x.csv"), null);
	}

	/** One batch at the given time unit; a null source gives an empty time unit event. */
	private void batch(final long t, final String... dyads) {
		this.time = t;
		// With no dyads the batch is one empty time unit event, so time passes without any dyad
		// getting an event; the halving test relies on this for its time unit 2.
		if (dyads.length == 0) {
			this.net.addSimultaneousEvents(List.of(Event.createEmptyTimeUnitEvent(null, 0, 0, t)));
			return;
		}
		final List<Event> events = new java.util.ArrayList<Event>();
		for (final String d : dyads) {
			// Each dyad is written source:target or source:target:weight; a missing weight counts
			// as 1.0, so "a:b" and "a:b:1" give the same event.
			final String[] p = d.split(":");
			// The three longs are event number, event interval and time unit, matching the
			// observation header EVENT,EVENT_INTERVAL,TIME_UNIT; all three are t here, so the
			// events of one batch share one event number.
			events.add(new Event(p[0], p[1], T, p.length > 2 ? Double.parseDouble(p[2]) : 1.0, null, t, t, t));
		}
		this.net.addSimultaneousEvents(events);
	}

	/**
	 * Builds a fresh statistic from the configuration on each call and evaluates it for the
	 * ordered dyad s to t against the network as it stands after the last batch sent.
	 */
	private double stat(final StatisticConfiguration sc, final String s, final String t) {
		sc.setStatisticName("s");
		return Statistic.create(sc).getValue(s, t, this.net);
	}

	/**
	 * All three dyad slots read "w", with directions OUT, IN, OUT; a null combine function leaves
	 * that choice at the configuration's default, and tests change single directions afterwards to
	 * read in-ties.
	 */
	private StatisticConfiguration stat(final String type, final DyadicFunction par, final DyadicFunction ser) {
		final StatisticConfiguration sc = new StatisticConfiguration();
		sc.setStatisticTypeName(type);
		sc.setDyadAttrName1("w");
		sc.setDyadDirection1(DIRECTION.OUT);
		sc.setDyadAttrName2("w");
		sc.setDyadDirection2(DIRECTION.IN);
		sc.setDyadAttrName3("w");
		sc.setDyadDirection3(DIRECTION.OUT);
		sc.setFunctionCombineParallel(par);
		sc.setFunctionCombineSerial(ser);
		return sc;
	}

	@Test
	void eachStatisticTypeGivesTheValueWorkedOutByHand() {
		dyadAttr("w");
		attr(ATTRIBUTE_CLASS.NODE_LEVEL, "DEFAULT_NODE_LEVEL_ATTRIBUTE", "act", new Function(Function.TYPE.CONSTANT, 1))
				.getEventResponses().iterator().next().setEndpoint(ENDPOINT.SOURCE);
		attr(ATTRIBUTE_CLASS.NETWORK_LEVEL, "DEFAULT_NETWORK_LEVEL_ATTRIBUTE", "total");
		start();
		batch(1, "a:b:1", "b:c:2", "a:c:3");
		batch(2, "c:d:4", "b:d:5");

		// After both batches w holds a→b 1, b→c 2, a→c 3, c→d 4 and b→d 5; the dyad statistic of
		// a,b reads the a→b tie, and with the first direction IN the reversed pair b,a reads that
		// same tie.
		assertEquals(1, stat(stat("DYAD_STATISTIC", null, null), "a", "b"));
		final StatisticConfiguration in = stat("DYAD_STATISTIC", null, null);
		in.setDyadDirection1(DIRECTION.IN);
		assertEquals(1, stat(in, "b", "a"));

		// The default degree of a sums a's out-weights, 1 + 3 = 4; MAX as the parallel function
		// keeps the larger, 3; the in-degree at the target d sums 4 + 5 = 9.
		assertEquals(4, stat(stat("DEGREE_STATISTIC", null, null), "a", "d"));
		assertEquals(3, stat(stat("DEGREE_STATISTIC", DyadicFunction.MAX, null), "a", "d"));
		final StatisticConfiguration inDegree = stat("DEGREE_STATISTIC", null, null);
		inDegree.setDyadDirection1(DIRECTION.IN);
		inDegree.setEndpoint(ENDPOINT.TARGET);
		assertEquals(9, stat(inDegree, "a", "d"));

		// two-paths a-b-d (1, 5) and a-c-d (3, 4)
		assertEquals(4, stat(stat("TRIANGLE_STATISTIC", null, null), "a", "d"));
		// The default 4 above matches the minimum along each path summed over paths, min(1, 5) +
		// min(3, 4) = 1 + 3; MAX across paths of sums along them gives max(6, 7) = 7, and MAX of
		// the minima gives max(1, 3) = 3.
		assertEquals(7, stat(stat("TRIANGLE_STATISTIC", DyadicFunction.MAX, DyadicFunction.SUM), "a", "d"));
		assertEquals(3, stat(stat("TRIANGLE_STATISTIC", DyadicFunction.MAX, null), "a", "d"));
		final StatisticConfiguration squared = stat("TRIANGLE_STATISTIC", null, null);
		// POWER 2 is applied to the default result, so 4 becomes 16.
		squared.setFunction(new Function(Function.TYPE.POWER, 2));
		assertEquals(16, stat(squared, "a", "d"));

		// three-paths a-b-c-d (1, 2, 4) and a-c-b-d (3, 0, 5)
		assertEquals(1, stat(stat("FOUR_CYCLE_STATISTIC", null, null), "a", "d"));
		// The default 1 above matches min(1, 2, 4) + min(3, 0, 5) = 1 + 0, the absent c→b tie
		// reading 0; MIN across paths of sums gives min(7, 8) = 7.
		assertEquals(7, stat(stat("FOUR_CYCLE_STATISTIC", DyadicFunction.MIN, DyadicFunction.SUM), "a", "d"));

		final StatisticConfiguration node = new StatisticConfiguration();
		node.setStatisticTypeName("NODE_STATISTIC");
		node.setNodeAttrName1("act");
		// act gets a constant 1 per event at the source only, so a, the source of two events,
		// reads 2.
		assertEquals(2, stat(node, "a", "d"));
		// At the target endpoint the statistic reads d, never a source, so 0.
		node.setEndpoint(ENDPOINT.TARGET);
		assertEquals(0, stat(node, "a", "d"));

		final StatisticConfiguration network = new StatisticConfiguration();
		network.setStatisticTypeName("NETWORK_STATISTIC");
		network.setNetworkAttrName1("total");
		network.setFunction(new Function(Function.TYPE.LOG, 0));
		assertEquals(Math.log(16), stat(network, "a", "d"), 1e-12);
	}

	@Test
	void updateTypesDirectionAndEndpointAttribute() {
		// act keeps the default response; the asserted 3 for a (2 + 1) and 6 for b (2 + 3 + 1)
		// show each endpoint taking the event weight.
		attr(ATTRIBUTE_CLASS.NODE_LEVEL, "DEFAULT_NODE_LEVEL_ATTRIBUTE", "act");
		final AttributeConfiguration back = dyadAttr("back");
		// Direction IN stores each event on the reversed dyad: a→b events of weight 2 and 1 put 3
		// on b→a, which also reads as a→b seen inward.
		back.getEventResponses().iterator().next().setDirection(DIRECTION.IN);
		final AttributeConfiguration set = dyadAttr("set");
		// SET_VALUE_TO replaces rather than adds, taking the value from node attribute act; with
		// the target endpoint and a MULTIPLY 10 endpoint function the last a:b event stores 10
		// times b's act.
		set.setUpdateType(ATTRIBUTE_UPDATE_TYPE.SET_VALUE_TO);
		set.setTakeValueFromNodeAttribute("act");
		final AttributeEventResponseConfiguration er = set.getEventResponses().iterator().next();
		er.setEndpoint(ENDPOINT.TARGET);
		er.appendEndpointFunction(new Function(Function.TYPE.MULTIPLY, 10));
		start();
		batch(1, "a:b:2", "c:b:3");
		batch(2, "a:b");
		assertEquals(3, this.net.getNodeLevelAttributeValue("act", "a"));
		assertEquals(6, this.net.getNodeLevelAttributeValue("act", "b"));
		assertEquals(3, this.net.getDyadLevelAttributeValue("back", new OrderedDyad("b", "a"), DIRECTION.OUT));
		assertEquals(3, this.net.getDyadLevelAttributeValue("back", new OrderedDyad("a", "b"), DIRECTION.IN));
		// set, not incremented: act of the target b is 6 once "act" has taken the third event
		assertEquals(60, this.net.getDyadLevelAttributeValue("set", new OrderedDyad("a", "b"), DIRECTION.OUT));
		// A name that was never configured reads 0 rather than failing.
		assertEquals(0, this.net.getDyadLevelAttributeValue("unknown", new OrderedDyad("a", "b"), DIRECTION.OUT));
	}

	@Test
	void triggerOnFirstEventInAUnitAndEventRisk() {
		// Counts a dyad at most once per time unit: two a:b events in unit 1 and one in unit 2
		// give 2.
		dyadAttr("once").setTriggerOnFirstEventIn(TIME_SCALE_TYPE.TIME_UNIT);
		attr(ATTRIBUTE_CLASS.NODE_LEVEL, "NODE_LEVEL_EVENT_RISK_ATTRIBUTE", "risk");
		start();
		batch(1, "a:b", "a:b", "c:d");
		batch(2, "a:b");
		assertEquals(2, this.net.getDyadLevelAttributeValue("once", new OrderedDyad("a", "b"), DIRECTION.OUT));
		// a, a source, and d, only a target, read the same risk value.
		assertEquals(4, this.net.getNodeLevelAttributeValue("risk", "a"));
		assertEquals(4, this.net.getNodeLevelAttributeValue("risk", "d"));
	}

	private double halvedEachTimeUnit(final boolean onEmptyUnits) {
		// Both calls add to the same config and each start builds a network from every attribute
		// registered so far, so the flag in the name keeps the two readings apart.
		final AttributeConfiguration ac = dyadAttr("w" + onEmptyUnits);
		ac.setUpdateType(ATTRIBUTE_UPDATE_TYPE.SET_VALUE_TO);
		// The value is set to 8 at unit 1 and halved once per counted time unit: without empty
		// units only unit 3 counts, 8 to 4; with them units 2 and 3 count, 8 to 4 to 2.
		ac.setUpdateOnEmptyTimeUnitEvents(onEmptyUnits);
		final AttributeTimeResponseConfiguration tr = new AttributeTimeResponseConfiguration(TIME_SCALE_TYPE.TIME_UNIT);
		tr.appendFunction(new Function(Function.TYPE.MULTIPLY, 0.5));
		ac.addTimeResponse(tr);
		start();
		batch(1, "a:b:8");
		batch(2);
		batch(3, "c:d");
		return this.net.getDyadLevelAttributeValue(ac.getAttributeName(), new OrderedDyad("a", "b"), DIRECTION.OUT);
	}

	@Test
	void timeResponsesCountEmptyTimeUnitsOnlyWhenAsked() {
		assertEquals(4, halvedEachTimeUnit(false));
		assertEquals(2, halvedEachTimeUnit(true));
	}

	@Test
	void aNetworkValueTakesItsTimeResponsesAlsoWhileItIsZero() {
		// Built without an event response, so only the time response changes the value, which
		// starts at zero; the two time units sent give the asserted 2.
		final AttributeConfiguration ac = new AttributeConfiguration(ATTRIBUTE_CLASS.NETWORK_LEVEL, "DEFAULT_NETWORK_LEVEL_ATTRIBUTE", "tick");
		final AttributeTimeResponseConfiguration tr = new AttributeTimeResponseConfiguration(TIME_SCALE_TYPE.TIME_UNIT);
		tr.appendFunction(new Function(Function.TYPE.CONSTANT, 1));
		ac.addTimeResponse(tr);
		// Registered directly because attr would add an event response.
		this.config.addAttributeConfiguration(ac);
		start();
		batch(1, "a:b");
		batch(2, "b:a");
		assertEquals(2, this.net.getNetworkAttributeValue("tick"));
	}

	@Test
	void aValueReadAtAnEarlierEventOfItsBatchReadsAsStored(@TempDir final Path dir) throws Exception {
		final AttributeConfiguration ac = dyadAttr("x");
		ac.setHalflife(1);
		ac.setDecayScale(TIME_SCALE_TYPE.EVENT);
		final AttributeTimeResponseConfiguration tr = new AttributeTimeResponseConfiguration(TIME_SCALE_TYPE.EVENT);
		tr.appendFunction(new Function(Function.TYPE.CONSTANT, 1));
		ac.addTimeResponse(tr);
		final StatisticConfiguration sc = new StatisticConfiguration();
		sc.setStatisticTypeName("DYAD_STATISTIC");
		sc.setStatisticName("x");
		sc.setDyadAttrName1("x");
		this.config.addStatisticConfiguration(sc);
		final ObservationConfiguration oc = new ObservationConfiguration();
		oc.setObservationName("obs");
		oc.setObservationTypeName("DEFAULT_DYADIC_OBSERVATION");
		this.config.addObservationConfiguration(oc);
		this.config.setOutputDirectory(dir.toFile());
		start();
		batch(1, "a:b");
		// Three c→d events in one batch with event numbers 2, 3 and 4 but interval and unit 2, so
		// x of a→b takes its per-event decay and response three times within the batch.
		this.net.addSimultaneousEvents(List.of(new Event("c", "d", T, 1, null, 2, 2, 2),
				new Event("c", "d", T, 1, null, 3, 2, 2), new Event("c", "d", T, 1, null, 4, 2, 2)));
		// The output file is read only after the printers are closed.
		this.net.closePrinters();
		// stored 1, then per event half of it plus 1: 1.5, 1.75, 1.875 at event 4; read at event 2
		assertTrue(Files.readAllLines(dir.resolve("x_obs.csv")).contains("2,2,2,a,b,0,1.875"));
	}

	@Test
	void decayAndThresholds() {
		final AttributeConfiguration ac = dyadAttr("w");
		ac.setHalflife(2);
		ac.setDecayScale(TIME_SCALE_TYPE.TIME_UNIT);
		// Halflife of 2 time units: 8 at unit 1 is 2 at unit 5 after two halvings, and 1 at unit
		// 7, below the 1.5 threshold, so it reads 0.
		ac.setZeroIfAbsoluteValueIsBelow(1.5);
		// capped zeroes b→a, whose 6 is above 5, but keeps c→d at -1; floored zeroes that -1
		// because it lies below 0.
		dyadAttr("capped").setZeroIfValueIsAbove(5);
		dyadAttr("floored").setZeroIfValueIsBelow(0);
		start();
		batch(1, "a:b:8", "b:a:6", "c:d:-1");
		batch(5);
		assertEquals(2, this.net.getDyadLevelAttributeValue("w", new OrderedDyad("a", "b"), DIRECTION.OUT));
		batch(7);
		assertEquals(0, this.net.getDyadLevelAttributeValue("w", new OrderedDyad("a", "b"), DIRECTION.OUT));
		assertEquals(0, this.net.getDyadLevelAttributeValue("capped", new OrderedDyad("b", "a"), DIRECTION.OUT));
		assertEquals(0, this.net.getDyadLevelAttributeValue("floored", new OrderedDyad("c", "d"), DIRECTION.OUT));
		assertEquals(-1, this.net.getDyadLevelAttributeValue("capped", new OrderedDyad("c", "d"), DIRECTION.OUT));
	}

	@Test
	void aCopiedAttributeConfigurationKeepsEveryField() {
		final AttributeConfiguration ac = dyadAttr("w");
		ac.setTriggerOnFirstEventIn(TIME_SCALE_TYPE.EVENT_INTERVAL);
		ac.setTakeValueFromNodeAttribute("act");
		ac.setHalflife(3);
		ac.setDecayScale(TIME_SCALE_TYPE.EVENT);
		ac.addTimeResponse(new AttributeTimeResponseConfiguration(TIME_SCALE_TYPE.EVENT));
		// The copy is checked field by field against the original, the response collections by
		// equals.
		final AttributeConfiguration copy = ac.clone();
		assertEquals(TIME_SCALE_TYPE.EVENT_INTERVAL, copy.getTriggerOnFirstEventIn());
		assertEquals("act", copy.getTakeValueFromNodeAttribute());
		assertEquals(3, copy.getHalflife());
		assertEquals(TIME_SCALE_TYPE.EVENT, copy.getDecayScale());
		assertEquals(ac.getEventResponses(), copy.getEventResponses());
		assertEquals(ac.getTimeResponses(), copy.getTimeResponses());
	}
}
