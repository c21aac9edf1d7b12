package kn.uni.eventnet.data.stat;

import kn.uni.eventnet.config.StatisticConfiguration;
import kn.uni.eventnet.data.EventNetwork;
import kn.uni.eventnet.data.OrderedDyad;

/**
 * Statistic.
 */
public abstract class Statistic {

	/** Statistic name */
	private String name;
	

	/**
	 * Optional description of this statistic
	 */
	private String desc;
	
	/**
	 * Creates a new object.
	 * @param name
	 */
	protected Statistic(String name) {
		// The name is stored as given; null is not rejected.
		this.name = name;
	}
	
	
	/**
	 * Creates a statistic according to the given configuration.
	 * @param statConfig
	 * @return
	 */
	public static Statistic create(StatisticConfiguration statConfig) {
		
		// A null or invalid configuration yields null rather than an exception, so callers must
		// check the result.
		if (statConfig == null || statConfig.isValid() == false) {
			return null;
		}
		
		// Type names are matched by calling equals on the constant, so a null type name does not
		// throw; it falls through to null.
		if (DyadStatistic.TYPE_NAME.equals(statConfig.getStatisticTypeName())) {
			DyadStatistic stat = new DyadStatistic(
					statConfig.getStatisticName(),
					statConfig.getDyadAttrName1(),
					statConfig.getDyadDirection1());
			
			// Description and function are copied as they are. A null function leaves the computed
			// values untransformed.
			stat.setDescription(statConfig.getDescription());
			stat.setFunction(statConfig.getFunction());
			
			return stat;
		}
		
		if (DegreeStatistic.TYPE_NAME.equals(statConfig.getStatisticTypeName())) {
			// The first dyad attribute and direction define the degree. The endpoint chooses which
			// node of the dyad is counted.
			DegreeStatistic stat = new DegreeStatistic(
					statConfig.getStatisticName(),
					statConfig.getDyadAttrName1(),
					statConfig.getDyadDirection1(),
					statConfig.getEndpoint());
			
			stat.setDescription(statConfig.getDescription());
			stat.setFunction(statConfig.getFunction());
			// Only the parallel combine function applies to degrees; a serial function in the
			// configuration is ignored.
			stat.setFunctionCombineParallel(statConfig.getFunctionCombineParallel());

			return stat;
		}
		
		if (TriangleStatistic.TYPE_NAME.equals(statConfig.getStatisticTypeName())) {
			// The first dyad attribute and direction weigh the dyad at the source, and the second
			// weigh the dyad at the target.
			TriangleStatistic stat = new TriangleStatistic(
					statConfig.getStatisticName(), 
					statConfig.getDyadAttrName1(),
					statConfig.getDyadDirection1(),
					statConfig.getDyadAttrName2(),
					statConfig.getDyadDirection2());

			stat.setDescription(statConfig.getDescription());
			stat.setFunction(statConfig.getFunction());
			stat.setFunctionCombineParallel(statConfig.getFunctionCombineParallel());
			stat.setFunctionCombineSerial(statConfig.getFunctionCombineSerial());

			return stat;
		}
		
		if (FourCycleStatistic.TYPE_NAME.equals(statConfig.getStatisticTypeName())) {
			// The first, second and third dyad attributes map, in that order, to source, target
			// and neighbor.
			FourCycleStatistic stat = new FourCycleStatistic(
					statConfig.getStatisticName(), 
					statConfig.getDyadAttrName1(),
					statConfig.getDyadDirection1(),
					statConfig.getDyadAttrName2(),
					statConfig.getDyadDirection2(),
					statConfig.getDyadAttrName3(),
					statConfig.getDyadDirection3());

			stat.setDescription(statConfig.getDescription());
			stat.setFunction(statConfig.getFunction());
			stat.setFunctionCombineParallel(statConfig.getFunctionCombineParallel());
			stat.setFunctionCombineSerial(statConfig.getFunctionCombineSerial());

			return stat;
		}

		if (NodeStatistic.TYPE_NAME.equals(statConfig.getStatisticTypeName())) {
			// Only the first node attribute is used; dyad attributes and combine functions in the
			// configuration are ignored.
			NodeStatistic stat = new NodeStatistic(
					statConfig.getStatisticName(), 
					statConfig.getNodeAttrName1(),
					statConfig.getEndpoint());
	
			stat.setDescription(statConfig.getDescription());
			stat.setFunction(statConfig.getFunction());
	
			return stat;
		}
		
		if (NetworkStatistic.TYPE_NAME.equals(statConfig.getStatisticTypeName())) {
			NetworkStatistic stat = new NetworkStatistic(
					statConfig.getStatisticName(), 
					statConfig.getNetworkAttrName1());
	
			stat.setDescription(statConfig.getDescription());
			stat.setFunction(statConfig.getFunction());
	
			return stat;
		}
		
		
		// Any type name not listed above gives null.
		return null;
	}
	
	
	/**
	 * Returns an array with available statistic types.
	 * 
	 * @return
	 */
	public static String[] getAvailableTypeNames() {
		
		// A new array is built on each call, so callers may change it freely. A new statistic type
		// must also be added to create and to each has* check below.
		String[] typeNames = new String[] {
				DyadStatistic.TYPE_NAME,
				DegreeStatistic.TYPE_NAME,
				TriangleStatistic.TYPE_NAME,
				FourCycleStatistic.TYPE_NAME,
				NodeStatistic.TYPE_NAME,
				NetworkStatistic.TYPE_NAME
		};
		
		return typeNames;
	}
	
	
	/**
	 * Checks whether the given statistic has a first dyad attribute according to
	 * its type.
	 * 
	 * @param typeName
	 * @return
	 */
	public static boolean hasFirstDyadAttribute(String typeName) {
		
		// A null or unknown type name returns false here and in every has* check.
		if (DyadStatistic.TYPE_NAME.equals(typeName)) {
			return true;
		}
		if (DegreeStatistic.TYPE_NAME.equals(typeName)) {
			return true;
		}
		if (TriangleStatistic.TYPE_NAME.equals(typeName)) {
			return true;
		}
		if (FourCycleStatistic.TYPE_NAME.equals(typeName)) {
			return true;
		}

		return false;
	}
	
