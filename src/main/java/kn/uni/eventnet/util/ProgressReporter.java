package kn.uni.eventnet.util;

/**
 * Reports the progress of a computation. This one prints each message as a line on standard
 * output; the GUI passes a subclass that appends to its text area.
 */
public class ProgressReporter {

	public ProgressReporter() {
	}

	/**
	 * Reports one message.
	 */
	public void report(final String message) {
		System.out.println(message);
	}
}
