/*
 * Builds a Swing panel of three labelled spinners, each starting at a static setting of
 * SettingsManager and writing the new value back to it on every change, so the setting changes
 * without any apply step. MigLayout puts each label and its spinner on one row, and the spinner
 * column grows with the panel.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

// builds the object construction tab: the settings objects are fitted to scans with
public final class ObjectPanelFactory {

	private ObjectPanelFactory() {
	}

	public static JComponent createPanel(SettingsManager settings) {
		JPanel panel = new JPanel(new MigLayout("", "[][grow,fill]", ""));
		// Integer model from 3 to 1000 in steps of 1; the current setting must lie in that range,
		// or the SpinnerNumberModel constructor throws IllegalArgumentException.
		JSpinner neighbours = new JSpinner(new SpinnerNumberModel(SettingsManager.neighbourhoodSize, 3, 1000, 1));
		neighbours.addChangeListener(e -> SettingsManager.neighbourhoodSize = (Integer) neighbours.getValue());
		panel.add(new JLabel(Translator.translate("objects.neighbourhood")));
		panel.add(neighbours, "wrap");
		// Double model from 0.0001 to 1.0 in steps of 0.001, so getValue gives a Double and the
		// listener's cast holds; tolerance below follows the same rule.
		JSpinner spacing = new JSpinner(new SpinnerNumberModel(SettingsManager.sampleSpacing, 0.0001, 1.0, 0.001));
		spacing.addChangeListener(e -> SettingsManager.sampleSpacing = (Double) spacing.getValue());
		panel.add(new JLabel(Translator.translate("objects.spacing")));
		panel.add(spacing, "wrap");
		JSpinner tolerance = new JSpinner(new SpinnerNumberModel(SettingsManager.surfaceTolerance, 0.0001, 1.0, 0.001));
		tolerance.addChangeListener(e -> SettingsManager.surfaceTolerance = (Double) tolerance.getValue());
		panel.add(new JLabel(Translator.translate("objects.tolerance")));
		panel.add(tolerance, "wrap");
		return panel;
	}
}
