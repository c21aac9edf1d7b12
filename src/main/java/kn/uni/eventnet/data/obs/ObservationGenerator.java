package kn.uni.eventnet.data.obs;

/** SKELETON - being written. */
public class ObservationGenerator {
	public static String[] getAvailableTypeNames() {
		return new String[] {"DEFAULT_DYADIC_OBSERVATION", "DEFAULT_NODE_LEVEL_OBSERVATION"};
	}
	public static boolean canSetConditionsOnSources(final String typeName) { return "DEFAULT_DYADIC_OBSERVATION".equals(typeName); }
	public static boolean canSetConditionsOnTargets(final String typeName) { return "DEFAULT_DYADIC_OBSERVATION".equals(typeName); }
	public static boolean canSetConditionsOnDyads(final String typeName) { return "DEFAULT_DYADIC_OBSERVATION".equals(typeName); }
	public static boolean canSetConditionsOnNodes(final String typeName) { return "DEFAULT_NODE_LEVEL_OBSERVATION".equals(typeName); }
	public static boolean canSetEndpoint(final String typeName) { return "DEFAULT_NODE_LEVEL_OBSERVATION".equals(typeName); }
}