	/**
	 * Checks whether the given statistic has a second dyad attribute according to
	 * its type.
	 * 
	 * @param typeName
	 * @return
	 */
	public static boolean hasSecondDyadAttribute(String typeName) {
		
		// Only statistics built on paths between source and target have a second dyad attribute.
		if (TriangleStatistic.TYPE_NAME.equals(typeName)) {
			return true;
		}
		if (FourCycleStatistic.TYPE_NAME.equals(typeName)) {
			return true;
		}

		return false;
	}

	/**
	 * Checks whether the given statistic has a third dyad attribute according to
	 * its type.
	 * 
	 * @param typeName
	 * @return
	 */
	public static boolean hasThirdDyadAttribute(String typeName) {
		
		if (FourCycleStatistic.TYPE_NAME.equals(typeName)) {
			return true;
		}

		return false;
	}

	/**
	 * Checks whether the given statistic has a node attribute according to
	 * its type.
	 * 
	 * @param typeName
	 * @return
	 */
	public static boolean hasFirstNodeAttribute(String typeName) {
		
		if (NodeStatistic.TYPE_NAME.equals(typeName)) {
			return true;
		}

		return false;
	}
	
	/**
	 * Checks whether the given statistic has an endpoint attribute according to
	 * its type.
	 * <p>
	 * This will return <code>true</code> for degree statistics and node statistics.
	 * 
	 * @param typeName
	 * @return
	 */
	public static boolean hasEndpoint(String typeName) {
		
		if (DegreeStatistic.TYPE_NAME.equals(typeName)) {
			return true;
		}
		if (NodeStatistic.TYPE_NAME.equals(typeName)) {
			return true;
		}

		return false;
	}
	
	/**
	 * Checks whether the given statistic has functionCombineParallel attribute according to
	 * its type.
	 * 
	 * @param typeName
	 * @return
	 */
	public static boolean hasFunctionCombineParallel(String typeName) {
		
		// Must agree with create: these are exactly the types that receive
		// setFunctionCombineParallel there.
		if (DegreeStatistic.TYPE_NAME.equals(typeName)) {
			return true;
		}
		if (TriangleStatistic.TYPE_NAME.equals(typeName)) {
			return true;
		}
		if (FourCycleStatistic.TYPE_NAME.equals(typeName)) {
			return true;
		}

		return false;
	}

	/**
	 * Checks whether the given statistic has functionCombineSerial attribute according to
	 * its type.
	 * 
	 * @param typeName
	 * @return
	 */
	public static boolean hasFunctionCombineSerial(String typeName) {
		
		// Must agree with create: only triangle and four-cycle statistics receive a serial combine
		// function.
		if (TriangleStatistic.TYPE_NAME.equals(typeName)) {
			return true;
		}
		if (FourCycleStatistic.TYPE_NAME.equals(typeName)) {
			return true;
		}

		return false;
	}
	
	/**
	 * Checks whether the given statistic has first network attribute according to
	 * its type.
	 * 
	 * @param typeName
	 * @return
	 */
	public static boolean hasFirstNetworkAttribute(String typeName) {
		
		if (NetworkStatistic.TYPE_NAME.equals(typeName)) {
			return true;
		}

		return false;
	}
	


	
	/**
	 * Returns the value that the statistic takes for the given dyad.
	 * 
	 * @param dyad
	 * @param network
	 * @return
	 */
	public abstract double getValue(OrderedDyad dyad, EventNetwork network);
	
	
	/**
	 * Returns the value that the statistic takes for the given dyad.
	 * 
	 * @param source
	 * @param target
	 * @param network
	 * @return
	 */
	public abstract double getValue(String source, String target, EventNetwork network);


	/**
	 * Returns the name for this statistic.
	 * @return
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the optional description for this statistic.
	 * @return 
	 */
	public String getDescription() {
		return desc;
	}
	
	/**
	 * Optional description for this statistic.
	 * @param desc
	 */
	public void setDescription(String desc) {
		this.desc = desc;
	}
	
}
