/*
 * Holds the settings for one attribute: its class, update type, type name and name, decay
 * parameters, value thresholds, and the ordered sets of responses to events and to elapsed time
 * scales. Both public constructors start with empty response sets and thresholds that span the
 * whole finite range of doubles, and the shorter one fixes the update type to INCREMENT_VALUE_BY.
 * The static helpers list and check the type names allowed for each attribute class. clone builds
 * a deep copy by cloning every response into new sets, passing them to the private all-fields
 * constructor, and then setting the two fields that constructor does not take.
 */
package kn.uni.eventnet.config;

import java.util.LinkedHashSet;
import java.util.Set;

import kn.uni.eventnet.data.EventIterator;
import kn.uni.eventnet.data.EventIterator.TIME_SCALE_TYPE;
import kn.uni.eventnet.data.attr.Attribute.ATTRIBUTE_CLASS;
import kn.uni.eventnet.data.attr.Attribute.ATTRIBUTE_UPDATE_TYPE;

/**
 * An attribute class corresponding to the attribute class in eventnet/data/attr.
 * It specifies the temporal decay and the reactions (set/update) to individual and networks events.
 */
public class AttributeConfiguration {

	private String description;
	private ATTRIBUTE_CLASS attributeClass;
	private ATTRIBUTE_UPDATE_TYPE updateType;
	
	private String attributeTypeName;
	private String attributeName;

	/**
	 * The public constructors leave these three unset, so a new configuration starts with false, a
	 * halflife of 0.0 and a null decay scale until the setters run.
	 */
	private boolean updateOnEmptyTimeUnitEvents;
	private double halflife;
	private EventIterator.TIME_SCALE_TYPE decayScale;
	/**
	 * Each public constructor sets these three; the private constructor copies them as given.
	 */
	private double zeroIfValueIsBelow;
	private double zeroIfValueIsAbove;
	private double zeroIfAbsoluteValueIsBelow;
	/**
	 * Insertion order is kept. Response equality compares only the triggering type, so each set
	 * holds at most one response per type.
	 */
	private LinkedHashSet<AttributeEventResponseConfiguration> eventResponses;
	private LinkedHashSet<AttributeTimeResponseConfiguration> timeResponses;
	/**
	 * Neither constructor takes this field or takeValueFromNodeAttribute, so clone has to copy
	 * them with setters.
	 */
	private EventIterator.TIME_SCALE_TYPE triggerOnFirstEventIn;
	
	private String takeValueFromNodeAttribute;
	
	public AttributeConfiguration(final ATTRIBUTE_CLASS attributeClass, final String attributeTypeName, final String attributeName) {
		this(attributeClass, ATTRIBUTE_UPDATE_TYPE.INCREMENT_VALUE_BY, attributeTypeName, attributeName);
	}
	
	public AttributeConfiguration(final ATTRIBUTE_CLASS attributeClass, final ATTRIBUTE_UPDATE_TYPE updateType, final String attributeTypeName, final String attributeName) {
		this.description = "";
		this.attributeClass = attributeClass;
		this.updateType = updateType;
		this.attributeTypeName = attributeTypeName;
		this.attributeName = attributeName;
		
		this.eventResponses = new LinkedHashSet<AttributeEventResponseConfiguration>();
		this.timeResponses = new LinkedHashSet<AttributeTimeResponseConfiguration>();
		
		// Double.MAX_VALUE is the largest finite double, and its negation is the most negative
		// finite one. Double.MIN_VALUE would be the smallest positive value instead, so the
		// negation is needed for an open lower bound.
		this.zeroIfValueIsBelow = -1 * Double.MAX_VALUE;
		this.zeroIfValueIsAbove = Double.MAX_VALUE;
		this.zeroIfAbsoluteValueIsBelow = 0.0;
	}
	
	/**
	 * Returns a new array on each call. A null class gives an empty array, and NODE_LEVEL gives
	 * two names where the other listed classes give one. The names must stay in step with
	 * attributeClassHasAttributeTypeName.
	 */
	public static String[] getAvailableAttributeTypeNames(final ATTRIBUTE_CLASS attrClass) {
		if (attrClass != null) {
			switch(attrClass) {
			case NETWORK_LEVEL:
				return new String[] {"DEFAULT_NETWORK_LEVEL_ATTRIBUTE"};
			case NODE_LEVEL:
				return new String[] {"DEFAULT_NODE_LEVEL_ATTRIBUTE", "NODE_LEVEL_EVENT_RISK_ATTRIBUTE"};
			case DYAD_LEVEL:
				return new String[] {"DEFAULT_DYAD_LEVEL_ATTRIBUTE"};
			}
		}
		return new String[0];
	}

