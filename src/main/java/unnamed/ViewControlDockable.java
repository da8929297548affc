/*
 * A dockable panel that hosts one Map2 view and puts a toolbar of actions around it: four check
 * toggles, refresh, settings, details, and history back/forward buttons. Each check keeps its
 * state in a boolean field, and the update methods copy that field into its action. The updating
 * flag is raised while the code sets selections itself, so the first check's listener does not
 * treat those changes as user input. View events, hide/show and state loading all rerun the update
 * methods, so the title, the buttons and the checks follow the view's image reader and cache key.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * Each StringN constant and the three title texts come from the STRINGS table filled in by the
 * static initializer at the end of the class.
 */
public class ViewControlDockable extends BaseDockable implements ViewEventListener, ViewHolder {
	private static final String emptyA = "";
	private static final String emptyB = "";
	private static final String textA;
	private static final String textD;
	private static final String textC;
	private static final String textB;

	@Nullable
	private Map2 view = null;

	@Override
	@Nullable
	public Map2 getView() {
		return view;
	}

	protected boolean hasView() {
		return getView() != null;
	}

	public Map2 getCurrentView() {
		return getView();
	}

	/**
	 * Selection mirrors for the check actions. The actions stay null when the touch-screen
	 * preference skips addActions, so code that touches them checks for null or that preference
	 * first.
	 */
	private SimpleSelectableAction firstCheck = null;
	private boolean selected = false;
	SimpleSelectableAction secondCheck = null;
	private boolean secondSelected = false, viewEnabled = false;
	SimpleSelectableAction thirdCheck = null;
	private boolean thirdSelected = false;
	SimpleSelectableAction fourthCheck = null;
	/**
	 * Starts true, and the fourth check shows the inverse of this field, so its checkbox starts
	 * unselected.
	 */
	private boolean fourthSelected = true;
	/**
	 * While true, selection changes on firstCheck are ignored by its listener, so programmatic
	 * updates cannot loop back into setSelected.
	 */
	boolean updating = false;

	private SimpleButtonAction prevButton;
	private SimpleButtonAction nextButton;

	/**
	 * Holds the reader that detachView took from the view; show falls back to it before asking the
	 * image list.
	 */
	private ImageReader2 cachedHandle;

	private String title;

	/**
	 * createViewer runs first because addSettingsAction reads getViewer().getProperties(). setView
	 * runs last so that the check actions already exist when updateCheckStates pushes state into
	 * them.
	 */
	public ViewControlDockable(@NotNull AppHost host,
			int index, String name) {
		super(host, new Path(STRINGS[12] + index));
		title = name;
		setLayout(new BorderLayout());
		createViewer();
		DefaultDockActionSource source = createActionSource();
		addActions(source);
		setActionOffers(source);
		setView(getViewer());
	}

	/**
	 * The add order sets the order of actions in the source: fourth, third, second and first
	 * checks, then refresh, settings, details and navigation. On touch screens none of these
	 * actions is added.
	 */
	private void addActions(DefaultDockActionSource source) {
		if (BooleanPref.TOUCH_SCREEN.get()) return;
		addFourthToggle(source);
		addThirdToggle(source);
		addSecondToggle(source);
		addToggleAction(source);
		addRefreshAction(source);
		addSettingsAction(source);
		addDetailsAction(source);
		addNavigationActions(source);
	}

	@Override
	protected final DefaultDockActionSource createActionSource() {
		return new DefaultDockActionSource(
				new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT));
	}

	/**
	 * Keeps the view's reader in cachedHandle before clearing it from the view, so a later show
	 * can restore it. The panel is hidden either way, even when there is no view and only an error
	 * is logged.
	 */
	public void detachView() {
		if (!hasView()) {
			Log.log.error(STRINGS[15]);
		} else {
			cachedHandle = getView().getImageReader();
			getView().setImageReader((ImageReader2) null);
		}
		notifyViewChanged();
	}

	/**
	 * Unregisters this listener from the old view before registering it on the new one, then
	 * rebuilds the title and every check from the new view. A null view clears the field and
	 * leaves the title empty.
	 */
	public void setView(@Nullable Map2 view) {
		if (hasView()) getView().removeListener(this);
		if (view != null) {
			view.addListener(this);
			add(view);
		}
		this.view = view;
		updateTitle();
		updateSecondCheck();
		updateThirdCheck();
		updateFourthCheck();
		updateCheckStates();
	}

	// *******************************************************************************************
