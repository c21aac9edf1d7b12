package kn.uni.eventnet.data.stat;

import kn.uni.eventnet.data.EventNetwork;
import kn.uni.eventnet.data.Function;
import kn.uni.eventnet.data.OrderedDyad;

/**
 * Network statistic.
 */
public class NetworkStatistic extends Statistic {
	
	/** The attribute name on which the statistic is defined */
	private String attrName;
		
	/** Function defined on the value of this statistic alone */
	private Function function;
	
	
	
	/** Type name of network statistics */
	public static final String TYPE_NAME = "NETWORK_STATISTIC";
	
	
	/**
	 * Creates a new object representing a network statistic.
	 * 
	 * @param name
	 * @param networkAttrName
	 */
	public NetworkStatistic(String name, String networkAttrName) {
		super(name);
		this.attrName = networkAttrName;
	}
	

	@Override
	public double getValue(OrderedDyad dyad, EventNetwork network) {
		// The value depends only on a network-level attribute. The dyad is ignored, so every dyad
		// gets the same value from the same network.
		double ret = network.getNetworkAttributeValue(this.attrName);
		
		// The optional function is applied to the network attribute value; null returns it
		// unchanged.
		if (function != null) {
			return function.of(ret);
		} else {
			return ret;
		}
	}

	@Override
	public double getValue(String source, String target, EventNetwork network) {
		// Source and target are ignored, just as the dyad is in the other overload.
		double ret = network.getNetworkAttributeValue(this.attrName);
		
		if (function != null) {
			return function.of(ret);
		} else {
			return ret;
		}
	}
	


	/**
	 * Function defined on the value of this statistics alone
	 * @return
	 */
	public Function getFunction() {
		return function;
	}


	/**
	 * Function defined on the value of this statistic alone
	 * @param function
	 */
	public void setFunction(Function function) {
		this.function = function;
	}

	
}
