package kn.uni.eventnet.data;

import java.io.File;
import java.util.Collection;
import java.util.List;

import kn.uni.eventnet.config.Configuration;

/** SKELETON - being written. */
public class EventNetwork {
	public enum DIRECTION {OUT, IN}
	public enum ENDPOINT {SOURCE, TARGET}

	public EventNetwork(final Configuration config, final File inputFile, final String networkId) {
	}
	public void addSimultaneousEvents(final List<Event> events) {
	}
	public void closePrinters() {
	}
	public Collection<String> getKnownNodes() { return null; }
	public boolean isInNodeSet(final String node, final String nodeSetName) { return false; }
	public double getDyadLevelAttributeValue(final String attrName, final OrderedDyad dyad, final DIRECTION dir) { return 0; }
	public double getWeightedDegree(final String attrName, final String node, final DIRECTION dir) { return 0; }
	public double getWeightedDegree(final String attrName, final String node, final DIRECTION dir, final DyadicFunction par) { return 0; }
	public double getTwoPathWeight(final String source, final String attrNameSrc, final DIRECTION dirSrc, final String target, final String attrNameTrg, final DIRECTION dirTrg) { return 0; }
	public double getTwoPathWeight(final String source, final String attrNameSrc, final DIRECTION dirSrc, final String target, final String attrNameTrg, final DIRECTION dirTrg, final DyadicFunction par, final DyadicFunction ser) { return 0; }
	public double getThreePathWeight(final String source, final String attrNameSrc, final DIRECTION dirSrc, final String target, final String attrNameTrg, final DIRECTION dirTrg, final String attrNameNeighbor, final DIRECTION dirNeighbor) { return 0; }
	public double getThreePathWeight(final String source, final String attrNameSrc, final DIRECTION dirSrc, final String target, final String attrNameTrg, final DIRECTION dirTrg, final String attrNameNeighbor, final DIRECTION dirNeighbor, final DyadicFunction par, final DyadicFunction ser) { return 0; }
	public double getNodeLevelAttributeValue(final String attrName, final OrderedDyad dyad, final ENDPOINT endpoint) { return 0; }
	public double getNodeLevelAttributeValue(final String attrName, final String node) { return 0; }
	public double getNetworkAttributeValue(final String attrName) { return 0; }
}