	/**
	 * equals is called on the literal, so a null type name yields false and does not throw. A
	 * known name checked under the wrong class, such as DEFAULT_DYAD_LEVEL_ATTRIBUTE with
	 * NODE_LEVEL, breaks out of the switch and returns false.
	 */
	public static boolean attributeClassHasAttributeTypeName(final ATTRIBUTE_CLASS attrClass, final String attrTypeName) {
		if (attrClass != null) {
			switch(attrClass) {
			case NETWORK_LEVEL:
				if ("DEFAULT_NETWORK_LEVEL_ATTRIBUTE".equals(attrTypeName)) {
					return true;
				}
				break;
			case NODE_LEVEL:
				if ("DEFAULT_NODE_LEVEL_ATTRIBUTE".equals(attrTypeName)) {
					return true;
				}
				if ("NODE_LEVEL_EVENT_RISK_ATTRIBUTE".equals(attrTypeName)) {
					return true;
				}
				break;
			case DYAD_LEVEL:
				if ("DEFAULT_DYAD_LEVEL_ATTRIBUTE".equals(attrTypeName)) {
					return true;
				}
				break;
			default:
				return false;
			}
		}
		return false;
	}
	
	/**
	 * An empty name fails but an empty type name passes. Whether the type name belongs to the
	 * class is not checked here; attributeClassHasAttributeTypeName does that.
	 */
	public boolean isValid() {
		if (this.attributeClass == null || this.attributeTypeName == null || this.attributeName == null || this.attributeName.length() <= 0) {
			return false;
		}
		return true;
	}
	
	public void setAttributeClass(final ATTRIBUTE_CLASS attributeClass) {
		this.attributeClass = attributeClass;
	}
	
	public ATTRIBUTE_CLASS getAttributeClass() {
		return this.attributeClass;
	}
	
	public ATTRIBUTE_UPDATE_TYPE getUpdateType() {
		return this.updateType;
	}
	
	public void setUpdateType(final ATTRIBUTE_UPDATE_TYPE updateType) {
		this.updateType = updateType;
	}
	
	public void setAttributeTypeName(final String attrTypeName) {
		this.attributeTypeName = attrTypeName;			
	}
	
	public String getAttributeTypeName() {
		return this.attributeTypeName;
	}
	
	public void setAttributeName(final String attributeName) {
		this.attributeName = attributeName;
	}
	
	public String getAttributeName() {
		return this.attributeName;
	}
	
	public String getDescription() {
		return this.description;
	}
	
	public void setDescription(final String description) {
		this.description = description;
	}
	
	public boolean doesUpdateOnEmptyTimeUnitEvents() {
		return this.updateOnEmptyTimeUnitEvents;
	}
	
	public void setUpdateOnEmptyTimeUnitEvents(final boolean updateOnEmptyTimeUnitEvents) {
		this.updateOnEmptyTimeUnitEvents = updateOnEmptyTimeUnitEvents;
	}
	
	public double getHalflife() {
		return this.halflife;
	}
	
	public void setHalflife(final double halflife) {
		this.halflife = halflife;
	}
	
	public EventIterator.TIME_SCALE_TYPE getDecayScale() {
		return this.decayScale;
	}
	
	public void setDecayScale(final EventIterator.TIME_SCALE_TYPE decayScale) {
		this.decayScale = decayScale;
	}
	
	public double getZeroIfValueIsBelow() {
		return this.zeroIfValueIsBelow;
	}
	
	public void setZeroIfValueIsBelow(final double zeroIfValueIsBelow) {
		this.zeroIfValueIsBelow = zeroIfValueIsBelow;
	}
	
	public double getZeroIfValueIsAbove() {
		return this.zeroIfValueIsAbove;
	}
	
	public void setZeroIfValueIsAbove(final double zeroIfValueIsAbove) {
		this.zeroIfValueIsAbove = zeroIfValueIsAbove;
	}
	
	public double getZeroIfAbsoluteValueIsBelow() {
		return this.zeroIfAbsoluteValueIsBelow;
	}
	
	public void setZeroIfAbsoluteValueIsBelow(final double zeroIfAbsoluteValueIsBelow) {
		this.zeroIfAbsoluteValueIsBelow = zeroIfAbsoluteValueIsBelow;
	}

	/**
	 * Returns the live set, not a copy, so changes made by a caller show up in this configuration.
	 */
	public Set<AttributeEventResponseConfiguration> getEventResponses() {
		return this.eventResponses;
	}
	
