package kn.uni.eventnet.config;

import java.io.File;
import java.io.IOException;

import org.xml.sax.SAXException;

/** SKELETON - being written. */
public class ConfigurationIO {
	public static void loadConfiguration(final Configuration config, final File file) throws SAXException, IOException {
	}
}
