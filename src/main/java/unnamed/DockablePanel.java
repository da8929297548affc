/*
 * Wraps a 3D highlighter viewer in a dockable panel and gives it toolbar actions for reset,
 * selection toggle, details, opening a new view, and settings. When the dockable is hidden, the
 * viewer's camera transform, clip region, scale and restore flag are captured and the viewer is
 * torn down. When it is shown again, a fresh viewer is built from the old one's theme, color map
 * and color count, and the camera state is reapplied. The busy flag stops onShow and onHide from
 * overlapping. Titles combine the color map file with either loading progress or the viewer's
 * subtitle parts.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;

public class DockablePanel extends BaseDockable{

	// Store camera settings for the create new viewer
	private geometry.Matrix4 transformState = null;
	/**
	 * Stays null until a camera clip region is captured; applyViewState only reapplies it when
	 * non-null.
	 */
	private geometry.ClipRegion clipRegion = null;
	/**
	 * Default camera scale, used when no state has been captured yet. applyViewState always
	 * applies it, narrowed to float.
	 */
	private double scale = 20.0;
	/**
	 * Boxed so applyViewState can skip a null value. Starts true and is overwritten from the
	 * viewer in captureViewState.
	 */
	private Boolean restoreFlag = true;
	
	BaseHighlighter viewer = null;
	
	/**
	 * While set, both onShow and onHide return at once. In onHide it stays set until the queued
	 * event-thread task finishes.
	 */
	private boolean busy = false;
	
	/**
	 * Assigned in addToggleAction; updateToggleText dereferences it, so that must not run before
	 * construction completes.
	 */
	SimpleSelectableAction toggleAction = null;
	
	private String selectedIconPath;
	private String iconPath;

	@Override
	protected final DefaultDockActionSource createActionSource() {
		// Places this source's actions in the guard slot, to the right of all other actions.
		Object type = new LocationHint(LocationHint.ACTION_GUARD, LocationHint.RIGHT_OF_ALL);
		return new DefaultDockActionSource((LocationHint) type);
	}

	@Override
	protected boolean isUsable() {
		// Usable only when the base check passes, the host level is not VERY_LOW, and the host is
		// available.
		return super.isUsable() && getHost().getLevel() != Level2.VERY_LOW && getHost().isAvailable();
	}

	@Override
	protected boolean canActivate() {
		// Activation is also allowed with an unavailable host, provided there is no connection.
		return getHost().isAvailable() || !Connectivity.isConnected();
	}

	@Override
	protected java.nio.file.Path getFilePath() {
		return Paths.get(strings[11], strings[0]);
	}

	@Override
	protected String getDisabledReason() {
		// The level check wins over the availability check, matching the order used in isUsable.
		if (getHost().getLevel() == Level2.VERY_LOW) {
			Object[] args = new Object[0];
			return Localizer.format(strings[2],
					args);
		}

		if (!getHost().isAvailable() && !Connectivity.isConnected()) {
			// Only reached when the host is unavailable and disconnected; the configured server
			// address is passed as the format argument.
			return Localizer.format(strings[8], AppContext.getInstance().getSettings().getServer().getAddress());
		}

		return super.getDisabledReason();
	}

	public BaseHighlighter getViewer() {
		return this.viewer;
	}

	public BaseHighlighter getActiveViewer() {
		return getViewer();
	}
	
	public boolean isBusy() {
		return busy;
	}
	
	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public DockablePanel(AppHost appHost, String nameTheme, String colorMapFile, int nColors, String id) {
		super(appHost, new Path(id));

		selectedIconPath = strings[1];
		iconPath = strings[6];

		// Icon paths are assigned first because addToggleAction reads them. The action source is
		// offered before the viewer exists, and actions are added last.
		initialize();
		
		DefaultDockActionSource delegationActionSource = createActionSource();
		setActionOffers(delegationActionSource);

		// Add a layout for this viewer
		setLayout(new BorderLayout());

		// Create dock panel view
		createViewer(nameTheme, colorMapFile, nColors);

		// Add actions that affects the viewer
		addActions(delegationActionSource);
	}

	private void addActions(DefaultDockActionSource delegationActionSource) {

		// Add a reset action
		addResetAction(delegationActionSource);

		// Add a dock selection
		addToggleAction(delegationActionSource);

		// Add details window
		addDetailsAction(delegationActionSource);

		// Open in a new ActiveView
		String[] strings = DockablePanel.strings;
		// The listener reads this.viewer when clicked, so it targets whichever viewer is current
		// after any recreation.
		ButtonActions.addButton(delegationActionSource, strings[14], strings[3], 18, (ActionListener) (e) -> {
			this.viewer.openInNewView();
		});

		// Show settings panel
		addSettingsAction(delegationActionSource);

		// Add extra actions
		addExtraActions(delegationActionSource);

	}

	private void addResetAction(DefaultDockActionSource delegationActionSource) {

		String[] strings = DockablePanel.strings;
		SimpleButtonAction resetAction = new SimpleButtonAction();
		resetAction.setText(Translator.translate(strings[20]));
		resetAction.setIcon(IconLoader2.loadIconFromDirAndName("", strings[23], 18));
		resetAction.addActionListener(e -> {
			getHost().reset();
		});

		delegationActionSource.add(resetAction);
	}

	private void addToggleAction(DefaultDockActionSource delegationActionSource) {
		// The Check variant keeps a selected state. SelectionListener receives this panel,
		// presumably to react through updateToggleText.
		toggleAction = new SimpleSelectableAction.Check();

		String[] strings = DockablePanel.strings;
		toggleAction.setText(Translator.translate(strings[21]));
		toggleAction.setIcon(IconLoader2.loadIconFromDirAndName("", this.iconPath, 18));
		toggleAction.setSelectedIcon(IconLoader2.loadIconFromDirAndName("", this.selectedIconPath, 18));
		toggleAction.addSelectableListener(new SelectionListener(this));

		delegationActionSource.add(toggleAction);
	}

	/**
	 * Chooses the button text from the selection state; one string is used when selected and
	 * another otherwise.
	 */
	final void updateToggleText() {
		if (toggleAction.isSelected()) {
			String[] strings = DockablePanel.strings;

			// Update text of the button
			toggleAction.setText(Translator.translate(strings[15]));
		} else {
			String[] strings = DockablePanel.strings;

			// Update text of the button
			toggleAction.setText(Translator.translate(strings[13]));
		}
	}

	private void addSettingsAction(DefaultDockActionSource delegationActionSource) {
		String[] strings = DockablePanel.strings;

		SimpleButtonAction settignsAction = new SimpleButtonAction();
		settignsAction.setText(Translator.translate(strings[7]));
		settignsAction.setIcon(IconLoader2.loadIconFromDirAndName(strings[10], strings[16], 18));
		settignsAction.addActionListener(e -> {

			SettingsDialog2 settingsDialog2 = getManager().getSettingsDialog();
			settingsDialog2.selectTab(2);

			// Set window to the center of the parent
			settingsDialog2.setLocationRelativeTo(getController().findRootWindow());
			// Toggles visibility, so a second click while the dialog is open hides it again.
			settingsDialog2.setVisible(!settingsDialog2.isVisible());
		});

		delegationActionSource.add(settignsAction);
	}

	private void addDetailsAction(DefaultDockActionSource delegationActionSource) {
		String[] strings = DockablePanel.strings;

		SimpleButtonAction detailsAction = new SimpleButtonAction();
		detailsAction.setText(Translator.translate(strings[4]));
		detailsAction.setIcon(IconLoader2.loadIconFromDirAndName(strings[25], strings[19], 18));
		detailsAction.addActionListener(e -> {
			// Builds a new dialog on every click, owned by the host frame and showing the current
			// viewer.
			new DetailsDialog(getHost().getFrame(), this.viewer, getHost()).setVisible(true);
		});

		delegationActionSource.add(detailsAction);
	}

	@Override
	public synchronized void onHide() {
		if (isBusy())
			return;

		this.setBusy(true);
		// The teardown is deferred to the Swing event thread, so the synchronized method returns
		// before the work runs.
		SwingUtilities.invokeLater(() -> {

			try {
				super.onHide();
			} catch (Exception ex) {
				// A failing base onHide logs and returns here, skipping markActive and the busy
				// reset.
				Log.log.error(strings[9]);
				return;
			}

			// State is captured before cleanUp and disposal because captureViewState reads from
			// the live camera.
			if (viewer != null && viewer.isReady()) {
				viewer.setActive(false);

				// Store previous rotation angles
				captureViewState();

				// Clean up window
				viewer.cleanUp();

				disposeViewer();
			}

			getManager().markActive(this, false);
			this.setBusy(false);
		});
	}

	public void captureViewState() {
		// Requires a non-null viewer. It allocates a new matrix on each call and queries the clip
		// region with a null artifact.
		this.restoreFlag = this.viewer.getRestoreFlag();

		Transform3D transform = viewer.getCamera().getTransform();

		transformState = new geometry.Matrix4();
		transform.get(transformState);

		clipRegion = viewer.getCamera().getClipRegion((Artifact) null);
		scale = viewer.getCamera().getScale();
	}

	@Override
	public void onShow() {

		if (this.isBusy())
			return;

		// Returns before busy is set, so an unavailable host leaves the flag unchanged.
		if (!getHost().isAvailable()) {
			return;
		}

		setBusy(true);

		super.onShow();

		// applyViewState replaces the viewer, so the calls below act on the new instance.
		applyViewState();

		viewer.setActive(true);

		Context context = Application.getContext();
		viewer.setContext(context);
		updateDockable();

		getManager().markActive(this, true);

		// Notify about a 3D view update
		getHost().notifyChange(ListChange.UPDATE_3DVIEW, null);

		setBusy(false);
	}

	public boolean isReady() {
		return viewer.isReady();
	}

	@Override
	public String getSubtitle() {
		// Passes a null subtitle list, so only the base title part is built.
		return buildTitle((List<String>) null);
	}

	@Override
	public String getTitleText() {
		ModelLoader anyLoader = App.getInstance().getArtifacts().stream()
				.map(Artifact::getLoader).filter(Objects::nonNull).findAny()
				.orElse(null);
		BaseHighlighter appHost = getViewer();
		List subtitle;

		// While a loader is still loading, the subtitle is a single progress entry; for example,
		// progress 0.42 is formatted as 42.0.
		if (anyLoader != null && !anyLoader.isLoaded()) {
			subtitle = new ArrayList();
			subtitle.add(MessageFormat.format(
					Translator.translate(strings[17]),
					Float.valueOf(anyLoader.getProgress() * 100.0f)));
		} else {
			subtitle = appHost.getSubtitleParts();
			if (anyLoader == null) {
				// With no loader, the last two viewer parts are replaced by one fixed string: [a,
				// b, c, d] becomes [a, b, X]. This needs at least two parts.
				subtitle.remove(subtitle.size() - 1);
				subtitle.remove(subtitle.size() - 1);
				subtitle.add(strings[12]);
			}
		}

		return buildTitle(subtitle);
	}

	public String buildTitle(List<String> subtitle) {
		String[] strings = DockablePanel.strings;

		// Uses the viewer's color map file name when it is set, otherwise a localized default.
		String title = getViewer().getColorMapFile() != null
				? getViewer().getColorMapFile()
				: Localizer.format(strings[18],
						new Object[0]);

		if (!Lists.isEmpty(subtitle)) {
			// Appends a separator and then the joined parts, so title T with parts [a, b] becomes
			// T, separator, a, joiner, b.
			title += strings[22] + String.join(strings[5], subtitle);
		}

		return title;
	}

	// Overridden
	@Override
	public Component getViewComponent() {
		// The view component is the current viewer itself.
		return getActiveViewer();
	}
	
	private synchronized BaseHighlighter createViewer(String nameTheme, String colorMapFile, int nColors) {

		// The previous viewer is unregistered from the host and its camera detached before the
		// replacement is created.
		disposeViewer();

		this.viewer = new BaseHighlighter(getHost(),
				ViewMode.AUTOMATIC, true, null);
		this.viewer.setInteractive(true);
		viewer.setLabelsVisible(true);
		viewer.setQualityEnabled(ScanQuality.SCAN, true, true);
		viewer.setQualityEnabled(ScanQuality.UHD, true, true);
		viewer.setQualityEnabled(ScanQuality.SCANUHD, true, true);
		viewer.setAxesVisible(false);
		viewer.setLegendVisible(false);
		viewer.setMinimumSize(new Dimension(20, 20));
		viewer.setThemeName(nameTheme);
		viewer.setColorMapFile(colorMapFile);
		viewer.setColorCount(nColors);

		// initView runs after all settings are applied and before the viewer is registered with
		// the host and its camera attached.
		viewer.initView();

		getHost().addViewer(this.viewer);
		getHost().addViewListener((ViewListener)this.viewer);
		viewer.getCamera().attach();

		// With BorderLayout and no constraint, the viewer fills the panel's center.
		this.add(this.viewer);

		return this.viewer;
	}

	public void applyViewState() {
		// Store the current camera state
		if (viewer != null) {
			// When a viewer exists, the stored state is overwritten with that viewer's current
			// camera values before recreation.
			if (transformState == null) {
				transformState = new geometry.Matrix4();
			}

			viewer.getCamera().getTransform().get(transformState);
			clipRegion = viewer.getCamera().getClipRegion((Artifact) null);
			scale = viewer.getCamera().getScale();
		}

		// Recreate the viewer with its previous settings
		createViewer(viewer != null ? viewer.getThemeName() : null, viewer != null ? viewer.getColorMapFile() : null, viewer != null ? viewer.getColorCount() : -1);

		// Apply the rotation angle (previous angle)
		if (transformState != null) {
			viewer.getCamera().setTransform(transformState, null, false);
		}

		if (clipRegion != null) {
			viewer.getCamera().setClipRegion(clipRegion, null);
		}

		// Scale is applied unconditionally; it is 20 if nothing was ever captured.
		viewer.getCamera().setScale((float) scale);

		// Restore the previous flag
		if (this.restoreFlag != null) {
			// The restore flag is set only once the new camera reports ready.
			viewer.getCamera().runWhenReady(true, () -> {
				viewer.setRestoreFlag(this.restoreFlag.booleanValue());
			});
		}
	}

	private synchronized void disposeViewer() {
		// The viewer field is left assigned, so later calls still see the old instance and its
		// settings.
		if (viewer == null) {
			return;
		}

		getHost().removeViewer(viewer);
		getHost().removeViewListener((ViewListener)viewer);

		viewer.getCamera().detach();

		try {
			// Remove all content
			getContentPane().removeAll();
		} catch (Exception ex2) {
			// A failure while clearing the content pane is logged and swallowed, so disposal
			// finishes.
			Log.log.error(strings[24]);
		}
	}
	
	/**
	 * Text table indexed by position throughout the class.
	 */
	private static final String[] strings;

	// Decodes the string table
	static {
		String[] decoded = new String[26];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 10;
		int position = -1;
		int key = 15;
		boolean lastPart = false;
		while (dataLength > 0) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 121;
					break;
				case 1:
					mask = 26;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 68;
					break;
				case 4:
					mask = 114;
					break;
				case 5:
					mask = 92;
					break;
				default:
					mask = 86;
					break;
				}
				// Each character is XORed with the key combined with a mask that cycles through
				// seven values by index.
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				// The length of the next chunk is read from the character right after the current
				// chunk.
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// After the first segment ends, a second segment is processed once, with its own
			// starting length and key.
			data = "";
			dataLength = data.length();
			chunkLength = 32;
			position = -1;
			key = 4;
			lastPart = true;
		}
		strings = decoded;
	}
}
