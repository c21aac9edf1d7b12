package kn.uni.eventnet.data.stat;

import kn.uni.eventnet.data.DyadicFunction;
import kn.uni.eventnet.data.EventNetwork;
import kn.uni.eventnet.data.EventNetwork.DIRECTION;
import kn.uni.eventnet.data.Function;
import kn.uni.eventnet.data.OrderedDyad;

/**
 * Four cycle statistic.
 */
public class FourCycleStatistic extends Statistic {
	
	/** The attribute name of the dyads at the source */
	private String		attrNameSrc;
	
	/** Direction to use */
	private DIRECTION	dirSrc;
	
	/** The attribute name of the dyads at the target */
	private String		attrNameTrg;
	
	/** Direction to use */
	private DIRECTION	dirTrg;

	/** The attribute name of the dyads between the neighbors */
	private String		attrNameNeighbor;
	
	/** Direction to use */
	private DIRECTION	dirNeighbor;


	/** Function defined on serial combination */
	private DyadicFunction functionCombineSerial;

	/** Function defined on parallel combination */
	private DyadicFunction functionCombineParallel;

	
	/** Function defined on the value of this statistic alone */
	private Function function;
	
	
	/** Type name of four cycle statistics */
	public static final String TYPE_NAME = "FOUR_CYCLE_STATISTIC";
	
	
	/**
	 * Creates a new object representing a four cycle statistic.
	 * 
	 * @param name
	 * @param attrNameSrc
	 * @param dirSrc
	 * @param attrNameTrg
	 * @param dirTrg
	 * @param attrNameNeighbor
	 * @param dirNeighbor
	 */
	public FourCycleStatistic(String name, String attrNameSrc, DIRECTION dirSrc,
			String attrNameTrg, DIRECTION dirTrg, 
			String attrNameNeighbor, DIRECTION dirNeighbor) {
		// Both combine functions and the final function start null, so the default three-path
		// overload is used until a setter is called.
		super(name);
		
		this.attrNameSrc = attrNameSrc;
		this.dirSrc =  dirSrc;
		this.attrNameTrg = attrNameTrg;
		this.dirTrg =  dirTrg;

		// The neighbor attribute weighs the middle dyad of the three-path, between the neighbor of
		// the source and the neighbor of the target.
		this.attrNameNeighbor = attrNameNeighbor;
		this.dirNeighbor =  dirNeighbor;
	}
	
	@Override
	public double getValue(OrderedDyad dyad, EventNetwork network) {
		
		double ret = 0;
		
		// The default overload is used only when both combine functions are null. If either one is
		// set, both are passed on, and the other may still be null.
		if (this.functionCombineParallel == null && this.functionCombineSerial == null) {
			// Argument order matters: source attribute and direction, then target, then neighbor.
			// Swapping them changes which dyad of the path each attribute weighs.
			ret = network.getThreePathWeight(dyad.source(), this.attrNameSrc, this.dirSrc,
					dyad.target(), this.attrNameTrg, this.dirTrg, this.attrNameNeighbor, this.dirNeighbor);
		} else {
			ret = network.getThreePathWeight(dyad.source(), this.attrNameSrc, this.dirSrc,
					dyad.target(), this.attrNameTrg, this.dirTrg, this.attrNameNeighbor, this.dirNeighbor,
					this.functionCombineParallel, this.functionCombineSerial);			
		}
		
		// The optional function is applied after parallel and serial combination, to the total
		// path weight only.
		if (function != null) {
			return function.of(ret);
		} else {
			return ret;
		}
	}

	@Override
	public double getValue(String source, String target, EventNetwork network) {
		
		double ret = 0;
		
		// Same choice of overload as the dyad version, so both overloads give the same value for
		// the same pair.
		if (this.functionCombineParallel == null && this.functionCombineSerial == null) {
			ret = network.getThreePathWeight(source, this.attrNameSrc, this.dirSrc,
					target, this.attrNameTrg, this.dirTrg, this.attrNameNeighbor, this.dirNeighbor);
		} else {
			ret = network.getThreePathWeight(source, this.attrNameSrc, this.dirSrc,
					target, this.attrNameTrg, this.dirTrg, this.attrNameNeighbor, this.dirNeighbor,
					this.functionCombineParallel, this.functionCombineSerial);			
		}
		
		if (function != null) {
			return function.of(ret);
		} else {
			return ret;
		}
	}

	
	/**
	 * Function defined on serial combinations
	 * @return
	 */
	public DyadicFunction getFunctionCombineSerial() {
		return functionCombineSerial;
	}

	/**
	 * Function defined on serial combinations
	 * @param functionCombineSerial
	 */
	public void setFunctionCombineSerial(DyadicFunction functionCombineSerial) {
		this.functionCombineSerial = functionCombineSerial;
	}

	/**
	 * Function defined on parallel combination
	 * @return
	 */
	public DyadicFunction getFunctionCombineParallel() {
		return functionCombineParallel;
	}

	/**
	 * Function defined on parallel combination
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
