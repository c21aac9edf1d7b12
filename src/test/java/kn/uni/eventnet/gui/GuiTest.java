/*
 * Drives the Swing main window built by EventnetGUI.createGUI from the configuration set on
 * ConfigurationManager: it clicks buttons, types into the observation dialog and reads the
 * observation list and the process text area. Clicks, typing and list reads run on the event
 * dispatch thread through invokeAndWait. The click that raises a modal message goes through
 * invokeLater instead, so the test thread can poll for that message. Processing runs
 * asynchronously, so those tests poll the text area with a bounded number of sleeps before
 * asserting.
 */
package kn.uni.eventnet.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import kn.uni.eventnet.config.ConfigurationIO;
import kn.uni.eventnet.config.ConfigurationManager;
import kn.uni.eventnet.config.DefaultConfiguration;
import kn.uni.eventnet.data.Event;
import kn.uni.eventnet.gui.dialog.CreateObservationDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the main window as a user would; needs a display.
 */
class GuiTest {
	/**
	 * Set by each test and disposed after it, so windows do not pile up across tests.
	 */
	private JFrame frame;

	@AfterEach
	void closeWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> this.frame.dispose());
	}

	/**
	 * Searches the component tree depth-first and returns the first component of the type whose
	 * button or label text equals text; other components match only when text is null, and null
	 * comes back when nothing matches.
	 */
	private static <T extends Component> T find(final Container root, final Class<T> type, final String text) {
		for (final Component c : root.getComponents()) {
			if (type.isInstance(c) && (text == null || text.equals(c instanceof JButton ? ((JButton) c).getText()
					: c instanceof JLabel ? ((JLabel) c).getText() : null))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				final T t = find((Container) c, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * Clicks the first button with this label and waits until the click has been handled on the
	 * event dispatch thread.
	 */
	private static void click(final Container root, final String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(root, JButton.class, text).doClick());
	}

	/** Types the name into the dialog's name field, the field right after the label "name". */
	private static void typeName(final Container dialog, final String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			final JLabel label = find(dialog, JLabel.class, "name");
			final Container row = label.getParent();
			// The name field is taken as the label's next sibling in the same parent.
			final JTextField field = (JTextField) row.getComponent(List.of(row.getComponents()).indexOf(label) + 1);
			field.setText(name);
			// A key release follows setText so that code reacting to typing sees the new name, as
			// if the user had typed it.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
					KeyEvent.VK_UNDEFINED, KeyEvent.CHAR_UNDEFINED));
		});
	}

	/**
	 * invokeAndWait returns only after the list is read, so ret is complete when returned.
	 */
	private List<String> listed() throws Exception {
		final List<String> ret = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			final JList<?> list = find(this.frame, JList.class, null);
			for (int i = 0; i < list.getModel().getSize(); i++) {
				ret.add((String) list.getModel().getElementAt(i));
			}
		});
		return ret;
	}

	@Test
	void createEditAndRefuseObservation() throws Exception {
		// The configuration is set before the window is created.
		ConfigurationManager.getInstance().setCurrentConfiguration(new DefaultConfiguration());
		this.frame = EventnetGUI.createGUI();
		final CreateObservationDialog dialog = CreateObservationDialog.getInstance(this.frame);

		click(this.frame, "new");
		typeName(dialog, "first");
		click(dialog, "ok");
		assertEquals(List.of("first"), listed());

		// Selects the first entry so edit has one to change.
		SwingUtilities.invokeAndWait(() -> find(this.frame, JList.class, null).setSelectedIndex(0));
		click(this.frame, "edit");
		typeName(dialog, "second");
		click(dialog, "ok");
		assertEquals(List.of("second"), listed());

		click(this.frame, "new");
		typeName(dialog, "");
		// invokeLater rather than invokeAndWait: an empty name makes ok raise a JOptionPane, which
		// is modal and would block a waiting caller.
		SwingUtilities.invokeLater(() -> find(dialog, JButton.class, "ok").doClick());
		JDialog message = null;
		// Polls up to 100 times every 100 ms, about 10 s, for a showing JDialog that holds a
		// JOptionPane.
		for (int i = 0; i < 100 && message == null; i++) {
			Thread.sleep(100);
			for (final Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class, null) != null) {
					message = (JDialog) w;
				}
			}
		}
		assertNotNull(message);
		assertEquals("cannot create this observation", find(message, JOptionPane.class, null).getMessage());
		SwingUtilities.invokeAndWait(message::dispose);
		// After the refusal, cancel leaves the list as it was.
		click(dialog, "cancel");
		assertEquals(List.of("second"), listed());
	}

	@Test
	void processReportsSummary(@TempDir final Path dir) throws Exception {
		final File events = dir.resolve("events.csv").toFile();
		// A header row and two events, a→b and b→a.
		Files.writeString(events.toPath(), "source,target\na,b\nb,a\n");
		final DefaultConfiguration config = new DefaultConfiguration();
		config.addInputFile(events);
		config.setOutputDirectory(dir.toFile());
		config.setColumnNameOfEventComponent(Event.EVENT_COMPONENT.SOURCE, "source");
		config.setColumnNameOfEventComponent(Event.EVENT_COMPONENT.TARGET, "target");
		ConfigurationManager.getInstance().setCurrentConfiguration(config);
		this.frame = EventnetGUI.createGUI();

		SwingUtilities.invokeAndWait(() -> find(this.frame, JTabbedPane.class, null).setSelectedIndex(1));
		click(this.frame, "start");
		final JTextArea text = find(this.frame, JTextArea.class, null);
		// Waits up to about 10 s for the summary line; the asserts pass the whole text as message
		// so a failure shows what was printed.
		for (int i = 0; i < 100 && !text.getText().contains("files: 1"); i++) {
			Thread.sleep(100);
		}
		assertTrue(text.getText().contains("DONE"), text.getText());
		assertTrue(text.getText().contains("files: 1"), text.getText());
	}

	@Test
	void startDuringARunStartsNothingAndCancelStopsTheRun(@TempDir final Path dir) throws Exception {
		final StringBuilder rows = new StringBuilder("source,target\n");
		for (int i = 0; i < 2000; i++) {
			// 2000 rows over nodes n0 to n99, the source i mod 100 and the target (7i + 1) mod
			// 100; for i = 1 that is n1 to n8.
			rows.append("n").append(i % 100).append(",n").append((i * 7 + 1) % 100).append("\n");
		}
		Files.writeString(dir.resolve("events.csv"), rows);
		// four-cycles over 100 nodes make each row slow: the run lasts seconds unless cancelled
		Files.writeString(dir.resolve("config.xml"), "<configuration><inputFile path=\"events.csv\"/>"
				+ "<column component=\"SOURCE\" name=\"source\"/><column component=\"TARGET\" name=\"target\"/>"
				+ "<attribute attributeClass=\"DYAD_LEVEL\" attributeTypeName=\"DEFAULT_DYAD_LEVEL_ATTRIBUTE\" attributeName=\"w\">"
				+ "<eventResponse type=\"EVENT\"/></attribute><statistic statisticTypeName=\"FOUR_CYCLE_STATISTIC\" statisticName=\"c\""
				+ " dyadAttrName1=\"w\" dyadAttrName2=\"w\" dyadAttrName3=\"w\"/><observation observationName=\"obs\""
				+ " observationTypeName=\"DEFAULT_DYADIC_OBSERVATION\" applyCaseControlSampling=\"true\"/></configuration>");
		final DefaultConfiguration config = new DefaultConfiguration();
		ConfigurationIO.loadConfiguration(config, dir.resolve("config.xml").toFile());
		ConfigurationManager.getInstance().setCurrentConfiguration(config);
		this.frame = EventnetGUI.createGUI();

		click(this.frame, "start");
		// The second start comes while the first run is still going.
		click(this.frame, "start");
		click(this.frame, "cancel");
		final JTextArea text = find(this.frame, JTextArea.class, null);
		for (int i = 0; i < 100 && !text.getText().contains("events: "); i++) {
			Thread.sleep(100);
		}
		// Waits an extra half second so that late output, such as a second run or a DONE, would
		// show up before the asserts.
		Thread.sleep(500);
		// split with limit -1 keeps trailing empty pieces, so the count of pieces minus one is the
		// number of markers even when the text ends with one; exactly one run started.
		assertEquals(1, text.getText().split("START PROCESSING", -1).length - 1, text.getText());
		assertTrue(text.getText().contains("PROCESS HAS BEEN CANCELED"), text.getText());
		assertFalse(text.getText().contains("DONE"), text.getText());
	}
}
