package kn.uni.eventnet.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import kn.uni.eventnet.config.Configuration;
import kn.uni.eventnet.config.ConfigurationManager;
import kn.uni.eventnet.config.ObservationConfiguration;
import kn.uni.eventnet.gui.dialog.CreateObservationDialog;

/**
 * The tab that lists the observations of the current configuration and creates, edits and
 * removes them. Creating and editing go through the observation dialog, which calls update
 * after storing.
 */
public class ObservationsTabContent extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JFrame frame;
	private final DefaultListModel<String> listModel = new DefaultListModel<String>();
	private final JList<String> list = new JList<String>(this.listModel);

	/**
	 * @param frame the main window, the owner of the observation dialog
	 */
	public ObservationsTabContent(final JFrame frame) {
		super(new BorderLayout(5, 5));
		this.frame = frame;
		setBorder(new EmptyBorder(5, 5, 5, 5));
		this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		add(new JScrollPane(this.list), BorderLayout.CENTER);

		final JButton newButton = new JButton("new");
		newButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				CreateObservationDialog.getInstance(ObservationsTabContent.this.frame)
						.createAndOpen(ObservationsTabContent.this, new ObservationConfiguration(), null);
			}
		});
		final JButton editButton = new JButton("edit");
		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				editSelected();
			}
		});
		final JButton removeButton = new JButton("remove");
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final String name = ObservationsTabContent.this.list.getSelectedValue();
				if (name != null) {
					ConfigurationManager.getInstance().getCurrentConfiguration().removeObservationConfiguration(name);
					update();
				}
			}
		});
		final JPanel buttonPanel = new JPanel();
		buttonPanel.add(newButton);
		buttonPanel.add(editButton);
		buttonPanel.add(removeButton);
		add(buttonPanel, BorderLayout.PAGE_END);

		update();
	}

	/**
	 * Opens the dialog on a copy of the selected observation, so cancelling leaves the stored
	 * one untouched; its name is passed as the previous name.
	 */
	private void editSelected() {
		final String name = this.list.getSelectedValue();
		if (name == null) {
			return;
		}
		final Configuration config = ConfigurationManager.getInstance().getCurrentConfiguration();
		for (final ObservationConfiguration oc : config.getObservationConfigurations()) {
			if (name.equals(oc.getObservationName())) {
				CreateObservationDialog.getInstance(this.frame).createAndOpen(this, oc.clone(), name);
				return;
			}
		}
	}

	/**
	 * Refreshes the list from the observation names of the current configuration.
	 */
	public void update() {
		this.listModel.clear();
		for (final String name : ConfigurationManager.getInstance().getCurrentConfiguration().getObservationNames()) {
			this.listModel.addElement(name);
		}
	}
}
