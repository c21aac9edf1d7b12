package kn.uni.eventnet.data.stat;

import kn.uni.eventnet.data.EventNetwork;
import kn.uni.eventnet.data.EventNetwork.DIRECTION;
import kn.uni.eventnet.data.Function;
import kn.uni.eventnet.data.OrderedDyad;

/**
 * Dyad statistic.
 */
public class DyadStatistic extends Statistic {
	
	/** The attribute name on which the statistic is defined */
	private String attrName;
	
	/** Direction to use */
	private DIRECTION dir;
	
	/** Function defined on the value of this statistic alone */
	private Function function;
	
	/** Type name of dyad statistics */
	public static final String TYPE_NAME = "DYAD_STATISTIC";
	
	
	/**
	 * Creates a new object representing a dyad statistic.
	 * 
	 * @param name
	 * @param attrName
	 * @param dir
	 */
	public DyadStatistic(String name, String attrName, DIRECTION dir) {
		super(name);
		this.attrName = attrName;
		this.dir = dir;
	}
	
	@Override
	public double getValue(OrderedDyad dyad, EventNetwork network) {
		// The direction is passed through unchanged; how it selects among the dyads between the
		// two nodes is decided by the network.
		double ret = network.getDyadLevelAttributeValue(this.attrName, dyad, this.dir);
		
		// The optional function is applied last; null leaves the attribute value unchanged.
		if (function != null) {
			ret = function.of(ret);
		}
		
		return ret;
	}

	@Override
	public double getValue(String source, String target, EventNetwork network) {
		// Wraps the names in an OrderedDyad so this overload matches the dyad overload for the
		// same source and target.
		double ret = network.getDyadLevelAttributeValue(this.attrName, new OrderedDyad(source, target), this.dir);

		if (function != null) {
			ret = function.of(ret);
		}
		
		return ret;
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
