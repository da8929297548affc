/*
 * Builds an undecorated, draggable startup window showing the workspace title, version and
 * location, backend and description details, language and build information, and a status line
 * above a progress indicator. A static initializer fills the STRINGS table before any constructor
 * runs. The constructor then reads layout constraints, font names, message keys and separators
 * from that table by index. During startup, callers report through the ProgressListener methods:
 * setStatus replaces the status text, setProgress maps a fraction onto the indicator's range, and
 * dismiss hides the frame. The constructor ends the process when no workspace is given or when
 * setup throws an argument or security exception.
 */
package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Undecorated startup frame showing workspace information, version
 * details and a progress bar with a status line.
 */

public class SplashFrame extends JFrame implements ProgressListener,
		KeyHandler {


	private static final long serialVersionUID = 1L;

	private AppContext2 app;
	static ResourceLocator r;
	@Override
	public void setStatus(String text) {
		// A space is appended, so even an empty status gives the label a one-character text.
		statusLabel.setText(text+" ");
	}
    @Override
    public void setProgress(double done) {
    	int max=progressHolder.getComponent().getMaximum();
    	int min=progressHolder.getComponent().getMinimum();
    	// Maps the fraction linearly onto the indicator's range and truncates toward zero. With
    	// min 0, max 100 and done 0.37, the value is (int) 37.0 = 37. A done of 1.0 yields max.
    	progressHolder.getComponent().setValue((int) (min+(max-min)*done));
    }
    @Override
    public void dismiss () {
    	
        // Only hides the frame; nothing is disposed here.
        setVisible(false);
    }

	static boolean initialized=false;
	

	private CancelToken progressHolder;

	private JLabel statusLabel;

	/**
	 * Static, so every instance shares one value; each constructor resets it before registering
	 * the drag listeners.
	 */
	static Point dragOrigin;

	/**
	 * Filled once by the static initializer and indexed directly by the constructor, so each index
	 * used there must match the table's order.
	 */
	private static final String[] STRINGS;

	// decodes the frame's string table
	static {
		// Reads the data in segments. Each character of a segment is XORed with key ^ mask, where
		// mask cycles through seven constants by index mod 7. The character after a segment gives
		// the length of the next segment, and pos++ skips past it. When the first data runs out,
		// the loop switches once to a second block with its own key and first length, then stops
		// after that block. Results are interned and stored in order in the 50-slot array.
		String[] decoded = new String[50];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char segmentLength = '\u0012';
		int pos = -1;
		int key = 31;
		boolean lastBlock = false;
		while (dataLength > 0) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
				case 0:
					mask = 1;
					break;
				case 1:
					mask = 16;
					break;
				case 2:
					mask = 3;
					break;
				case 3:
					mask = 114;
					break;
				case 4:
					mask = 55;
					break;
				case 5:
					mask = 59;
					break;
				default:
					mask = 95;
					break;
				}
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = data.length();
			segmentLength = '%';
			pos = -1;
			key = 11;
			lastBlock = true;
		}
		STRINGS = decoded;
		// Created after the table is built, as the last step of class initialization.
		r = new ResourceLocator();
	}

	public SplashFrame(AppContext2 app, String title, WorkspaceFile workspace) {
		try {
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				ResourceLocator.getDefaultUrl()));
		this.app = app;
		Container contentPane = getContentPane();
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setTitle(title);
		setUndecorated(true);
		Container cp = getContentPane();
		// Clears any drag point left by an earlier frame, since the field is static.
		dragOrigin=null;
		addMouseListener(new DragStartListener(this));
		addMouseMotionListener(new DragMoveListener(this));
		// MigLayout takes layout, column and row constraints in that order; the empty first
		// argument sets no layout constraints.
		cp.setLayout(new MigLayout("",
				STRINGS[13], STRINGS[36]));
		
		JPanel logoPanel = new JPanel();
		logoPanel.setBorder( new EtchedBorder(EtchedBorder.LOWERED, null, null));
		logoPanel.setBackground(UIManager.getColor(STRINGS[31]));
		contentPane.add(logoPanel, STRINGS[45]);
		logoPanel.setLayout(new MigLayout("", STRINGS[33], STRINGS[0]));
		JPanel splashPanel = new JPanel();
		logoPanel.add(splashPanel, STRINGS[8]);
		splashPanel.setLayout(new MigLayout("", STRINGS[12], STRINGS[14]));

		// Checked before any workspace getter is called; a missing workspace logs an error and
		// ends the process with status 1.
		if (workspace == null) {
			Log.log.error(STRINGS[1]);
			System.exit(1);
		}

		JLabel lblTitle = new JLabel(workspace.getTitle());
		splashPanel.add(lblTitle, STRINGS[29]);
		lblTitle.setHorizontalAlignment(SwingConstants.CENTER);
		lblTitle.setFont(new Font(STRINGS[24], Font.BOLD, 14));

		JLabel lblVersion = new JLabel(workspace.getVersion() + STRINGS[18]
				+ workspace.getLocation());
		splashPanel.add(lblVersion, STRINGS[44]);
		lblVersion.setHorizontalAlignment(SwingConstants.CENTER);
		lblVersion.setFont(new Font(STRINGS[10], Font.BOLD, 14));

		JLabel lblName = new JLabel(Messages2.getString(STRINGS[47]) + STRINGS[41]
				+ workspace.getLocation());
		splashPanel.add(lblName, STRINGS[25]);
		lblName.setHorizontalAlignment(SwingConstants.CENTER);
		lblName.setFont(new Font(STRINGS[10], Font.BOLD, 14));
	
		JPanel infoPanel = new JPanel();
		logoPanel.add(infoPanel, STRINGS[38]);
		infoPanel.setLayout(new MigLayout("", STRINGS[32], STRINGS[5]));

		JLabel lblBackend = new JLabel(Messages2
				.getString(STRINGS[30]));
		infoPanel.add(lblBackend, STRINGS[42]);
		lblBackend.setFont(new Font(STRINGS[37], Font.PLAIN, 10));

		JLabel lblTypeDetected = new JLabel(this.app.getBackendName());
		infoPanel.add(lblTypeDetected, STRINGS[16]);
		lblTypeDetected.setFont(new Font(STRINGS[46], Font.PLAIN, 10));

		JLabel lblDetected = new JLabel(Messages2.getString(STRINGS[34]));
		infoPanel.add(lblDetected, STRINGS[23]);
		lblDetected.setFont(new Font(STRINGS[46], Font.PLAIN, 10));
		
		JLabel lblDescription = new JLabel(workspace.getDescription());
		infoPanel.add(lblDescription, STRINGS[3]);
		lblDescription.setToolTipText(lblDescription.getText());
		lblDescription.setFont(new Font(STRINGS[46], Font.PLAIN, 10));
		// The tooltip holds the same text, so it stays readable in full if the 430-pixel width cap
		// cuts the label short.
		lblDescription.setMaximumSize(new Dimension(430, 20));
				
		JLabel lblDescriptionset = new JLabel(Messages2.getString(STRINGS[19]));
		infoPanel.add(lblDescriptionset, STRINGS[27]);
		lblDescriptionset.setFont(new Font(STRINGS[46], Font.PLAIN, 10));

		JLabel lblVersionSet = new JLabel(this.app.getInfo(workspace, false).toString());
		infoPanel.add(lblVersionSet, STRINGS[15]);
		lblVersionSet.setToolTipText(lblVersionSet.getText());
		lblVersionSet.setFont(new Font(STRINGS[46], Font.PLAIN, 10));
		lblVersionSet.setMaximumSize(new Dimension(430, 20));
		
		JPanel copyrightPanel = new JPanel();
		copyrightPanel.setBorder(null);
		getContentPane().add(copyrightPanel, STRINGS[28]);
		copyrightPanel.setLayout(new MigLayout("", STRINGS[7], STRINGS[17]));

		JLabel background = new JLabel("");
		background.setIcon(ResourceLocator.getIcon(false));
		copyrightPanel.add(background, STRINGS[48]);
		
		Locale locale=Messages2.getLocale();
		// Names the language in that language itself; for a German locale this gives "Deutsch".
		String languageName=locale.getDisplayLanguage(locale);
		JLabel copyversion = new JLabel();
		copyversion.setText(languageName);
		copyversion.setHorizontalAlignment(SwingConstants.LEFT);
		copyversion.setFont(new Font(STRINGS[10], Font.ITALIC, 9));
		copyrightPanel.add(copyversion, STRINGS[43]);
		
		
		JLabel copyright = new JLabel();

		// Joins a message prefix, the access mode's config name, the build version and the build
		// date, with the same separator between the last three parts.
		String versionString = Messages.get(STRINGS[22], new Object[0])
				+ app.getAccessMode().getConfig().getName() + STRINGS[11] + BuildInfo.getVersion() + STRINGS[11]
				+ BuildInfo.getBuildDate();
		// In safe mode a separator and a second message are appended to the same line.
		if (Config.SafeMode.isEnabled() ) {
			versionString += STRINGS[35] + Messages.get(STRINGS[6], new Object[0]);
		}
		copyright.setText(versionString);
		copyright.setHorizontalAlignment(SwingConstants.RIGHT);
		copyright.setFont(new Font(STRINGS[10], Font.ITALIC, 9));
		copyrightPanel.add(copyright, STRINGS[49]);
		

		
		JPanel progressPanel = new JPanel();
		getContentPane().add(progressPanel, STRINGS[20]);
		progressPanel.setLayout(new MigLayout(STRINGS[39], STRINGS[2], STRINGS[9]));
		statusLabel = new JLabel(STRINGS[40]);
		statusLabel.setFont(new Font(STRINGS[46], Font.ITALIC, 10));
		progressPanel.add(statusLabel, STRINGS[4]);
		// The wait cursor is set on the holder before its component joins the panel.
		progressHolder=new CancelToken();
		progressHolder.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		progressHolder.getComponent().setBounds(10, 260, 348, 18);
		progressPanel.add(progressHolder.getComponent(), STRINGS[21]);
		
		
		setSize(508, 375);
		// pack resizes the frame to its components' preferred sizes, so the final size comes from
		// the layouts. Centring comes afterwards so that it uses the packed size.
		pack();
		setLocationRelativeTo(null);
		// On touch screens the frame is kept above other windows and raised immediately.
		if (Config.TOUCH_SCREEN.isEnabled()) {
			setAlwaysOnTop(true);
			toFront();
		}
	
		} catch (IllegalArgumentException | SecurityException e) {
			// Setup that throws either exception logs the message and a second line from the
			// table, then ends the process with status 0.
			Log.log.error(e.getMessage());
			Log.log.info(STRINGS[26]);
			System.exit(0);
		}
	}
	@Override
	public boolean handleKeyEvent(KeyEvent arg0) {
		// Returns true for every event without looking at the key.
		return true;
	}

}