// * Labels
// ******************************************************************************************
	public void updateTitle() {
		if (!hasView()) {
			setTitleText(emptyA);
			return;
		}
		// Without a reader the title is only the view name plus a suffix. With a reader it joins
		// view name, scene name and reader name, puts the source name first when several sources
		// exist, and appends the grid attribute if the reader has one.
		ImageReader2 h = getView().getImageReader();
		if (h == null) {
			setTitleText(getView().getViewName() + STRINGS[29] + emptyB);
			return;
		}
		Scene2 scene = h.getScene();
		String sceneWhere = scene.getName() + STRINGS[21] + h.getName();
		if (App.isMultiSource())
			sceneWhere = App.getSourceFor((Object) h).getName() + STRINGS[10]
					+ sceneWhere;
		String view = getView().getViewName() + STRINGS[7] + sceneWhere;
		Object grid = h.getAttribute(SourceKey.GRID);
		if (grid != null)
			view += STRINGS[33] + grid + emptyB;
		String loop = getView().isLooping() ? "" : emptyA;
		setTitleText(view + " " + loop);
	}

	private void onPrimary() {
		if (hasView()) getView().historyForward();
	}

	private void onSecondary() {
		if (hasView()) getView().historyBack();
	}

// *******************************************************************************************
// * Second check
// ******************************************************************************************
	public void updateSecondCheck() {
		// Returns early when there is no view or reader, which leaves the previous viewEnabled and
		// secondSelected values in place.
		Map2 view = this.getView();
		ImageReader2 r = view == null ? null : view.getImageReader();
		if (r == null) return;
		updating = true;
		// The second check is usable only when the reader supports CacheKey.DEFAULT. Otherwise the
		// action is disabled and forced to unselected.
		viewEnabled = r.supports(CacheKey.DEFAULT);
		if (!viewEnabled) {
			if (secondCheck != null) secondCheck.setEnabled(false);
			secondSelected = false;
			updating = false;
			return;
		}
		if (secondCheck != null) secondCheck.setEnabled(true);
		final Colour colorMode = view.getCacheKey().getColour();
		// Selected only when the view's cache key is in COLOR mode; any other colour mode leaves
		// it unselected.
		secondSelected = colorMode == Colour.COLOR;
		updating = false;
	}

// *******************************************************************************************
// * Third check
// ******************************************************************************************
	public void updateThirdCheck() {
		final boolean b = getView().isThirdEnabled();
		updating = true;
		if (b) {
			thirdSelected = true;
		} else
			thirdSelected = false;
		updating = false;
	}

// *******************************************************************************************
// * Fourth check
// ******************************************************************************************
	public void updateFourthCheck() {
		// Skipped when the actions were never created. The field is the inverse of the view's
		// flag: an enabled fourth mode gives fourthSelected false, and updateCheckStates then
		// shows the check as selected.
		if (fourthCheck == null) return;
		updating = true;
		if (getView().isFourthEnabled()) {
			fourthSelected = false;
		} else
			fourthSelected = true;
		updating = false;
	}

// *******************************************************************************************
// * Update
// ******************************************************************************************
	public void updateCheckStates() {
		// Copies every mirror field into its action. The first and second checks are disabled
		// while the mouse is active on the view, and the second one also needs viewEnabled.
		// Exceptions are logged rather than passed on, and updating is cleared afterwards either
		// way.
		this.updating = true;
		try {
			if (!BooleanPref.TOUCH_SCREEN.get()) {
				firstCheck.setSelected(selected);
				secondCheck.setSelected(secondSelected);
				boolean mouseActive = getView().isMouseActive();
				firstCheck.setEnabled(!mouseActive);
				secondCheck.setEnabled(!mouseActive && viewEnabled);
				fourthCheck.setSelected(!fourthSelected);
				thirdCheck.setSelected(thirdSelected);
			}
			updateTitle();
		} catch (final Exception e1) {
			Log.log.error(e1.getStackTrace());
		}
		updating = false;
	}

	// *******************************************************************************************
