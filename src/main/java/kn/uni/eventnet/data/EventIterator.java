package kn.uni.eventnet.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

import kn.uni.eventnet.config.Configuration;

/**
 * Reads the input files of a configuration in turn and hands out their events in batches of
 * simultaneous events, network by network. Each file is a table with a header line of column
 * names; the configuration names the column of each event component. Rows of one network are
 * consecutive, and a new value in the network id column starts a new network. Rows of one network
 * with the same time unit form one batch; for each time unit skipped between two batches a batch
 * of one empty time unit event is handed out. Rows are read one at a time, with one row of
 * look-ahead.
 */
public class EventIterator {
	/** The scales on which events are counted. */
	public enum TIME_SCALE_TYPE {EVENT, EVENT_INTERVAL, TIME_UNIT}

	private final Configuration config;
	private final List<File> inputFiles;
	private final Pattern separator;
	private int nextFileIndex;

	// the file being read
	private File currentFile;
	private BufferedReader reader;
	private int lineNumber;
	private final Map<Event.EVENT_COMPONENT, Integer> columnIndex = new HashMap<Event.EVENT_COMPONENT, Integer>();
	private EventType impliedEventType;

	// the next row, not yet handed out; null at the end of the file
	private Row pendingRow;

	// the network being handed out
	private boolean inNetwork;
	private String networkId;
	private long eventCounter;
	private long eventIntervalCounter;
	private long timeUnitCounter;

	// the current batch
	private boolean ready;
	private LinkedList<Event> events = new LinkedList<Event>();

	/**
	 * Creates an iterator over the input files of the configuration. No file is opened before
	 * the first call of nextFile().
	 *
	 * @param config  The configuration giving the input files, the separator, the column names
	 *                and the event types.
	 */
	public EventIterator(final Configuration config) {
		this.config = config;
		this.inputFiles = config.getInputFiles();
		this.separator = Pattern.compile(Pattern.quote(config.getSeparator()));
		this.nextFileIndex = 0;
	}

	/**
	 * Returns true if there is an input file that has not been opened yet.
	 */
	public boolean hasNextFile() {
		return this.nextFileIndex < this.inputFiles.size();
	}

	/**
	 * Closes the current file and opens the next one, reading its header and its first row. If the
	 * file cannot be opened or its header lacks a configured column, this is reported on standard
	 * error and getCurrentFile() returns null.
	 */
	public void nextFile() {
		closeReader();
		this.currentFile = null;
		this.pendingRow = null;
		this.inNetwork = false;
		this.ready = false;
		this.events = new LinkedList<Event>();
		this.columnIndex.clear();
		this.lineNumber = 0;
		if (!hasNextFile()) {
			return;
		}
		final File file = this.inputFiles.get(this.nextFileIndex);
		this.nextFileIndex++;
		try {
			this.reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
			final String header = readNonEmptyLine();
			if (header == null) {
				throw new IOException("the file has no header line");
			}
			final String[] names = split(header);
			for (final Event.EVENT_COMPONENT component : Event.EVENT_COMPONENT.values()) {
				final String name = this.config.getColumnNameOfEventComponent(component);
				if (name == null) {
					continue;
				}
				int index = -1;
				for (int i = 0; i < names.length && index < 0; i++) {
					if (names[i].equals(name)) {
						index = i;
					}
				}
				if (index < 0) {
					throw new IOException("the header has no column '" + name + "' for " + component);
				}
				this.columnIndex.put(component, index);
			}
		} catch (final IOException e) {
			System.err.println("cannot read file " + file.getAbsolutePath() + ": " + e.getMessage());
			closeReader();
			return;
		}
		this.currentFile = file;
		this.impliedEventType = this.columnIndex.containsKey(Event.EVENT_COMPONENT.TYPE) ? null : this.config.getImpliedEventType();
		readRow();
	}

	/**
	 * Returns the file being read, or null if it could not be opened.
	 */
	public File getCurrentFile() {
		return this.currentFile;
	}

	/**
	 * Returns true if the current file has a row that has not been handed out yet.
	 */
	public boolean hasNextEventIgnoringNetworkBoundaries() {
		return this.pendingRow != null;
	}

	/**
	 * Moves to the next batch of the current file: the next batch of the current network if there
	 * is one, else the first batch of the next network. Afterwards ready() is true if there was a
	 * batch.
	 */
	public void nextEventIgnoringNetworkBoundaries() {
		if (this.pendingRow == null) {
			this.ready = false;
			this.events = new LinkedList<Event>();
			return;
		}
		if (!this.inNetwork || !Objects.equals(this.pendingRow.networkId, this.networkId)) {
			this.inNetwork = true;
			this.networkId = this.pendingRow.networkId;
			this.eventCounter = 0;
			this.eventIntervalCounter = 0;
			this.timeUnitCounter = 0;
		}
		nextBatch();
	}

	/**
	 * Returns true if there is a current batch, false once a network or file has ended.
	 */
	public boolean ready() {
		return this.ready;
	}

	/**
	 * Returns the first event of the current batch, null if there is none.
	 */
	public Event getEvent() {
		return this.events.isEmpty() ? null : this.events.getFirst();
	}

	/**
	 * Returns the simultaneous events of the current batch. Each batch has its own list.
	 */
	public LinkedList<Event> getEvents() {
		return this.events;
	}

