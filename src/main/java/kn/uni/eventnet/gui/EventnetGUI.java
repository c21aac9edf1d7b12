package kn.uni.eventnet.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;

import kn.uni.eventnet.Eventnet;
import kn.uni.eventnet.algo.EventProcessor;
import kn.uni.eventnet.config.Configuration;
import kn.uni.eventnet.config.ConfigurationIO;
import kn.uni.eventnet.config.ConfigurationManager;
import kn.uni.eventnet.config.DefaultConfiguration;
import kn.uni.eventnet.util.ProgressReporter;

import org.xml.sax.SAXException;

/**
 * The main window: a File menu that opens a configuration, a tab with the observations of the
 * current configuration, and a tab that processes the current configuration.
 */
public class EventnetGUI {
	private static final String TITLE = "event network";

	private final JFrame frame = new JFrame(TITLE + " " + Eventnet.VERSION);
	private final ObservationsTabContent observationsTab = new ObservationsTabContent(this.frame);
	private final JTextArea processTextArea = new JTextArea(20, 60);
	private final JFileChooser fileChooser = new JFileChooser();
	/**
	 * The worker of the running or last run, null before the first start.
	 */
	private SwingWorker<Void, Void> worker;

	private EventnetGUI() {
		// Closing the main window ends the program, even while the hidden observation dialog or
		// a run keeps other threads alive.
		this.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.frame.setJMenuBar(createMenuBar());
		final JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("observations", this.observationsTab);
		tabs.addTab("process", createProcessTab());
		this.frame.getContentPane().add(tabs);
		this.frame.pack();
		this.frame.setLocationRelativeTo(null);
		this.frame.setVisible(true);
	}

	/**
	 * Builds and shows the main window on the event dispatch thread; may be called from any
	 * thread.
	 *
	 * @return the main window
	 */
	public static JFrame createGUI() {
		if (SwingUtilities.isEventDispatchThread()) {
			return new EventnetGUI().frame;
		}
		final JFrame[] ret = new JFrame[1];
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					ret[0] = new EventnetGUI().frame;
				}
			});
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			throw new IllegalStateException(e.getCause());
		}
		return ret[0];
	}

	private JMenuBar createMenuBar() {
		final JMenuItem openItem = new JMenuItem("open configuration");
		openItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				openConfiguration();
			}
		});
		final JMenu fileMenu = new JMenu("File");
		fileMenu.add(openItem);
		final JMenuBar menuBar = new JMenuBar();
		menuBar.add(fileMenu);
		return menuBar;
	}

	/**
	 * Loads the chosen file into a new configuration, which becomes current only if it loads
	 * without error.
	 */
	private void openConfiguration() {
		if (this.fileChooser.showOpenDialog(this.frame) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		final Configuration config = new DefaultConfiguration();
		try {
			ConfigurationIO.loadConfiguration(config, this.fileChooser.getSelectedFile());
		} catch (SAXException | IOException e) {
			JOptionPane.showMessageDialog(this.frame, e.getMessage(), "cannot open configuration", JOptionPane.ERROR_MESSAGE);
			return;
		}
		ConfigurationManager.getInstance().setCurrentConfiguration(config);
		this.observationsTab.update();
	}

	private JPanel createProcessTab() {
		final JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.processTextArea.setEditable(false);
		panel.add(new JScrollPane(this.processTextArea), BorderLayout.CENTER);

		final JButton startButton = new JButton("start");
		startButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				startProcessing();
			}
		});
		final JButton cancelButton = new JButton("cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (EventnetGUI.this.worker != null) {
					// The run stops at its next check of isCancelled.
					EventnetGUI.this.worker.cancel(false);
				}
			}
		});
		final JPanel buttonPanel = new JPanel();
		buttonPanel.add(startButton);
		buttonPanel.add(cancelButton);
		panel.add(buttonPanel, BorderLayout.PAGE_END);
		return panel;
	}

	/**
	 * Processes the current configuration in a new worker, unless a run goes on.
	 */
	private void startProcessing() {
		if (this.worker != null && !this.worker.isDone()) {
			return;
		}
		final Configuration config = ConfigurationManager.getInstance().getCurrentConfiguration();
		final JTextArea textArea = this.processTextArea;
		final ProgressReporter reporter = new ProgressReporter() {
			@Override
			public void report(final String message) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						textArea.append(message + "\n");
					}
				});
			}
		};
		this.worker = new SwingWorker<Void, Void>() {
			@Override
			protected Void doInBackground() {
				try {
					EventProcessor.process(config, reporter, this);
				} catch (RuntimeException e) {
					reporter.report("ERROR: " + e);
				}
				return null;
			}
		};
		this.worker.execute();
	}
}
