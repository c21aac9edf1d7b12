package kn.uni.eventnet.data;

/**
 * A pair of nodes in a fixed order: from the source to the target.
 */
public record OrderedDyad(String source, String target) {
}
