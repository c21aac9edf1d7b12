package kn.uni.eventnet.data.stat;

import kn.uni.eventnet.data.DyadicFunction;
import kn.uni.eventnet.data.EventNetwork;
import kn.uni.eventnet.data.EventNetwork.DIRECTION;
import kn.uni.eventnet.data.Function;
import kn.uni.eventnet.data.OrderedDyad;

/**
 * Triangle statistic.
 * <p>
 * This class represents a statistic defined on triangles.
 */
public class TriangleStatistic extends Statistic {
	
	/** The attribute name of the dyads at the source */
	private String attrNameSrc;
	
	/** Direction to use */
	private DIRECTION dirSrc;
	
	/** The attribute name of the dyads at the target */
	private String attrNameTrg;
	
	/** Direction to use */
	private DIRECTION dirTrg;
	
	
	/** Function defined on serial combination */
	private DyadicFunction functionCombineSerial;

	/** Function defined on parallel combination */
	private DyadicFunction functionCombineParallel;
	
	
	/** Function defined on the value of this statistic alone */
	private Function function;
	
	
	/** Type name of triangle statistics */
	public static final String TYPE_NAME = "TRIANGLE_STATISTIC";
	
	/**
	 * Creates a new object representing a triangle statistic.
	 * 
	 * @param name
	 * @param attrNameSrc
	 * @param dirSrc
	 * @param attrNameTrg
	 * @param dirTrg
	 */
	public TriangleStatistic(String name, String attrNameSrc, DIRECTION dirSrc,
			String attrNameTrg, DIRECTION dirTrg) {
		// Both combine functions and the final function start null, so the default two-path
		// overload is used until a setter is called.
		super(name);
		this.attrNameSrc = attrNameSrc;
		this.dirSrc =  dirSrc;
		this.attrNameTrg = attrNameTrg;
		this.dirTrg =  dirTrg;
	}
	
	@Override
	public double getValue(OrderedDyad dyad, EventNetwork network) {
		
		double ret = 0;
		
		// The default two-path overload is used only when both combine functions are null. If
		// either one is set, both are passed on, and the other may still be null.
		if (this.functionCombineParallel == null && this.functionCombineSerial == null) {
			// A two-path runs from the source through a third node to the target. attrNameSrc
			// weighs the dyad at the source and attrNameTrg the dyad at the target, so swapping
			// the arguments changes the value.
			ret = network.getTwoPathWeight(dyad.source(), this.attrNameSrc, this.dirSrc,
					dyad.target(), this.attrNameTrg, this.dirTrg);
		} else {
			ret = network.getTwoPathWeight(dyad.source(), this.attrNameSrc, this.dirSrc,
					dyad.target(), this.attrNameTrg, this.dirTrg,
					this.functionCombineParallel, this.functionCombineSerial);			
		}

		// The optional function is applied after parallel and serial combination, to the total
		// weight only.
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
			ret = network.getTwoPathWeight(source, this.attrNameSrc, this.dirSrc,
					target, this.attrNameTrg, this.dirTrg);
		} else {
			ret = network.getTwoPathWeight(source, this.attrNameSrc, this.dirSrc,
					target, this.attrNameTrg, this.dirTrg,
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
