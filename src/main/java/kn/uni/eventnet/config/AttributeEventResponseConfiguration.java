package kn.uni.eventnet.config;

import java.util.LinkedList;
import java.util.List;

import kn.uni.eventnet.data.EventNetwork.DIRECTION;
import kn.uni.eventnet.data.EventNetwork.ENDPOINT;
import kn.uni.eventnet.data.EventType;
import kn.uni.eventnet.data.Function;

/**
 * A configuration element for attributes.
 * It specifies a response to individual and network events.
 * The response is triggered by a particular event type and consists of an arbitrary number
 * of functions that set the new value of an attribute to specified values.
 * The functions can also take the value of an attribute of an endpoint.
 * In this case this attribute is called endpoint attribute.
 */
public class AttributeEventResponseConfiguration {
	/**
	 * The type is the only field used by equals and hashCode.
	 */
	private EventType type;
	
	private List<Function> functions;
	private DIRECTION direction;

	private ENDPOINT endpoint;
	private List<Function> endpointFunctions;
	
	public AttributeEventResponseConfiguration(final EventType type) {
		this.type = type;
		this.functions = new LinkedList<Function>();
		this.endpointFunctions = new LinkedList<Function>();
	}
	
	@Override
	public AttributeEventResponseConfiguration clone() {
		// The event type is cloned through type.clone(), so a response with a null type cannot be
		// cloned. Direction and endpoint are copied by reference, and each function is cloned.
		AttributeEventResponseConfiguration ret = new AttributeEventResponseConfiguration(this.type.clone());
		ret.setDirection(this.direction);
		for (final Function f : this.functions) {
			ret.appendFunction(f.clone());
		}
		ret.setEndpoint(this.endpoint);
		for (final Function f : this.endpointFunctions) {
			ret.appendEndpointFunction(f.clone());
		}
		return ret;
	}
	
	public EventType getType() {
		return this.type;
	}
	
	public void setType(final EventType type) {
		this.type = type;	
	}
	
	public ENDPOINT getEndpoint() {
		return this.endpoint;
	}
	
	public void setEndpoint(final ENDPOINT endpoint) {
		this.endpoint = endpoint;
	}
	
	public DIRECTION getDirection() {
		return this.direction;
	}
	
	public void setDirection(final DIRECTION direction) {
		this.direction = direction;
	}
	
	public void appendFunction(final Function f) {
		this.functions.add(f);
	}
	
	/**
	 * Replaces the list instead of clearing it. A list obtained earlier from getFunctions or given
	 * to setFunctions keeps its contents.
	 */
	public void removeFunctions() {
		this.functions = new LinkedList<Function>();
	}
	
	/**
	 * Keeps the caller's list itself, so later appendFunction calls add to that list.
	 */
	public void setFunctions(final List<Function> functions) {
		this.functions = functions;
	}
	
	/**
	 * Returns the live list; changes to it change this response.
	 */
	public List<Function> getFunctions() {
		return this.functions;
	}
	
	public void appendEndpointFunction(final Function f) {
		this.endpointFunctions.add(f);
	}
	
	/**
	 * Same replacement behaviour as removeFunctions.
	 */
	public void removeEndpointFunctions() {
		this.endpointFunctions = new LinkedList<Function>();
	}
	
	public void setEndpointFunctions(final List<Function> functions) {
		this.endpointFunctions = functions;
	}
	
	public List<Function> getEndpointFunctions() {
		return this.endpointFunctions;
	}

	/**
	 * Hash and equality depend only on the event type. Two responses with different functions but
	 * the same type are equal, so a set holds at most one response per type.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if ( !(obj instanceof AttributeEventResponseConfiguration) )
			return false;
		final AttributeEventResponseConfiguration other = (AttributeEventResponseConfiguration) obj;
		if (type == null) {
			if (other.type != null)
				return false;
		} else if (!type.equals(other.type))
			return false;
		return true;
	}
}
