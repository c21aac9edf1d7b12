/*
 * Shows one shared Swing dialog that edits an ObservationConfiguration in place and, on ok,
 * registers it in the current configuration held by ConfigurationManager. createAndOpen stores the
 * caller's tab, the configuration and the previous observation name, then calls updateContent;
 * fillContent runs the add*Setter helpers, which lay the form out row by row. Each helper reads
 * obsConfig to set its widgets' starting state and attaches listeners that write every later
 * change straight back into obsConfig. All helpers share the GridBagConstraints cursor gbc, so the
 * call order in fillContent is the order of rows on screen. The type-name listener re-enables or
 * disables the condition widgets according to what ObservationGenerator reports the chosen type
 * supports.
 */
package kn.uni.eventnet.gui.dialog;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import kn.uni.eventnet.config.ConfigurationManager;
import kn.uni.eventnet.config.ObservationConfiguration;
import kn.uni.eventnet.data.Event;
import kn.uni.eventnet.data.EventNetwork;
import kn.uni.eventnet.data.EventNetwork.ENDPOINT;
import kn.uni.eventnet.data.EventType;
import kn.uni.eventnet.data.obs.ObservationGenerator;
import kn.uni.eventnet.gui.ObservationsTabContent;

public class CreateObservationDialog extends JDialog{

	private static final long serialVersionUID = 1L;
	/**
	 * The single dialog, created lazily by getInstance and never reset, so its owner is the frame
	 * passed on the first call.
	 */
	private static CreateObservationDialog instance;

	/**
	 * Holds the button panel in PAGE_END, added once by the constructor, and the scrollable form
	 * in CENTER, which each updateContent call replaces.
	 */
	private final JPanel contentWrapper= new JPanel(new BorderLayout(5,5));
	/**
	 * Layout cursor shared by every add*Setter helper. updateContent recreates it at row 0, column
	 * 0. Each helper leaves it at column 0 of the next row with gridwidth 1, so the next helper
	 * starts on a fresh row.
	 */
	private GridBagConstraints gbc;
	private JScrollPane scrollPane;
	/**
	 * Tab whose update is called after a successful ok, so its view shows the added or changed
	 * observation.
	 */
	private ObservationsTabContent obsTab;
	/**
	 * The configuration being edited; listeners mutate this object directly, so its edits are
	 * already applied to it before ok or cancel is pressed.
	 */
	private ObservationConfiguration obsConfig;
	/**
	 * Name to remove from the current configuration before obsConfig is added; null when a new
	 * observation is being created.
	 */
	private String previousObsName;
	/**
	 * Kept as a field because its tooltip is rewritten by createAndOpen and by the name field's
	 * key listener.
	 */
	private JButton okButton;

	/**
	 * The condition widgets are fields so the type-name listener can reach them. They are null
	 * until the first fillContent, and each rebuild replaces them; listeners read them at event
	 * time, so they always see the newest widgets.
	 */
	private JComboBox<ENDPOINT> endpointComboBox;
	private JCheckBox endpointCheckBox;
	private JComboBox<String> nodeIsNonZeroOnAttrNameComboBox;
	private JCheckBox nodeIsNonZeroOnAttrNameCheckBox;
	private JComboBox<String> targetIsNonZeroOnAttrNameComboBox;
	private JCheckBox targetIsNonZeroOnAttrNameCheckBox;
	private JComboBox<String> sourceIsNonZeroOnAttrNameComboBox;
	private JCheckBox sourceIsNonZeroOnAttrNameCheckBox;
	private JComboBox<String> dyadIsNonZeroOnAttrNameComboBox;
	private JCheckBox dyadIsNonZeroOnAttrNameCheckBox;
	private JComboBox<String> sourceSetComboBox;
	private JCheckBox sourceSetCheckBox;
	private JComboBox<String> targetSetComboBox;
	private JCheckBox targetSetCheckBox;
	private JComboBox<String> nodeSetComboBox;
	private JCheckBox nodeSetCheckBox;
	private JCheckBox condSrc;
	private JCheckBox condTrg;
	private JCheckBox condNode;
	private JCheckBox excludeLoops;


	private static final String TITLE="create or edit observation";

