package kn.uni.eventnet.config;

/**
 * Holds the configuration that the GUI shows and edits.
 */
public class ConfigurationManager {
	private static ConfigurationManager instance;

	private Configuration currentConfiguration = new DefaultConfiguration();

	private ConfigurationManager() {
	}

	public static ConfigurationManager getInstance() {
		if (instance == null) {
			instance = new ConfigurationManager();
		}
		return instance;
	}

	/**
	 * The current configuration, an empty one at first.
	 */
	public Configuration getCurrentConfiguration() {
		return this.currentConfiguration;
	}

	public void setCurrentConfiguration(final Configuration config) {
		this.currentConfiguration = config;
	}
}
