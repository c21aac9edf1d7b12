/*
 * Holds the settings of one statistic: its type and name, up to three dyad attributes with
 * directions, a node and a network attribute, an endpoint, two dyadic combining functions and a
 * function on the value. The XML loader fills the fields through the setters and a function child
 * element, then keeps the statistic only if isValid holds, which asks Statistic which attribute
 * names the type needs.
 */
package kn.uni.eventnet.config;

import java.util.Arrays;

import kn.uni.eventnet.data.DyadicFunction;
import kn.uni.eventnet.data.EventNetwork.DIRECTION;
import kn.uni.eventnet.data.EventNetwork.ENDPOINT;
import kn.uni.eventnet.data.Function;
import kn.uni.eventnet.data.stat.Statistic;

/**
 * A configuration element describing one statistic, from which Statistic.create builds it.
 */
public class StatisticConfiguration {
	/**
	 * With no constructor declared every field starts null, so a type that needs an attribute
	 * stays invalid until that name is set.
	 */
	private String statisticTypeName;
	private String statisticName;
	private String description;
	private String dyadAttrName1;
	private DIRECTION dyadDirection1;
	private String dyadAttrName2;
	private DIRECTION dyadDirection2;
	private String dyadAttrName3;
	private DIRECTION dyadDirection3;
	private String nodeAttrName1;
	private String networkAttrName1;
	private ENDPOINT endpoint;
	/**
	 * Read from XML by constant name, one of SUM, PRODUCT, MIN or MAX; null where no XML attribute
	 * sets it, which isValid does not check.
	 */
	private DyadicFunction functionCombineParallel;
	private DyadicFunction functionCombineSerial;
	/**
	 * From XML it comes from a child element named function, which the loader passes to
	 * setFunction; an endpointFunction child fails as an unknown element, since no
	 * setEndpointFunction exists here.
	 */
	private Function function;

	/**
	 * Valid with a name, a known type name, and each attribute name that the type has according
	 * to the Statistic.has* checks.
	 */
	public boolean isValid() {
		if (this.statisticName == null || this.statisticName.length() <= 0
				|| !Arrays.asList(Statistic.getAvailableTypeNames()).contains(this.statisticTypeName)) {
			return false;
		}
		final String type = this.statisticTypeName;
		// Each clause holds when the type lacks that attribute or its name is given: a type for
		// which hasSecondDyadAttribute is true but dyadAttrName2 is null fails, while an empty
		// name string passes, and directions, endpoint and functions are not checked.
		return (!Statistic.hasFirstDyadAttribute(type) || this.dyadAttrName1 != null)
				&& (!Statistic.hasSecondDyadAttribute(type) || this.dyadAttrName2 != null)
				&& (!Statistic.hasThirdDyadAttribute(type) || this.dyadAttrName3 != null)
				&& (!Statistic.hasFirstNodeAttribute(type) || this.nodeAttrName1 != null)
				&& (!Statistic.hasFirstNetworkAttribute(type) || this.networkAttrName1 != null);
	}

	public String getStatisticTypeName() {
		return this.statisticTypeName;
	}

	public void setStatisticTypeName(final String statisticTypeName) {
		this.statisticTypeName = statisticTypeName;
	}

	public String getStatisticName() {
		return this.statisticName;
	}

	public void setStatisticName(final String statisticName) {
		this.statisticName = statisticName;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getDyadAttrName1() {
		return this.dyadAttrName1;
	}

	public void setDyadAttrName1(final String dyadAttrName1) {
		this.dyadAttrName1 = dyadAttrName1;
	}

	public DIRECTION getDyadDirection1() {
		return this.dyadDirection1;
	}

	public void setDyadDirection1(final DIRECTION dyadDirection1) {
		this.dyadDirection1 = dyadDirection1;
	}

	public String getDyadAttrName2() {
		return this.dyadAttrName2;
	}

	public void setDyadAttrName2(final String dyadAttrName2) {
		this.dyadAttrName2 = dyadAttrName2;
	}

	public DIRECTION getDyadDirection2() {
		return this.dyadDirection2;
	}

	public void setDyadDirection2(final DIRECTION dyadDirection2) {
		this.dyadDirection2 = dyadDirection2;
	}

	public String getDyadAttrName3() {
		return this.dyadAttrName3;
	}

	public void setDyadAttrName3(final String dyadAttrName3) {
		this.dyadAttrName3 = dyadAttrName3;
	}

	public DIRECTION getDyadDirection3() {
		return this.dyadDirection3;
	}

	public void setDyadDirection3(final DIRECTION dyadDirection3) {
		this.dyadDirection3 = dyadDirection3;
	}

	public String getNodeAttrName1() {
		return this.nodeAttrName1;
	}

	public void setNodeAttrName1(final String nodeAttrName1) {
		this.nodeAttrName1 = nodeAttrName1;
	}

	public String getNetworkAttrName1() {
		return this.networkAttrName1;
	}

	public void setNetworkAttrName1(final String networkAttrName1) {
		this.networkAttrName1 = networkAttrName1;
	}

	public ENDPOINT getEndpoint() {
		return this.endpoint;
	}

	public void setEndpoint(final ENDPOINT endpoint) {
		this.endpoint = endpoint;
	}

	public DyadicFunction getFunctionCombineParallel() {
		return this.functionCombineParallel;
	}

	public void setFunctionCombineParallel(final DyadicFunction functionCombineParallel) {
		this.functionCombineParallel = functionCombineParallel;
	}

	public DyadicFunction getFunctionCombineSerial() {
		return this.functionCombineSerial;
	}

	public void setFunctionCombineSerial(final DyadicFunction functionCombineSerial) {
		this.functionCombineSerial = functionCombineSerial;
	}

	/**
	 * The function applied to the statistic's value, null for none.
	 */
	public Function getFunction() {
		return this.function;
	}

	/**
	 * The loader calls this with a Function built from the child's type and parameter, the
	 * parameter being 0 when the XML attribute is absent.
	 */
	public void setFunction(final Function function) {
		this.function = function;
	}
}
