/*
 * Holds the settings of one observation as plain fields with a getter and a setter each; the XML
 * loader fills them by calling the setter named after each XML attribute. isValid decides whether
 * the loader accepts the element and looks only at the name and the observation type name. clone
 * gives a copy whose event type is a separate object.
 */
package kn.uni.eventnet.config;

import java.util.Arrays;

import kn.uni.eventnet.data.EventNetwork.ENDPOINT;
import kn.uni.eventnet.data.EventType;
import kn.uni.eventnet.data.obs.ObservationGenerator;

/**
 * A configuration element describing one observation: which events are observed, which
 * non-events are sampled beside them, and under which conditions. A new one observes events of
 * any type, conditions on nothing, and draws 1 non-event per observed event.
 */
public class ObservationConfiguration implements Cloneable {
	private String observationTypeName;
	/**
	 * Also the key that DefaultConfiguration uses to replace or remove an observation of equal
	 * name.
	 */
	private String observationName;
	private String description;
	/**
	 * From XML the value is looked up by name among the configuration's event types, then matched
	 * against the implied type, and any other name is an error.
	 */
	private EventType eventType;
	private boolean generateObservationsOnEmptyTimeUnitEvents;
	private boolean applySamplingFromObservedEvents;
	/**
	 * Read from XML with Double.valueOf; text that does not parse is reported as an unknown
	 * constant.
	 */
	private double probabilityToSampleObservedEvents = 1.0;
	private boolean applyCaseControlSampling;
	/**
	 * Read from XML with Integer.valueOf, so a decimal such as 1.5 is reported as an unknown
	 * constant; isValid does not check the range of this count or of the probability.
	 */
	private int numberOfNonEvents = 1;
	private boolean nonEventsArePerObservedEvent = true;
	private boolean excludeLoops;
	private boolean conditionOnSource;
	private boolean conditionOnTarget;
	private boolean conditionOnNode;
	private String sourceIsNonZeroOnAttrName;
	private String targetIsNonZeroOnAttrName;
	private String dyadIsNonZeroOnAttrName;
	private String nodeIsNonZeroOnAttrName;
	private String sourceNodeSetName;
	private String targetNodeSetName;
	private String nodeSetName;
	private ENDPOINT endpoint;

	public ObservationConfiguration() {
	}

	/**
	 * Valid with a non-empty name and a known observation type name.
	 */
	public boolean isValid() {
		// A null or empty name fails before the type list is consulted; no other field, whatever
		// its value, affects the result.
		return this.observationName != null && this.observationName.length() > 0
				&& Arrays.asList(ObservationGenerator.getAvailableTypeNames()).contains(this.observationTypeName);
	}

	/**
	 * A copy to edit; the event type is copied too.
	 */
	@Override
	public ObservationConfiguration clone() {
		try {
			// Object.clone copies each field as it stands, so the copy shares the strings and the
			// endpoint with the original; the event type, which the loader configures through
			// setters, is cloned so that editing it in the copy leaves the original untouched.
			final ObservationConfiguration ret = (ObservationConfiguration) super.clone();
			if (this.eventType != null) {
				ret.eventType = this.eventType.clone();
			}
			return ret;
		} catch (CloneNotSupportedException e) {
			// Cannot happen as the class implements Cloneable; wrapped unchecked so that clone
			// needs no throws clause.
			throw new IllegalStateException(e);
		}
	}

	public String getObservationTypeName() {
		return this.observationTypeName;
	}

	public void setObservationTypeName(final String observationTypeName) {
		this.observationTypeName = observationTypeName;
	}

	public String getObservationName() {
		return this.observationName;
	}