	/**
	 * Builds only the border and the ok/cancel buttons; the form itself depends on the
	 * configuration being edited and is built on each opening by updateContent.
	 */
	private CreateObservationDialog(Frame frame, String title)
	{
		super(frame,title);
		contentWrapper.setBorder(new EmptyBorder(10, 10, 10, 10));


		JPanel buttonPanel = new JPanel();

		okButton = new JButton("ok");

		okButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// ok commits only when the configuration reports itself valid. Removing the entry
				// under the previous name first means a renamed observation does not leave its old
				// name registered next to the new one.
				if(obsConfig.isValid()){
					if(previousObsName!=null)
						ConfigurationManager.getInstance().getCurrentConfiguration().removeObservationConfiguration(previousObsName);
					ConfigurationManager.getInstance().getCurrentConfiguration().addObservationConfiguration(obsConfig);
					obsTab.update();
					setVisible(false);
				}
				else{
					// On failure the dialog stays open and the configuration registry is left
					// unchanged.
					JOptionPane.showMessageDialog(getParent(), "cannot create this observation");
				}
			}
		});

		buttonPanel.add(okButton);
		JButton cancelButton=new JButton("cancel");
		cancelButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel only hides the dialog. The registry is untouched, but obsConfig keeps
				// every edit its listeners have already written into it.
				setVisible(false);
			}
		});
		buttonPanel.add(cancelButton);
		contentWrapper.add(buttonPanel, BorderLayout.PAGE_END);
		getContentPane().add(contentWrapper);
	}


	/**
	 * Returns the shared dialog, creating it on the first call. The frame argument takes effect
	 * only on that first call.
	 */
	public static CreateObservationDialog getInstance(JFrame frame) {

		if (instance==null)
		{
			instance = new CreateObservationDialog(frame, TITLE);
		}
		return instance;
	}

	/**
	 * Entry point for each opening; it must run before the form is used, because every helper and
	 * listener dereferences obsConfig. For example, previousObsName "A" gives the tooltip "modify
	 * observation(s): A". With a null previous name and a config name "B" that already exists, the
	 * tooltip is "modify observation(s): B". Otherwise it reads "create new observation". The
	 * method then rebuilds the form, sizes the dialog with pack and shows it.
	 */
	public void createAndOpen(ObservationsTabContent obsTab, ObservationConfiguration observationConfiguration, String previousObsName) {
		this.obsTab=obsTab;
		obsConfig=observationConfiguration;
		this.previousObsName=previousObsName;
		String doesOnClickNotification="create new observation";
		if(previousObsName!=null)
			doesOnClickNotification="modify observation(s): "+previousObsName;
		else
			if(ConfigurationManager.getInstance().getCurrentConfiguration().getObservationNames().contains(obsConfig.getObservationName()))
				doesOnClickNotification="modify observation(s): "+obsConfig.getObservationName();
		okButton.setToolTipText(doesOnClickNotification);
		updateContent();
		pack();
		setVisible(true);
	}


	/**
	 * Rebuilds the whole form from obsConfig into a new panel. Starting a new gbc at row 0 is
	 * required, because the helpers only ever advance the cursor.
	 */
	public void updateContent() {
		JPanel content = new JPanel(new GridBagLayout());

		gbc = new GridBagConstraints();
		gbc.ipadx = 5;
		gbc.ipady = 5;
		// Every cell gets the same 5-pixel margin and internal padding. Components stick to the
		// left of their cell.
		gbc.insets = new Insets(5, 5, 5, 5);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridx = 0;
		gbc.gridy = 0;

		fillContent(content);
		// Drops the previous form so that only one scroll pane ever sits in CENTER.
		if (scrollPane != null) {
			contentWrapper.remove(scrollPane);
		}
		scrollPane = new JScrollPane(content);
		contentWrapper.add(scrollPane, BorderLayout.CENTER);
		// Re-lays out the dialog so the newly added scroll pane is shown; createAndOpen then calls
		// pack to resize it.
		validate();

	}

	/**
	 * Order matters: the type-name row runs first and stores a default type when none is set, and
	 * the later helpers read that type to decide which widgets to enable. The event-type row also
	 * refers to excludeLoops, which is built later; this works because its listeners only run
	 * after the whole form exists.
	 */
	private void fillContent(JPanel panel) {
		addObservationTypeNameSetter(panel);
		addObservationNameSetter(panel);
		addDescriptionSetter(panel);
		addBoldWideLabel(panel,"general settings");
		addEventTypeSetter(panel);
		addEmptyTimeUnitSetter(panel);
		addSamplingFromObservedEventsSetter(panel);
		addCaseControlSamplingSetter(panel);
		addBoldWideLabel(panel,"settings for dyadic observations");
		addExcludeLoopsSetter(panel);
		addConditionOnSrcTrgSetter(panel);
		addSourceIsNonZeroOnAttrNameSetter(panel);
		addTargetIsNonZeroOnAttrNameSetter(panel);
		addDyadIsNonZeroOnAttrNameSetter(panel);
		addSourceSetNameSetter(panel);
		addTargetSetNameSetter(panel);
		addBoldWideLabel(panel,"settings for node-level observations");
		addEndpointSetter(panel);
		addConditionOnNodeSetter(panel);
		addNodeIsNonZeroOnAttrNameSetter(panel);
		addNodeSetNameSetter(panel);
	}

	/**
	 * One row: a checkbox that turns the endpoint on or off, and a combo offering every ENDPOINT
	 * value. The checkbox is ticked only when an endpoint is stored and the type can take one. It
	 * is disabled only when the type cannot take one, so a capable type with no stored endpoint
	 * shows an enabled, unticked box.
	 */
	private void addEndpointSetter(JPanel panel) {
		endpointCheckBox = new JCheckBox("consider nodes that are: ");
		endpointComboBox = new JComboBox<ENDPOINT>(EventNetwork.ENDPOINT.values());

		String typeName = obsConfig.getObservationTypeName();
		ENDPOINT prevEndpoint = obsConfig.getEndpoint();
		if (prevEndpoint != null && ObservationGenerator.canSetEndpoint(typeName)){
			endpointCheckBox.setEnabled(true);
			endpointCheckBox.setSelected(true);
			endpointComboBox.setEnabled(true);
			// The selection is set before any listener is attached, so building the form writes
			// nothing back to obsConfig.
			endpointComboBox.setSelectedItem(prevEndpoint);
		}
		else{
			endpointCheckBox.setSelected(false);
			endpointComboBox.setEnabled(false);
			if (!ObservationGenerator.canSetEndpoint(typeName)){
				endpointCheckBox.setEnabled(false);
			}
		}

		endpointComboBox.addActionListener(
				new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						// getSelectedItem can be null when nothing is selected; the stored
						// endpoint is then left as it is.
						ENDPOINT ep = (ENDPOINT)endpointComboBox.getSelectedItem();
						if(ep!=null)
							obsConfig.setEndpoint(ep);
					}
				}
				);

		endpointCheckBox.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Ticking the box restores the stored endpoint, or falls back to SOURCE when none
				// is stored, so a ticked box always leaves a non-null endpoint in the config.
				// Unticking clears the endpoint to null.
				if(e.getStateChange()==ItemEvent.SELECTED){
					endpointComboBox.setEnabled(true);
					ENDPOINT ep=obsConfig.getEndpoint();
					if(ep!=null){
						endpointComboBox.setSelectedItem(ep);
						obsConfig.setEndpoint(ep);
					}
					else{
						endpointComboBox.setSelectedItem(ENDPOINT.SOURCE);
						obsConfig.setEndpoint(ENDPOINT.SOURCE);
					}
				}
				if(e.getStateChange()==ItemEvent.DESELECTED){
					endpointComboBox.setEnabled(false);
					obsConfig.setEndpoint(null);
				}
			}});

		panel.add(endpointCheckBox,gbc);
		gbc.gridx++;
		// REMAINDER lets the combo fill the rest of the row. gridwidth is set back to 1 afterwards
		// so the following rows do not inherit the span.
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		panel.add(endpointComboBox,gbc);
		gbc.gridwidth=1;
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}

	/**
	 * The checkbox starts from the stored flag before its listener is attached, so building the
	 * row writes nothing. Afterwards every toggle stores the new state. It is disabled when the
	 * type cannot take node conditions, but it keeps its selection.
	 */
	private void addConditionOnNodeSetter(JPanel panel) {
		condNode = new JCheckBox("condition on node");
		condNode.setSelected(obsConfig.getDoesConditionOnNode());
		condNode.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				obsConfig.setConditionOnNode(e.getStateChange()==ItemEvent.SELECTED);
			}});

		panel.add(condNode,gbc);

		String typeName = obsConfig.getObservationTypeName();
		condNode.setEnabled(ObservationGenerator.canSetConditionsOnNodes(typeName));

		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}

	/**
	 * Offers the node-level attribute names. It follows the same pattern as the endpoint row,
	 * gated by canSetConditionsOnNodes. One difference: when the box is ticked with no stored name
	 * and the attribute list is empty, nothing is stored, so the box shows ticked while the config
	 * still holds null.
	 */
	private void addNodeIsNonZeroOnAttrNameSetter(JPanel panel) {
		nodeIsNonZeroOnAttrNameCheckBox = new JCheckBox("node has to be non-zero on attribute:");
		String typeName = obsConfig.getObservationTypeName();
		final String[] names = ConfigurationManager.getInstance().getCurrentConfiguration().getNodeLevelAttributeNames().toArray(new String[0]);
		nodeIsNonZeroOnAttrNameComboBox = new JComboBox<String>(names);
		String prevAttrName = obsConfig.getNodeIsNonZeroOnAttrName();
		if (prevAttrName != null && ObservationGenerator.canSetConditionsOnNodes(typeName)){
			nodeIsNonZeroOnAttrNameCheckBox.setEnabled(true);
			nodeIsNonZeroOnAttrNameCheckBox.setSelected(true);
			nodeIsNonZeroOnAttrNameComboBox.setEnabled(true);
			nodeIsNonZeroOnAttrNameComboBox.setSelectedItem(prevAttrName);
		}
		else{
			nodeIsNonZeroOnAttrNameComboBox.setEnabled(false);
			nodeIsNonZeroOnAttrNameCheckBox.setSelected(false);
			if (!ObservationGenerator.canSetConditionsOnNodes(typeName)){
				nodeIsNonZeroOnAttrNameCheckBox.setEnabled(false);
			}
		}

		nodeIsNonZeroOnAttrNameComboBox.addActionListener(
				new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						String attrName = (String)nodeIsNonZeroOnAttrNameComboBox.getSelectedItem();
						if(attrName!=null)
							obsConfig.setNodeIsNonZeroOnAttrName(attrName);
					}
				}
				);

		nodeIsNonZeroOnAttrNameCheckBox.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED){
					nodeIsNonZeroOnAttrNameComboBox.setEnabled(true);
					String an=obsConfig.getNodeIsNonZeroOnAttrName();
					if(an!=null){
						nodeIsNonZeroOnAttrNameComboBox.setSelectedItem(an);
						obsConfig.setNodeIsNonZeroOnAttrName(an);
					}
					else if(names.length>0){
						nodeIsNonZeroOnAttrNameComboBox.setSelectedItem(names[0]);
						obsConfig.setNodeIsNonZeroOnAttrName(names[0]);
					}
				}
				if(e.getStateChange()==ItemEvent.DESELECTED){
					nodeIsNonZeroOnAttrNameComboBox.setEnabled(false);
					obsConfig.setNodeIsNonZeroOnAttrName(null);
				}
			}});

		panel.add(nodeIsNonZeroOnAttrNameCheckBox,gbc);
		gbc.gridx++;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		panel.add(nodeIsNonZeroOnAttrNameComboBox,gbc);
		gbc.gridwidth=1;
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}

	/**
	 * Row restricting the node to a named node set. getNodeSetNames may return null, which becomes
	 * an empty list. Besides the type capability, this row also requires multi-mode: in a
	 * single-mode configuration the box is disabled and unticked even when a set name is stored.
	 */
	private void addNodeSetNameSetter(JPanel panel) {
		nodeSetCheckBox= new JCheckBox("node has to be from:");
		String typeName = obsConfig.getObservationTypeName();
		String[] tmp= ConfigurationManager.getInstance().getCurrentConfiguration().getNodeSetNames();
		if(tmp==null)
			tmp=new String[0];
		final String[] names=tmp;
		nodeSetComboBox= new JComboBox<String>(names);


		String prevSetName = obsConfig.getNodeSetName();
		if (prevSetName != null && ObservationGenerator.canSetConditionsOnNodes(typeName)
				&& ConfigurationManager.getInstance().getCurrentConfiguration().getIsMultiMode()){
			nodeSetCheckBox.setEnabled(true);
			nodeSetCheckBox.setSelected(true);
			nodeSetComboBox.setEnabled(true);
			nodeSetComboBox.setSelectedItem(prevSetName);
		}
		else{
			nodeSetComboBox.setEnabled(false);
			nodeSetCheckBox.setSelected(false);
			if (!ObservationGenerator.canSetConditionsOnNodes(typeName)
					|| !ConfigurationManager.getInstance().getCurrentConfiguration().getIsMultiMode()){
				nodeSetCheckBox.setEnabled(false);
			}
		}

		nodeSetComboBox.addActionListener(
				new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						String setName = (String)nodeSetComboBox.getSelectedItem();
						if(setName!=null)
							obsConfig.setNodeSetName(setName);
					}
				}
				);

		nodeSetCheckBox.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Ticking the box restores the stored set, or picks the first listed set.
				// Unticking clears the stored set name to null.
				if(e.getStateChange()==ItemEvent.SELECTED){
					nodeSetComboBox.setEnabled(true);
					String setName=obsConfig.getNodeSetName();
					if(setName!=null){
						nodeSetComboBox.setSelectedItem(setName);
						obsConfig.setNodeSetName(setName);
					}
					else if(names.length>0){
						nodeSetComboBox.setSelectedItem(names[0]);
						obsConfig.setNodeSetName(names[0]);
					}
				}
				if(e.getStateChange()==ItemEvent.DESELECTED){
					nodeSetComboBox.setEnabled(false);
					obsConfig.setNodeSetName(null);
				}
			}});

		panel.add(nodeSetCheckBox,gbc);
		gbc.gridx++;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		panel.add(nodeSetComboBox,gbc);
		gbc.gridwidth=1;
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}

	/**
	 * Same logic as the node-set row, applied to the target's set. It is gated by
	 * canSetConditionsOnTargets together with multi-mode, and it reads and writes the target
	 * node-set name.
	 */
	private void addTargetSetNameSetter(JPanel panel) {
		targetSetCheckBox= new JCheckBox("target has to be from:");
		String typeName = obsConfig.getObservationTypeName();
		String[] tmp= ConfigurationManager.getInstance().getCurrentConfiguration().getNodeSetNames();
		if(tmp==null)
			tmp=new String[0];
		final String[] names=tmp;
		targetSetComboBox= new JComboBox<String>(names);

		String prevSetName = obsConfig.getTargetNodeSetName();

		if (prevSetName != null && ObservationGenerator.canSetConditionsOnTargets(typeName)
				&& ConfigurationManager.getInstance().getCurrentConfiguration().getIsMultiMode()){
			targetSetCheckBox.setEnabled(true);
			targetSetCheckBox.setSelected(true);
			targetSetComboBox.setEnabled(true);
			targetSetComboBox.setSelectedItem(prevSetName);
		}
		else{
			targetSetComboBox.setEnabled(false);
			targetSetCheckBox.setSelected(false);
			if (!ObservationGenerator.canSetConditionsOnTargets(typeName)
					|| !ConfigurationManager.getInstance().getCurrentConfiguration().getIsMultiMode()){
				targetSetCheckBox.setEnabled(false);
			}
		}

		targetSetComboBox.addActionListener(
				new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						String setName = (String)targetSetComboBox.getSelectedItem();
						if(setName!=null)
							obsConfig.setTargetNodeSetName(setName);
					}
				}
				);

		targetSetCheckBox.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED){
					targetSetComboBox.setEnabled(true);
					String setName=obsConfig.getTargetNodeSetName();
					if(setName!=null){
						targetSetComboBox.setSelectedItem(setName);
						obsConfig.setTargetNodeSetName(setName);
					}
					else if(names.length>0){
						targetSetComboBox.setSelectedItem(names[0]);
						obsConfig.setTargetNodeSetName(names[0]);
					}
				}
				if(e.getStateChange()==ItemEvent.DESELECTED){
					targetSetComboBox.setEnabled(false);
					obsConfig.setTargetNodeSetName(null);
				}
			}});

		panel.add(targetSetCheckBox,gbc);
		gbc.gridx++;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		panel.add(targetSetComboBox,gbc);
		gbc.gridwidth=1;
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;

	}

	/**
	 * Same logic as the node-set row, applied to the source's set. It is gated by
	 * canSetConditionsOnSources together with multi-mode.
	 */
	private void addSourceSetNameSetter(JPanel panel) {
		sourceSetCheckBox= new JCheckBox("source has to be from:");
		String typeName = obsConfig.getObservationTypeName();
		String[] tmp= ConfigurationManager.getInstance().getCurrentConfiguration().getNodeSetNames();
		if(tmp==null)
			tmp=new String[0];
		final String[] names=tmp;
		sourceSetComboBox= new JComboBox<String>(names);

		String prevSetName = obsConfig.getSourceNodeSetName();

		if (prevSetName != null && ObservationGenerator.canSetConditionsOnSources(typeName)
				&& ConfigurationManager.getInstance().getCurrentConfiguration().getIsMultiMode()){
			sourceSetCheckBox.setEnabled(true);
			sourceSetCheckBox.setSelected(true);
			sourceSetComboBox.setEnabled(true);
			sourceSetComboBox.setSelectedItem(prevSetName);
		}
		else{
			sourceSetComboBox.setEnabled(false);
			sourceSetCheckBox.setSelected(false);
			if (!ObservationGenerator.canSetConditionsOnSources(typeName)
					|| !ConfigurationManager.getInstance().getCurrentConfiguration().getIsMultiMode()){
				sourceSetCheckBox.setEnabled(false);
			}
		}

		sourceSetComboBox.addActionListener(
				new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						String setName = (String)sourceSetComboBox.getSelectedItem();
						if(setName!=null)
							obsConfig.setSourceNodeSetName(setName);
					}
				}
				);

		sourceSetCheckBox.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED){
					sourceSetComboBox.setEnabled(true);
					String setName=obsConfig.getSourceNodeSetName();
					if(setName!=null){
						sourceSetComboBox.setSelectedItem(setName);
						obsConfig.setSourceNodeSetName(setName);
					}
					else if(names.length>0){
						sourceSetComboBox.setSelectedItem(names[0]);
						obsConfig.setSourceNodeSetName(names[0]);
					}
				}
				if(e.getStateChange()==ItemEvent.DESELECTED){
					sourceSetComboBox.setEnabled(false);
					obsConfig.setSourceNodeSetName(null);
				}
			}});

		panel.add(sourceSetCheckBox,gbc);
		gbc.gridx++;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		panel.add(sourceSetComboBox,gbc);
		gbc.gridwidth=1;
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}

	/**
	 * Offers the dyad-level attribute names rather than the node-level ones. It is gated by
	 * canSetConditionsOnDyads and follows the pattern of the other non-zero attribute rows.
	 */
	private void addDyadIsNonZeroOnAttrNameSetter(JPanel panel) {
		dyadIsNonZeroOnAttrNameCheckBox = new JCheckBox("dyad has to be non-zero on attribute:");
		String typeName = obsConfig.getObservationTypeName();
		final String[] names = ConfigurationManager.getInstance().getCurrentConfiguration().getDyadLevelAttributeNames().toArray(new String[0]);
		dyadIsNonZeroOnAttrNameComboBox = new JComboBox<String>(names);
		String prevAttrName = obsConfig.getDyadIsNonZeroOnAttrName();
		if (prevAttrName != null && ObservationGenerator.canSetConditionsOnDyads(typeName)){
			dyadIsNonZeroOnAttrNameCheckBox.setEnabled(true);
			dyadIsNonZeroOnAttrNameCheckBox.setSelected(true);
			dyadIsNonZeroOnAttrNameComboBox.setEnabled(true);
			dyadIsNonZeroOnAttrNameComboBox.setSelectedItem(prevAttrName);
		}
		else{
			dyadIsNonZeroOnAttrNameComboBox.setEnabled(false);
			dyadIsNonZeroOnAttrNameCheckBox.setSelected(false);
			if (!ObservationGenerator.canSetConditionsOnDyads(typeName)){
				dyadIsNonZeroOnAttrNameCheckBox.setEnabled(false);
			}
		}

		dyadIsNonZeroOnAttrNameComboBox.addActionListener(
				new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						String attrName = (String)dyadIsNonZeroOnAttrNameComboBox.getSelectedItem();
						if(attrName!=null)
							obsConfig.setDyadIsNonZeroOnAttrName(attrName);
					}
				}
				);

		dyadIsNonZeroOnAttrNameCheckBox.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED){
					dyadIsNonZeroOnAttrNameComboBox.setEnabled(true);
					String an=obsConfig.getDyadIsNonZeroOnAttrName();
					if(an!=null){
						dyadIsNonZeroOnAttrNameComboBox.setSelectedItem(an);
						obsConfig.setDyadIsNonZeroOnAttrName(an);
					}
					else if(names.length>0){
						dyadIsNonZeroOnAttrNameComboBox.setSelectedItem(names[0]);
						obsConfig.setDyadIsNonZeroOnAttrName(names[0]);
					}
				}
				if(e.getStateChange()==ItemEvent.DESELECTED){
					dyadIsNonZeroOnAttrNameComboBox.setEnabled(false);
					obsConfig.setDyadIsNonZeroOnAttrName(null);
				}
			}});

		panel.add(dyadIsNonZeroOnAttrNameCheckBox,gbc);
		gbc.gridx++;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		panel.add(dyadIsNonZeroOnAttrNameComboBox,gbc);
		gbc.gridwidth=1;
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}

	/**
	 * Target counterpart of the node non-zero row. It lists the node-level attribute names and is
	 * gated by canSetConditionsOnTargets.
	 */
	private void addTargetIsNonZeroOnAttrNameSetter(JPanel panel) {
		targetIsNonZeroOnAttrNameCheckBox = new JCheckBox("target has to be non-zero on attribute:");
		String typeName = obsConfig.getObservationTypeName();
		final String[] names = ConfigurationManager.getInstance().getCurrentConfiguration().getNodeLevelAttributeNames().toArray(new String[0]);
		targetIsNonZeroOnAttrNameComboBox = new JComboBox<String>(names);
		String prevAttrName = obsConfig.getTargetIsNonZeroOnAttrName();
		if (prevAttrName != null && ObservationGenerator.canSetConditionsOnTargets(typeName)){
			targetIsNonZeroOnAttrNameCheckBox.setEnabled(true);
			targetIsNonZeroOnAttrNameCheckBox.setSelected(true);
			targetIsNonZeroOnAttrNameComboBox.setEnabled(true);
			targetIsNonZeroOnAttrNameComboBox.setSelectedItem(prevAttrName);
		}
		else{
			targetIsNonZeroOnAttrNameComboBox.setEnabled(false);
			targetIsNonZeroOnAttrNameCheckBox.setSelected(false);
			if (!ObservationGenerator.canSetConditionsOnTargets(typeName)){
				targetIsNonZeroOnAttrNameCheckBox.setEnabled(false);
			}
		}

		targetIsNonZeroOnAttrNameComboBox.addActionListener(
				new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						String attrName = (String)targetIsNonZeroOnAttrNameComboBox.getSelectedItem();
						if(attrName!=null)
							obsConfig.setTargetIsNonZeroOnAttrName(attrName);
					}
				}
				);

		targetIsNonZeroOnAttrNameCheckBox.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED){
					targetIsNonZeroOnAttrNameComboBox.setEnabled(true);
					String an=obsConfig.getTargetIsNonZeroOnAttrName();
					if(an!=null){
						targetIsNonZeroOnAttrNameComboBox.setSelectedItem(an);
						obsConfig.setTargetIsNonZeroOnAttrName(an);
					}
					else if(names.length>0){
						targetIsNonZeroOnAttrNameComboBox.setSelectedItem(names[0]);
						obsConfig.setTargetIsNonZeroOnAttrName(names[0]);
					}
				}
				if(e.getStateChange()==ItemEvent.DESELECTED){
					targetIsNonZeroOnAttrNameComboBox.setEnabled(false);
					obsConfig.setTargetIsNonZeroOnAttrName(null);
				}
			}});

		panel.add(targetIsNonZeroOnAttrNameCheckBox,gbc);
		gbc.gridx++;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		panel.add(targetIsNonZeroOnAttrNameComboBox,gbc);
		gbc.gridwidth=1;
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}

	/**
	 * Source counterpart of the node non-zero row. It lists the node-level attribute names and is
	 * gated by canSetConditionsOnSources.
	 */
	private void addSourceIsNonZeroOnAttrNameSetter(JPanel panel) {
		sourceIsNonZeroOnAttrNameCheckBox = new JCheckBox("source has to be non-zero on attribute:");
		String typeName = obsConfig.getObservationTypeName();
		final String[] names = ConfigurationManager.getInstance().getCurrentConfiguration().getNodeLevelAttributeNames().toArray(new String[0]);
		sourceIsNonZeroOnAttrNameComboBox = new JComboBox<String>(names);
		String prevAttrName = obsConfig.getSourceIsNonZeroOnAttrName();
		if (prevAttrName != null && ObservationGenerator.canSetConditionsOnSources(typeName)){
			sourceIsNonZeroOnAttrNameCheckBox.setEnabled(true);
			sourceIsNonZeroOnAttrNameCheckBox.setSelected(true);
			sourceIsNonZeroOnAttrNameComboBox.setEnabled(true);
			sourceIsNonZeroOnAttrNameComboBox.setSelectedItem(prevAttrName);
		}
		else{
			sourceIsNonZeroOnAttrNameComboBox.setEnabled(false);
			sourceIsNonZeroOnAttrNameCheckBox.setSelected(false);
			if (!ObservationGenerator.canSetConditionsOnSources(typeName)){
				sourceIsNonZeroOnAttrNameCheckBox.setEnabled(false);
			}
		}

		sourceIsNonZeroOnAttrNameComboBox.addActionListener(
				new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						String attrName = (String)sourceIsNonZeroOnAttrNameComboBox.getSelectedItem();
						if(attrName!=null)
							obsConfig.setSourceIsNonZeroOnAttrName(attrName);
					}
				}
				);
		
		sourceIsNonZeroOnAttrNameCheckBox.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED){
					sourceIsNonZeroOnAttrNameComboBox.setEnabled(true);
					String an=obsConfig.getSourceIsNonZeroOnAttrName();
					if(an!=null){
						sourceIsNonZeroOnAttrNameComboBox.setSelectedItem(an);
						obsConfig.setSourceIsNonZeroOnAttrName(an);
					}
					else if(names.length>0){
						sourceIsNonZeroOnAttrNameComboBox.setSelectedItem(names[0]);
						obsConfig.setSourceIsNonZeroOnAttrName(names[0]);
					}
				}
				if(e.getStateChange()==ItemEvent.DESELECTED){
					sourceIsNonZeroOnAttrNameComboBox.setEnabled(false);
					obsConfig.setSourceIsNonZeroOnAttrName(null);
				}
			}});

		panel.add(sourceIsNonZeroOnAttrNameCheckBox,gbc);
		gbc.gridx++;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		panel.add(sourceIsNonZeroOnAttrNameComboBox,gbc);
		gbc.gridwidth=1;
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}

	/**
	 * Places both checkboxes in one row, source in column 0 and target in column 1. Each starts
	 * from its stored flag before its listener is attached, and each is enabled separately by what
	 * the type allows for sources and for targets.
	 */
	private void addConditionOnSrcTrgSetter(JPanel panel) {
		condSrc = new JCheckBox("condition on source");
		condSrc.setSelected(obsConfig.getDoesConditionOnSource());
		condSrc.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				obsConfig.setConditionOnSource(e.getStateChange()==ItemEvent.SELECTED);
			}
		});
		panel.add(condSrc,gbc);
		gbc.gridx++;
		condTrg = new JCheckBox("condition on target");
		condTrg.setSelected(obsConfig.getDoesConditionOnTarget());
		condTrg.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				obsConfig.setConditionOnTarget(e.getStateChange()==ItemEvent.SELECTED);

			}});
		panel.add(condTrg,gbc);

		String typeName = obsConfig.getObservationTypeName();
		condSrc.setEnabled(ObservationGenerator.canSetConditionsOnSources(typeName));
		condTrg.setEnabled(ObservationGenerator.canSetConditionsOnTargets(typeName));

		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}

	private void addExcludeLoopsSetter(JPanel panel) {
		excludeLoops = new JCheckBox("exclude loops");

		// The listener is attached before setSelected below, so a derived selection of true is
		// also stored through setExcludeLoops(true). A false result fires no event, so the shown
		// selection is stored after setSelected.
		excludeLoops.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				obsConfig.setExcludeLoops(e.getStateChange()==ItemEvent.SELECTED);
			}
		});
		// Example of the selection rule: with an event type that neither admits loops nor is
		// two-mode, the box is ticked even if the stored flag is false. With a type that admits
		// loops, it is unticked even if the stored flag is true.
		String typeName = obsConfig.getObservationTypeName();
		// without an event type the stored flag counts, otherwise the type decides
		excludeLoops.setSelected(
				(
						obsConfig.getEventType() == null 
						&& obsConfig.getDoesExcludeLoops()
				)
				||(
						obsConfig.getEventType() != null
						&& !obsConfig.getEventType().admitsLoops()
						&& !obsConfig.getEventType().isTwoMode()
				)
		);
		obsConfig.setExcludeLoops(excludeLoops.isSelected());
		// Only enablement depends on the observation type. A disabled box still holds its derived
		// selection, and that selection has been stored.
		excludeLoops.setEnabled(ObservationGenerator.canSetConditionsOnDyads(typeName));
		panel.add(excludeLoops, gbc);
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}

	/**
	 * One row: a checkbox, a count field and two radio buttons. The ButtonGroup keeps exactly one
	 * radio selected. Only perEvent has a listener: choosing inTotal deselects perEvent, and that
	 * DESELECTED event stores false, so the one boolean covers both choices.
	 */
	private void addCaseControlSamplingSetter(JPanel panel) {
		final JCheckBox applyCCS = new JCheckBox("apply case-control sampling; #non-events:");
		final JTextField numTF=new JTextField(5);
		JRadioButton perEvent = new JRadioButton("times #events");
		JRadioButton inTotal = new JRadioButton("per event interval");

		ButtonGroup bg= new ButtonGroup();
		bg.add(perEvent);
		bg.add(inTotal);

		applyCCS.setSelected(obsConfig.getDoesApplyCaseControlSampling());
		numTF.setText(Integer.toString(obsConfig.getNumberOfNonEvents()));
		perEvent.setSelected(obsConfig.getNonEventsArePerObservedEvent());
		inTotal.setSelected(!obsConfig.getNonEventsArePerObservedEvent());

		// The count field and the radio buttons are editable only while case-control sampling is
		// on.
		numTF.setEnabled(obsConfig.getDoesApplyCaseControlSampling());
		perEvent.setEnabled(obsConfig.getDoesApplyCaseControlSampling());
		inTotal.setEnabled(obsConfig.getDoesApplyCaseControlSampling());

		applyCCS.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED)
					obsConfig.setApplyCaseControlSampling(true);
				if(e.getStateChange()==ItemEvent.DESELECTED)
					obsConfig.setApplyCaseControlSampling(false);
				// Enablement follows the stored flag just written, so the widgets always agree
				// with the config.
				numTF.setEnabled(obsConfig.getDoesApplyCaseControlSampling());
				perEvent.setEnabled(obsConfig.getDoesApplyCaseControlSampling());
				inTotal.setEnabled(obsConfig.getDoesApplyCaseControlSampling());
			}});

		// The count is parsed on each key release. Text that does not parse is ignored and the
		// last parsed value stays. For example, typing 1, 2, a stores 1, then 12, and keeps 12.
		// Clearing the field also keeps the previous number.
		numTF.addKeyListener(new KeyListener() {
			@Override public void keyTyped(KeyEvent e) {}
			@Override public void keyReleased(KeyEvent e) {
				try{
					obsConfig.setNumberOfNonEvents(Integer.parseInt(numTF.getText()));
				}
				catch(Exception e1){
				}
			}
			@Override public void keyPressed(KeyEvent e) {}
		});


		perEvent.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED)
					obsConfig.setNonEventsArePerObservedEvent(true);
				if(e.getStateChange()==ItemEvent.DESELECTED)
					obsConfig.setNonEventsArePerObservedEvent(false);
			}});
		panel.add(applyCCS,gbc);
		gbc.gridx++;
		panel.add(numTF,gbc);
		gbc.gridx++;
		panel.add(perEvent,gbc);
		gbc.gridx++;
		panel.add(inTotal,gbc);
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}

	/**
	 * Checkbox plus probability field. The field is editable only while sampling is on. The field
	 * text always shows the stored probability after a toggle.
	 */
	private void addSamplingFromObservedEventsSetter(JPanel panel) {
		final JCheckBox applySample = new JCheckBox("apply sampling from observed events");
		final JTextField probTF=new JTextField(5);

		applySample.setSelected(obsConfig.getApplySamplingFromObservedEvents());
		probTF.setText(Double.toString(obsConfig.getProbabilityToSampleObservedEvents()));

		probTF.setEnabled(obsConfig.getApplySamplingFromObservedEvents());

		applySample.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				if(e.getStateChange()==ItemEvent.SELECTED){
					// Every tick resets the probability to 0.1, overwriting any earlier value: a
					// stored 0.25 becomes 0.1 after the box is unticked and ticked again.
					// Unticking keeps the stored value.
					obsConfig.setApplySamplingFromObservedEvents(true);
					obsConfig.setProbabilityToSampleObservedEvents(0.1);
				}
				if(e.getStateChange()==ItemEvent.DESELECTED)
					obsConfig.setApplySamplingFromObservedEvents(false);
				probTF.setText(Double.toString(obsConfig.getProbabilityToSampleObservedEvents()));
				probTF.setEnabled(obsConfig.getApplySamplingFromObservedEvents());
			}});

		probTF.addKeyListener(new KeyListener() {
			@Override public void keyTyped(KeyEvent e) {}
			// Parsed on each key release. Unparsable text keeps the last value, so "0.3x" leaves
			// 0.3 stored. No range check is made here.
			@Override public void keyReleased(KeyEvent e) {
				try{
					obsConfig.setProbabilityToSampleObservedEvents(Double.parseDouble(probTF.getText()));
				}
				catch(Exception e1){
				}
			}
			@Override public void keyPressed(KeyEvent e) {}
		});

		panel.add(applySample,gbc);
		gbc.gridx++;
		panel.add(probTF,gbc);

		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}

	/**
	 * Plain toggle. The starting selection is set before the listener is attached, so building
	 * writes nothing, and each later toggle stores the new state.
	 */
	private void addEmptyTimeUnitSetter(JPanel panel) {
		final JCheckBox emptyTime = new JCheckBox("generate observations in empty time units");
		emptyTime.setSelected(obsConfig.getDoesGenerateObservationsOnEmptyTimeUnitEvents());
		emptyTime.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				obsConfig.setGenerateObservationsOnEmptyTimeUnitEvents(e.getStateChange()==ItemEvent.SELECTED);
			}
		});
		panel.add(emptyTime,gbc);

		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}

	/**
	 * Chooses the event type that observations consider. If the configuration maps a column to the
	 * TYPE component, its event types are offered. Otherwise the single implied type is offered in
	 * a one-entry map.
	 */
	private void addEventTypeSetter(JPanel panel) {
		final JCheckBox requireType = new JCheckBox("consider events of type: ");
		final Map<String,EventType> eventTypes ;
		if(ConfigurationManager.getInstance().getCurrentConfiguration().getColumnNameOfEventComponent(Event.EVENT_COMPONENT.TYPE)!=null)
			eventTypes= ConfigurationManager.getInstance().getCurrentConfiguration().getEventTypes();
		else{
			EventType impliedType=ConfigurationManager.getInstance().getCurrentConfiguration().getImpliedEventType();
			eventTypes=new HashMap<String, EventType>();
			eventTypes.put(impliedType.getName(), impliedType);
		}

		// Names come in the key set's iteration order. "First" below means the first name in that
		// order, which is also what the combo shows before any selection.
		final String[] etNames =  eventTypes.keySet().toArray(new String[0]);
		final JComboBox<String> eventTypeChoser=new JComboBox<>(etNames);
		if(obsConfig.getEventType()!=null)
			eventTypeChoser.setSelectedItem(obsConfig.getEventType().getName());

		// Picking a type stores it and re-derives the exclude-loops box. That box's own listener
		// then stores the flag whenever its selection changes.
		eventTypeChoser.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				String selectedType=(String) eventTypeChoser.getSelectedItem();
				if(selectedType!=null){
					EventType type=eventTypes.get(selectedType);
					obsConfig.setEventType(type);
					if(type!=null){
						excludeLoops.setSelected(
								!type.admitsLoops()
								&& !(type.isTwoMode())
								);
					}
				}
			}
		});

		// The type is optional: the checkbox is ticked only when a type is stored, and the combo
		// is locked otherwise.
		requireType.setSelected(obsConfig.getEventType()!=null);
		eventTypeChoser.setEnabled(obsConfig.getEventType()!=null);
		requireType.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Ticking restores the stored type, or stores the first offered type, re-deriving
				// exclude loops each time. Unticking clears the type to null and leaves the
				// exclude-loops selection as it is.
				if(e.getStateChange()==ItemEvent.SELECTED){
					eventTypeChoser.setEnabled(true);
					if(obsConfig.getEventType()!=null){
						eventTypeChoser.setSelectedItem(obsConfig.getEventType().getName());
						excludeLoops.setSelected(
								!obsConfig.getEventType().admitsLoops()
								&& !(obsConfig.getEventType().isTwoMode()));
					}
					else if(etNames.length>0){
						excludeLoops.setSelected(
								!eventTypes.get(etNames[0]).admitsLoops() 
								&& !(eventTypes.get(etNames[0]).isTwoMode()));
						eventTypeChoser.setSelectedItem(etNames[0]);
						obsConfig.setEventType(eventTypes.get(etNames[0]));
					}
				}
				if(e.getStateChange()==ItemEvent.DESELECTED){
					// Re-applies the dyad capability to the exclude-loops box; its selection is
					// not changed.
					excludeLoops.setEnabled(ObservationGenerator.canSetConditionsOnDyads(obsConfig.getObservationTypeName()));
					eventTypeChoser.setEnabled(false);
					obsConfig.setEventType(null);
				}
			}});

		panel.add(requireType,gbc);
		gbc.gridx++;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		panel.add(eventTypeChoser,gbc);
		gbc.gridwidth=1;
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}

	/**
	 * Label in column 0 and a text field spanning the rest of the row. Each key release stores the
	 * field's full current text as the description.
	 */
	private void addDescriptionSetter(JPanel panel) {
		addLabel(panel, "description");
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		final JTextField descTF = new JTextField(15);
		String previousDesc=obsConfig.getDescription();
		if(previousDesc!=null)
			descTF.setText(previousDesc);
		descTF.addKeyListener(new KeyListener() {
			@Override public void keyTyped(KeyEvent e) {}
			@Override public void keyReleased(KeyEvent e) {
				obsConfig.setDescription(descTF.getText());
			}
			@Override public void keyPressed(KeyEvent e) {}
		});

		panel.add(descTF,gbc);
		gbc.gridwidth=1;

		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}

	/**
	 * Label plus a name field. Each key release stores the trimmed text and recomputes the ok
	 * tooltip. Example when editing "A": typing "B", an existing name, gives "modify
	 * observation(s): A|B". Typing "A" again gives "modify observation(s): A", because it matches
	 * the name the form was built with.
	 */
	private void addObservationNameSetter(JPanel panel) {
		addLabel(panel, "name");
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		final JTextField obsNameTF = new JTextField(15);
		final String previousName=obsConfig.getObservationName();
		if(previousName!=null)
			obsNameTF.setText(previousName);
		obsNameTF.addKeyListener(new KeyListener() {
			@Override public void keyTyped(KeyEvent e) {}
			@Override public void keyReleased(KeyEvent e) {
				String currText=obsNameTF.getText();
				if(currText!=null)
					currText=currText.trim();
				obsConfig.setObservationName(currText);
				String doesOnClickNotification="create new observation";
				if(previousObsName!=null){
					doesOnClickNotification="modify observation(s): "+previousObsName;
					if(ConfigurationManager.getInstance().getCurrentConfiguration().getObservationNames().contains(currText) && !previousName.equals(currText))
						doesOnClickNotification+="|"+currText;
				}
				else
					if(ConfigurationManager.getInstance().getCurrentConfiguration().getObservationNames().contains(currText))
						doesOnClickNotification="modify observation(s): "+currText;
				okButton.setToolTipText(doesOnClickNotification);
			}
			@Override public void keyPressed(KeyEvent e) {}
		});

		panel.add(obsNameTF,gbc);
		gbc.gridwidth=1;
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}

	/**
	 * Must be the first row, because it stores DEFAULT_DYADIC_OBSERVATION when no type is set, and
	 * every later helper reads the type during the same build. The initial selection happens
	 * before the listener is attached, so only user choices trigger the refresh.
	 */
	private void addObservationTypeNameSetter(JPanel panel) {
		addLabel(panel, "type name");
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		final JComboBox<String> typeNameComboBox = new JComboBox<String>(ObservationGenerator.getAvailableTypeNames());
		String prevTypeName = obsConfig.getObservationTypeName();
		if (prevTypeName != null){
			typeNameComboBox.setSelectedItem(prevTypeName);
		}
		else{
			typeNameComboBox.setSelectedItem("DEFAULT_DYADIC_OBSERVATION");
			obsConfig.setObservationTypeName("DEFAULT_DYADIC_OBSERVATION");
		}
		// enable and refresh the condition widgets according to what the chosen type supports
		typeNameComboBox.addActionListener(
				new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						String typeName = (String)typeNameComboBox.getSelectedItem();
						if(typeName!=null){
							// Multi-mode is read at event time. The three set rows additionally
							// require it to be enabled.
							boolean isMultiMode=ConfigurationManager.getInstance().getCurrentConfiguration().getIsMultiMode();
							obsConfig.setObservationTypeName(typeName);

							// Pattern for each checkbox and combo pair: the checkbox is enabled
							// when the type allows the condition, and when allowed its selection
							// mirrors whether a value is stored. The combo is enabled only when
							// the type allows it and a value is stored. Disallowed widgets are
							// only disabled, so the config keeps any stored value.
							if (nodeIsNonZeroOnAttrNameCheckBox != null){
								nodeIsNonZeroOnAttrNameCheckBox.setEnabled(ObservationGenerator.canSetConditionsOnNodes(typeName));
								if (ObservationGenerator.canSetConditionsOnNodes(typeName)){
									nodeIsNonZeroOnAttrNameCheckBox.setSelected(obsConfig.getNodeIsNonZeroOnAttrName() != null);
								}
							}
							if (nodeIsNonZeroOnAttrNameComboBox != null){
								nodeIsNonZeroOnAttrNameComboBox.setEnabled(ObservationGenerator.canSetConditionsOnNodes(typeName) && obsConfig.getNodeIsNonZeroOnAttrName() != null);
								if (ObservationGenerator.canSetConditionsOnNodes(typeName) && obsConfig.getNodeIsNonZeroOnAttrName() != null){
									nodeIsNonZeroOnAttrNameComboBox.setSelectedItem(obsConfig.getNodeIsNonZeroOnAttrName());
								}
							}
							if (condNode != null){
								condNode.setEnabled(ObservationGenerator.canSetConditionsOnNodes(typeName));
							}
							if (endpointCheckBox != null){
								endpointCheckBox.setEnabled(ObservationGenerator.canSetEndpoint(typeName));
								if (ObservationGenerator.canSetEndpoint(typeName)){
									endpointCheckBox.setSelected(obsConfig.getEndpoint() != null);
								}
							}
							if (endpointComboBox != null){
								endpointComboBox.setEnabled(ObservationGenerator.canSetEndpoint(typeName) && obsConfig.getEndpoint() != null);
								if (ObservationGenerator.canSetEndpoint(typeName) && obsConfig.getEndpoint() != null){
									endpointComboBox.setSelectedItem(obsConfig.getEndpoint());
								}
							}
							if (sourceIsNonZeroOnAttrNameCheckBox != null){
								sourceIsNonZeroOnAttrNameCheckBox.setEnabled(ObservationGenerator.canSetConditionsOnSources(typeName));
								if (ObservationGenerator.canSetConditionsOnSources(typeName)){
									sourceIsNonZeroOnAttrNameCheckBox.setSelected(obsConfig.getSourceIsNonZeroOnAttrName() != null);
								}
							}
							if (sourceIsNonZeroOnAttrNameComboBox != null){
								sourceIsNonZeroOnAttrNameComboBox.setEnabled(ObservationGenerator.canSetConditionsOnSources(typeName) && obsConfig.getSourceIsNonZeroOnAttrName() != null);
								if (ObservationGenerator.canSetConditionsOnSources(typeName) && obsConfig.getSourceIsNonZeroOnAttrName() != null){
									sourceIsNonZeroOnAttrNameComboBox.setSelectedItem(obsConfig.getSourceIsNonZeroOnAttrName());
								}
							}
							if (targetIsNonZeroOnAttrNameCheckBox != null){
								targetIsNonZeroOnAttrNameCheckBox.setEnabled(ObservationGenerator.canSetConditionsOnTargets(typeName));
								if (ObservationGenerator.canSetConditionsOnTargets(typeName)){
									targetIsNonZeroOnAttrNameCheckBox.setSelected(obsConfig.getTargetIsNonZeroOnAttrName() != null);
								}
							}
							if (targetIsNonZeroOnAttrNameComboBox != null){
								targetIsNonZeroOnAttrNameComboBox.setEnabled(ObservationGenerator.canSetConditionsOnTargets(typeName) && obsConfig.getTargetIsNonZeroOnAttrName() != null);
								if (ObservationGenerator.canSetConditionsOnTargets(typeName) && obsConfig.getTargetIsNonZeroOnAttrName() != null){
									targetIsNonZeroOnAttrNameComboBox.setSelectedItem(obsConfig.getTargetIsNonZeroOnAttrName());
								}
							}
							if (dyadIsNonZeroOnAttrNameCheckBox != null){
								dyadIsNonZeroOnAttrNameCheckBox.setEnabled(ObservationGenerator.canSetConditionsOnDyads(typeName));
								if (ObservationGenerator.canSetConditionsOnDyads(typeName)){
									dyadIsNonZeroOnAttrNameCheckBox.setSelected(obsConfig.getDyadIsNonZeroOnAttrName() != null);
								}
							}
							if (dyadIsNonZeroOnAttrNameComboBox != null){
								dyadIsNonZeroOnAttrNameComboBox.setEnabled(ObservationGenerator.canSetConditionsOnDyads(typeName) && obsConfig.getDyadIsNonZeroOnAttrName() != null);
								if (ObservationGenerator.canSetConditionsOnDyads(typeName) && obsConfig.getDyadIsNonZeroOnAttrName() != null){
									dyadIsNonZeroOnAttrNameComboBox.setSelectedItem(obsConfig.getDyadIsNonZeroOnAttrName());
								}
							}
							// The set checkboxes mirror the stored set name whenever the type
							// allows it, even in single mode; only their enablement also needs
							// multi-mode.
							if (sourceSetCheckBox != null){
								sourceSetCheckBox.setEnabled(ObservationGenerator.canSetConditionsOnSources(typeName) && isMultiMode);
								if (ObservationGenerator.canSetConditionsOnSources(typeName)){
									sourceSetCheckBox.setSelected(obsConfig.getSourceNodeSetName() != null);
								}
							}
							if (sourceSetComboBox != null){
								sourceSetComboBox.setEnabled(ObservationGenerator.canSetConditionsOnSources(typeName) && obsConfig.getSourceNodeSetName() != null && isMultiMode);
								if (ObservationGenerator.canSetConditionsOnSources(typeName) && obsConfig.getSourceNodeSetName() != null){
									sourceSetComboBox.setSelectedItem(obsConfig.getSourceNodeSetName());
								}
							}
							if (targetSetCheckBox != null){
								targetSetCheckBox.setEnabled(ObservationGenerator.canSetConditionsOnTargets(typeName) && isMultiMode);
								if (ObservationGenerator.canSetConditionsOnTargets(typeName)){
									targetSetCheckBox.setSelected(obsConfig.getTargetNodeSetName() != null);
								}
							}
							if (targetSetComboBox != null){
								targetSetComboBox.setEnabled(ObservationGenerator.canSetConditionsOnTargets(typeName) && obsConfig.getTargetNodeSetName() != null && isMultiMode);
								if (ObservationGenerator.canSetConditionsOnTargets(typeName) && obsConfig.getTargetNodeSetName() != null){
									targetSetComboBox.setSelectedItem(obsConfig.getTargetNodeSetName());
								}
							}
							if (nodeSetCheckBox != null){
								nodeSetCheckBox.setEnabled(ObservationGenerator.canSetConditionsOnNodes(typeName) && isMultiMode);
								if (ObservationGenerator.canSetConditionsOnNodes(typeName)){
									nodeSetCheckBox.setSelected(obsConfig.getNodeSetName() != null);
								}
							}
							if (nodeSetComboBox != null){
								nodeSetComboBox.setEnabled(ObservationGenerator.canSetConditionsOnNodes(typeName) && obsConfig.getNodeSetName() != null && isMultiMode);
								if (ObservationGenerator.canSetConditionsOnNodes(typeName) && obsConfig.getNodeSetName() != null){
									nodeSetComboBox.setSelectedItem(obsConfig.getNodeSetName());
								}
							}
							// These checkboxes change only their enablement; their selections and
							// the stored flags are kept across type changes.
							if (condSrc != null){
								condSrc.setEnabled(ObservationGenerator.canSetConditionsOnSources(typeName));
							}
							if (condTrg != null){
								condTrg.setEnabled(ObservationGenerator.canSetConditionsOnTargets(typeName));
							}
							if (excludeLoops != null){
								excludeLoops.setEnabled(ObservationGenerator.canSetConditionsOnDyads(typeName));
							}
						}
					}
				}
				);


		panel.add(typeNameComboBox,gbc);
		gbc.gridwidth=1;
		gbc.gridy=gbc.gridy+1;
		gbc.gridx=0;
	}
	/**
	 * Places a bold label in the current cell and moves one column right without advancing the
	 * row.
	 */
	protected void addBoldLabel(JPanel panel, String label) {
		final JLabel jl = new JLabel(label);
		panel.add(jl,gbc);
		jl.setFont(getBoldLabelFont());
		gbc.gridx=gbc.gridx+1;
	}

	/**
	 * Places a plain label and moves one column right, so the field added next sits beside it. The
	 * label is returned so a caller can adjust it.
	 */
	protected JLabel addLabel(JPanel panel, String label) {
		final JLabel jl = new JLabel(label);
		panel.add(jl,gbc);
		gbc.gridx=gbc.gridx+1;
		return jl;
	}
	/**
	 * Section heading: starts at column 0, spans the whole row, then moves to the next row with
	 * gridwidth restored to 1.
	 */
	protected void addBoldWideLabel(JPanel panel, String label) {
		gbc.gridx=0;
		gbc.gridwidth=GridBagConstraints.REMAINDER;
		final JLabel jl =new JLabel(label);
		panel.add(jl, gbc);
		jl.setFont(getBoldLabelFont());
		gbc.gridwidth = 1;
		gbc.gridy=gbc.gridy+1;
	}
	/**
	 * Derives the font from the dialog's current font, bold and two points larger; a 12-point font
	 * gives 14. A new Font is created on each call.
	 */
	private Font getBoldLabelFont(){
		return new Font(getFont().getFontName(), Font.BOLD, getFont().getSize()+2);
	}

}
