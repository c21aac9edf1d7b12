package kn.uni.eventnet.algo;

import java.io.File;
import java.util.LinkedList;

import javax.swing.SwingWorker;

import kn.uni.eventnet.config.Configuration;
import kn.uni.eventnet.data.Event;
import kn.uni.eventnet.data.EventIterator;
import kn.uni.eventnet.data.EventNetwork;
import kn.uni.eventnet.util.ProgressReporter;

public class EventProcessor {
	/**
	 * Processes the data given an eventnet configuration.
	 * If a SwingWorker is passed, cancelling the worker stops the computation.
	 * 
	 * @param config  The configuration containing the parameters of the data processing.
	 * @param reporter  The reporter used to report back the progress.
	 * @param worker The optional worker that controls the computation thread.
	 */
	public static void process(final Configuration config, final ProgressReporter reporter, final SwingWorker<Void, Void> worker) {
		// Runs three nested loops: over input files, then over events in a file, then over the
		// events of one network. Every loop also stops once the worker is cancelled.
		final EventIterator evIt = new EventIterator(config);

		int file_count     = 0;
		int network_count  = 0;
		long event_count    = 0;
		long event_interval_count = 0;
		long time_unit_count = 0;
		
		// Progress is reported each time event_count reaches this threshold, which then grows by
		// 20%. The compound assignment truncates to long, so the thresholds are 1000, 1200, 1440,
		// 1728 and so on.
		long report_when_above = 1000;
		
		reporter.report("\n START PROCESSING");
		
		while(evIt.hasNextFile() && workerIsCanceled(worker) == false) {
			file_count++;
			evIt.nextFile();
			File currentFile = evIt.getCurrentFile();
			
			if (currentFile != null) {
				reporter.report("******************************************");
				reporter.report("analyzing file: " + currentFile.getAbsolutePath());

				// iterate over events
				while (evIt.hasNextEventIgnoringNetworkBoundaries() && workerIsCanceled(worker) == false) {
					evIt.nextEventIgnoringNetworkBoundaries();

					//evIt.ready() returns true if there is at least one present event
					if (evIt.ready() == true) {
						network_count++;
						
						Event firstEvent = evIt.getEvent();
						
						// The network id is taken from the first event. The inner loop then feeds
						// this network until the iterator leaves the network boundary.
						final EventNetwork network = new EventNetwork(config, currentFile, firstEvent.getNetworkId());
						
						//this inner loop processes all events within a network
						while (evIt.ready() == true && workerIsCanceled(worker) == false) {
							event_interval_count++;
							if (event_count >= report_when_above) {
								reporter.report("number of processed events: " + event_count);
								report_when_above *= 1.2;
							}
							
							final LinkedList<Event> events = evIt.getEvents();
							event_count += events.size();

							network.addSimultaneousEvents(events);
							evIt.nextEventWithinNetworkBoundary();

							// Only a non-empty batch updates the count, so the value printed at
							// the end is the TIME_UNIT counter of the last event processed.
							if (events.size() > 0) {
								time_unit_count = events.getLast().getCounter(EventIterator.TIME_SCALE_TYPE.TIME_UNIT);
							}
						}
						// Printers are closed per network, right after its last batch.
						network.closePrinters();
					}
				}
			}
		}
		
		// After a cancel, the summary below shows the counts reached so far.
		if (workerIsCanceled(worker) == true) {
			reporter.report("PROCESS HAS BEEN CANCELED");
		} else {
			reporter.report("DONE");
		}
		reporter.report("NUMBER OF PROCESSED ITEMS:");
		reporter.report("files: " + file_count);
		reporter.report("networks: " + network_count);
		reporter.report("time units: " + time_unit_count);
		reporter.report("event intervals: " + event_interval_count);
		reporter.report("events: " + event_count);
		
		evIt.close();
	}
	
	private static boolean workerIsCanceled(final SwingWorker<Void, Void> worker) {
		// A null worker never counts as cancelled.
		if (worker != null && worker.isCancelled() == true) {
			return true;
		}
		return false;
	}
}
