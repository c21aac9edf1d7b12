package kn.uni.eventnet.gui;

import javax.swing.JPanel;

/** SKELETON - being written. */
public class ObservationsTabContent extends JPanel {
	private static final long serialVersionUID = 1L;
	public void update() { }
}
