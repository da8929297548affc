package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A 3D view that draws the items of its context in a layer and highlights some of them. In the AUTOMATIC mode it
 * draws every item; in the MANUAL mode its subclasses draw what they highlight (the selection, an isolated item).
 * While its filter is on, only the highlighted items are drawn. It redraws when the views tell a change.
 */
public class BaseHighlighter extends AudioDevice implements ViewListener {

	private static final long serialVersionUID = 1L;

	// whether new highlighters connect to the running scan source by themselves
	private static boolean autoConnect = true;

	private final boolean showDetails;
	private final String title;
	private Context context;
	private final Set<Attribute> items = new LinkedHashSet<>();
	private boolean filterActive;
	private boolean interactive = true;
	private boolean labelsVisible;
	private boolean axesVisible = true;
	private boolean legendVisible = true;
	private boolean toolbarVisible = true;
	private boolean gridVisible = true;
	private boolean rulerVisible = true;
	private boolean infoVisible = true;
	private boolean editable = true;
	private boolean restoreFlag;
	/**
	 * This starts empty, so no quality counts as enabled until it is set.
	 */
	private final Set<ScanQuality> qualities = java.util.EnumSet.noneOf(ScanQuality.class);
	private String themeName;
	private String colorMapFile;
	/**
	 * Starts at -1.
	 */
	private int colorCount = -1;
	private String statusText;
	private String hintText;

	public BaseHighlighter(DialogRegistry dialogs, ViewMode viewMode, boolean showDetails, String title) {
		super(dialogs, false, true, ViewType.VIEW3D);
		this.viewMode = viewMode;
		this.showDetails = showDetails;
		this.title = title;
		setViewName(title);
	}

	// a highlighter of the main window: it works with the window's dialogs
	public BaseHighlighter(AppHost host, ViewMode viewMode, boolean showDetails, String title) {
		// Without a host, the shared dialog registry is used.
		this(host != null ? host.getDialogs() : DialogRegistry.getInstance(), viewMode, showDetails, title);
		// host is set after the delegating constructor, so it is still unset while that
		// constructor runs.
		this.host = host;
	}

	public static boolean isAutoConnect() {
		return autoConnect;
	}

	public static void setAutoConnect(boolean connect) {
		autoConnect = connect;
	}

	public String getTitle() {
		return title;
	}

	public boolean isShowDetails() {
		return showDetails;
	}

	public Context getContext() {
		return context;
	}

	// the context whose items the view draws; it is drawn anew
	public void setContext(Context context) {
		this.context = context;
		redraw();
	}

	// the items the view draws
	public void setItems(java.util.Collection<? extends Attribute> shown) {
		// A null collection leaves the view with no items.
		items.clear();
		if (shown != null) {
			items.addAll(shown);
		}
		redraw();
	}

	public Set<Attribute> getItems() {
		// A copy is returned, so changing it doesn't change what is drawn.
		return new LinkedHashSet<>(items);
	}

	// draws the items anew
	public void redraw() {
		// draw gets a copy, so it can't change the view's items.
		draw(getItems(), context, true);
	}

	/**
	 * Draws the items of a context: the layer of the context is cleared and every item is drawn in it (flag: a redraw
	 * is wanted after). Subclasses highlight in the MANUAL mode.
	 */
	public void draw(Set<Attribute> set, Context context, boolean flag) {
		// Only the layer of this context is cleared, and the layers of other contexts stay.
		DrawLayer layer = canvas.getLayers().getLayer(context);
		layer.clear();
		// While the filter is on, nothing is drawn here, and subclasses draw the highlighted
		// items.
		if (!filterActive) {
			canvas.drawDefault(set, context, flag);
		}
		// The pending flag is cleared even when nothing was drawn.
		canvas.setRedrawPending(false);
	}

	public boolean isFilterActive() {
		return filterActive;
	}

	// turns the filter on or off: while on, only the highlighted items are drawn
	public void toggleFilter() {
		filterActive = !filterActive;
		redraw();
	}

	// nothing is highlighted: the filter goes off and the items are drawn
	public void resetSelection() {
		filterActive = false;
		redraw();
	}

	@Override
	public void onEvent(ViewChangeInfo event) {
		// Events that are still adjusting are skipped, and a null event redraws too.
		if (event == null || !event.isAdjusting()) {
			redraw();
		}
	}

