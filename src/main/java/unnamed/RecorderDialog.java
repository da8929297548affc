/*
 * Builds and runs a modal-style recording dialog in which the user picks an input device and an
 * output path, starts, pauses and stops a Recorder, and watches its progress on a level meter. Its
 * texts come from a table that a static block decodes at class load. The constructor lays out the
 * controls and shows the dialog. Button handlers call beginRecording or finishRecording and then
 * applyState, which sets which buttons are enabled and selected from the shared state field. A
 * static quiet flag, switched on at class load, decides whether the switch cases in applyState
 * fall through and where the file-naming steps stop.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * A dialog for recording from a selected input device.
 */
public class RecorderDialog extends JDialog {

    private static final String EMPTY = "";

    /**
     * Assigned from the decoded table at the end of the static block, so they are set before any
     * instance exists.
     */
    protected static final String FORMAT_NAME;
    protected static final String EXTENSION;
    protected static final String FILE_SUFFIX;

	private final JPanel contentPanel = new JPanel();
	private PathChooserPanel fileField;
	private JComboBox<String> inDevCbx;// Recording Device
	private Recorder recorder;
	private final ButtonGroup inOutGroup = new ButtonGroup();
	private AbstractButton btnStop = new JButton();
	private AbstractButton btnPaus = new JToggleButton();
	private AbstractButton btnRecd = new JToggleButton();
	private RecorderState state = RecorderState.READY;
	/**
	 * Keyed by device name, so when two devices share a name the later one in the list replaces
	 * the earlier one.
	 */
	private Map<String, SoundInput> devicesByName = new HashMap<String, SoundInput>();
	private CancelToken levelMeter = new CancelToken();

	private static boolean quiet;

	private static final String[] STRINGS;

