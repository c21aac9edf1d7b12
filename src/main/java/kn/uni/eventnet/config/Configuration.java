package kn.uni.eventnet.config;

import java.io.File;
import java.util.List;
import java.util.Map;

import kn.uni.eventnet.data.Event;
import kn.uni.eventnet.data.EventType;

/**
 * Everything a run needs: the input files and their columns, the event types, and the
 * attributes, statistics and observations to compute. Lists keep the order of adding.
 */
public interface Configuration {

	List<File> getInputFiles();

	void addInputFile(File file);

	/**
	 * The folder of the output files; null means each input file's own folder.
	 */
	File getOutputDirectory();

	void setOutputDirectory(File dir);

	/**
	 * The column separator of the input files, "," by default.
	 */
	String getSeparator();

	void setSeparator(String separator);

	/**
	 * The name of the input column that holds the component, null if no column holds it.
	 */
	String getColumnNameOfEventComponent(Event.EVENT_COMPONENT component);

	void setColumnNameOfEventComponent(Event.EVENT_COMPONENT component, String columnName);

	/**
	 * The declared event types by name, in the order added.
	 */
	Map<String, EventType> getEventTypes();

	/**
	 * Adds the type, replacing one of the same name.
	 */
	void addEventType(EventType type);

	/**
	 * The type every event gets when no column holds the type: the only declared type, else a
	 * type named "EVENT" that admits no loops. Never null.
	 */
	EventType getImpliedEventType();

	boolean getIsMultiMode();

	void setIsMultiMode(boolean isMultiMode);

	/**
	 * The distinct source and target node set names of the event types.
	 */
	String[] getNodeSetNames();

	List<AttributeConfiguration> getAttributeConfigurations();

	void addAttributeConfiguration(AttributeConfiguration attrConfig);

	/**
	 * The names of the node level attributes.
	 */
	List<String> getNodeLevelAttributeNames();

	/**
	 * The names of the dyad level attributes.
	 */
	List<String> getDyadLevelAttributeNames();

	List<StatisticConfiguration> getStatisticConfigurations();

	void addStatisticConfiguration(StatisticConfiguration statConfig);

	List<ObservationConfiguration> getObservationConfigurations();

	List<String> getObservationNames();

	/**
	 * Adds the observation, replacing one of the same name in its place.
	 */
	void addObservationConfiguration(ObservationConfiguration obsConfig);

	void removeObservationConfiguration(String name);
}
