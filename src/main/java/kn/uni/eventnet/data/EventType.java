package kn.uni.eventnet.data;

/**
 * A declared type of events. Two types are equal when their names are.
 */
public class EventType {
	private String name;
	private boolean admitsLoops;
	private String sourceNodeSetName;
	private String targetNodeSetName;

	public EventType(final String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Whether an event of this type may have the same node as source and target.
	 */
	public boolean admitsLoops() {
		return this.admitsLoops;
	}

	public void setAdmitsLoops(final boolean admitsLoops) {
		this.admitsLoops = admitsLoops;
	}

	public String getSourceNodeSetName() {
		return this.sourceNodeSetName;
	}

	public void setSourceNodeSetName(final String sourceNodeSetName) {
		this.sourceNodeSetName = sourceNodeSetName;
	}

	public String getTargetNodeSetName() {
		return this.targetNodeSetName;
	}

	public void setTargetNodeSetName(final String targetNodeSetName) {
		this.targetNodeSetName = targetNodeSetName;
	}

	/**
	 * True when both node set names are given and differ.
	 */
	public boolean isTwoMode() {
		return this.sourceNodeSetName != null && this.targetNodeSetName != null
				&& !this.sourceNodeSetName.equals(this.targetNodeSetName);
	}

	@Override
	public EventType clone() {
		final EventType ret = new EventType(this.name);
		ret.admitsLoops = this.admitsLoops;
		ret.sourceNodeSetName = this.sourceNodeSetName;
		ret.targetNodeSetName = this.targetNodeSetName;
		return ret;
	}

	@Override
	public int hashCode() {
		return this.name == null ? 0 : this.name.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof EventType)) {
			return false;
		}
		final EventType other = (EventType) obj;
		return this.name == null ? other.name == null : this.name.equals(other.name);
	}
}
