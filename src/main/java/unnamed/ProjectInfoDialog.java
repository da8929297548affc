/*
 * Builds and shows a fixed-size, application-modal utility dialog about the current project, laid
 * out with absolute coordinates in two stacked panels: a header with an icon and build info, and
 * an etched info panel below it. The constructor assembles every label once from
 * `App.getInstance().getCurrentProject()`, `Preferences` and `BuildInfo`, and adds the
 * project-specific rows only when a project exists. All caption, font and format text comes from
 * the static `strings` table, which is filled in the static initializer before any instance or the
 * static helpers run. Showing and hiding are reported to the `AppContext2` presenter through the
 * overridden `setVisible`, and `browseUrl`/`encode` are static helpers that open a formatted,
 * URL-encoded address in the desktop browser.
 */
package unnamed;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.file.Path;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

public class ProjectInfoDialog extends JDialog {

	/**
	 * Receives the shown/hidden callbacks from `setVisible`, so it must be set before the dialog
	 * is first shown.
	 */
	private AppContext2 presenter = null;

	private static final long serialVersionUID = -1544412928926339905L;

	/**
	 * Read by `addInfoLabels` for the email row, so it has to be assigned before that method is
	 * called.
	 */
	private Preferences settings;

	Window owner = null;

	ActionListener escListener;

	/**
	 * Filled once by the static initializer and indexed by position everywhere else, so reordering
	 * its entries shifts every caption and font that uses them.
	 */
	private static final String[] strings;

	/**
	 * Creates a dialog which displays a project's info.
	 */

	public ProjectInfoDialog(AppContext2 presenter, Window owner, final Preferences settings) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		

		// Hides the dialog through the overridden `setVisible`, so closing with Escape still
		// notifies the presenter.
		escListener = (event -> setVisible(false) );

