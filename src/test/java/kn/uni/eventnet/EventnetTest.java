/*
 * Runs the command-line entry point on three events and checks the written observation file row by
 * row.
 */
package kn.uni.eventnet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EventnetTest {

	@Test
	void commandLineRunWritesObservedEventsAndNonEventsWithEarlierStatistics(@TempDir final Path dir) throws Exception {
		// Times 1, 2 and 4 make three separate batches; excludeLoops leaves only the reverse dyad
		// as the non-event of each batch.
		Files.writeString(dir.resolve("events.csv"), "from;to;time\na;b;1\na;b;2\nb;a;4\n");
		Files.writeString(dir.resolve("config.xml"), "<configuration separator=\";\">"
				+ "<inputFile path=\"events.csv\"/><outputDirectory path=\"out\"/>"
				+ "<column component=\"SOURCE\" name=\"from\"/><column component=\"TARGET\" name=\"to\"/>"
				+ "<column component=\"TIME\" name=\"time\"/>"
				+ "<attribute attributeClass=\"DYAD_LEVEL\" attributeTypeName=\"DEFAULT_DYAD_LEVEL_ATTRIBUTE\" attributeName=\"calls\">"
				+ "<eventResponse type=\"EVENT\"/></attribute>"
				+ "<statistic statisticTypeName=\"DYAD_STATISTIC\" statisticName=\"rep\" dyadAttrName1=\"calls\" dyadDirection1=\"OUT\"/>"
				+ "<observation observationTypeName=\"DEFAULT_DYADIC_OBSERVATION\" observationName=\"obs\" excludeLoops=\"true\"/>"
				+ "</configuration>");
		Eventnet.main(new String[] {dir.resolve("config.xml").toString()});
		// rep reflects only earlier a to b events: 0.0, then 1.0, then 2.0 for the non-event at
		// time 4; the empty time unit 3 writes no row, and TIME_UNIT shows the time itself.
		assertEquals(List.of("EVENT;EVENT_INTERVAL;TIME_UNIT;SOURCE;TARGET;IS_OBSERVED;rep",
				"1;1;1;a;b;1;0.0", "1;1;1;b;a;0;0.0",
				"2;2;2;a;b;1;1.0", "2;2;2;b;a;0;0.0",
				"3;3;4;b;a;1;0.0", "3;3;4;a;b;0;2.0"),
				Files.readAllLines(dir.resolve("out/events_obs.csv")));
	}
}