	// ---- settings of the view

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
		// Turning interaction off sets the mode NONE.
		canvas.setInteractionMode(interactive ? InteractionMode.ESON : InteractionMode.NONE);
	}

	public boolean isInteractive() {
		return interactive;
	}

	public void setLabelsVisible(boolean visible) {
		// Labels, grid, ruler and info are only stored here, and nothing is drawn anew.
		labelsVisible = visible;
	}

	public boolean isLabelsVisible() {
		return labelsVisible;
	}

	// whether the view draws scan data of a quality (redraw: drawn anew now)
	public void setQualityEnabled(ScanQuality quality, boolean enabled, boolean redraw) {
		if (enabled) {
			qualities.add(quality);
		} else {
			qualities.remove(quality);
		}
		// A quality change only repaints, and only when asked; the items aren't drawn anew.
		if (redraw) {
			repaint();
		}
	}

	public boolean isQualityEnabled(ScanQuality quality) {
		return qualities.contains(quality);
	}

	public void setAxesVisible(boolean visible) {
		axesVisible = visible;
		getCanvasPanel().setAxesVisible(visible);
	}

	public boolean isAxesVisible() {
		return axesVisible;
	}

	public void setLegendVisible(boolean visible) {
		legendVisible = visible;
		getLegendPanel().setVisible(visible);
	}

	public boolean isLegendVisible() {
		return legendVisible;
	}

	public void setToolbarVisible(boolean visible) {
		toolbarVisible = visible;
		getCanvasPanel().setNavigatorVisible(visible);
	}

	public boolean isToolbarVisible() {
		return toolbarVisible;
	}

	public void setGridVisible(boolean visible) {
		gridVisible = visible;
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	public void setRulerVisible(boolean visible) {
		rulerVisible = visible;
	}

	public boolean isRulerVisible() {
		return rulerVisible;
	}

	public void setInfoVisible(boolean visible) {
		infoVisible = visible;
	}

	public boolean isInfoVisible() {
		return infoVisible;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		setEditEnabled(editable);
	}

	public boolean isEditable() {
		return editable;
	}

	public void setStatusText(String text) {
		statusText = text;
		((javax.swing.JLabel) getLegendPanel()).setText(text);
	}

	public String getStatusText() {
		return statusText;
	}

	public void setHintText(String text) {
		hintText = text;
		setToolTipText(text);
	}

	public String getHintText() {
		return hintText;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}

	public String getColorMapFile() {
		return colorMapFile;
	}

	public void setColorMapFile(String colorMapFile) {
		this.colorMapFile = colorMapFile;
	}

	public int getColorCount() {
		return colorCount;
	}

	public void setColorCount(int colorCount) {
		this.colorCount = colorCount;
	}

	public boolean getRestoreFlag() {
		return restoreFlag;
	}

	public void setRestoreFlag(boolean restoreFlag) {
		this.restoreFlag = restoreFlag;
	}

	// the camera starts framing what is drawn
	public void initView() {
		BoundingBox box = new BoundingBox();
		boolean any = false;
		for (Attribute item : items) {
			BoundingBox b = item.getBounds();
			// Items without valid bounds are skipped, and the camera stays where it is when none
			// are valid.
			if (BoundingBox.isValid(b)) {
				box.include(b);
				any = true;
			}
		}
		if (any) {
			canvas.zoomTo(box, null, true);
		}
	}

	// whether the view has drawn and may be worked with
	public boolean isReady() {
		return isInitialized();
	}

	// the parts of the view's subtitle: its name, its context, the number of items drawn and the filter
	public List<String> getSubtitleParts() {
		List<String> parts = new ArrayList<>();
		// A null name or context becomes "", so the list always has four entries in this order.
		parts.add(getViewName() == null ? "" : getViewName());
		parts.add(context == null ? "" : context.getName(false));
		parts.add(String.valueOf(items.size()));
		parts.add(String.valueOf(filterActive));
		return parts;
	}

	// opens what the view draws in a new view of its own, in a window
	public void openInNewView() {
		BaseHighlighter view = new BaseHighlighter(getDialogs(), viewMode, showDetails, title);
		// setItems copies the items, so later changes here don't reach the new view; setItems and
		// setContext each redraw.
		view.setItems(items);
		view.setContext(context);
		javax.swing.JFrame frame = new javax.swing.JFrame(title);
		frame.getContentPane().add(view);
		// Falls back to 400 by 300 when this view has no width or height yet.
		frame.setSize(getWidth() > 0 ? getWidth() : 400, getHeight() > 0 ? getHeight() : 300);
		frame.setVisible(true);
		view.initView();
	}

	// the view is put away: it stops drawing and forgets its items
	public void cleanUp() {
		items.clear();
		// The layer is cleared before dispose, while the canvas is still usable.
		canvas.getLayers().getLayer(context).clear();
		dispose();
	}
}
