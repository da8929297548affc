package unnamed;

import javax.swing.JPanel;

// the control panel of a 3D view: the site the view shows, which the controls steer
public class ViewControlPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private Site site;

	public ViewControlPanel(Site site) {
		this.site = site;
	}

	public Site getSite() {
		return site;
	}

	public void setSite(Site site) {
		this.site = site;
		// Repaints at once so the panel shows the site it now steers.
		repaint();
	}
}