// * Actions
// ******************************************************************************************
	private void addNavigationActions(DefaultDockActionSource source) {
		// Both buttons start with the label from STRINGS; handleEvent later relabels them and
		// enables them from the view's history.
		nextButton = ButtonActions.addButton(source,
				STRINGS[3],
				STRINGS[0], 18, event -> {
					onPrimary();
				});
		prevButton = ButtonActions.addButton(source,
				STRINGS[2],
				STRINGS[20], 18, event -> {
					onSecondary();
				});
	}

	private void addRefreshAction(DefaultDockActionSource source) {
		ButtonActions.addButton(source,
				STRINGS[6],
				STRINGS[26], 18, event -> getView().refresh());
	}

	private void addSettingsAction(DefaultDockActionSource source) {
		// The button label is looked up in the viewer's properties, with a default from STRINGS
		// when the key is absent.
		PropertyMap cs = getViewer().getProperties();
		ButtonActions.addButton(source,
				cs.getString((Object) STRINGS[9],
						STRINGS[35]), STRINGS[18], 18,
				event -> showDetails());
	}

	private void showDetails() {
		Map2 view = getView();
		final ImageReader2 h = view == null ? null : view.getImageReader();
		if (h != null) getViewer().showImage(h, true, true);
	}

	private void addToggleAction(DefaultDockActionSource source) {
		firstCheck = new SimpleSelectableAction.Check();
		firstCheck.setText(Translator.translate(STRINGS[25]));
		firstCheck.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[32], STRINGS[39], 18));
		firstCheck.setSelectedIcon(IconLoader2.loadIconFromDirAndName(STRINGS[1], STRINGS[14], 18));
		updating = true;
		firstCheck.setSelected(false);
		updating = false;
		// Reacts only to user changes, because every programmatic setSelected on this action runs
		// with updating set.
		firstCheck.addSelectableListener((action, changed) -> {
			if (!updating) setSelected(firstCheck.isSelected());
		});
		source.add(firstCheck);
	}

	/**
	 * While the mouse is active the request is refused and the actions are set back to the stored
	 * state. Otherwise the cache key is toggled only when it differs from the request: for
	 * example, b true and an untoggled key give key.toggled(), while b true and a toggled key keep
	 * the key.
	 */
	public void setSelected(boolean b) {
		if (getView().isMouseActive()) {
			updateCheckStates();
			return;
		}
		selected = b;
		CacheKey key = getView().getCacheKey();
		final CacheKey next;
		if (selected == key.isToggled()) {
			next = key;
		} else {
			next = key.toggled();
		}
		updateCheckStates();
		getView().setCacheKey(next);
	}

	public void toggleSelected() {
		setSelected(!selected);
	}

	private void addSecondToggle(DefaultDockActionSource source) {
		secondCheck = new SimpleSelectableAction.Check();
		secondCheck.setText(Translator.translate(STRINGS[17]));
		secondCheck.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[1], STRINGS[36], 18));
		secondCheck.setSelectedIcon(IconLoader2.loadIconFromDirAndName(STRINGS[1], STRINGS[28], 18));
		secondCheck.addSelectableListener(new SecondToggleListener(this));
		source.add(secondCheck);
	}

	/**
	 * Same mouse-active refusal as setSelected. q only updates the mirror field; the key sent to
	 * the view is the current key with its colour toggled, and CacheKey.DEFAULT is used when the
	 * view has no key.
	 */
	public void setSecondSelected(boolean q) {
		if (getView().isMouseActive()) {
			updateCheckStates();
			return;
		}
		secondSelected = q;
		CacheKey current = getView().getCacheKey();
		if (current == null) {
			Log.log.error(STRINGS[24]);
			current = CacheKey.DEFAULT;
		}
		final Object unused = null;
		CacheKey next = current.withColourToggled();
		updateCheckStates();
		if (next != null) getView().setCacheKey(next);
	}

	public void toggleSecond() {
		setSecondSelected(!secondSelected);
	}

	private void addThirdToggle(DefaultDockActionSource source) {
		thirdCheck = new SimpleSelectableAction.Check();
		thirdCheck.setText(Translator.translate(STRINGS[30]));
		thirdCheck.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[1], STRINGS[37], 18));
		thirdCheck.setSelectedIcon(IconLoader2.loadIconFromDirAndName(STRINGS[1], STRINGS[4], 18));
		thirdCheck.addSelectableListener(new ThirdToggleListener(this));
		source.add(thirdCheck);
	}

	/**
	 * Unlike the other setters, this one writes only to the view; thirdSelected changes the next
	 * time updateThirdCheck runs.
	 */
	public void setThirdSelected(boolean enabled) {
		getView().setThirdEnabled(enabled);
		updateCheckStates();
	}

	public void toggleThird() {
		setThirdSelected(!thirdSelected);
	}

	private void addFourthToggle(DefaultDockActionSource source) {
		fourthCheck = new SimpleSelectableAction.Check();
		fourthCheck.setText(Translator.translate(STRINGS[22]));
		fourthCheck.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[1], STRINGS[40], 18));
		fourthCheck.setSelectedIcon(IconLoader2.loadIconFromDirAndName(STRINGS[1], STRINGS[13], 18));
		fourthCheck.addSelectableListener(new FourthToggleListener(this));
		source.add(fourthCheck);
	}

	private void addDetailsAction(DefaultDockActionSource source) {
		final SimpleButtonAction button = new SimpleButtonAction();
		button.setText(Translator.translate(STRINGS[34]));
		button.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[1], STRINGS[38], 18));
		button.addActionListener(event -> new DetailsDialog(getViewer().getOwnerFrame(), getView(), getViewer()).setVisible(true));
		source.add(button);
	}

	/**
	 * Writes the inverse to the view: v true turns the view's fourth mode off.
	 */
	public void setFourthSelected(boolean v) {
		fourthSelected = v;
		getView().setFourthEnabled(!fourthSelected);
		updateCheckStates();
	}

	public void toggleFourth() {
		setFourthSelected(!fourthSelected);
	}

