package kn.uni.eventnet.data.attr;

/** SKELETON - being written. */
public class Attribute {
	public enum ATTRIBUTE_CLASS {NETWORK_LEVEL, NODE_LEVEL, DYAD_LEVEL}
	public enum ATTRIBUTE_UPDATE_TYPE {INCREMENT_VALUE_BY, SET_VALUE_TO}
}