		this.presenter = presenter;

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		// `WHEN_IN_FOCUSED_WINDOW` makes Escape work whichever child component has focus.
		this.rootPane.registerKeyboardAction(escListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		
		this.addComponentListener(new DialogComponentListener(this));

		this.owner = owner;
		this.setResizable(false);

		setTitle(Translator.translate(strings[16]));
		setType(Type.UTILITY);
		this.settings = settings;
		// With no layout manager every child must be given explicit bounds; the sizes below are
		// tuned to the 552x395 window set at the end.
		getContentPane().setLayout(null);

		JPanel panel_1 = new JPanel();
		panel_1.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		panel_1.setBackground(UIManager.getColor(strings[1]));
		// The info panel starts at y=102, just under the 92-pixel header panel placed at y=11.
		panel_1.setBounds(10, 102, 528, 256);
		panel_1.setLayout(null);
		this.getContentPane().add(panel_1);

		Artifact project = App.getInstance().getCurrentProject();

		// Without a project the name, XMP, SKU, revision and file rows are left out and only a
		// warning is logged; the remaining rows are still built.
		if (project != null) {

			addInfoLabels(panel_1, project);
		} else {
			Log.log.warn(strings[4]);
		}

		Artifact artifact = App.getInstance().getCurrentProject();
		// This value label sits at (62, 205), the same row as the caption that `addInfoLabels`
		// places at (10, 205).
		Path path = settings.getProjectPath(artifact, false);
		JLabel lbl = new JLabel(path.toString());
		lbl.setToolTipText(path.toString());
		lbl.addMouseListener(new PathClickListener(this, path));

		lbl.setFont(new Font(strings[18], Font.PLAIN, 10));
		lbl.setBounds(62, 205, 342, 14);
		panel_1.add(lbl);

		JLabel lblVersion_1 = new JLabel(Translator.translate(strings[6]));
		// Caption rows are 17 pixels apart (116, 133, 150); captions start at x=10 and their
		// values at x=62.
		lblVersion_1.setBounds(10, 116, 56, 14);
		panel_1.add(lblVersion_1);
		lblVersion_1.setFont(new Font(strings[18], Font.PLAIN, 10));

		JLabel lblVersion = new JLabel((String) null);
		lblVersion.setBounds(62, 116, 342, 14);
		panel_1.add(lblVersion);
		lblVersion.setFont(new Font(strings[18], Font.PLAIN, 10));

		JLabel lblResolutionDPI = new JLabel(Translator.translate(strings[14]));
		lblResolutionDPI.setFont(new Font(strings[18], Font.PLAIN, 10));
		lblResolutionDPI.setBounds(10, 133, 56, 14);
		panel_1.add(lblResolutionDPI);

		JLabel lblLic = new JLabel(Translator.translate(strings[0]));
		lblLic.setFont(new Font(strings[18], Font.PLAIN, 10));
		lblLic.setBounds(10, 150, 95, 14);
		panel_1.add(lblLic);

		String shareTxt = strings[8];
		JLabel lblDftImagesCourtesy = new JLabel(shareTxt);
		lblDftImagesCourtesy.addMouseListener(new UrlClickListener(this,shareTxt));
		// Blue text marks the labels that carry click listeners.
		lblDftImagesCourtesy.setForeground(Color.BLUE);
		lblDftImagesCourtesy.setFont(new Font(strings[18], Font.ITALIC, 10));
		lblDftImagesCourtesy.setBounds(98, 150, 112, 14);
		panel_1.add(lblDftImagesCourtesy);

		JLabel lblProjectFile = new JLabel(Translator.translate(strings[17]));
		lblProjectFile.setFont(new Font(strings[18], Font.PLAIN, 10));
		lblProjectFile.setBounds(10, 223, 95, 14);
		panel_1.add(lblProjectFile);

		String share2Txt = strings[3];
		JLabel lblGitHubjPCB = new JLabel(share2Txt);
		lblGitHubjPCB.addMouseListener(new LinkClickListener(this,share2Txt));
		lblGitHubjPCB.setForeground(Color.BLUE);
		lblGitHubjPCB.setFont(new Font(strings[18], Font.ITALIC, 10));
		lblGitHubjPCB.setBounds(98, 223, 112, 14);
		panel_1.add(lblGitHubjPCB);

		JLabel lblDST = new JLabel(
				settings.getDisplayConfig().getResolution().getName());
		lblDST.setFont(new Font(strings[18], Font.PLAIN, 10));
		lblDST.setBounds(62, 133, 342, 14);
		panel_1.add(lblDST);

		JPanel panel = new JPanel();
		panel.setBorder(null);
		panel.setBounds(10, 11, 528, 92);
		getContentPane().add(panel);
		panel.setLayout(null);

		JLabel lblIconLabel = new JLabel();
		// The header reads as the translated prefix followed by the version, one space and the
		// build date, right-aligned above the icon.
		lblIconLabel.setText(Translator.translate(strings[2]) + BuildInfo.getVersion() + " " + BuildInfo.getBuildDate());
		lblIconLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		lblIconLabel.setFont(new Font(strings[19], Font.PLAIN, 10));
		lblIconLabel.setBounds(32, 68, 486, 24);
		panel.add(lblIconLabel);

		JLabel lblNewLabel = new JLabel("");
		lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
		lblNewLabel.setIcon(ResourceLocator.getIcon(false));
		lblNewLabel.setBounds(0, 0, 528, 72);
		panel.add(lblNewLabel);
		this.setSize(552, 395);
		this.setLocationRelativeTo(owner);
	}