// *******************************************************************************************
// * State changes
// ******************************************************************************************
	@Override
	public synchronized void onHide() {
		super.onHide();
		if (hasView() && getView().isHosting()) {
			getView().setHosting(false);
			getView().stopHosting();
		}
	}

	@Override
	public void onShow() {
		show(true);
	}

	/** Shows this dockable, loading the current image when asked to. */
	public synchronized boolean show(boolean doLoad) {
		// A reader cached by detachView takes priority. Otherwise, only when loading, the current
		// image is taken from the image list, and the call returns false without showing anything
		// if there is none.
		ImageReader2 h = this.cachedHandle;
		if (h == null && doLoad) {
			h = App.getImageList().getCurrent(true);
			if (h == null) {
				Log.log.error(STRINGS[31]);
				return false;
			}
			Log.log.warn(STRINGS[27] + h.getName());
		}
		super.onShow();
		getView().setHosting(true);
		getDockParent().setFrontDockable(this);
		getViewer().notifyChange(ListChange.SHOW_POV_WINDOW, this);
		// With doLoad false the view keeps whatever reader it already has, which is how loadState
		// restores a hosted view.
		if (doLoad) getView().setImageReader(h);
		return true;
	}

	// *******************************************************************************************
// * Event handling
// ******************************************************************************************
	@Override
	public void handleEvent(ViewEvent evt) {
		final String historyPrev = Translator.translate(STRINGS[19]);
		final String historyNext = Translator.translate(STRINGS[5]);
		switch (evt.getType()) {
			// Each button is enabled only when its history list is non-empty, and its text and
			// tooltip then name the nearest entry, index 0. An empty list restores the bare label
			// and clears the tooltip. The null check on nextButton covers touch-screen mode, where
			// neither button exists.
			case EVT_TYPE_HISTORY_CHANGE -> {
				if (nextButton == null) return;
				final String[] revNext = getView().getForwardHistory();
				if (revNext.length == 0) {
					nextButton.setEnabled(false);
					nextButton.setText(historyNext);
					nextButton.setTooltip(null);
				} else {
					nextButton.setEnabled(true);
					nextButton.setText(historyNext + STRINGS[7] + revNext[0]);
					nextButton.setTooltip(historyNext + STRINGS[7] + revNext[0]);
				}
				final String[] revPrev = getView().getBackHistory();
				if (revPrev.length == 0) {
					prevButton.setEnabled(false);
					prevButton.setText(historyPrev);
					prevButton.setTooltip(null);
				} else {
					prevButton.setEnabled(true);
					prevButton.setText(historyPrev + STRINGS[7] + revPrev[0]);
					prevButton.setTooltip(historyPrev + STRINGS[7] + revPrev[0]);
				}
			}
			// After an image loads or finishes, the checks are rebuilt from the new reader and
			// then pushed into the actions.
			case EVT_TYPE_IMAGE_OK, EVT_TYPE_FINISHED -> {
				updateFourthCheck();
				updateSecondCheck();
				updateThirdCheck();
				updateCheckStates();
			}
			default -> {
			}
		}
	}

	// *******************************************************************************************