	/**
	 * Moves to the next batch of the current network. If the next row starts another network or
	 * the file has ended, ready() turns false and the row is kept for
	 * nextEventIgnoringNetworkBoundaries().
	 */
	public void nextEventWithinNetworkBoundary() {
		if (this.inNetwork && this.pendingRow != null && Objects.equals(this.pendingRow.networkId, this.networkId)) {
			nextBatch();
		} else {
			this.inNetwork = false;
			this.ready = false;
			this.events = new LinkedList<Event>();
		}
	}

	/**
	 * Closes the file that is open, if any.
	 */
	public void close() {
		closeReader();
		this.pendingRow = null;
		this.inNetwork = false;
		this.ready = false;
	}

	/**
	 * Hands out the next batch of the current network, which the pending row belongs to: an empty
	 * time unit event if time units lie between the last batch and the pending row, else the
	 * pending row and the following rows of the same time unit.
	 */
	private void nextBatch() {
		final LinkedList<Event> batch = new LinkedList<Event>();
		final Long time = this.pendingRow.timeUnit;
		if (this.eventIntervalCounter > 0 && time != null && time > this.timeUnitCounter + 1) {
			this.timeUnitCounter++;
			batch.add(Event.createEmptyTimeUnitEvent(this.networkId, this.eventCounter, this.eventIntervalCounter, this.timeUnitCounter));
		} else {
			this.timeUnitCounter = time != null ? time : this.timeUnitCounter + 1;
			this.eventIntervalCounter++;
			do {
				final Row row = this.pendingRow;
				this.eventCounter++;
				batch.add(new Event(row.source, row.target, row.type, row.weight, row.networkId,
						this.eventCounter, this.eventIntervalCounter, this.timeUnitCounter));
				readRow();
			} while (time != null && this.pendingRow != null && time.equals(this.pendingRow.timeUnit)
					&& Objects.equals(this.pendingRow.networkId, this.networkId));
		}
		this.events = batch;
		this.ready = true;
	}

	/**
	 * Reads the next readable row into pendingRow, null at the end of the file. Rows that cannot be
	 * read or are of an undeclared type are reported on standard error and skipped.
	 */
	private void readRow() {
		this.pendingRow = null;
		while (this.pendingRow == null && this.reader != null) {
			final String line;
			try {
				line = readNonEmptyLine();
			} catch (final IOException e) {
				System.err.println("cannot read file " + this.currentFile.getAbsolutePath() + ": " + e.getMessage());
				closeReader();
				return;
			}
			if (line == null) {
				closeReader();
				return;
			}
			try {
				this.pendingRow = parseRow(split(line));
			} catch (final IllegalArgumentException e) {
				System.err.println("file " + this.currentFile.getAbsolutePath() + ", line " + this.lineNumber
						+ ": " + e.getMessage() + "; row skipped");
			}
		}
	}

	private Row parseRow(final String[] values) {
		final String source = value(values, Event.EVENT_COMPONENT.SOURCE);
		final String target = value(values, Event.EVENT_COMPONENT.TARGET);
		final String networkId = value(values, Event.EVENT_COMPONENT.NETWORK_ID);
		final String typeName = value(values, Event.EVENT_COMPONENT.TYPE);
		EventType type = this.impliedEventType;
		if (typeName != null) {
			type = this.config.getEventTypes().get(typeName);
			if (type == null) {
				throw new IllegalArgumentException("event type '" + typeName + "' is not declared");
			}
		}
		final String weight = value(values, Event.EVENT_COMPONENT.WEIGHT);
		final String time = value(values, Event.EVENT_COMPONENT.TIME);
		try {
			return new Row(source, target, type, weight == null ? 1.0 : Double.parseDouble(weight),
					networkId, time == null ? null : Long.valueOf(time));
		} catch (final NumberFormatException e) {
			throw new IllegalArgumentException("not a number: " + e.getMessage());
		}
	}

	/**
	 * Returns the value of the component's column, null if no column holds the component.
	 */
	private String value(final String[] values, final Event.EVENT_COMPONENT component) {
		final Integer index = this.columnIndex.get(component);
		if (index == null) {
			return null;
		}
		if (index >= values.length) {
			throw new IllegalArgumentException("no value in column '" + this.config.getColumnNameOfEventComponent(component) + "'");
		}
		return values[index];
	}

	/**
	 * Splits a line at the separator; values are trimmed and lose one pair of enclosing quotes.
	 */
	private String[] split(final String line) {
		final String[] values = this.separator.split(line, -1);
		for (int i = 0; i < values.length; i++) {
			String v = values[i].trim();
			if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) {
				v = v.substring(1, v.length() - 1);
			}
			values[i] = v;
		}
		return values;
	}

	private String readNonEmptyLine() throws IOException {
		String line = this.reader.readLine();
		this.lineNumber++;
		while (line != null && line.trim().isEmpty()) {
			line = this.reader.readLine();
			this.lineNumber++;
		}
		return line;
	}

	private void closeReader() {
		if (this.reader != null) {
			try {
				this.reader.close();
			} catch (final IOException e) {
				System.err.println("cannot close file: " + e.getMessage());
			}
			this.reader = null;
		}
	}

	/** One row of the input, not yet numbered; timeUnit is null without a time column. */
	private static final class Row {
		private final String source;
		private final String target;
		private final EventType type;
		private final double weight;
		private final String networkId;
		private final Long timeUnit;

		private Row(final String source, final String target, final EventType type, final double weight,
				final String networkId, final Long timeUnit) {
			this.source = source;
			this.target = target;
			this.type = type;
			this.weight = weight;
			this.networkId = networkId;
			this.timeUnit = timeUnit;
		}
	}
}