	// decodes the texts used by this dialog
	static {
		// Quiet mode is on from class load, so isInteractive returns false until setQuiet(false)
		// is called.
		setQuiet(true);
		int[] mask = {68, 97, 34, 45, 70, 82, 65};
		String[] strings = new String[49];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = 4;
		int key = 91;
		boolean secondPart = false;
		int index = -1;
		// Each pass XORs one chunk, where character pos is combined with key ^ mask[pos % 7], then
		// reads the next chunk's length from the character after the chunk. When the first data
		// string runs out, the loop switches once to the second one with key 18 and stops at the
		// end of that.
		while (length > 0) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				chars[pos] = (char) (chars[pos] ^ (key ^ mask[pos % 7]));
				pos++;
			} while (pos < chars.length);
			strings[count++] = new String(chars).intern();
			if ((index += chunkLength) < length) {
				chunkLength = data.charAt(index);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			length = data.length();
			chunkLength = ' ';
			index = -1;
			key = 18;
			secondPart = true;
		}
		STRINGS = strings;
		FILE_SUFFIX = STRINGS[0];
		FORMAT_NAME = STRINGS[43];
		EXTENSION = STRINGS[14];
	}

	/**
	 * Create the dialog.
	 */
    public RecorderDialog(Window parent) {
        super(parent);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(new Dimension(650, 530));
        
		if (parent != null) {
			setLocationRelativeTo(parent);
		}

		// The constraint arguments come from the decoded table, so the layouts depend on the
		// indices chosen here.
		getContentPane().setLayout(new MigLayout(EMPTY, STRINGS[44], STRINGS[15]));
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, STRINGS[10]);
		contentPanel.setLayout(new MigLayout(EMPTY, STRINGS[30], STRINGS[32]));
        addWindowFocusListener(new FocusHandler2(this));

		/*	
		 * top 'select capture device'
		 */	
		JPanel deviceDiag = new JPanel();
		deviceDiag.setBorder(new TitledBorder
				(null, STRINGS[24], TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(deviceDiag, STRINGS[8]);
		deviceDiag.setLayout(new MigLayout(EMPTY, STRINGS[19], STRINGS[1]));
        deviceDiag.add(new JLabel(STRINGS[46]), STRINGS[16]);
        
		SoundInput[] devices = AppContext2.getInstance().getAudioDevices().toArray(new SoundInput[0]);
		if (!isQuiet()) {
			Counter.setCount(Counter.getCount() + 1);
		}
        // The combo box lists the map's key set, so its order follows HashMap iteration and not
        // the order of the device list.
        for (SoundInput device : devices) {
			devicesByName.put(device.getName(), device);
		}	
		DefaultComboBoxModel<String> inModel = new DefaultComboBoxModel<String>(
				devicesByName.keySet().toArray(new String[0]));
		inDevCbx = new JComboBox<String>(inModel);
		// Lookup by the shown name gives the SoundInput that selectDevice hands to a running
		// recorder.
		inDevCbx.addActionListener(event 
				-> selectDevice(devicesByName.get(inDevCbx.getSelectedItem())));
		deviceDiag.add(inDevCbx, STRINGS[39]);

		Profile profile = App.getInstance().getProfile();
		String initPath = AppInfo.getInstance().getDirectory(profile)
				.resolve(STRINGS[13]).toString();
		fileField = new PathChooserPanel
				(this, null, null, STRINGS[34], initPath, STRINGS[9], false, false, true);

		fileField.setTitle(STRINGS[7]);
        fileField.setPath(initPath);
		contentPanel.add(fileField, STRINGS[26]);
		
		/*
		 * middle level meter
		 */
        JPanel clarity = new JPanel();
		clarity.setLayout(new MigLayout(EMPTY, STRINGS[12], STRINGS[33]));
		levelMeter.setLabel(STRINGS[23]);
		levelMeter.setActive(false);
		levelMeter.setValue(0);
		clarity.add(levelMeter, STRINGS[8]);
		contentPanel.add(clarity, STRINGS[35]);
   
        /*
		 * control buttons
		 */
        JPanel btnPanel = new JPanel();
        FlowLayout inFlow = (FlowLayout) btnPanel.getLayout();
		inFlow.setVgap(0);
		inFlow.setHgap(0);
		contentPanel.add(btnPanel, STRINGS[40]);
		JPanel btnDeck = new JPanel();
		btnDeck.setBorder(new TitledBorder(null, 
				STRINGS[4], TitledBorder.LEADING, TitledBorder.TOP, null, null));
		btnPanel.add(btnDeck);
		// Record btn	
		inOutGroup.add(btnRecd);
		btnRecd.setBounds(new Rectangle(2, 2, 2, 2));
		btnDeck.add(btnRecd);	
		btnRecd.setPreferredSize(new Dimension(100, 100));
		btnRecd.setToolTipText(STRINGS[2]);

		btnRecd.setIcon(IconLoader2.loadIconFromDirAndName
				(STRINGS[45], STRINGS[18], 100));
		
		btnRecd.setSelectedIcon(IconLoader2.loadIconFromDirAndName
				(STRINGS[36], STRINGS[5], 100));
			
		btnRecd.addActionListener(event -> onRecordPressed());	
		// Pause btn
		inOutGroup.add(btnPaus);
		btnPaus.setBounds(new Rectangle(2, 2, 2, 2));
		btnDeck.add(btnPaus);
		btnPaus.setPreferredSize(new Dimension(100, 100));
		btnPaus.setToolTipText(STRINGS[47]);	
		
		btnPaus.setIcon(IconLoader2.loadIconFromDirAndName
				(STRINGS[36], STRINGS[27], 100));
		
		btnPaus.setSelectedIcon(IconLoader2.loadIconFromDirAndName
				(STRINGS[36], STRINGS[37], 100));
			
		btnPaus.addActionListener(event -> onPausePressed());

		/*	
		 * Stop btn
		 */	
            inOutGroup.add(btnStop);
            btnStop.setBounds(new Rectangle(2, 2, 2, 2));
            btnDeck.add(btnStop);	
            btnStop.setPreferredSize(new Dimension(100, 100));
            btnStop.setToolTipText(STRINGS[28]);
            
			btnStop.setIcon(IconLoader2.loadIconFromDirAndName
					(STRINGS[36], STRINGS[29], 100));
			
			btnStop.setPressedIcon(IconLoader2.loadIconFromDirAndName
					(STRINGS[36], STRINGS[3], 100));
		
			btnStop.addActionListener(event -> onStopPressed());

			JPanel buttonPane = new JPanel();
			getContentPane().add(buttonPane, STRINGS[38]);
			buttonPane.setLayout(new MigLayout(EMPTY, STRINGS[6], STRINGS[48]));

			JButton cancelButton = new JButton(STRINGS[25]);
			cancelButton.setActionCommand(STRINGS[21]);
			cancelButton.addActionListener(event -> closeDialog());
			// the window's close control stops the recorder as the cancel button does
			addWindowListener(new java.awt.event.WindowAdapter() {
				@Override
				public void windowClosing(java.awt.event.WindowEvent event) {
					closeDialog();
				}
			});
			buttonPane.add(cancelButton, STRINGS[11]);

			// A null argument keeps the current state, READY at construction, and only applies its
			// button settings.
			applyState(null);
			// The dialog shows itself at the end of the constructor, so callers need only create
			// it.
			setVisible(true);
	}
    
    // switches a running recorder to the chosen device
	private void selectDevice(SoundInput device) {
		// Only a running recorder is switched, and only when the chosen device differs; with no
		// recorder the choice is read again in beginRecording.
		if (recorder != null && !recorder.getDevice().equals(device)) {
				recorder.setDevice(device);
		}
	}	

    /**
     * A null state reapplies the current one. Each case sets the enabled and selected flags of the
     * buttons for that state. When not interactive, each case breaks after its own block; when
     * interactive, control runs on through every later case down to default.
     */
    private void applyState(RecorderState state) {
		boolean interactive = isInteractive();
		if (state != null) {
			this.state = state;
		}
		btnPaus.setVisible(false);
		// in interactive mode each case falls through into the next one
		switch (this.state) {
		case REINITIALIZING: {
			levelMeter.setValue(0);
			levelMeter.setActive(false);
			btnRecd.setEnabled(false);
			btnPaus.setEnabled(false);
			btnStop.setEnabled(false);
			btnRecd.setSelected(false);
			btnPaus.setSelected(false);
			btnStop.setSelected(false);
			// The recursive call stores READY and applies its settings, so after a
			// reinitialization the dialog is ready for a new recording.
			applyState(RecorderState.READY);
			if (!interactive) {
				break;
			}
		}
		case READY: {
			inDevCbx.setEnabled(true);
			fileField.setEnabled(true);
			btnRecd.setEnabled(true);
			btnPaus.setEnabled(false);
			btnStop.setEnabled(false);
			btnRecd.setSelected(false);
			btnPaus.setSelected(false);
			btnStop.setSelected(false);	
			if (!interactive) {
				break;
			}
		}
		case PAUSED: {	
			btnRecd.setEnabled(true);
			btnPaus.setEnabled(false);
			btnStop.setEnabled(true);
			btnRecd.setSelected(false);
			btnPaus.setSelected(true);
			btnStop.setSelected(false);
			if (!interactive) {
				break;
			}
		}
		case RECORDING: {
			btnRecd.setEnabled(true);
			// Shows the selected icon while the record button is disabled; FINALIZING later
			// restores the plain icon.
			btnRecd.setDisabledIcon(btnRecd.getSelectedIcon());
			btnPaus.setEnabled(true);
			btnStop.setEnabled(true);
			btnRecd.setSelected(true);
			btnPaus.setSelected(false);
			btnStop.setSelected(false);
			fileField.setEnabled(false);
			if (!interactive) {
				break;
			}
		}
		case FINALIZING: {
			levelMeter.setVisible(true);
			levelMeter.setFinished(true);
			setControlsEnabled(false);
			btnRecd.setDisabledIcon(btnRecd.getIcon());
			btnRecd.setSelected(false);
			btnPaus.setSelected(false);
			btnStop.setSelected(false);
			if (!interactive) {
				break;
			}
		}
		default: {
			Log.log.error(STRINGS[42]);
		}
		}
		revalidate();
		repaint();
	} // end applyState(state)
	
	private void onRecordPressed() {
		boolean quietMode = isQuiet();
		// If recording started, the state becomes RECORDING, and in quiet mode the selection is
		// kept. Otherwise, or when interactive, the group selection is cleared so no toggle stays
		// pressed.
		if (beginRecording()) {
			applyState(RecorderState.RECORDING);
			if (quietMode) {
				return;
			}
		}
		inOutGroup.clearSelection();
	}

    /*
	 * picks the output file and starts the recorder
	 */
    private boolean beginRecording() {		
		boolean act = RecorderDialog.isInteractive();		
		Path filePath = fileField.getPath();

		// pick a file name that does not exist yet
		naming: {
			// For a directory, candidate names are built from the directory, a fixed part, a
			// counter and a lowercased suffix. The counter is empty first, then 1, 2 and so on;
			// for example, if the empty and 1 candidates exist, the one with 2 is used.
			if (filePath.toFile().isDirectory()) {
				File file;
				String extra = "";
				int i = 0;
				do {
					file = new File(filePath.toString() + STRINGS[41] + extra
							+ STRINGS[17].toLowerCase());
					i++;
					extra = i + "";
				} while (file.exists());
				filePath = Paths.get(file.toString());
				// When not interactive, naming stops here and the extension check below is
				// skipped.
				if (!act) {
					break naming;
				}
			}
			// An existing file gets the same counter treatment on its base name, so an earlier
			// recording is never reused as the target.
			if (filePath.toFile().exists()) {
				File file;
				String extra = "";
				int i = 0;
				do { 
					file = new File(FilenameUtils.getFullPath(filePath.toString())
							+ FilenameUtils.getBaseName(filePath.toString()) + extra + STRINGS[20]);
					i++;
					extra = i + "";
				} while (file.exists());
				filePath = Paths.get(file.toString());
				if (!act) {
					break naming;
				}
			}	
			if (!FilenameUtils.getExtension(filePath.toString()).
					equalsIgnoreCase(STRINGS[14])) {
				// A path with no extension is rejected with an error message and no recorder is
				// made. Any other extension is replaced with FILE_SUFFIX.
				if ("".equals(FilenameUtils.getExtension(filePath.toString()))){
					JOptionPane.showMessageDialog(this,
					STRINGS[22],
					STRINGS[31], JOptionPane.ERROR_MESSAGE);
					return false;
				}
				filePath = Paths.get(FilenameUtils.getFullPath(filePath.toString()) 
						+ FilenameUtils.getBaseName(filePath.toString()) + STRINGS[0]);
			}
		}
		
		// Called with the recorder's progress. At 100 or more the recorder is dropped and the
		// dialog reinitializes, so a finished recording returns the controls to READY.
		Consumer<Float> progHandler = progress -> { 
			levelMeter.setProgress(progress.floatValue());
			if (progress >= 100.0F) {
				recorder = null;
				applyState(RecorderState.REINITIALIZING);
			}
		};

		// A new recorder is made only when none exists, so pressing record while one is held
		// returns false.
		if (recorder == null) {	
			recorder = new Recorder(devicesByName.get
				(inDevCbx.getSelectedItem()), progHandler);
			return recorder.start(filePath);
		}
		return false;
	}

	private void onPausePressed() {
		applyState(RecorderState.PAUSED);
		// The result is not used, so pausing only changes the buttons.
		canPause();
	}
 
	private boolean canPause() {
		return false;
	}

	private void onStopPressed() {
		// Selection is cleared before stopping, so the buttons are unpressed even if stop fails
		// and the state is left as it was.
		inOutGroup.clearSelection();
		if (finishRecording())
			applyState(RecorderState.FINALIZING);
	}
	
	private boolean finishRecording() {
		// Requires a recorder made by beginRecording; the field is cleared only when stop reports
		// success.
		if (recorder.stop()) {
			recorder = null;
			return true;
		}
		return false;
	}
	
	/**
	 * Stops any running recording and hides the dialog.
	 */
	private void closeDialog() {
		// The state field is set directly, without applyState, so the buttons keep their look
		// until the next state change.
		state = RecorderState.READY;
		if (recorder != null) {
			recorder.stop();
		}
		setVisible(false);
	}
	
	// enables or disables the control buttons and the device selection
	private void setControlsEnabled(boolean enabled) {
		boolean mode = RecorderDialog.isInteractive();
		Enumeration<AbstractButton> opt = inOutGroup.getElements();
		// In interactive mode the first button is taken before the loop. Either way every button
		// in the group gets the same enabled value.
		if (mode) {
			opt.nextElement().setEnabled(enabled);
		}
		while (opt.hasMoreElements()) {
			opt.nextElement().setEnabled(enabled);
		}
		inDevCbx.setEnabled(enabled);
	}
	
	public static void setQuiet(boolean quiet) {
		RecorderDialog.quiet = quiet;
	}
	
	public static boolean isQuiet() {
		return quiet;
	}
	
	/**
	 * Simply the negation of quiet.
	 */
	public static boolean isInteractive() {
		if (isQuiet())
			return false;
		return true;
	}
}