	/**
	 * Removing first is what makes this a replace. Equality looks only at the event type, so a
	 * plain add would keep the old response whenever one with the same type is already present.
	 * For example, if a response for type A with two functions is stored and a new A response with
	 * one function is added, the set ends up holding the new one, placed last in iteration order.
	 */
	public void addEventResponse(final AttributeEventResponseConfiguration response) {
		this.eventResponses.remove(response);
		this.eventResponses.add(response);
	}
	
	public void removeEventResponse(final AttributeEventResponseConfiguration response) {
		this.eventResponses.remove(response);
	}
	
	public Set<AttributeTimeResponseConfiguration> getTimeResponses() {
		return this.timeResponses;
	}
	
	/**
	 * The remove-then-add replace works as in addEventResponse, here matched by time scale type.
	 */
	public void addTimeResponse(final AttributeTimeResponseConfiguration response) {
		this.timeResponses.remove(response);
		this.timeResponses.add(response);
	}
	
	public void removeTimeResponse(final AttributeTimeResponseConfiguration response) {
		this.timeResponses.remove(response);
	}
	
	public EventIterator.TIME_SCALE_TYPE getTriggerOnFirstEventIn() {
		return this.triggerOnFirstEventIn;
	}
	
	public void setTriggerOnFirstEventIn(final EventIterator.TIME_SCALE_TYPE triggerOnFirstEventIn) {
		this.triggerOnFirstEventIn = triggerOnFirstEventIn;
	}
	
	public String getTakeValueFromNodeAttribute() {
		return this.takeValueFromNodeAttribute;
	}
	
	public void setTakeValueFromNodeAttribute(final String takeValueFromNodeAttribute) {
		this.takeValueFromNodeAttribute = takeValueFromNodeAttribute;
	}
	
	/**
	 * Responses are cloned one by one, so the function lists of the copy are independent of the
	 * original. The enum values and strings are shared, since neither can be changed.
	 */
	@Override
	public AttributeConfiguration clone() { 
        LinkedHashSet<AttributeEventResponseConfiguration> eventResponsesClone = new LinkedHashSet<AttributeEventResponseConfiguration>();
        for (final AttributeEventResponseConfiguration er : this.eventResponses) {
            eventResponsesClone.add(er.clone());
        }
        LinkedHashSet<AttributeTimeResponseConfiguration> timeResponsesClone = new LinkedHashSet<AttributeTimeResponseConfiguration>();
        for (final AttributeTimeResponseConfiguration tr : this.timeResponses) {
        	timeResponsesClone.add(tr.clone());
        }
        // The constructor copies neither triggerOnFirstEventIn nor takeValueFromNodeAttribute, so
        // they are set right after it. Leaving those calls out would give a copy with both fields
        // null.
        AttributeConfiguration ac_clone = new AttributeConfiguration(this.description, this.attributeClass, this.updateType, this.attributeTypeName, this.attributeName, 
        															this.updateOnEmptyTimeUnitEvents, this.halflife, this.decayScale,
        															this.zeroIfValueIsBelow, this.zeroIfValueIsAbove, this.zeroIfAbsoluteValueIsBelow,
        															eventResponsesClone, timeResponsesClone);
        ac_clone.setTriggerOnFirstEventIn(this.triggerOnFirstEventIn);
        ac_clone.setTakeValueFromNodeAttribute(this.takeValueFromNodeAttribute);
        return ac_clone;
    }

	/**
	 * Stores the given sets as they are, with no copy. clone is the only caller and always passes
	 * freshly built sets, so the copy never shares a set with the original.
	 */
	private AttributeConfiguration(final String description,
			final ATTRIBUTE_CLASS attributeClass, final ATTRIBUTE_UPDATE_TYPE updateType, final String attributeTypeName,
			final String attributeName, final boolean updateOnEmptyTimeUnitEvents, final double halflife,
			final TIME_SCALE_TYPE decayScale, final double zeroIfValueIsBelow, final double zeroIfValueIsAbove,
			final double zeroIfAbsoluteValueIsBelow, final LinkedHashSet<AttributeEventResponseConfiguration> eventResponses,
			final LinkedHashSet<AttributeTimeResponseConfiguration> timeResponses) {
		this.description = description;
		this.attributeClass = attributeClass;
		this.updateType = updateType;
		this.attributeTypeName = attributeTypeName;
		this.attributeName = attributeName;
		this.updateOnEmptyTimeUnitEvents = updateOnEmptyTimeUnitEvents;
		this.halflife = halflife;
		this.decayScale = decayScale;
		this.zeroIfValueIsBelow = zeroIfValueIsBelow;
		this.zeroIfValueIsAbove = zeroIfValueIsAbove;
		this.zeroIfAbsoluteValueIsBelow = zeroIfAbsoluteValueIsBelow;
		this.eventResponses = eventResponses;
		this.timeResponses = timeResponses;
	}
}
