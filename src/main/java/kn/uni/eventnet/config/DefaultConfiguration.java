/*
 * Keeps a whole configuration in plain fields and collections, filled by the XML loader or the GUI
 * through the add and set methods. The getters of the lists and of the event type map hand out the
 * stored collections themselves, so a caller that edits a returned list edits the configuration.
 * Event types are keyed by name, attributes and statistics are appended as given, and observations
 * are kept unique by name. The node set names, attribute names and observation names are rebuilt
 * from these collections on each call.
 */
package kn.uni.eventnet.config;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kn.uni.eventnet.data.Event;
import kn.uni.eventnet.data.EventType;
import kn.uni.eventnet.data.attr.Attribute.ATTRIBUTE_CLASS;

/**
 * The configuration held in memory; empty when new.
 */
public class DefaultConfiguration implements Configuration {
	private final List<File> inputFiles = new ArrayList<File>();
	private File outputDirectory;
	private String separator = ",";
	/**
	 * EnumMap holds one column name per component; a component never set reads as null, the same
	 * as one set to null.
	 */
	private final Map<Event.EVENT_COMPONENT, String> columnNames = new EnumMap<Event.EVENT_COMPONENT, String>(Event.EVENT_COMPONENT.class);
	/**
	 * Keyed by type name and iterated in the order the names were first added.
	 */
	private final Map<String, EventType> eventTypes = new LinkedHashMap<String, EventType>();
	private boolean isMultiMode;
	private final List<AttributeConfiguration> attributeConfigurations = new ArrayList<AttributeConfiguration>();
	private final List<StatisticConfiguration> statisticConfigurations = new ArrayList<StatisticConfiguration>();
	private final List<ObservationConfiguration> observationConfigurations = new ArrayList<ObservationConfiguration>();

	public DefaultConfiguration() {
	}

	@Override
	public List<File> getInputFiles() {
		return this.inputFiles;
	}

	@Override
	public void addInputFile(final File file) {
		this.inputFiles.add(file);
	}

	@Override
	public File getOutputDirectory() {
		return this.outputDirectory;
	}

	@Override
	public void setOutputDirectory(final File dir) {
		this.outputDirectory = dir;
	}

	@Override
	public String getSeparator() {
		return this.separator;
	}

	@Override
	public void setSeparator(final String separator) {
		this.separator = separator;
	}

	@Override
	public String getColumnNameOfEventComponent(final Event.EVENT_COMPONENT component) {
		return this.columnNames.get(component);
	}

	@Override
	public void setColumnNameOfEventComponent(final Event.EVENT_COMPONENT component, final String columnName) {
		this.columnNames.put(component, columnName);
	}

	@Override
	public Map<String, EventType> getEventTypes() {
		return this.eventTypes;
	}

	@Override
	public void addEventType(final EventType type) {
		// A name already present keeps its place in the iteration order; only the type stored
		// under it is replaced.
		this.eventTypes.put(type.getName(), type);
	}

	@Override
	public EventType getImpliedEventType() {
		// Exactly one declared type is the implied one; with none, or with two or more such as A
		// and B, a fresh type named EVENT is built on each call, so two calls never return the
		// same object.
		if (this.eventTypes.size() == 1) {
			return this.eventTypes.values().iterator().next();
		}
		return new EventType("EVENT");
	}

	@Override
	public boolean getIsMultiMode() {
		return this.isMultiMode;
	}

	@Override
	public void setIsMultiMode(final boolean isMultiMode) {
		this.isMultiMode = isMultiMode;
	}

	@Override
	public String[] getNodeSetNames() {
		// A LinkedHashSet drops repeats and keeps first-seen order: source persons and target
		// groups, then source and target persons, gives persons, groups; null set names are
		// skipped.
		final Set<String> names = new LinkedHashSet<String>();
		for (final EventType type : this.eventTypes.values()) {
			if (type.getSourceNodeSetName() != null) {
				names.add(type.getSourceNodeSetName());
			}
			if (type.getTargetNodeSetName() != null) {
				names.add(type.getTargetNodeSetName());
			}
		}
		return names.toArray(new String[0]);
	}

	@Override
	public List<AttributeConfiguration> getAttributeConfigurations() {
		return this.attributeConfigurations;
	}

	@Override
	public void addAttributeConfiguration(final AttributeConfiguration attrConfig) {
		this.attributeConfigurations.add(attrConfig);
	}

	@Override
	public List<String> getNodeLevelAttributeNames() {
		return getAttributeNames(ATTRIBUTE_CLASS.NODE_LEVEL);
	}

	@Override
	public List<String> getDyadLevelAttributeNames() {
		return getAttributeNames(ATTRIBUTE_CLASS.DYAD_LEVEL);
	}

	private List<String> getAttributeNames(final ATTRIBUTE_CLASS attrClass) {
		final List<String> names = new ArrayList<String>();
		// Attributes of other classes are left out, and two configurations with the same name give
		// that name twice.
		for (final AttributeConfiguration ac : this.attributeConfigurations) {
			if (ac.getAttributeClass() == attrClass) {
				names.add(ac.getAttributeName());
			}
		}
		return names;
	}

	@Override
	public List<StatisticConfiguration> getStatisticConfigurations() {
		return this.statisticConfigurations;
	}

	@Override
	public void addStatisticConfiguration(final StatisticConfiguration statConfig) {
		this.statisticConfigurations.add(statConfig);
	}

	@Override
	public List<ObservationConfiguration> getObservationConfigurations() {
		return this.observationConfigurations;
	}

	@Override
	public List<String> getObservationNames() {
		final List<String> names = new ArrayList<String>();
		for (final ObservationConfiguration oc : this.observationConfigurations) {
			names.add(oc.getObservationName());
		}
		return names;
	}

	@Override
	public void addObservationConfiguration(final ObservationConfiguration obsConfig) {
		// indexOf compares names with equals, so the first observation of that name is replaced in
		// its place: with a and b, adding a new b keeps the order a, b, while adding c appends it.
		final int index = getObservationNames().indexOf(obsConfig.getObservationName());
		if (index >= 0) {
			this.observationConfigurations.set(index, obsConfig);
		} else {
			this.observationConfigurations.add(obsConfig);
		}
	}

	@Override
	public void removeObservationConfiguration(final String name) {
		// index is an int, so List.remove drops the element at that position; a name not present
		// leaves the list unchanged.
		final int index = getObservationNames().indexOf(name);
		if (index >= 0) {
			this.observationConfigurations.remove(index);
		}
	}
}
