package kn.uni.eventnet.config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kn.uni.eventnet.data.Event;
import kn.uni.eventnet.data.EventIterator.TIME_SCALE_TYPE;
import kn.uni.eventnet.data.EventType;
import kn.uni.eventnet.data.Function;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads a configuration from its XML file. Every XML attribute is named as the property that it
 * sets (its setter without "set"); paths are relative to the folder of the configuration file.
 */
public class ConfigurationIO {

	/** The XML attributes that name an element in error messages, in the order tried. */
	private static final String[] NAME_ATTRIBUTES = {"name", "attributeName", "statisticName", "observationName"};

	private ConfigurationIO() {
	}

	/**
	 * Adds the definitions of the given XML file to the configuration. Event types are read
	 * before the other elements, so that any element can refer to them.
	 *
	 * @throws FileNotFoundException if there is no such file
	 * @throws SAXException if the file is no well-formed XML, or, naming the element, for an
	 *         unknown element, XML attribute, constant or event type, an attribute type name that
	 *         is not of the attribute's class, or an invalid attribute, statistic or observation
	 */
	public static void loadConfiguration(final Configuration config, final File file) throws SAXException, IOException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		final Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		if (!"configuration".equals(root.getTagName())) {
			throw error(root, "unknown element");
		}
		setProperties(config, Configuration.class, root, config);
		for (final Element e : children(root)) {
			if ("eventType".equals(e.getTagName())) {
				final EventType type = new EventType(e.getAttribute("name"));
				setProperties(type, EventType.class, e, config, "name");
				config.addEventType(type);
			}
		}
		final File folder = file.getAbsoluteFile().getParentFile();
		for (final Element e : children(root)) {
			switch (e.getTagName()) {
			case "eventType":
				break;
			case "inputFile":
				setProperties(null, null, e, config, "path");
				config.addInputFile(resolve(folder, e.getAttribute("path")));
				break;
			case "outputDirectory":
				setProperties(null, null, e, config, "path");
				config.setOutputDirectory(resolve(folder, e.getAttribute("path")));
				break;
			case "column":
				setProperties(null, null, e, config, "component", "name");
				config.setColumnNameOfEventComponent((Event.EVENT_COMPONENT) convert(Event.EVENT_COMPONENT.class, e, "component", config),
						e.getAttribute("name"));
				break;
			case "attribute":
				config.addAttributeConfiguration(readAttribute(e, config));
				break;
			case "statistic":
				final StatisticConfiguration stat = new StatisticConfiguration();
				setProperties(stat, StatisticConfiguration.class, e, config);
				readFunctions(stat, e, "set");
				if (!stat.isValid()) {
					throw error(e, "invalid definition");
				}
				config.addStatisticConfiguration(stat);
				break;
			case "observation":
				final ObservationConfiguration obs = new ObservationConfiguration();
				setProperties(obs, ObservationConfiguration.class, e, config);
				if (!obs.isValid()) {
					throw error(e, "invalid definition");
				}
				config.addObservationConfiguration(obs);
				break;
			default:
				throw error(e, "unknown element");
			}
		}
	}

	/**
	 * Reads an attribute element with its event and time responses.
	 */
	private static AttributeConfiguration readAttribute(final Element e, final Configuration config) throws SAXException {
		final AttributeConfiguration attr = new AttributeConfiguration(null, null, null);
		setProperties(attr, AttributeConfiguration.class, e, config);
		if (!attr.isValid()) {
			throw error(e, "invalid definition");
		}
		if (!AttributeConfiguration.attributeClassHasAttributeTypeName(attr.getAttributeClass(), attr.getAttributeTypeName())) {
			throw error(e, "attribute type \"" + attr.getAttributeTypeName() + "\" is not of class " + attr.getAttributeClass());
		}
		for (final Element child : children(e)) {
			if ("eventResponse".equals(child.getTagName())) {
				final AttributeEventResponseConfiguration response = new AttributeEventResponseConfiguration(
						(EventType) convert(EventType.class, child, "type", config));
				setProperties(response, AttributeEventResponseConfiguration.class, child, config, "type");
				readFunctions(response, child, "append");
				attr.addEventResponse(response);
			} else if ("timeResponse".equals(child.getTagName())) {
				final AttributeTimeResponseConfiguration response = new AttributeTimeResponseConfiguration(
						(TIME_SCALE_TYPE) convert(TIME_SCALE_TYPE.class, child, "type", config));
				setProperties(response, AttributeTimeResponseConfiguration.class, child, config, "type");
				readFunctions(response, child, "append");
				attr.addTimeResponse(response);
			} else {
				throw error(child, "unknown element");
			}
		}
		return attr;
	}

	/**
	 * Passes each function element below e (tag "function" or "endpointFunction") to the target's
	 * method of the verb followed by the tag, e.g. appendEndpointFunction.
	 */
	private static void readFunctions(final Object target, final Element e, final String verb) throws SAXException {
		for (final Element child : children(e)) {
			final Method method;
			try {
				method = target.getClass().getMethod(verb + capitalized(child.getTagName()), Function.class);
			} catch (NoSuchMethodException ex) {
				throw error(child, "unknown element");
			}
			setProperties(null, null, child, null, "type", "parameter");
			final Function.TYPE type = (Function.TYPE) convert(Function.TYPE.class, child, "type", null);
			final double parameter = child.hasAttribute("parameter") ? (Double) convert(double.class, child, "parameter", null) : 0;
			invoke(method, target, new Function(type, parameter), child);
		}
	}

	/**
	 * Sets each XML attribute of e, except the handled ones, through the one-argument setter of
	 * the type that is named after it. A null type has no setters.
	 */
	private static void setProperties(final Object target, final Class<?> type, final Element e, final Configuration config,
			final String... handled) throws SAXException {
		final NamedNodeMap attributes = e.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			final String name = attributes.item(i).getNodeName();
			if (Arrays.asList(handled).contains(name)) {
				continue;
			}
			Method setter = null;
			for (final Method m : type == null ? new Method[0] : type.getMethods()) {
				if (m.getName().equals("set" + capitalized(name)) && m.getParameterCount() == 1) {
					setter = m;
				}
			}
			if (setter == null) {
				throw error(e, "unknown XML attribute \"" + name + "\"");
			}
			invoke(setter, target, convert(setter.getParameterTypes()[0], e, name, config), e);
		}
	}

	/**
	 * Converts the value of the XML attribute to the type: a string, a boolean, a number, a
	 * constant of an enum, or an event type looked up by name.
	 */
	private static Object convert(final Class<?> type, final Element e, final String name, final Configuration config) throws SAXException {
		final String value = e.getAttribute(name);
		try {
			if (type == String.class) {
				return value;
			}
			if (type == boolean.class && ("true".equals(value) || "false".equals(value))) {
				return Boolean.valueOf(value);
			}
			if (type == int.class) {
				return Integer.valueOf(value);
			}
			if (type == double.class) {
				return Double.valueOf(value);
			}
			if (type.isEnum()) {
				for (final Object constant : type.getEnumConstants()) {
					if (((Enum<?>) constant).name().equals(value)) {
						return constant;
					}
				}
			}
		} catch (NumberFormatException ex) {
			// reported below as an unknown constant
		}
		if (type == EventType.class) {
			final EventType eventType = config.getEventTypes().get(value);
			if (eventType != null) {
				return eventType;
			}
			if (config.getImpliedEventType().getName().equals(value)) {
				return config.getImpliedEventType();
			}
			throw error(e, "unknown event type \"" + value + "\"");
		}
		if (type == boolean.class || type == int.class || type == double.class || type.isEnum()) {
			throw error(e, "unknown constant \"" + value + "\" for " + name);
		}
		throw error(e, "unknown XML attribute \"" + name + "\"");
	}

	private static void invoke(final Method method, final Object target, final Object value, final Element e) throws SAXException {
		try {
			method.invoke(target, value);
		} catch (ReflectiveOperationException ex) {
			throw new SAXException(label(e) + ": cannot call " + method.getName(), ex);
		}
	}

	private static File resolve(final File folder, final String path) {
		final File ret = new File(path);
		return ret.isAbsolute() ? ret : new File(folder, path);
	}

	private static List<Element> children(final Element e) {
		final List<Element> ret = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				ret.add((Element) n);
			}
		}
		return ret;
	}

	private static String capitalized(final String s) {
		return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * An exception whose message starts with the element's label.
	 */
	private static SAXException error(final Element e, final String message) {
		return new SAXException(label(e) + ": " + message);
	}

	/**
	 * The tag and, if it has one, the name of the element, after the label of the enclosing
	 * element below the root, e.g. attribute "calls" > eventResponse.
	 */
	private static String label(final Element e) {
		String ret = e.getTagName();
		for (final String a : NAME_ATTRIBUTES) {
			if (e.hasAttribute(a)) {
				ret += " \"" + e.getAttribute(a) + "\"";
				break;
			}
		}
		final Node parent = e.getParentNode();
		if (parent instanceof Element && parent != e.getOwnerDocument().getDocumentElement()) {
			ret = label((Element) parent) + " > " + ret;
		}
		return ret;
	}
}
