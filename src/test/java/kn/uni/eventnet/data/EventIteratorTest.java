/*
 * Feeds small CSV files through EventIterator and renders what it yields as text: per network its
 * id, then each batch's events with source, target, type, weight and
 * EVENT/EVENT_INTERVAL/TIME_UNIT counters. The last test runs EventProcessor instead and checks
 * its reported summary.
 */
package kn.uni.eventnet.data;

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

import kn.uni.eventnet.algo.EventProcessor;
import kn.uni.eventnet.config.Configuration;
import kn.uni.eventnet.config.DefaultConfiguration;
import kn.uni.eventnet.data.Event.EVENT_COMPONENT;
import kn.uni.eventnet.data.EventIterator.TIME_SCALE_TYPE;
import kn.uni.eventnet.util.ProgressReporter;

class EventIteratorTest {
	/**
	 * JUnit gives each test a fresh directory, so every test writes its own events.csv.
	 */
	@TempDir
	Path dir;

	/** A configuration with the type "call" reading the file; columns alternate component, name. */
	private Configuration config(final String csv, final Object... columns) throws IOException {
		final Path file = this.dir.resolve("events.csv");
		Files.writeString(file, csv);
		final DefaultConfiguration config = new DefaultConfiguration();
		config.addInputFile(file.toFile());
		config.addEventType(new EventType("call"));
		for (int i = 0; i < columns.length; i += 2) {
			config.setColumnNameOfEventComponent((EVENT_COMPONENT) columns[i], (String) columns[i + 1]);
		}
		return config;
	}

	/** Drives the iterator as EventProcessor does: one line per network, batches ending in '|'. */
	private static String run(final Configuration config) {
		final StringBuilder sb = new StringBuilder();
		final EventIterator it = new EventIterator(config);
		while (it.hasNextFile()) {
			it.nextFile();
			// A file that does not exist yields a null current file, and iteration goes on with
			// the next one.
			if (it.getCurrentFile() == null) {
				sb.append("no file\n");
				continue;
			}
			while (it.hasNextEventIgnoringNetworkBoundaries()) {
				it.nextEventIgnoringNetworkBoundaries();
				sb.append(it.getEvent().getNetworkId()).append(':');
				// Each pass prints one batch, closed by |, then moves on within the same network.
				while (it.ready()) {
					for (final Event e : it.getEvents()) {
						sb.append(' ').append(e.isEmptyTimeUnitEvent() ? "-"
								: e.getSource() + ">" + e.getTarget() + " " + e.getType().getName() + " " + e.getWeight());
						sb.append(" ").append(e.getCounter(TIME_SCALE_TYPE.EVENT)).append('/')
								.append(e.getCounter(TIME_SCALE_TYPE.EVENT_INTERVAL)).append('/')
								.append(e.getCounter(TIME_SCALE_TYPE.TIME_UNIT));
					}
					sb.append(" |");
					it.nextEventWithinNetworkBoundary();
				}
				sb.append('\n');
			}
		}
		it.close();
		return sb.toString();
	}

	@Test
	void batchesGapsAndSkippedRows() throws IOException {
		final Configuration config = config("s; r ;t;kind;w\na;b;1;call;2\n\"a\"; c ;1;call;0.5\n"
				+ "b;c;1;mail;1\n\nc;a;x;call;1\nc;b\nc;a;3;call;1\n", EVENT_COMPONENT.SOURCE, "s",
				EVENT_COMPONENT.TARGET, "r", EVENT_COMPONENT.TIME, "t", EVENT_COMPONENT.TYPE, "kind",
				EVENT_COMPONENT.WEIGHT, "w");
		config.setSeparator(";");
		// Header names are trimmed, and quotes and spaces are stripped from values; the mail row
		// (type not declared), the blank line, the row with time x and the short row are skipped.
		// Time 2 has no events, so an empty event keeps event count 2 and interval 1, and c to a
		// then gets interval 2.
		assertEquals("null: a>b call 2.0 1/1/1 a>c call 0.5 2/1/1 | - 2/1/2 | c>a call 1.0 3/2/3 |\n", run(config));
	}

	@Test
	void networksRestartCounters() throws IOException {
		final Configuration config = config("net,s,r,t\nn1,a,b,5\nn1,b,a,5\nn1,a,c,6\nn2,x,y,2\nn2,y,x,1\n",
				EVENT_COMPONENT.NETWORK_ID, "net", EVENT_COMPONENT.SOURCE, "s",
				EVENT_COMPONENT.TARGET, "r", EVENT_COMPONENT.TIME, "t");
		// Counters restart at 1 in each network; TIME_UNIT is the time itself, with no empty units
		// before 5 or between 5 and 6, and the decreasing time 1 in n2 still opens a new batch.
		assertEquals("n1: a>b call 1.0 1/1/5 b>a call 1.0 2/1/5 | a>c call 1.0 3/2/6 |\n"
				+ "n2: x>y call 1.0 1/1/2 | y>x call 1.0 2/2/1 |\n", run(config));
	}

	@Test
	void missingFileAndOnlySourceAndTarget() throws IOException {
		final Configuration config = config("s,r,other\na,b,1\nb,a,2\n",
				EVENT_COMPONENT.SOURCE, "s", EVENT_COMPONENT.TARGET, "r");
		config.getInputFiles().add(0, this.dir.resolve("missing.csv").toFile());
		config.addEventType(new EventType("mail"));
		// The missing file prints its own line; without time, type and weight columns each row is
		// its own batch, numbered by row, with type EVENT and weight 1.0, even with two types
		// declared.
		assertEquals("no file\nnull: a>b EVENT 1.0 1/1/1 | b>a EVENT 1.0 2/2/2 |\n", run(config));
	}

	@Test
	void processorReportsSummary() throws IOException {
		final Configuration config = config("net,s,r,t\nn1,a,b,1\nn1,b,a,1\nn1,a,c,4\nn2,x,y,7\n",
				EVENT_COMPONENT.NETWORK_ID, "net", EVENT_COMPONENT.SOURCE, "s",
				EVENT_COMPONENT.TARGET, "r", EVENT_COMPONENT.TIME, "t");
		config.setOutputDirectory(this.dir.toFile());
		final List<String> messages = new ArrayList<String>();
		EventProcessor.process(config, new ProgressReporter() {
			@Override
			public void report(final String message) {
				messages.add(message);
			}
		}, null);
		assertTrue(messages.contains("DONE"));
		final int i = messages.indexOf("files: 1");
		// The summary lines come as one block, in this order.
		assertEquals(List.of("files: 1", "networks: 2", "time units: 7", "event intervals: 5", "events: 6"),
				messages.subList(i, i + 5));
	}
}
