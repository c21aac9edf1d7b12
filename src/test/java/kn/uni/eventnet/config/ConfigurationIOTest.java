/*
 * Loads the example configuration and checks one value of each element kind. It then feeds
 * one-element files that must be refused with a SAXException whose message names the element path
 * and the reason.
 */
package kn.uni.eventnet.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import kn.uni.eventnet.data.Event.EVENT_COMPONENT;
import kn.uni.eventnet.data.EventIterator.TIME_SCALE_TYPE;
import kn.uni.eventnet.data.EventNetwork.DIRECTION;
import kn.uni.eventnet.data.EventNetwork.ENDPOINT;
import kn.uni.eventnet.data.attr.Attribute.ATTRIBUTE_CLASS;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.xml.sax.SAXException;

class ConfigurationIOTest {

	/**
	 * Left unclosed so each case appends its own attributes and either /> or a body.
	 */
	private static final String ATTR = "<attribute attributeClass=\"DYAD_LEVEL\" attributeTypeName=\"DEFAULT_DYAD_LEVEL_ATTRIBUTE\" attributeName=\"a\"";

	@Test
	void loadsEveryKindOfElement() throws Exception {
		// Paths in the file are expected to be resolved against the configuration's directory, as
		// absolute files.
		final File dir = new File("example").getAbsoluteFile();
		final Configuration config = new DefaultConfiguration();
		ConfigurationIO.loadConfiguration(config, new File("example", "config.xml"));

		assertEquals(List.of(new File(dir, "events.csv")), config.getInputFiles());
		assertEquals(new File(dir, "out"), config.getOutputDirectory());
		assertEquals("type", config.getColumnNameOfEventComponent(EVENT_COMPONENT.TYPE));
		// Event types keep their file order.
		assertEquals(List.of("call", "visit"), List.copyOf(config.getEventTypes().keySet()));
		assertFalse(config.getEventTypes().get("visit").admitsLoops());
		assertEquals("persons", config.getEventTypes().get("call").getTargetNodeSetName());

		final List<AttributeConfiguration> attrs = config.getAttributeConfigurations();
		// distinct keeps first appearances, so the first network-level attribute must precede the
		// first node-level one, which must precede the first dyad-level one.
		assertEquals(List.of(ATTRIBUTE_CLASS.NETWORK_LEVEL, ATTRIBUTE_CLASS.NODE_LEVEL, ATTRIBUTE_CLASS.DYAD_LEVEL),
				attrs.stream().map(AttributeConfiguration::getAttributeClass).distinct().toList());
		// Indexes 0, 3 and 4 pick attributes by their position in the example file.
		final AttributeConfiguration activity = attrs.get(0);
		assertEquals(10.0, activity.getHalflife());
		assertEquals(TIME_SCALE_TYPE.TIME_UNIT, activity.getDecayScale());
		// The second event response of activity, in its collection's iteration order.
		final AttributeEventResponseConfiguration visit = List.copyOf(activity.getEventResponses()).get(1);
		assertEquals(config.getEventTypes().get("visit"), visit.getType());
		assertEquals(6.0, visit.getFunctions().get(0).of(3));
		final AttributeConfiguration visits = attrs.get(3);
		assertEquals(DIRECTION.OUT, visits.getEventResponses().iterator().next().getDirection());
		assertEquals(-0.3, visits.getTimeResponses().iterator().next().getFunctions().get(0).of(3), 1e-12);
		final AttributeConfiguration busy = attrs.get(4);
		assertEquals("calls_made", busy.getTakeValueFromNodeAttribute());
		assertEquals(1.0, busy.getEventResponses().iterator().next().getEndpointFunctions().get(0).of(Math.E - 1), 1e-12);

		final List<StatisticConfiguration> stats = config.getStatisticConfigurations();
		// Six statistics; indexes 2 and 3 refer to their order in the file.
		assertEquals(6, stats.size());
		assertEquals("transitivity", stats.get(2).getStatisticName());
		assertEquals(Math.log(2), stats.get(2).getFunction().of(1), 1e-12);
		assertEquals(DIRECTION.IN, stats.get(3).getDyadDirection3());

		// Observation names come in file order.
		assertEquals(List.of("call_choice", "caller"), config.getObservationNames());
		final ObservationConfiguration choice = config.getObservationConfigurations().get(0);
		assertTrue(choice.getDoesApplyCaseControlSampling());
		assertEquals(5, choice.getNumberOfNonEvents());
		// The eventType attribute is resolved to the declared event type rather than kept as a
		// plain string.
		assertEquals("call", choice.getEventType().getName());
		assertEquals(ENDPOINT.SOURCE, config.getObservationConfigurations().get(1).getEndpoint());
	}

	@Test
	void refusesMissingFile(@TempDir final Path dir) {
		// A missing file surfaces as FileNotFoundException, not as a SAXException.
		assertThrows(FileNotFoundException.class,
				() -> ConfigurationIO.loadConfiguration(new DefaultConfiguration(), dir.resolve("none.xml").toFile()));
	}

	/**
	 * Each row holds the expected path prefix, a text the message must contain, and the element
	 * under test; a path nests from element to child with >.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
		"attribute \"b\" | is not of class | <attribute attributeClass=\"NODE_LEVEL\" attributeTypeName=\"DEFAULT_DYAD_LEVEL_ATTRIBUTE\" attributeName=\"b\"/>",
		"attribute \"a\" | unknown constant | " + ATTR + " decayScale=\"YEAR\"/>",
		"attribute \"a\" | unknown constant | " + ATTR + " halflife=\"long\"/>",
		"attribute \"a\" > eventResponse | unknown event type | " + ATTR + "><eventResponse type=\"mail\"/></attribute>",
		"attribute \"a\" > timeResponse > function | unknown constant | " + ATTR + "><timeResponse type=\"EVENT\"><function type=\"SQRT\"/></timeResponse></attribute>",
		"observation \"o\" | unknown event type | <observation observationTypeName=\"DEFAULT_DYADIC_OBSERVATION\" observationName=\"o\" eventType=\"mail\"/>",
		"statistic \"s\" | invalid | <statistic statisticTypeName=\"DYAD_STATISTIC\" statisticName=\"s\"/>",
		"statistic \"s\" | unknown XML attribute | <statistic statisticTypeName=\"DYAD_STATISTIC\" statisticName=\"s\" dyadAttrName1=\"a\" colour=\"red\"/>",
		"observation \"o\" | invalid | <observation observationTypeName=\"DEFAULT_EVENT_OBSERVATION\" observationName=\"o\"/>",
		"observation | invalid | <observation observationTypeName=\"DEFAULT_DYADIC_OBSERVATION\"/>"
	})
	void refusesDefinitionNamingTheElement(final String element, final String reason, final String xml, @TempDir final Path dir) throws Exception {
		final File file = dir.resolve("config.xml").toFile();
		// Every case has the event type call declared, so references to mail fail as unknown while
		// call would resolve.
		Files.writeString(file.toPath(), "<configuration><eventType name=\"call\"/>" + xml + "</configuration>");
		final SAXException e = assertThrows(SAXException.class, () -> ConfigurationIO.loadConfiguration(new DefaultConfiguration(), file));
		// The path is followed by a colon and a space, and an observation without a name is named
		// only by its tag; the message is passed along for a readable failure.
		assertTrue(e.getMessage().startsWith(element + ": ") && e.getMessage().contains(reason), e.getMessage());
	}
}
