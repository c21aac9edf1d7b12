package kn.uni.eventnet.data.stat;

import kn.uni.eventnet.data.DyadicFunction;
import kn.uni.eventnet.data.EventNetwork;
import kn.uni.eventnet.data.EventNetwork.DIRECTION;
import kn.uni.eventnet.data.EventNetwork.ENDPOINT;
import kn.uni.eventnet.data.Function;
import kn.uni.eventnet.data.OrderedDyad;

/**
 * Degree statistic.
 */
public class DegreeStatistic extends Statistic {
	
	/** The attribute name on which the degree is defined */
	private String attrName;
	
	/** Direction to use */
	private DIRECTION dir;
	
	/** Endpoint for which the degree should be calculated */
	private ENDPOINT endpoint;
	
	
	/** Function defined on the values for parallel combinations (i.e. two
	 * consecutive dyads with same endpoint). */
	private DyadicFunction functionCombineParallel;
	
	/** Function defined on the value of this statistic alone */
	private Function function;
	
	
	/** Type name of degree statistics */
	public static final String TYPE_NAME = "DEGREE_STATISTIC";
	
	
	/**
	 * Creates a new object representing a degree statistic.
	 * 
	 * @param name
	 * @param attrName
	 * @param dir
	 * @param endpoint
	 */
	public DegreeStatistic(String name, String attrName, DIRECTION dir, ENDPOINT endpoint) {
		// Combine functions start null, so getValue uses the network's default weighted degree
		// until a setter supplies one.
		super(name);
		this.attrName = attrName;
		this.dir = dir;
		this.endpoint = endpoint;
	}
	
	@Override
	public double getValue(OrderedDyad dyad, EventNetwork network) {
		
		// Any endpoint other than TARGET, including null, counts the degree of the source node.
		String node = dyad.source();
		if (this.endpoint == ENDPOINT.TARGET) {
			node = dyad.target();
		}

		
		double ret = 0;
		
		// The parallel combine function is optional. When it is null, the overload without a
		// function is called and the network's own way of combining parallel dyads applies.
		if (functionCombineParallel != null) {
			ret = network.getWeightedDegree(this.attrName, node, this.dir, this.functionCombineParallel);
		} else {
			ret = network.getWeightedDegree(this.attrName, node, this.dir);			
		}
		
		// The optional function is applied last, to the finished degree. A null function returns
		// the raw degree.
		if (function != null) {
			return function.of(ret);
		} else {
			return ret;
		}
	}

	@Override
	public double getValue(String source, String target, EventNetwork network) {
		// Same node choice as the dyad overload, so both overloads give the same value for the
		// same pair.
		String node = source;
		if (this.endpoint == ENDPOINT.TARGET) {
			node = target;
		}
		
		double ret = 0;
		
		if (functionCombineParallel != null) {
			ret = network.getWeightedDegree(this.attrName, node, this.dir, this.functionCombineParallel);
		} else {
			ret = network.getWeightedDegree(this.attrName, node, this.dir);			
		}
		
		if (function != null) {
			return function.of(ret);
		} else {
			return ret;
		}
	}

	
	/**
	 * Function defined on the values for parallel combinations (i.e. two
	 * consecutive dyads with same endpoint).
	 * 
	 * @return
	 */
	public DyadicFunction getFunctionCombineParallel() {
		return functionCombineParallel;
	}


	/**
	 * Function defined on the values for parallel combinations (i.e. two
	 * consecutive dyads with same endpoint).
	 * 
	 * @param functionCombineParallel
	 */
	public void setFunctionCombineParallel(DyadicFunction functionCombineParallel) {
		this.functionCombineParallel = functionCombineParallel;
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
