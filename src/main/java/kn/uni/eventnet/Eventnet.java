package kn.uni.eventnet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

import kn.uni.eventnet.algo.EventProcessor;
import kn.uni.eventnet.config.Configuration;
import kn.uni.eventnet.config.ConfigurationIO;
import kn.uni.eventnet.config.DefaultConfiguration;
import kn.uni.eventnet.gui.EventnetGUI;
import kn.uni.eventnet.util.ProgressReporter;

import org.xml.sax.SAXException;

/**
 * Entry point and holder of process-wide shared objects such as the random generator.
 */
public class Eventnet {
	public static final String VERSION="0.4";

	private static Eventnet ourInstance = null;
	
	private static Random rnd = null;
	
	private Eventnet() {
	}

	/**
	 * If no arguments are given the GUI is started.
	 * If the first argument is a filename of a valid configuration
	 * file, the processing of this configuration file is started.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// With no arguments the GUI starts; otherwise only args[0] is read and any further
		// arguments are ignored.
		if (args.length < 1) {
			EventnetGUI.createGUI();
		} else {
			final Configuration config = new DefaultConfiguration();

			try {
				System.out.println("processing configuration in file: " + args[0]);
				
				ConfigurationIO.loadConfiguration(config, new File(args[0]));
				// A null worker means the run cannot be cancelled, so it always processes every
				// file.
				EventProcessor.process(config, new ProgressReporter(), null);
			} catch (FileNotFoundException e) {
				// Loading and processing errors are only printed, and main then returns normally.
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Eventnet getInstance() {
		if (ourInstance == null) {
			ourInstance = new Eventnet();
		}
		return ourInstance;
	}
	
	/**
	 * Created on the first call; every later call returns the same Random, so all callers share
	 * one sequence.
	 */
	public static Random getRandom() {
		if (rnd == null) {
			rnd = new Random();
		}
		return rnd;
	}
}