	/**
	 * Adds four centred bold lines in 20-pixel steps (y=8, 28, 48, 68) for name, XMP, SKU and
	 * revision, then the captions and values for the email and auxiliary-path rows at y=178 and
	 * 191.
	 */
	private void addInfoLabels(JPanel panel_1, Artifact project) {
		JLabel projectNameLabel = new JLabel(project.getName());
		projectNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		projectNameLabel.setFont(new Font(strings[7], Font.BOLD, 14));
		projectNameLabel.setBounds(10, 8, 528, 18);
		panel_1.add(projectNameLabel);

		JLabel projectXMPLabel = new JLabel(project.getXmp());
		projectXMPLabel.setHorizontalAlignment(SwingConstants.CENTER);
		projectXMPLabel.setFont(new Font(strings[19], Font.BOLD, 14));
		projectXMPLabel.setBounds(10, 28, 528, 18);
		panel_1.add(projectXMPLabel);

		JLabel projectSKULabel = new JLabel(project.getSku());
		projectSKULabel.setHorizontalAlignment(SwingConstants.CENTER);
		projectSKULabel.setFont(new Font(strings[19], Font.BOLD, 14));
		projectSKULabel.setBounds(10, 48, 528, 18);
		panel_1.add(projectSKULabel);

		// The revision line is a translated caption, a fixed separator from the table, and the
		// project's revision.
		JLabel projectRevLabel = new JLabel(Translator.translate(strings[15]) +strings[13] + project.getRevision());
		projectRevLabel.setHorizontalAlignment(SwingConstants.CENTER);
		projectRevLabel.setFont(new Font(strings[19], Font.BOLD, 14));
		projectRevLabel.setBounds(10, 68, 528, 18);
		panel_1.add(projectRevLabel);

		JLabel lblFiles = new JLabel(Translator.translate(strings[5]));
		lblFiles.setFont(new Font(strings[11], Font.PLAIN, 10));
		lblFiles.setBounds(10, 178, 56, 14);
		panel_1.add(lblFiles);

		JLabel lblDir = new JLabel(Translator.translate(strings[10]));
		lblDir.setFont(new Font(strings[18], Font.PLAIN, 10));
		lblDir.setBounds(10, 191, 56, 14);
		panel_1.add(lblDir);

		JLabel lblPro = new JLabel(Translator.translate(strings[12]));
		lblPro.setFont(new Font(strings[18], Font.PLAIN, 10));
		lblPro.setBounds(10, 205, 56, 14);
		panel_1.add(lblPro);

		JLabel lblMail = new JLabel(settings.getEmail());
		lblMail.setFont(new Font(strings[18], Font.PLAIN, 10));
		lblMail.setBounds(62, 178, 276, 14);
		panel_1.add(lblMail);

		Path auxPath = project.getAuxPath();
		JLabel lblFiles1 = new JLabel(auxPath.toString());
		lblFiles1.setToolTipText(auxPath.toString());
		// The full path is also set as the tooltip because the 342-pixel label can cut off long
		// paths.
		lblFiles1.addMouseListener(new FolderClickListener(this, auxPath));

		lblFiles1.setFont(new Font(strings[18], Font.PLAIN, 10));
		lblFiles1.setBounds(62, 191, 342, 14);
		panel_1.add(lblFiles1);

	}

	// Decodes the packed string table: each source is a run of chunks, every chunk after
	// the first prefixed by its length; chars are XORed with the source key and a rotating mask.
	static {
		// Holds 22 slots; `count` runs across both passes, so the second source's strings follow
		// directly after the first's.
		String[] decoded = new String[22];
		int count = 0;
		String[] sources = { "", "" };
		int[] firstLengths = { 35, 28 };
		int[] keys = { 121, 76 };
		int[] masks = { 109, 18, 68, 83, 73, 76, 13 };
		for (int pass = 0; pass < sources.length; pass++) {
			String packed = sources[pass];
			int chunkLength = firstLengths[pass];
			int pos = 0;
			while (packed.length() > 0) {
				char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
				int index = 0;
				do {
					// The mask position restarts with every chunk: character `index` uses
					// `masks[index % 7]`, so the ninth character of a chunk uses `masks[1]`,
					// combined with the key of the current source.
					chars[index] = (char) (chars[index] ^ (keys[pass] ^ masks[index % 7]));
					index++;
				} while (index < chars.length);
				decoded[count++] = new String(chars).intern();
				pos += chunkLength;
				if (pos >= packed.length()) {
					break;
				}
				// The character right after a chunk is read as the next chunk's length and then
				// skipped.
				chunkLength = packed.charAt(pos);
				pos++;
			}
		}
		strings = decoded;
	}

	/**
	 * Returns without doing anything when the desktop API or its browse action is unavailable; a
	 * formatted result that is not a valid URI raises `URISyntaxException`.
	 */
	public static void browseUrl(String siteUrl, String projectName, String fileName)
			throws IOException, URISyntaxException {

		String alias = siteUrl;
		String alias2 = projectName;
		String alias3 = fileName;

		// Only the project and file names are encoded; the site part is put into the format string
		// unchanged.
		String aliasedUrl = String.format(strings[20], alias, encode(alias2), encode(alias3));

		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop == null)
			return;
		if (desktop.isSupported(Desktop.Action.BROWSE))
			Desktop.getDesktop().browse(new URI(aliasedUrl));
	}

	/**
	 * Turns the checked encoding-name exception into an unchecked one so callers need not handle
	 * it.
	 */
	private static final String encode(String s) {
		try {
			return URLEncoder.encode(s, strings[21]).replace("", strings[9]);
		} catch (UnsupportedEncodingException x) {
			throw new RuntimeException(x);
		}
	}
	
	/**
	 * Notifies the presenter before calling `super`, because for this modal dialog
	 * `super.setVisible(true)` blocks until the dialog is hidden.
	 */
	@Override
	public void setVisible(boolean b) {
		if ( b )
			presenter.onDialogShown();
		else
			presenter.onDialogHidden();
		super.setVisible(b);
	}
}
