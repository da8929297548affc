package unnamed;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small window with a status line and a progress bar for a task that runs in the background. It
 * belongs to the panel factory that registers it; the task may report from any thread.
 */
public class ProgressDialog2 extends JDialog implements ProgressListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Resolution of the bar: setProgress(0.4567) shows 457 of 1000 steps.
	 */
	private static final int STEPS = 1000;

	private final PanelFactory factory;
	private final JLabel status = new JLabel(" ");
	private final JProgressBar bar = new JProgressBar(0, STEPS);

	public ProgressDialog2(PanelFactory factory) {
		super(factory == null ? null : factory.getOwner());
		this.factory = factory;
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(status, BorderLayout.NORTH);
		panel.add(bar, BorderLayout.CENTER);
		setContentPane(panel);
		setSize(360, 110);
		setLocationRelativeTo(getOwner());
	}

	public PanelFactory getFactory() {
		return factory;
	}

	@Override
	public void setStatus(String text) {
		// Swing components are touched only on the event thread, since the task may report from
		// any thread.
		SwingUtilities.invokeLater(() -> status.setText(text == null ? " " : text));
	}

	// the part done, from 0 to 1
	@Override
	public void setProgress(double done) {
		// Clamped first, so 1.2 fills the bar and a negative value empties it.
		int value = (int) Math.round(Math.max(0, Math.min(1, done)) * STEPS);
		SwingUtilities.invokeLater(() -> bar.setValue(value));
	}

	public double getProgress() {
		// Reads the bar itself, which lags setProgress until the queued update has run.
		return bar.getValue() / (double) STEPS;
	}

	public String getStatus() {
		return status.getText();
	}

	@Override
	@SuppressWarnings("deprecation")
	public void show() {
		// Shown and raised on the event thread, in that order, so it comes up in front.
		SwingUtilities.invokeLater(() -> {
			super.show();
			toFront();
		});
	}

	@Override
	public void dismiss() {
		SwingUtilities.invokeLater(this::dispose);
	}

	// a progress window of the program's panels with a title, shown over the owner (modal: it blocks its owner)
	public ProgressDialog2(DialogOwner owner, String title, boolean modal) {
		this(PanelFactory.getInstance());
		setTitle(title);
		setModal(modal);
		// Placed again after the other constructor centred it on the factory's owner, so the given
		// owner decides the position.
		setLocationRelativeTo(owner);
	}

	// shows the state anew
	public void refresh() {
		revalidate();
		repaint();
	}
}
