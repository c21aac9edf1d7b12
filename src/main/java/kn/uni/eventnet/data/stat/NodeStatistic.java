package kn.uni.eventnet.data.stat;

import kn.uni.eventnet.data.EventNetwork;
import kn.uni.eventnet.data.EventNetwork.ENDPOINT;
import kn.uni.eventnet.data.Function;
import kn.uni.eventnet.data.OrderedDyad;

/**
 * Node statistic.
 */
public class NodeStatistic extends Statistic {
	
	/** The attribute name on which the statistic is defined */
	private String		attrName;
	
	/** The endpoint for which the statistic should be calculated */
	private ENDPOINT	endpoint;

	/** Function defined on the value of this statistic alone */
	private Function function;
	
	
	/** Type name of node statistics */
	public static final String TYPE_NAME = "NODE_STATISTIC";
	
	
	/**
	 * Creates a new object representing a node statistic.
	 * 
	 * @param name
	 * @param nodeAttrName
	 * @param endpoint
	 */
	public NodeStatistic(String name, String nodeAttrName,
			ENDPOINT endpoint) {
		super(name);
		this.attrName = nodeAttrName;
		this.endpoint = endpoint;
	}
	

	@Override
	public double getValue(OrderedDyad dyad, EventNetwork network) {		
		// The endpoint goes to the network, which picks the node from the dyad.
		double ret = network.getNodeLevelAttributeValue(this.attrName, dyad, this.endpoint);
		
		if (function != null) {
			return function.of(ret);
		} else {
			return ret;
		}
	}

	@Override
	public double getValue(String source, String target, EventNetwork network) {
		
		// Here the node is picked locally: TARGET gives the target, and any other endpoint,
		// including null, gives the source. This must pick the same node as the network does in
		// the dyad overload.
		String nodeName = source;
		if (this.endpoint == ENDPOINT.TARGET) {
			nodeName = target;
		}
		
		double ret = network.getNodeLevelAttributeValue(this.attrName, nodeName);
		
		// The optional function is applied after the node attribute lookup.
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
