package unnamed;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// shows a picture of a view and the file it was last saved to; the picture can be saved as an image file
public class DetailsDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final BufferedImage image;
	/**
	 * A space, so the label keeps a line's height while no file is shown.
	 */
	private final JLabel pathLabel = new JLabel(" ");
	private Path selectedPath;

	public DetailsDialog(Window owner, BufferedImage image, AppContext2 dialogTracker) {
		super(owner);
		this.image = image;
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(new JLabel(new ImageIcon(image))), BorderLayout.CENTER);
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		bottom.add(pathLabel);
		JButton save = new JButton("Save image...");
		// Each click opens a new save dialog owned by this one.
		save.addActionListener(e -> new ImageSaveDialog(this, image, dialogTracker).setVisible(true));
		bottom.add(save);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		// Sized to the picture through the scroll pane's preferred size.
		pack();
	}

	public BufferedImage getImage() {
		return image;
	}

	// the file the picture was saved to last, or null
	public Path getSelectedPath() {
		return selectedPath;
	}

	public void setSelectedPath(Path path) {
		this.selectedPath = path;
	}

	// shows the file the picture was saved to
	public void updateView() {
		pathLabel.setText(selectedPath == null ? " " : selectedPath.toString());
		// Revalidated because the path text changes the label's width.
		revalidate();
		repaint();
	}

	// the details of a view: a picture of what it shows (its image, else the view drawn), for the host's windows
	public DetailsDialog(Window owner, Map2 view, AppHost host) {
		// Without a host, the application-wide context is used.
		this(owner, pictureOf(view), host == null ? AppContext2.getInstance() : host.getContext());
	}

	// the details of a view that belongs to another (its host view)
	public DetailsDialog(Window owner, Map2 view, Map2 hostView) {
		// A null host view passes a null host, and so the application-wide context.
		this(owner, view, hostView == null ? null : hostView.getHost());
	}

	// the view's image, else a picture of the view as it is drawn
	static BufferedImage pictureOf(Map2 view) {
		if (view != null && view.getImageReader() != null && view.getImageReader().getImage() != null) {
			return view.getImageReader().getImage();
		}
		// At least 1×1, because BufferedImage rejects zero sizes; a null view gives a blank 1×1
		// picture.
		int w = view == null ? 1 : Math.max(view.getWidth(), 1);
		int h = view == null ? 1 : Math.max(view.getHeight(), 1);
		BufferedImage picture = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		if (view != null) {
			java.awt.Graphics2D g = picture.createGraphics();
			view.paint(g);
			// Frees the graphics made for the drawing.
			g.dispose();
		}
		return picture;
	}
}
