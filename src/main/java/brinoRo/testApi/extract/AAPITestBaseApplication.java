/*
 * Builds the shared Swing window for the extraction test programs. It holds a signal-name field,
 * start and end date choosers, an extra-point check box, a read-only results area, Clear and
 * Extract buttons, a File menu with Exit and a Signals menu of preset names. The constructor lays
 * out the form through initComponents and then bounds and presets both choosers. Extract reads the
 * two chooser dates and passes them to the abstract performExtraction, which each subclass fills
 * in. Subclasses read the name field and check box and write output through the protected fields,
 * while the date choosers stay private and reach them only as arguments.
 */
package brinoRo.testApi.extract;

import com.toedter.calendar.JSpinnerDateEditor;

import java.awt.GridBagConstraints;
import java.util.Date;

/**
 * Abstract class for the base form to test BrinoRo API. Contains a form with
 * common widgets and menus with well-known signal names.
 * 
 * 
 */
public abstract class AAPITestBaseApplication extends javax.swing.JFrame {

    /** Creates new form AAPITestBaseApplication */
    public AAPITestBaseApplication() {
	// Must run first: it creates every widget, so the chooser calls below would fail on null
	// fields if they were moved above it.
	initComponents();
	// Replaces the title set inside initComponents; a subclass constructor runs after this one and
	// replaces it again, so a concrete window shows e.g. 'BrinoRo API Test : Double'.
	this.setTitle("BrinoRo API Test : Abstract class.");
	// end date
	Date now = new Date();
	// Milliseconds per day, 24*60*60*1000 = 86,400,000, held in a long so that the multiplications
	// below are done in long arithmetic.
	long oneDay = 24 * 60 * 60 * 1000;
	long hdbOnlineDataPeriod = 240 * oneDay;
	// 20*365 is evaluated as an int (7300) and then multiplied by the long oneDay, giving
	// 630,720,000,000 ms, which would not fit in an int; this window of 7300 days is the one
	// applied to both choosers.
	hdbOnlineDataPeriod = 20 * 365 * oneDay;
	// Dates earlier than now minus that window cannot be picked in the start chooser.
	this.startJDateChooser
		.setMinSelectableDate(new Date(now.getTime() - hdbOnlineDataPeriod));
	// No future start date; now is captured once, so both choosers share the same upper bound.
	this.startJDateChooser.setMaxSelectableDate(now);
	// start date 1 day before
	this.startJDateChooser.setDate(new Date(now.getTime() - oneDay));
	// end
	this.endJDateChooser.setMinSelectableDate(new Date(now.getTime()
		- hdbOnlineDataPeriod));
	// The end chooser gets the same bounds; the two choosers are independent, so the range passed
	// to performExtraction is whatever pair the user picks.
	this.endJDateChooser.setMaxSelectableDate(now);
	// The default range is therefore the last 24 hours, from now minus oneDay to now.
	this.endJDateChooser.setDate(now);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {// GEN-BEGIN:initComponents
	// Every widget is constructed before any is configured or added, because the listener and
	// layout steps below refer to several of them.
	this.sigNameJlabel = new javax.swing.JLabel();
	this.sigNameJTextField = new javax.swing.JTextField();
	this.startDateJlabel = new javax.swing.JLabel();
	// The display pattern dd/MM/yyyy HH:mm:ss is the same one the subclasses give SimpleDateFormat
	// to turn these dates into query strings.
	this.startJDateChooser = new com.toedter.calendar.JDateChooser(null,
		null, "dd/MM/yyyy HH:mm:ss", new JSpinnerDateEditor());
	this.endDateJlabel = new javax.swing.JLabel();
	this.endJDateChooser = new com.toedter.calendar.JDateChooser(null,
		null, "dd/MM/yyyy HH:mm:ss", new JSpinnerDateEditor());
	this.resultsJScrollPane = new javax.swing.JScrollPane();
	this.resultsJTextArea = new javax.swing.JTextArea();
	this.buttonsJPanel = new javax.swing.JPanel();
	this.clearJButton = new javax.swing.JButton();
	this.extractJButton = new javax.swing.JButton();
	this.extraPointJCheckBox = new javax.swing.JCheckBox();
	this.extraPointJLabel = new javax.swing.JLabel();
	this.jMenuBar1 = new javax.swing.JMenuBar();
	this.jMenu1 = new javax.swing.JMenu();
	this.exitJMenuItem = new javax.swing.JMenuItem();
	this.signalsJMenu = new javax.swing.JMenu();
	this.doubleDefaultSig = new javax.swing.JMenuItem();
	this.selectDoubleArrayDefaultSig = new javax.swing.JMenuItem();
	this.selectStringDefaultSig = new javax.swing.JMenuItem();
	this.selectShortJMenuItem = new javax.swing.JMenuItem();
	this.selectLongJMenuItem = new javax.swing.JMenuItem();
	this.selectFloatJMenuItem = new javax.swing.JMenuItem();
	this.doubleGroupKindJMenuItem = new javax.swing.JMenuItem();

	// Closing the window ends the whole JVM, which has the same effect as the Exit menu item.
	this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
	this.setTitle("BrinoRo API test");
	// Form grid: row 0 signal name, rows 1 and 2 start and end dates, row 3 check box, row 4
	// results, row 5 buttons; labels sit in column 0 and inputs in column 1.
	this.getContentPane().setLayout(
		new java.awt.GridBagLayout());

	this.sigNameJlabel.setText("Signal name:");
	GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
	gridBagConstraints.insets = new java.awt.Insets(5, 5, 5,
		5);
	this.getContentPane().add(this.sigNameJlabel, gridBagConstraints);

	// Initial signal name, shown before any Signals menu item is picked; the menu items write a
	// longer, prefixed form.
	this.sigNameJTextField.setText("sr/d-bpmlibera/all/z_position");
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 0;
	gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	// Gives the name field a share of extra horizontal width; with fill HORIZONTAL it stretches
	// with the window.
	gridBagConstraints.weightx = 0.7;
	gridBagConstraints.insets = new java.awt.Insets(5, 5, 5,
		5);
	this.getContentPane().add(this.sigNameJTextField, gridBagConstraints);

	this.startDateJlabel.setText("Start date:");
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
	gridBagConstraints.insets = new java.awt.Insets(5, 5, 5,
		5);
	this.getContentPane().add(this.startDateJlabel, gridBagConstraints);

	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 1;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints.insets = new java.awt.Insets(5, 5, 5,
		5);
	this.getContentPane().add(this.startJDateChooser, gridBagConstraints);

	this.endDateJlabel.setText("End date:");
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 2;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
	gridBagConstraints.insets = new java.awt.Insets(5, 5, 5,
		5);
	this.getContentPane().add(this.endDateJlabel, gridBagConstraints);

	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 2;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	gridBagConstraints.insets = new java.awt.Insets(5, 5, 5,
		5);
	this.getContentPane().add(this.endJDateChooser, gridBagConstraints);

	this.resultsJTextArea.setColumns(80);
	// Read-only for the user; subclasses still append to it from code.
	this.resultsJTextArea.setEditable(false);
	// 25 rows by 80 columns sets the preferred size that pack() uses for the initial window.
	this.resultsJTextArea.setRows(25);
	this.resultsJTextArea.setMinimumSize(null);
	this.resultsJScrollPane.setViewportView(this.resultsJTextArea);

	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 4;
	// Spans columns 1 and 2, and with weightx and weighty of 1.0 it takes up extra space when the
	// window is resized, so the results area grows rather than the inputs.
	gridBagConstraints.gridwidth = 2;
	gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
	gridBagConstraints.weightx = 1.0;
	gridBagConstraints.weighty = 1.0;
	gridBagConstraints.insets = new java.awt.Insets(3, 3, 0,
		0);
	this.getContentPane().add(this.resultsJScrollPane, gridBagConstraints);

	// One-row grid, so the buttons are laid out side by side with equal widths.
	this.buttonsJPanel.setLayout(new java.awt.GridLayout(1, 3));

	this.clearJButton.setText("Clear results");
	this.clearJButton
		.addActionListener(new java.awt.event.ActionListener() {
		    @Override
			public void actionPerformed(
			    final java.awt.event.ActionEvent evt) {
			// The anonymous listeners only forward to the private handlers below, which keeps the
			// action logic out of the layout code.
			clearJButtonActionPerformed(evt);
		    }
		});
	this.buttonsJPanel.add(this.clearJButton);

	this.extractJButton.setText("Extract data");
	this.extractJButton
		.addActionListener(new java.awt.event.ActionListener() {
		    @Override
			public void actionPerformed(
			    final java.awt.event.ActionEvent evt) {
			// Extract triggers the subclass's performExtraction; it runs on the Swing event
			// dispatch thread, so the window does not repaint until the extraction returns.
			extractJButtonActionPerformed(evt);
		    }
		});
	this.buttonsJPanel.add(this.extractJButton);

	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 5;
	gridBagConstraints.gridwidth = 2;
	gridBagConstraints.insets = new java.awt.Insets(2, 2, 2,
		2);
	this.getContentPane().add(this.buttonsJPanel, gridBagConstraints);

	// The check box has no text of its own; extraPointJLabel in the next column serves as its caption.
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 0;
	gridBagConstraints.gridy = 3;
	this.getContentPane().add(this.extraPointJCheckBox, gridBagConstraints);

	this.extraPointJLabel.setText("Get extra point if needed.");
	gridBagConstraints = new java.awt.GridBagConstraints();
	gridBagConstraints.gridx = 1;
	gridBagConstraints.gridy = 3;
	gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
	this.getContentPane().add(this.extraPointJLabel, gridBagConstraints);

	this.jMenu1.setText("File");
	this.exitJMenuItem.setText("Exit");
	this.exitJMenuItem
		.addActionListener(new java.awt.event.ActionListener() {
		    @Override
			public void actionPerformed(
			    final java.awt.event.ActionEvent evt) {
			exitJMenuItemActionPerformed(evt);
		    }
		});
	this.jMenu1.add(this.exitJMenuItem);

	this.jMenuBar1.add(this.jMenu1);

	// Each Signals item below only overwrites the signal-name field; it neither starts an
	// extraction nor changes the dates.
	this.signalsJMenu.setText("Signals");
	this.doubleDefaultSig.setText("select sr/d-emit/id25/zemittance (double)");
	this.doubleDefaultSig
		.addActionListener(new java.awt.event.ActionListener() {
		    @Override
			public void actionPerformed(
			    final java.awt.event.ActionEvent evt) {
			doubleDefaultSigActionPerformed(evt);
		    }
		});
	this.signalsJMenu.add(this.doubleDefaultSig);

	this.selectDoubleArrayDefaultSig
		.setText("select sr/d-bpmlibera/all/z_position (double array)");
	this.selectDoubleArrayDefaultSig
		.addActionListener(new java.awt.event.ActionListener() {
		    @Override
			public void actionPerformed(
			    final java.awt.event.ActionEvent evt) {
			selectDoubleArrayDefaultSigActionPerformed(evt);
		    }
		});
	this.signalsJMenu.add(this.selectDoubleArrayDefaultSig);

	this.selectStringDefaultSig
		.setText("select sy/bpss/manager/macrocommandinexecution (string)");
	this.selectStringDefaultSig
		.addActionListener(new java.awt.event.ActionListener() {
		    @Override
			public void actionPerformed(
			    final java.awt.event.ActionEvent evt) {
			selectStringDefaultSigActionPerformed(evt);
		    }
		});
	this.signalsJMenu.add(this.selectStringDefaultSig);

	this.selectShortJMenuItem.setText("selecy sr/d-gfdbk/vertical/state (short)");
	this.selectShortJMenuItem
		.addActionListener(new java.awt.event.ActionListener() {
		    @Override
			public void actionPerformed(
			    final java.awt.event.ActionEvent evt) {
			selectShortJMenuItemActionPerformed(evt);
		    }
		});
	this.signalsJMenu.add(this.selectShortJMenuItem);

	this.selectLongJMenuItem.setText("select sr/d-bpmlibera/c8-1/status (long)");
	this.selectLongJMenuItem
		.addActionListener(new java.awt.event.ActionListener() {
		    @Override
			public void actionPerformed(
			    final java.awt.event.ActionEvent evt) {
			selectLongJMenuItemActionPerformed(evt);
		    }
		});
	this.signalsJMenu.add(this.selectLongJMenuItem);

	this.selectFloatJMenuItem.setText("select sr/d-ct/ict1/current (float)");
	this.selectFloatJMenuItem
		.addActionListener(new java.awt.event.ActionListener() {
		    @Override
			public void actionPerformed(
			    final java.awt.event.ActionEvent evt) {
			selectFloatJMenuItemActionPerformed(evt);
		    }
		});
	this.signalsJMenu.add(this.selectFloatJMenuItem);

	this.doubleGroupKindJMenuItem
		.setText("select sr/d-beamloss/c02-s2/beamloss (double, group)");
	this.doubleGroupKindJMenuItem
		.addActionListener(new java.awt.event.ActionListener() {
		    @Override
			public void actionPerformed(
			    final java.awt.event.ActionEvent evt) {
			doubleGroupKindJMenuItemActionPerformed(evt);
		    }
		});
	this.signalsJMenu.add(this.doubleGroupKindJMenuItem);

	this.jMenuBar1.add(this.signalsJMenu);

	this.setJMenuBar(this.jMenuBar1);

	// Sizes the frame to the preferred sizes of its contents, so it must come after all components
	// and the menu bar are added.
	this.pack();
    }// GEN-END:initComponents

    /**
     * Hook implemented by each concrete test window; it receives the two dates read from the
     * choosers at the moment Extract is clicked, and the subclasses shown here report every
     * outcome by appending to resultsJTextArea.
     */
    protected abstract void performExtraction(Date startDate, Date endDate);

    /**
     * Perform extraction according to attributes in this class.
     * 
     * @param evt
     */
    private void extractJButtonActionPerformed(
	final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_extractJButtonActionPerformed

	// The dates are read when the button is clicked, not cached, so any change made in the
	// choosers up to then is used.
	final Date startDate = this.startJDateChooser.getDate();
	final Date endDate = this.endJDateChooser.getDate();

	this.performExtraction(startDate, endDate);
    }// GEN-LAST:event_extractJButtonActionPerformed

    private void clearJButtonActionPerformed(
	final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_clearJButtonActionPerformed
	// Clears only the text; the name field, the dates and the check box keep their values.
	this.resultsJTextArea.setText("");
    }// GEN-LAST:event_clearJButtonActionPerformed

    private void exitJMenuItemActionPerformed(
	final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_exitJMenuItemActionPerformed
	// Status 0 ends the whole application, not just this window.
	System.exit(0);
    }// GEN-LAST:event_exitJMenuItemActionPerformed

    private void doubleDefaultSigActionPerformed(
	final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_doubleDefaultSigActionPerformed
	// Writes the name with a leading //aries/ prefix that the menu label omits; the extraction
	// query receives this full string.
	this.sigNameJTextField.setText("//aries/sr/d-emit/id25/zemittance");
    }// GEN-LAST:event_doubleDefaultSigActionPerformed

    private void selectDoubleArrayDefaultSigActionPerformed(
	final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_selectDoubleArrayDefaultSigActionPerformed
	this.sigNameJTextField
		.setText("//aries/sr/d-bpmlibera/all/z_position");
    }// GEN-LAST:event_selectDoubleArrayDefaultSigActionPerformed

    private void selectStringDefaultSigActionPerformed(
	final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_selectStringDefaultSigActionPerformed
	this.sigNameJTextField
		.setText("//aries/sy/bpss/manager/macrocommandinexecution");
    }// GEN-LAST:event_selectStringDefaultSigActionPerformed

    private void selectShortJMenuItemActionPerformed(
	final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_selectShortJMenuItemActionPerformed
	this.sigNameJTextField.setText("//aries/sr/d-gfdbk/vertical/state");
    }// GEN-LAST:event_selectShortJMenuItemActionPerformed

    private void selectLongJMenuItemActionPerformed(
	final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_selectLongJMenuItemActionPerformed
	this.sigNameJTextField.setText("//aries/sr/d-bpmlibera/c8-1/status");
    }// GEN-LAST:event_selectLongJMenuItemActionPerformed

    private void selectFloatJMenuItemActionPerformed(
	final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_selectFloatJMenuItemActionPerformed
	this.sigNameJTextField.setText("//aries/sr/d-ct/ict1/current");
    }// GEN-LAST:event_selectFloatJMenuItemActionPerformed

    private void doubleGroupKindJMenuItemActionPerformed(
	final java.awt.event.ActionEvent evt) {// GEN-FIRST:event_doubleGroupKindJMenuItemActionPerformed
	this.sigNameJTextField.setText("//aries/sr/d-beamloss/c02-s2/beamloss");
    }// GEN-LAST:event_doubleGroupKindJMenuItemActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel buttonsJPanel;
    /**
     * The protected widgets are the ones subclasses may reach: performExtraction reads the name
     * field and check box and writes the results area, while the date choosers stay private.
     */
    protected javax.swing.JButton clearJButton;
    private javax.swing.JMenuItem doubleDefaultSig;
    private javax.swing.JMenuItem doubleGroupKindJMenuItem;
    private javax.swing.JLabel endDateJlabel;
    /**
     * Private, so subclasses get the end date only through performExtraction's argument.
     */
    private com.toedter.calendar.JDateChooser endJDateChooser;
    private javax.swing.JMenuItem exitJMenuItem;
    protected javax.swing.JCheckBox extraPointJCheckBox;
    protected javax.swing.JButton extractJButton;
    private javax.swing.JLabel extraPointJLabel;
    protected javax.swing.JMenu jMenu1;
    private javax.swing.JMenuBar jMenuBar1;
    private javax.swing.JMenuItem selectLongJMenuItem;
    private javax.swing.JScrollPane resultsJScrollPane;
    protected javax.swing.JTextArea resultsJTextArea;
    private javax.swing.JMenuItem selectDoubleArrayDefaultSig;
    private javax.swing.JMenuItem selectFloatJMenuItem;
    private javax.swing.JMenuItem selectShortJMenuItem;
    private javax.swing.JMenuItem selectStringDefaultSig;
    protected javax.swing.JTextField sigNameJTextField;
    private javax.swing.JLabel sigNameJlabel;
    private javax.swing.JMenu signalsJMenu;
    private javax.swing.JLabel startDateJlabel;
    private com.toedter.calendar.JDateChooser startJDateChooser;
    // End of variables declaration//GEN-END:variables
}
