package kn.uni.eventnet.gui;

import javax.swing.JFrame;

/** SKELETON - being written. */
public class EventnetGUI {
	public static JFrame createGUI() { return null; }
}