// * Storage
// ******************************************************************************************
	public boolean loadState(Element element, Task myTask) {
		// Returns false only when there is no view. After loading, a hosting view is shown again
		// without loading another image, and any other view is hidden.
		final Map2 view = getView();
		if (view == null) return false;
		view.loadState(element, myTask);
		updateTitle();
		updateSecondCheck();
		updateThirdCheck();
		updateFourthCheck();
		if (view.isHosting()) {
			show(false);
			return true;
		}
		notifyViewChanged();
		return true;
	}

	/**
	 * onHide must run on the Swing event thread. From any other thread the caller blocks in
	 * invokeAndWait until it has run, and an interrupt is logged and then restored on the current
	 * thread.
	 */
	private void notifyViewChanged() {
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				onHide();
				return;
			}
			SwingUtilities.invokeAndWait(this::onHide);
		} catch (InvocationTargetException e) {
			Log.log.error(e.toString());
		} catch (InterruptedException e) {
			Log.log.error(e.toString());
			Thread.currentThread().interrupt();
		}
	}

	public String getImageLabel() {
		final Map2 view = getView();
		if (view != null && view.getImageReader() != null) {
			return STRINGS[16] + view.getImageReader().getName() + "";
		}
		return "";
	}

	@Override
	protected java.nio.file.Path getFilePath() {
		// The file path is a viewer property keyed by this panel's title plus a suffix. It is null
		// when that property is missing.
		Object prop = getViewer().getProperties()
				.get(getTitleName() + STRINGS[11]);
		return prop == null ? null : Paths.get(prop.toString());
	}

	private String getTitleName() {
		return title;
	}

	@Override
	public Component getViewComponent() {
		return getCurrentView();
	}

	private static final String[] STRINGS;

	// Decodes the packed string table: each chunk is prefixed by its length and xor-masked.
	static {
		// The packed text is read as chunks, each preceded by its length character. Each char is
		// XORed with the current key combined with one of seven masks chosen by its position in
		// the chunk. When the first packed text runs out, a second one is decoded with its own
		// first length and key, and lastPart ends the loop after it.
		String[] strings = new String[41];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0016';
		int key = 117;
		boolean lastPart = false;
		int pos = -1;
		while (packedLength > 0) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask = switch (index % 7) {
					case 0 -> 104;
					case 1 -> 117;
					case 2 -> 21;
					case 3 -> 74;
					case 4 -> 90;
					case 5 -> 97;
					default -> 90;
				};
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			// The char that follows a chunk gives the length of the next chunk. Passing the end of
			// the packed text starts the second part or, when already in it, stops the loop.
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			chunkLength = '\b';
			pos = -1;
			key = 85;
			lastPart = true;
		}
		STRINGS = strings;
		textA = strings[19];
		textD = strings[23];
		textC = strings[8];
		textB = strings[5];
	}
}