	public void setObservationName(final String observationName) {
		this.observationName = observationName;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public EventType getEventType() {
		return this.eventType;
	}

	public void setEventType(final EventType eventType) {
		this.eventType = eventType;
	}

	/**
	 * Boolean getters read getDoes... while the setters drop Does; the loader looks only for
	 * setters, so the XML attribute is generateObservationsOnEmptyTimeUnitEvents, and renaming a
	 * setter renames the XML attribute.
	 */
	public boolean getDoesGenerateObservationsOnEmptyTimeUnitEvents() {
		return this.generateObservationsOnEmptyTimeUnitEvents;
	}

	public void setGenerateObservationsOnEmptyTimeUnitEvents(final boolean generateObservationsOnEmptyTimeUnitEvents) {
		this.generateObservationsOnEmptyTimeUnitEvents = generateObservationsOnEmptyTimeUnitEvents;
	}

	public boolean getApplySamplingFromObservedEvents() {
		return this.applySamplingFromObservedEvents;
	}

	public void setApplySamplingFromObservedEvents(final boolean applySamplingFromObservedEvents) {
		this.applySamplingFromObservedEvents = applySamplingFromObservedEvents;
	}

	public double getProbabilityToSampleObservedEvents() {
		return this.probabilityToSampleObservedEvents;
	}

	public void setProbabilityToSampleObservedEvents(final double probabilityToSampleObservedEvents) {
		this.probabilityToSampleObservedEvents = probabilityToSampleObservedEvents;
	}

	public boolean getDoesApplyCaseControlSampling() {
		return this.applyCaseControlSampling;
	}

	public void setApplyCaseControlSampling(final boolean applyCaseControlSampling) {
		this.applyCaseControlSampling = applyCaseControlSampling;
	}

	public int getNumberOfNonEvents() {
		return this.numberOfNonEvents;
	}

	public void setNumberOfNonEvents(final int numberOfNonEvents) {
		this.numberOfNonEvents = numberOfNonEvents;
	}

	public boolean getNonEventsArePerObservedEvent() {
		return this.nonEventsArePerObservedEvent;
	}

	/**
	 * Default true; from XML a boolean value must be exactly true or false, anything else is
	 * reported as an unknown constant.
	 */
	public void setNonEventsArePerObservedEvent(final boolean nonEventsArePerObservedEvent) {
		this.nonEventsArePerObservedEvent = nonEventsArePerObservedEvent;
	}

	public boolean getDoesExcludeLoops() {
		return this.excludeLoops;
	}

	public void setExcludeLoops(final boolean excludeLoops) {
		this.excludeLoops = excludeLoops;
	}

	public boolean getDoesConditionOnSource() {
		return this.conditionOnSource;
	}

	public void setConditionOnSource(final boolean conditionOnSource) {
		this.conditionOnSource = conditionOnSource;
	}

	public boolean getDoesConditionOnTarget() {
		return this.conditionOnTarget;
	}

	public void setConditionOnTarget(final boolean conditionOnTarget) {
		this.conditionOnTarget = conditionOnTarget;
	}

	public boolean getDoesConditionOnNode() {
		return this.conditionOnNode;
	}

	public void setConditionOnNode(final boolean conditionOnNode) {
		this.conditionOnNode = conditionOnNode;
	}

	public String getSourceIsNonZeroOnAttrName() {
		return this.sourceIsNonZeroOnAttrName;
	}

	public void setSourceIsNonZeroOnAttrName(final String sourceIsNonZeroOnAttrName) {
		this.sourceIsNonZeroOnAttrName = sourceIsNonZeroOnAttrName;
	}

	public String getTargetIsNonZeroOnAttrName() {
		return this.targetIsNonZeroOnAttrName;
	}

	public void setTargetIsNonZeroOnAttrName(final String targetIsNonZeroOnAttrName) {
		this.targetIsNonZeroOnAttrName = targetIsNonZeroOnAttrName;
	}

	public String getDyadIsNonZeroOnAttrName() {
		return this.dyadIsNonZeroOnAttrName;
	}

	public void setDyadIsNonZeroOnAttrName(final String dyadIsNonZeroOnAttrName) {
		this.dyadIsNonZeroOnAttrName = dyadIsNonZeroOnAttrName;
	}

	public String getNodeIsNonZeroOnAttrName() {
		return this.nodeIsNonZeroOnAttrName;
	}

	public void setNodeIsNonZeroOnAttrName(final String nodeIsNonZeroOnAttrName) {
		this.nodeIsNonZeroOnAttrName = nodeIsNonZeroOnAttrName;
	}

	public String getSourceNodeSetName() {
		return this.sourceNodeSetName;
	}

	public void setSourceNodeSetName(final String sourceNodeSetName) {
		this.sourceNodeSetName = sourceNodeSetName;
	}

	public String getTargetNodeSetName() {
		return this.targetNodeSetName;
	}

	public void setTargetNodeSetName(final String targetNodeSetName) {
		this.targetNodeSetName = targetNodeSetName;
	}

	public String getNodeSetName() {
		return this.nodeSetName;
	}

	public void setNodeSetName(final String nodeSetName) {
		this.nodeSetName = nodeSetName;
	}

	public ENDPOINT getEndpoint() {
		return this.endpoint;
	}

	/**
	 * Like every setter here it is public with one parameter, as the loader finds setters through
	 * getMethods and a parameter count of one.
	 */
	public void setEndpoint(final ENDPOINT endpoint) {
		this.endpoint = endpoint;
	}
}
