/*
 * Draws a scrollable timeline and lets the user select, move and resize its entries with the
 * mouse. Each paint draws the shaded grid, then the data hub's lines, markers, bands and events,
 * then the pointer crosshair and the range lines, then the header. All of this goes into an
 * offscreen image sized to the clip. The visible span starts at currentDate and is measured in
 * state.unit; toPixelOffset and pixelToDate convert between time and x pixels to the right of the
 * fixed sideWidth column. Mouse handlers call paintItems with visible=false and a null Graphics2D
 * to hit-test into the Selection3 model, then change the selected entry and publish it to the data
 * hub, or pan the view.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeListener;

/**
 * Registers itself as data listener, mouse, key and wheel listener, and view/key handler. Many of
 * those callbacks only trigger a repaint, because every paint rebuilds the view from currentDate
 * and state.
 */
public class ContentPanel extends JLayeredPane
implements DataListener,
		MouseListener, MouseMotionListener, MouseWheelListener,
		KeyListener, ComponentListener, KeyHandler, ViewHandler{

	protected static final boolean debug = false;
	/**
	 * Layout sizes in pixels, shared by every instance. They are static and assigned only once, in
	 * the static initializer at the end of the class.
	 */
	public static int sideWidth;
	public static int topHeight;
	public static int bottomHeight;
	public static int headerTop;
	public static int headerBottom;
	public static int rowBaseHeight;
	public static int rowHeight;
	public static int rowTextHeight;
	/**
	 * Holds VK_CONTROL after handleKeyEvent sees that key, and -1 otherwise. mouseWheelMoved zooms
	 * only while it holds VK_CONTROL, and sets it back to -1 after each zoom.
	 */
	int pressedKey = -1;
	/**
	 * Snapshot of the grabbed entry's start and end, taken on click and on release. Each drag
	 * event offsets from this snapshot, not from the entry's live values, so the movement does not
	 * build up from one event to the next.
	 */
	Calendar rangeStart = Calendar.getInstance();
	Calendar rangeEnd = Calendar.getInstance();
	/**
	 * Mutable view state. updateHeaders rewrites cellWidth, cellCount, currentIndex and the header
	 * texts on every paint for all units except YEAR, so values set elsewhere are overwritten.
	 */
	protected Viewport state = new Viewport(this, DateFormat2.MONTHLY);
	protected static final int defaultRows = 12;
	protected static final int defaultCols = 12;
	protected static final int padding = 12;
	protected static final int weekDays = 7;
	/**
	 * weekRows is the cell count for WEEKLY (5), and weekRows+2 is the cell count for HALF_DAY
	 * (7). hourSlots and minuteSlots give 12 cells for HOURLY, SECONDLY and MINUTLY.
	 */
	protected static final int weekRows = 5;
	protected static final int hourSlots = 12;
	protected static final int minuteSlots = 12;
	protected final int daysInWeek = 7;
	protected final int minutesPerHour = 60;
	protected final int secondsPerMinute = 60;
	protected final int hoursPerDay = 24;
	protected final int daysPerWeek = 7;
	protected final int monthsPerYear = 12;
	protected final int weeksPerYear = 52;
	/**
	 * Left edge of the visible time range; every pixel offset is measured from it. shiftDate,
	 * zooming, double-clicks and setDate change it in place rather than replacing it.
	 */
	Calendar currentDate = Calendar.getInstance();
	protected Color background = new Color(255, 255, 255);
	protected AffineTransform transform =  new  AffineTransform();
	/**
	 * Component coordinates of the last mouse press, which is the origin for drag distances in
	 * mouseDragged.
	 */
	protected geometry.Point2 pressPoint = new geometry.Point2();
	protected geometry.Point2 releasePoint = new geometry.Point2();
	/**
	 * Copy of currentDate at press time. Panning restarts from it on every drag event, so the
	 * total drag distance decides the shift.
	 */
	protected Calendar pressDate = null;
	protected int pressButton;
	protected MainWindow context = null;
	/**
	 * Range given through setRange, drawn as two vertical lines; resetRange makes selEnd equal to
	 * selStart.
	 */
	protected Calendar selStart =   Calendar.getInstance();
	protected Calendar  selEnd = Calendar.getInstance();
	protected Selection3 selection = new Selection3();
	/**
	 * The last non-null selection, kept so that a zoom can recenter on it even after the selection
	 * has been reset.
	 */
	RootEntry lastSelected = null;
	public Viewport getState() {
		return  state;
	}

	/**
	 * Returns -1 for a null date. Otherwise it divides the whole-second difference by
	 * secondsPerUnit(left) and scales the result so that one unit spans length pixels. Example: d
	 * lies 1.5 units after left and length is 600, so the result is 900. Dates before left give
	 * negative values, and the cast truncates toward zero. Callers add sideWidth and draw only
	 * when the sum is at least sideWidth, so null (-1) and earlier dates are skipped.
	 */
	public static int toPixelOffset(Calendar d, Calendar  left, DateFormat2 u, int length) {
		if (d==null) return  -1;
		double units = (d.getTimeInMillis()/1000-left.getTimeInMillis()/1000)/u.secondsPerUnit(left);
		return (int)(units*length);
	}

	/**
	 * Inverse of toPixelOffset: it takes pixels as a fraction of the drawing width (width minus
	 * sideWidth), times secondsPerUnit(startAt). The result is cut to whole seconds and added to
	 * startAt, so the returned time always has zero milliseconds. pixels is measured from the left
	 * of the drawing area, so callers subtract sideWidth unless they only use differences.
	 */
	public static Calendar pixelToDate(double pixels, Calendar startAt, DateFormat2 u, int width) {
			int length = width-sideWidth;
			double units = pixels * u.secondsPerUnit(startAt) / length;
			long timeInMillis = 1000 * (startAt.getTimeInMillis()/1000+(long)units);
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(timeInMillis);
			return cal;
	}

	public Calendar getCurrentDate() {
		return  currentDate;
	}

	Rectangle viewport;

	/**
	 * Puts d near the middle of the view. endOf with -cellCount/2 moves to a unit boundary half
	 * the cells earlier. Example: MONTHLY with 12 cells gives -6, which is the first of the month
	 * six months before d, at midnight.
	 */
	public void setDate(Date d) {
		currentDate.setTime(d);
		Calendar start = endOf(currentDate, state.unit, -state.cellCount/2);
		currentDate.setTime(start.getTime());
	}

	public MainWindow getContext() {
		return context;
	}

	public SelectionModel getSelectionModel() {
		return selection;
	}

    protected JScrollPane scrollPane = null;
    /**
     * Moves viewportListener from the old pane's viewport to the new one, so only one viewport
     * notifies this panel; passing null just detaches it. The listener is created in the
     * constructor, so this works only after construction.
     */
    public void setScrollPane(JScrollPane pane) {
        if (this.scrollPane != null) {
            this.scrollPane.getViewport().removeChangeListener(viewportListener);
        }
        this.scrollPane = pane;
        if (this.scrollPane != null) {
            this.scrollPane.getViewport().addChangeListener(viewportListener);
        }
    }

	/**
	 * Focusable and asking for focus so that key events reach this panel. The identity transform
	 * and the listeners must be in place before the first paint.
	 */
	public ContentPanel (MainWindow mainWindow) {
		this.context = mainWindow;
		context.getDataHub().addListener(this);
		setBackground(background);
		addMouseMotionListener(this);
		addMouseListener(this);
	    addKeyListener(this);
		addMouseWheelListener(this);
		setFocusable(true);
		requestFocusInWindow();
		addComponentListener(new ResizeListener2(this));
		addFocusListener(new FocusHandler(this));
        viewportListener = new ViewportListener(this);
		transform.setToIdentity();
	}

	/**
	 * Recomputes the preferred height first, so the scroll pane sees the current row count. update
	 * then paints the timeline, and super.paint draws any child components of the layered pane on
	 * top of it.
	 */
	@Override
	public void paint(Graphics g1) {
		resizeToContent();
		update(g1);
		super.paint(g1);
	}

	/**
	 * Draws nothing outside the current clip; the image is created at clip size, so small repaint
	 * regions cost little.
	 */
	@Override
	public void update(Graphics g1) {
		Rectangle r =  g1.getClipBounds();
		// the clip is painted into an image of its size, drawn at the clip's place at the end
		Image offscreenImage = createImage(r.width, r.height);
		Graphics g = offscreenImage.getGraphics();
		g.setColor(getBackground());
		g.fillRect(0, 0, r.width, r.height);
		g.setColor(getForeground());
		//coordinate translation
		g.translate(-r.x, -r.y);

		Graphics2D g2 =  (Graphics2D) g;
		g2.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON	);

		g2.setRenderingHint(
				RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        // Passes the live mouse position so the crosshair follows the pointer.
        paintItems( true, getMouseLocation(), g2, selection );
		//unmodified transform
		g2.setTransform(new AffineTransform());
		g1.drawImage(offscreenImage, r.x, r.y, this);
	}

	/**
	 * getMousePosition(true) also counts positions over child components. It returns null when the
	 * pointer is outside, and paintItems then uses the viewport origin instead.
	 */
	protected  geometry.Point22 getMouseLocation() {
		Point p = getMousePosition(true);
		if (p!=null) return new geometry.Point22(p.x, p.y);
		return null;
	}

	/**
	 * Keeps the current width and takes the height from the groups and rows, so vertical scrolling
	 * covers every visible row.
	 */
	protected void resizeToContent() {
        setPreferredSize(new Dimension(
            getWidth(),
            getContentHeight()
        ));
        // Notify parent scroll pane that content size has changed
        revalidate();
    }

	/**
	 * Serves both painting and hit-testing. With visible=false and a null Graphics2D, only the
	 * data hub's paint methods run, filling the selection. The result is true when any of them
	 * reports a selected item. The grid is drawn before the items and the header after them, so
	 * the header covers content scrolled beneath it. A model that is not a Selection3 is logged
	 * and returns false.
	 */
	protected boolean paintItems(boolean visible, geometry.Point22 mouseLocation, Graphics2D g2, SelectionModel  model) {
		String[] progress = Project2.getStrings();
		if (!(model instanceof Selection3)||progress==null) {
			Log.log.error(strings[47]);
			return  false;
		}
		Selection3 selection =  (Selection3)model;
		boolean selected = false;
		updateHeaders();
		Project2 dh =  context != null ? context.getDataHub() : null;
		if (dh != null) {
			//paint all items
			int vx = 0;
			int vy = 0;
			if (viewport!=null){
				vx = viewport.x;
				vy = viewport.y;
			}
			geometry.Point22 p = null;
			if (mouseLocation!=null) {
				p = new geometry.Point22(mouseLocation);
			}
			else p = new geometry.Point22(0.0f,0.0f);
			p.add(new geometry.Point22(vx, vy));

			Paint pointerColor = new Color(100, 150, 0);
			Stroke selectionStroke = new BasicStroke(1.0f) ;
			float[] dashes = { 5 };
			Stroke pointerStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_MITER,
					10.0f, dashes, 0.0f);
			Composite composite = null;
			if (visible) {
				paintGrid(g2, currentDate);
			}

			if (dh.paintLines(visible, p, g2, currentDate, state, selection, this.getWidth())) selected = true;
			if (dh.paintMarkers(visible, p, g2, currentDate, state, selection, this.getWidth())) selected = true;
            if(dh.paintBands(visible, p, g2, currentDate, state, selection, this.getWidth())) selected = true;
            if (dh.paintEvents(visible, p, g2, currentDate, state, selection, this.getWidth())) selected = true;
            if (visible) {
				// Draws the crosshair only when the pointer is right of the side column: a
				// vertical line from the header's lower edge down to the pointer, and a horizontal
				// line from the left edge to the pointer.
				if ((int)p.x>=sideWidth) {
					Drawing.drawLine(g2, new geometry.Point2(vx+(int)p.x, vy+headerBottom),
							new geometry.Point2(vx+(int)p.x, (int)p.y),
							pointerColor, pointerStroke, composite);
					Drawing.drawLine(g2, new geometry.Point2(vx, (int)p.y),
							new geometry.Point2(vx+(int)p.x, (int)p.y),
							pointerColor, pointerStroke, composite);
				}
				// Range lines are placed relative to currentDate. A bound before the visible start
				// gives a value below sideWidth and is not drawn.
				int selEndAtXpx = sideWidth+toPixelOffset(selEnd, currentDate, state.unit, getWidth()-sideWidth);
				if (selEndAtXpx>=sideWidth) {
					Paint selLineColor = new Color(0,0,255);
					Drawing.drawLine(g2, new geometry.Point2(vx+selEndAtXpx, vy+headerBottom),
							new geometry.Point2(vx+selEndAtXpx, this.getHeight()),
							selLineColor, pointerStroke, composite);

				}
				int selStartAtXpx = sideWidth+toPixelOffset(selStart, currentDate, state.unit, getWidth()-sideWidth);
                if (selStartAtXpx>=sideWidth) {
                    Paint selLineColor = new Color(200, 100, 100);
                    Drawing.drawLine(g2, new geometry.Point2(vx + selStartAtXpx, vy + headerBottom),
                            new geometry.Point2(vx + selStartAtXpx, this.getHeight()),
                            selLineColor, pointerStroke, composite);
                }
			}
		}
		if (visible) {
			paintHeader(g2, currentDate);
		}
		return selected;
	}

	/**
	 * Sets the cell layout from currentDate for each unit. Example for MONTHLY at width 1200:
	 * cellWidth 100, cellCount 12, currentIndex is the 0-based month, and scale is 1200/365 (or
	 * /366) pixels per day. HALF_DAY has 7 cells indexed by weekday 1..7; HOURLY has 12 cells of
	 * width/13. YEAR and any other unit leave state as it was.
	 */
	protected void updateHeaders() {
		// Updates cell layout and header texts for the current unit
		Date date = currentDate.getTime();
		int month =  currentDate .get(Calendar.MONTH);
		int second =  currentDate.get(Calendar.SECOND);
		int minute =  currentDate.get(Calendar.MINUTE);
		int hour = currentDate.get(Calendar.HOUR_OF_DAY);
		int year =  currentDate.get(Calendar.YEAR);
		int day =  currentDate.get(Calendar.DAY_OF_MONTH);
		int weekday =  currentDate.get(Calendar.DAY_OF_WEEK);
		int maxDays =  currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		int minDays =  currentDate.getActualMinimum(Calendar.DAY_OF_WEEK);
		int maxWeeks =  currentDate.getActualMaximum(Calendar.WEEK_OF_MONTH);
		int weekOfYear =  currentDate.get(Calendar.WEEK_OF_YEAR );
		int maxDayOfYear =  currentDate.getActualMaximum(Calendar.DAY_OF_YEAR );
		switch (state.unit) {
			case WEEKLY:
				state.cellWidth = getWidth()/weekRows;
				state.cellCount = weekRows;
				state.currentIndex = weekOfYear;
				state.headerText = getMonthName(month)+" "+year;
				state.subHeaderText =  getMonthName((month+1)%12)+" "+year;
				state.highlightIndex = 0;
				break;
			case MONTHLY:
				state.scale =  (double)getWidth()/maxDayOfYear;
				state.cellWidth = getWidth()/(monthsPerYear);
				state.cellCount = monthsPerYear;
				state.currentIndex = month;
				state.headerText =  ""+year;
				state.subHeaderText =  ""+(year+1);
				state.highlightIndex = 0;
				break;
			case SECONDLY:
				state.cellWidth = getWidth()/(hourSlots+1);
				state.cellCount = hourSlots;
				state.currentIndex = second;
				state.headerText = hour + strings[46] + minute + strings[14]
						+DateTimeUtil.formatDateWithPattern(date, strings[59])+"";
				state.subHeaderText =  hour + strings[45] + (minute+1)%60 + strings[29]
						+ DateTimeUtil.formatDateWithPattern(endOf(currentDate, DateFormat2.HOURLY, 1).getTime(), strings[61]) +"";
				state.highlightIndex = state.cellCount-1;
				break;
            case MINUTLY:
                state.cellWidth = getWidth()/(minuteSlots+1);
                state.cellCount = minuteSlots;
                state.currentIndex = minute;
                String timeText = strings[28];
                state.headerText = hour + timeText +
                        DateTimeUtil.formatDateWithPattern(date, strings[61])
                        +"";
                state.subHeaderText =  ((hour+1)%24)+ strings[37]
                        + DateTimeUtil.formatDateWithPattern(endOf(currentDate, DateFormat2.HOURLY, 1).getTime(), strings[61]) +"";
                state.highlightIndex = state.cellCount-1;
                break;

            case HOURLY:
				state.cellWidth = getWidth()/(hourSlots+1);
				state.cellCount = hourSlots;
				state.currentIndex = hour;
				state.headerText = getWeekdayName(weekday)+" "+DateTimeUtil.formatDateWithPattern(date, strings[61]);
				// Day of the week wraps from 7 to 1, so the subheader names the following day. The
				// date comes from endOf HALF_DAY 1, which is the next midnight.
				state.subHeaderText =  getWeekdayName((weekday+1)==8 ? 1 : weekday+1)+" "+ DateTimeUtil.formatDateWithPattern(endOf(currentDate, DateFormat2.HALF_DAY, 1).getTime() ,	strings[61]) ;
				state.highlightIndex = state.cellCount-1;
				break;
			case HALF_DAY:
				state.cellWidth = getWidth()/(weekRows+2);
				state.cellCount = weekRows+2;
				state.currentIndex = weekday;
				state.headerText = strings[64] + weekOfYear + strings[15] + year + "";
				state.subHeaderText =  strings[41] + (weekOfYear+1) + strings[17] + year + "";
				state.highlightIndex = 1;
				break;
			case YEAR:
			default:
		}
	}

	/**
	 * Pixel distance from currentDate to one unit later, found as the difference of two
	 * toPixelOffset results. It changes with unit length, for example between months of different
	 * lengths.
	 */
	protected int getCellWidth() {
		int offset = sideWidth+toPixelOffset(addUnits(currentDate, state.unit, 0), currentDate,	state.unit,	getWidth()-sideWidth);
		int nextOffset = sideWidth+toPixelOffset(addUnits(currentDate, state.unit, 1), currentDate,	state.unit,	getWidth()-sideWidth);
		int deltaInPixels = nextOffset - offset;
		return deltaInPixels;
	}

	/**
	 * Draws the top band (0 to headerTop) and the label band (headerTop to headerBottom), then
	 * cell separators and labels for cellCount+7 start positions, then the period titles. Finally
	 * it repaints the side column's header and the border lines over what the loop drew there.
	 */
	protected boolean paintHeader(Graphics2D g,
			Calendar startAt) {
		// Paints the header bands, the cell labels and the period titles
		Hashtable  attributes = new Hashtable();
		String fontName = strings[57];
		attributes.put(TextAttribute.FAMILY, fontName);
		attributes.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
        String[] progress = Project2.getStrings();
		attributes.put(TextAttribute.SIZE, 50);
		AffineTransform transform =  new  AffineTransform();
		transform.setToIdentity();

		int vx = 0;
		int vy = 0;
		if (viewport!=null){
			vx = viewport.x;
			vy = viewport.y*2;
		}

		Paint color = new Color(200,200,200);
		Paint edgeColor = new Color(0,0,200);
		Drawing.fillRectangle(g, new geometry.Point2(vx, vy),
				getWidth(), headerTop, FillStyle.FILLED_AND_HEDGE,
				color, edgeColor, 	new BasicStroke(2.0f), new BasicStroke(0.0f), null, null);

		color = new Color(220,220,220);
		Drawing.fillRectangle(g, new geometry.Point2(vx, vy+headerTop),
				getWidth(), headerBottom-headerTop, FillStyle.FILLED,
				color, null, null, null, null, null);

		Paint strokePaint = new Color(0,0,200);
		Stroke strokeColor = new BasicStroke(0.0f) ;
		Composite tx = null;
		int grpWidth = getCellWidth();
		int offset = sideWidth;
		for (int loop = 0;  progress!=null  && loop<state.cellCount+7; loop++) {
			// Start of the unit loop steps after the one containing startAt. For loop 0 this can
			// lie left of startAt, giving an offset below sideWidth, which the checks below skip.
			Calendar startAtPos = startOf(startAt, state.unit, loop);

			int offsetFromStart = sideWidth+toPixelOffset(startAtPos, startAt,
					state.unit, getWidth()-sideWidth);
            if (state.unit == DateFormat2.HALF_DAY) {
                float[] hourDashes = {5};
                Stroke hourStroke = new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
                        BasicStroke.JOIN_MITER,
                        10.0f, hourDashes, 0.0f);
                Paint hourPaint = new Color(200, 200, 200);
                // dashed line in the middle of the cell
                if (offsetFromStart >= sideWidth) {
                    Drawing.drawLine(g, new geometry.Point2(vx + offsetFromStart + grpWidth / 2, vy + headerBottom),
                            new geometry.Point2(vx + offsetFromStart + grpWidth / 2, vy + getHeight()),
                            hourPaint, hourStroke, tx);
                }
            }
			strokePaint = new Color(150,150,150);
			strokeColor = new BasicStroke(1.0f);
			//cell separator lines
			if (offsetFromStart>=sideWidth)
			Drawing.drawLine(g, new geometry.Point2(vx+offsetFromStart, vy+headerTop),
					new geometry.Point2(vx+offsetFromStart, vy+getHeight()),
					strokePaint, strokeColor, tx);
			int index = getLabelValue( loop );
			String labelText = getLabelText(index)+"";
			Paint textPaint = new Color(0,0,0);
			Paint selectedPaint = new Color(0,0,0);
			boolean selected = false;
			Font font =  new Font(strings[22],Font.PLAIN,18);

			float stringHeight = Drawing.measureHeight(g, labelText, font);
			float stringWidth = Drawing.measureWidth(g, labelText, font);
			// Centres the label in its cell: the cell start plus half the cell width minus half
			// the text width. Vertically it is centred in the lower band.
			Drawing.drawText(g, labelText,
					new geometry.Point2(vx+offsetFromStart+0.5*(grpWidth)-0.5*stringWidth,
							vy+headerBottom-0.5*(bottomHeight)+0.5*stringHeight),
					font, selected, textPaint, selectedPaint,
					1, 0f, transform);

		}
		//end of the current period
		DateFormat2 periodUnit = zoomIn(DateFormat2.MONTHLY);
		int periodEnd = sideWidth+toPixelOffset(endOf(startAt, periodUnit, 1), startAt,
				state.unit, getWidth()-sideWidth);
		Drawing.drawLine(g, new geometry.Point2(vx+periodEnd, vy+0),
				new geometry.Point2(vx+periodEnd, vy+headerTop),
				strokePaint, strokeColor, tx);
		String headerText = state.headerText;
		Paint textPaint = new Color(0,0,0);
		Paint selectedPaint = new Color(0,0,0);
		boolean selected = false;
		Font font = new Font(strings[26], Font.PLAIN, 18);
		float stringHeight = Drawing.measureHeight(g, headerText, font);
		float stringWidth = Drawing.measureWidth(g, headerText, font);
		// The current period's title is centred between the side column and periodEnd; the next
		// period's title is centred between periodEnd and the right edge.
		Drawing.drawText(g, headerText,
				new geometry.Point2(vx+sideWidth+(periodEnd-sideWidth)/2-0.5*stringWidth,
						vy+headerTop/2+0.5*stringHeight),
				font, selected, textPaint, selectedPaint,
				1, 0f, transform);
		String subHeaderText = state.subHeaderText;
		float subHeight = Drawing.measureHeight(g, subHeaderText, font);
		float subWidth = Drawing.measureWidth(g, subHeaderText, font);
		Drawing.drawText(g, subHeaderText,
				new geometry.Point2(vx+periodEnd+(getWidth()-periodEnd)/2-0.5*subWidth,
						vy+headerTop/2+0.5*subHeight),
				font, selected, textPaint, selectedPaint,
				1, 0f, transform);

		strokePaint = new Color(200,200,200);
		strokeColor = new BasicStroke(0.0f) ;
		tx = null;
		// Repaints the side column's part of both header bands, covering labels that the loop drew
		// left of sideWidth.
		Drawing.fillRectangle(g, new geometry.Point2(vx, vy),
				sideWidth, headerTop, FillStyle.FILLED_AND_HEDGE,
				strokePaint, edgeColor, 	new BasicStroke(2.0f), new BasicStroke(0.0f), null, null);

		strokePaint = new Color(220,220,220);
		Drawing.fillRectangle(g, new geometry.Point2(vx, vy+headerTop),
				sideWidth, headerBottom-headerTop, FillStyle.FILLED,
				strokePaint, null, null, null, null, null);
		// Blanks the side column below the header while the main window is not yet initialized.
		if (!this.context.isInitialized()) {
			strokePaint = new Color(255,255,255);
			Drawing.fillRectangle(g, new geometry.Point2(0.0, vy+headerBottom),
					sideWidth, this.getHeight(), FillStyle.FILLED,
					strokePaint, null, null, null, null, null);
		}
		strokePaint = new Color(0,0,0);
		Stroke selectionStroke2 = new BasicStroke(1.0f) ;
		tx = null;
		// Black rules: a thin line at headerTop, a 2-pixel line at headerBottom, and a 2-pixel
		// vertical line at the side column's edge.
		Drawing.drawLine(g, new geometry.Point2(vx, vy+headerTop), new geometry.Point2(vx+getWidth(), vy+headerTop),
				strokePaint, selectionStroke2, tx);
		Drawing.drawLine(g, new geometry.Point2(vx, vy+headerBottom), new geometry.Point2(vx+getWidth(), vy+headerBottom),
				strokePaint, new BasicStroke(2.0f), tx);
		Drawing.drawLine(g, new geometry.Point2(vx+sideWidth, vy), new geometry.Point2(vx+sideWidth, vy+getHeight()),
				strokePaint, new BasicStroke(2.0f), tx);

        if (Counter.getCount()==0) {
            Project2.setStrings(new String[1]);
        }

		return true;
	}

	/**
	 * Shades cells that start on a weekend day (DAY_OF_WEEK 7 or 1) in HALF_DAY. In HOURLY,
	 * MINUTLY and SECONDLY it shades cells whose start hour is 0 to 7 or 21 to 23. The loop covers
	 * the same cellCount+7 positions as paintHeader, and each cell is filled by fillCell.
	 */
	protected boolean paintGrid(Graphics2D g,
	                            Calendar startAt) {
		// Paints the shaded background cells
		Hashtable<TextAttribute, Object> attributes = new Hashtable<>();
        String[] progress = Project2.getStrings();
        String fontName = strings[9];
		attributes.put(TextAttribute.FAMILY, fontName);
		attributes.put(TextAttribute.FOREGROUND, new Color(0, 0, 0));
		attributes.put(TextAttribute.SIZE, 50);
		AffineTransform transform =  new  AffineTransform();
		transform.setToIdentity();
		int vx = 0;
		int vy = 0;
		if (viewport!=null) {
			vx = viewport.x;
			vy = viewport.y;
		    g.clearRect(vx+vx, vy+vy,
                    viewport.width, viewport.height);
		}

		Paint color = new Color(200,200,200);
		Paint edgeColor = new Color(0,0,200);

		Stroke stroke = new BasicStroke(2.0f);
		Stroke strokeColor = new BasicStroke(0.0f) ;
		Composite tx = null;
		Composite composite = null;
		int offset = sideWidth;

        int lastOffsetFromStart = sideWidth;
		for (int loop = 0;  progress!=null   && loop<state.cellCount+7; loop++) {
			Calendar startAtPos = startOf(startAt, state.unit, loop);
			int offsetFromStart = sideWidth+toPixelOffset(startAtPos, startAt,
					state.unit, this.getWidth()-sideWidth);

			if (state.unit == DateFormat2.HALF_DAY) {
				// shade weekend days
				int day = startAtPos.get(Calendar.DAY_OF_WEEK);
				if  (day == 7  || day == 1) {
                    fillCell(g, startAt, vy, color, stroke, strokeColor,
							tx, composite, lastOffsetFromStart, offsetFromStart, loop);
					if (progress==null) continue;
				}
			}
			if (state.unit==DateFormat2.HOURLY) {
				int hour = startAtPos.get(Calendar.HOUR_OF_DAY);
				if ((hour >=0 && hour <= 7)|| (hour>=21&&hour<=23)) {
                    fillCell(g, startAt, vy, color, stroke, strokeColor,
							tx, composite, lastOffsetFromStart, offsetFromStart, loop);
					if (progress==null) continue;
				}
			}
			if (state.unit==DateFormat2.MINUTLY||state.unit==DateFormat2.SECONDLY) {
				int hour = startAtPos.get(Calendar.HOUR_OF_DAY);
				if ((hour >=0 && hour <= 7)|| (hour>=21&&hour<=23)) {
                    fillCell(g, startAt, vy, color, stroke, strokeColor,
                            tx, composite, lastOffsetFromStart, offsetFromStart, loop);
                }
            }

            // fillCell needs the previous start to size a cell, so this is updated for every cell,
            // shaded or not.
            lastOffsetFromStart = offsetFromStart;
        }

		return true;
	}

	/**
	 * Fills from the current cell start, with a width equal to the distance from the previous
	 * start. When that width is zero or negative, which is the first cell starting at or left of
	 * the edge, it uses the distance from sideWidth to the next cell's start and draws from
	 * sideWidth. Example: HOURLY with currentDate at 10:30; loop 0 starts at 10:00 (negative
	 * offset), so the fill runs from sideWidth to the 11:00 position.
	 */
	private void fillCell(Graphics2D g, Calendar currentDate, int vy, Paint color, Stroke stroke, Stroke strokeColor, Composite tx, Composite composite, int lastItemStartPosition, int nextItemStartPosition, int loop) {
        String[] progress = Project2.getStrings();
        int vx = 0;
		Paint strokePaint = new Color(200,200,200);
		int itemWidth = 0;
		itemWidth = nextItemStartPosition - lastItemStartPosition;
		if (itemWidth<=0) {
			//use next item offset
			Calendar nextItemEffectivePosition = startOf(currentDate, state.unit, loop+1);
			int offsetFromStart = sideWidth + toPixelOffset(nextItemEffectivePosition, currentDate,
					state.unit, getWidth()-sideWidth);
			itemWidth = offsetFromStart - sideWidth;
            nextItemStartPosition = sideWidth;
            if (progress==null) itemWidth = nextItemStartPosition - lastItemStartPosition;
		}
		Drawing.fillRectangle(g, new geometry.Point2(nextItemStartPosition, vy+headerTop),
                itemWidth, this.getHeight(), FillStyle.FILLED,
                color, strokePaint, stroke, strokeColor, tx, composite );
    }

	// next coarser unit
	protected DateFormat2 zoomIn(DateFormat2 current) {
		DateFormat2 result = current;
		switch (state.unit) {
			case SECONDLY:
				result = DateFormat2.MINUTLY;
				break;
			case MINUTLY:
				result = DateFormat2.HOURLY;
				break;
			case HOURLY:
				result = DateFormat2.HALF_DAY;
				break;
			case HALF_DAY:
				result = DateFormat2.WEEKLY;
				break;
			case WEEKLY:
				result = DateFormat2.MONTHLY;
				break;
			case MONTHLY:
				result = DateFormat2.YEAR;
				break;
			case YEAR:
				result = DateFormat2.YEAR;
				break;
			default:
		}
		return result;
	}

	// next finer unit
	protected DateFormat2 zoomOut(DateFormat2 unit) {
		DateFormat2 result = unit;
		switch (state.unit) {
            case SECONDLY:
                result = DateFormat2.SECONDLY;
                break;
			case MINUTLY:
                result = DateFormat2.SECONDLY;
				break;
			case HOURLY:
				result = DateFormat2.MINUTLY;
				break;
			case HALF_DAY:
				result = DateFormat2.HOURLY;
				break;
			case WEEKLY:
				result = DateFormat2.HALF_DAY;
				break;
			case MONTHLY:
				result = DateFormat2.WEEKLY;
				break;
			case YEAR:
				result = DateFormat2.MONTHLY;
				break;
			default:
		}
		return result;
	}

	/**
	 * Builds a new Calendar from base's fields with amount added to one field. Calendar's default
	 * leniency carries overflow, so 23:00 plus 2 hours becomes 01:00 the next day, and day 31 plus
	 * one month in a 28-day month rolls to day 3 of the following month. base is not changed,
	 * milliseconds come from the current time, and units not listed give null.
	 */
	protected Calendar addUnits(Calendar base, DateFormat2
			field, int amount) {
		Calendar addResult = Calendar.getInstance();
		long millis = 0;
		switch (field) {
            case SECONDLY:
                addResult.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH),
                        base.get(Calendar.HOUR_OF_DAY), base.get(Calendar.MINUTE), base.get(Calendar.SECOND)+amount
                );
                break;
			case MINUTLY:
                addResult.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH),
                        base.get(Calendar.HOUR_OF_DAY), base.get(Calendar.MINUTE)+amount, base.get(Calendar.SECOND)
                );
				break;
			case HOURLY:
				addResult.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH),
						base.get(Calendar.HOUR_OF_DAY)+amount, base.get(Calendar.MINUTE), base.get(Calendar.SECOND)
						);
				break;
			case HALF_DAY:
				addResult.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH)+amount,
						base.get(Calendar.HOUR_OF_DAY), base.get(Calendar.MINUTE), base.get(Calendar.SECOND)
						);
				break;
			case WEEKLY:
				addResult.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH)+(amount*7),
						base.get(Calendar.HOUR_OF_DAY), base.get(Calendar.MINUTE), base.get(Calendar.SECOND)
						);
				break;
			case MONTHLY:
				addResult.set(base.get(Calendar.YEAR), base.get(Calendar.MONTH)+amount, base.get(Calendar.DAY_OF_MONTH),
						base.get(Calendar.HOUR_OF_DAY), base.get(Calendar.MINUTE), base.get(Calendar.SECOND)
						);
				break;
			case YEAR:
				addResult.set(base.get(Calendar.YEAR)+amount, base.get(Calendar.MONTH), base.get(Calendar.DAY_OF_MONTH),
						base.get(Calendar.HOUR_OF_DAY), base.get(Calendar.MINUTE), base.get(Calendar.SECOND)
						);
				break;
			default: return  null;
		}
		return addResult;
	}

	/**
	 * Truncates to the start of the unit containing currentDate, then moves by amount units.
	 * SECONDLY only adds seconds and MINUTLY zeroes seconds.
	 */
	protected Calendar startOf(Calendar currentDate, DateFormat2
			field, int amount) {
		Calendar startResult = Calendar.getInstance();
		switch (field) {
            case SECONDLY:
                startResult.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH),
                        currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), currentDate.get(Calendar.SECOND)+amount
                );
                break;
			case MINUTLY:
                startResult.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH),
                        currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE)+amount, 0);
				break;
			case HOURLY:
				startResult.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH),
						currentDate.get(Calendar.HOUR_OF_DAY)+amount, 0, 0);
				break;
			case HALF_DAY:
				startResult.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH)+amount,
						0, 0, 0);
				break;
			case WEEKLY:
				int weekDay = currentDate.get(Calendar.DAY_OF_WEEK);
				// days back to monday
				int diff = weekDay == Calendar.SUNDAY ? 6 : weekDay-2;
				startResult.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
						currentDate.get(Calendar.DAY_OF_MONTH)-diff+(amount*7), 0, 0, 0);
				break;
			case MONTHLY:
				startResult.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH)+amount, 1, 0, 0, 0);
				break;
			case YEAR:
				startResult.set(currentDate.get(Calendar.YEAR) + amount, Calendar.JANUARY, 1, 0, 0, 0);
				break;
			default: return  null;
		}
		return startResult;
	}

	/**
	 * Returns the boundary amount units after the start of the unit containing currentDate, so
	 * amount 1 is the end of the current unit and negative amounts go back. Except for WEEKLY and
	 * YEAR, this matches startOf.
	 */
	public Calendar endOf(Calendar currentDate, DateFormat2
			field, int amount) {
		Calendar endResult = Calendar.getInstance();
		long millis = 0;
		//setting to beginning of period plus/minus displacement
		switch (field) {
            case SECONDLY:
                endResult.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH),
                        currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE), currentDate.get(Calendar.SECOND)+amount
                );
                break;
			case MINUTLY:
                endResult.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH),
                        currentDate.get(Calendar.HOUR_OF_DAY), currentDate.get(Calendar.MINUTE)+amount, 0
                );
				break;
			case HOURLY:
				endResult.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH),
						currentDate.get(Calendar.HOUR_OF_DAY)+amount, 0, 0
						);
				break;
			case HALF_DAY:
				endResult.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH)+amount,
						0,0,0);
				break;
			case WEEKLY:
				// next monday, moved by amount-1 weeks
				int diff = 9 - currentDate.get(Calendar.DAY_OF_WEEK);
				if  (currentDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) diff = 1;
				endResult.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
						currentDate.get(Calendar.DAY_OF_MONTH)+diff+(amount-1)*7, 0, 0, 0);
				break;
			case MONTHLY:
				endResult.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH)+amount, 1, 0, 0, 0);
				break;
			case YEAR:
				// Month 12 rolls over to January, so amount 1 gives the first of January of the
				// next year whatever the current month.
				int month = 12-currentDate.get(Calendar.MONTH);
				endResult.set(currentDate.get(Calendar.YEAR)+amount-1, currentDate.get(Calendar.MONTH)+month, 1, 0, 0, 0);
				break;
			default: return  null;
		}
		return endResult;
	}

	/**
	 * Moves the given Calendar in place by shift units through a lenient set, keeping its
	 * milliseconds. YEAR and any unlisted unit set the same fields back, so nothing moves. Each
	 * call repaints.
	 */
	protected void shiftDate(Calendar currentDate, DateFormat2
			field, int shift) {
		int year =  currentDate.get(Calendar.YEAR);
		int month =  currentDate.get(Calendar.MONTH);
		int day =  currentDate.get(Calendar.DATE);
		int hour =  currentDate.get(Calendar.HOUR_OF_DAY);
		int minute = currentDate.get(Calendar.MINUTE);
		int second = currentDate.get(Calendar.SECOND);
		switch (field) {
            case SECONDLY:
                second+= shift;
                break;
			case MINUTLY:
                minute+= shift;
				break;
			case HOURLY:
				hour+= shift;
				break;
			case HALF_DAY:
				day+= shift;
				break;
			case WEEKLY:
				day+= 7*shift;
				break;
			case MONTHLY:
				month+= shift;
				break;
			case YEAR:
			default:
		}
		currentDate.set(year,
				month,
				day,
				hour,
				minute,
				second);
		repaint();
	}

	/**
	 * Starts at topHeight plus bottomHeight, adds rowBaseHeight for each counted group and
	 * rowHeight for each of its children. Every group counts in compact mode; otherwise only
	 * expanded ones count. Example: one expanded group with 3 children gives 80+40+90=210.
	 */
	protected int getContentHeight() {
		int height = 0;
		height +=topHeight;
		height += bottomHeight;
		Project2 dh =  context.getDataHub();
		if (dh==null) return  height;
		Iterator it =  dh.getGroups().iterator();
		while (it.hasNext()) {
            Group2 entry =  (Group2)it.next();
			if (!dh.isCompact() && entry.isExpanded() || dh.isCompact()) {
				height+= rowBaseHeight;
			} else   continue;
			ArrayList lines =  entry.getChildren();
			if (lines!=null)
			height+= rowHeight*lines.size();
		}
		return  height;
	}

	/**
	 * Label number for the loop-th cell counted from state.currentIndex. MONTHLY wraps into 0..11
	 * and HOURLY into 0..23. HALF_DAY keeps 1..7, so index 6 plus 3 gives 9, then 2. WEEKLY keeps
	 * 1..52 by mapping 0 to 52, so index 51 plus 1 gives 52. YEAR returns -1.
	 */
	protected int getLabelValue( int i) {
		int result = 0;
		switch (state.unit) {
            case SECONDLY:
                result = (state.currentIndex+i)%60; //60 seconds
                break;
            case MINUTLY:
                result = (state.currentIndex+i)%minutesPerHour; //60 minutes
                break;
			case HALF_DAY:
				result = state.currentIndex+i;
				while (result > daysInWeek) result -= daysInWeek;
				break;
			case HOURLY:
				result = (state.currentIndex+i)%24;
				break;
			case MONTHLY:
				result = (state.currentIndex+i)%12;
				break;
			case WEEKLY:
				result = ((state.currentIndex + i)%weeksPerYear); //52 weeks
				if (result == 0) result = 52;
				break;
			case YEAR:
			default: return -1;
		}
		return result;
	}

	/**
	 * SECONDLY and HOURLY show the bare number, MINUTLY appends a suffix, WEEKLY prefixes one, and
	 * HALF_DAY and MONTHLY use the name tables. YEAR gives an empty string.
	 */
	protected String getLabelText(int aValue) {
		String result = "";
		switch (state.unit) {
            case SECONDLY:
                result += aValue+   "";
				break;
            case MINUTLY:
                result += aValue +
                        strings[52];
				break;
			case HOURLY:
				result += aValue +
						"";
				break;
			case HALF_DAY:
				result= getWeekdayName(aValue);
				break;
			case WEEKLY:
				result += strings[41] + aValue;
				break;
			case MONTHLY:
				result = getMonthName(aValue);
				break;
			case YEAR:
			default: return result;
		}
		return result;
	}

	/**
	 * Takes Calendar.DAY_OF_WEEK numbering 1..7. Any other value gets the entry assigned before
	 * the chain.
	 */
	protected String getWeekdayName(int i) {
		String result = strings[25];
		if (i==2) result = strings[56]; else
		if (i==3) result = strings[16]; else
		if (i==4) result = strings[23]; else
		if (i==5) result = strings[30]; else
		if (i==6) result = strings[44]; else
		if (i==7) result = strings[8]; else
		if (i==1) result = strings[48];
		return result;
	}

	/**
	 * Takes Calendar.MONTH numbering 0..11. Any other value gets the entry assigned before the
	 * chain.
	 */
	protected String getMonthName(int i) {
		String result = strings[1];
		if (i==0) result = strings[4]; else
		if (i==1) result = strings[21]; else
		if (i==2) result = strings[51]; else
		if (i==3) result = strings[58]; else
		if (i==4) result = strings[34]; else
		if (i==5) result = strings[12]; else
		if (i==6) result = strings[60]; else
		if (i==7) result = strings[54]; else
		if (i==8) result = strings[32]; else
		if (i==9) result = strings[5]; else
		if (i==10) result = strings[13]; else
		if (i==11) result = strings[40];
		return result;
	}

	@Override
	public void componentHidden(ComponentEvent e) {


	}

	@Override
	public void componentMoved(ComponentEvent e) {
	}

	/**
	 * This panel is not added as its own ComponentListener; resize events go to the
	 * ResizeListener2 added in the constructor.
	 */
	@Override
	public void componentResized(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {
	}

	/**
	 * Only repaints. Recording Ctrl for zooming is done in handleKeyEvent, which keyPressed does
	 * not call.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
        int keyCode =  e.getKeyCode();
    	repaint();
	}

	@Override
	public void keyReleased(KeyEvent e) {
        int keyCode =  e.getKeyCode();
    	repaint();
	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	/**
	 * With pressedKey holding VK_CONTROL, a negative rotation moves to a coarser unit and a
	 * positive one to a finer unit. The coarse end is held at MONTHLY because YEAR is replaced.
	 * Without Ctrl the event is handed to the scroll pane, so setScrollPane must have been called
	 * first.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		String[] progress = Project2.getStrings();
		if (pressedKey ==  KeyEvent.VK_CONTROL || progress==null) {
            DateFormat2 oldUnit =  state.unit;
            int rotation =  e.getWheelRotation();
            if (rotation < 0) {
                String message = strings[63] + (-rotation) + strings[7];
                DateFormat2 newUnit = zoomIn(state.unit);
                if (  DateFormat2.YEAR == newUnit) newUnit = DateFormat2.MONTHLY;
                state.unit = newUnit;
            } else {
                String message = strings[65] + rotation + strings[55];
                DateFormat2 newUnit = zoomOut(state.unit);
                state.unit = newUnit;
            }
            // Must run before the recentring below, which reads the new cellCount.
            updateHeaders();

            //center on the current selection, if there is one
            RootEntry selected = selection.current;
            //reuse last if possible
            if (selected!=null) this.lastSelected = selected;
            // When an entry was selected now or before, its start is placed half the cells in.
            // This uses addUnits, so the time of day is kept, unlike the endOf-based double-click.
            if (lastSelected!=null) {
                currentDate.setTime(lastSelected.getStart().getTime());
                Calendar startAt = addUnits(currentDate, state.unit, -state.cellCount/2);
                currentDate.setTime(startAt.getTime());
                if (progress!=null) {
                    repaint();
                    pressedKey = -1;
                    return;
                }
            }
            //keep the visible center when the unit changes
            Calendar current = pixelToDate(getWidth()-sideWidth, currentDate, oldUnit, getWidth());
            Calendar newPos = pixelToDate(getWidth()-sideWidth, currentDate, state.unit, getWidth());
            long oldDiff = current.getTimeInMillis()-currentDate.getTimeInMillis();
            long delta = (newPos.getTimeInMillis()-currentDate.getTimeInMillis()-oldDiff)/2;
            currentDate.setTimeInMillis(currentDate.getTimeInMillis()-delta);
            repaint();
            pressedKey = -1;
        }
        else {
            //propagate mouseWheelEvent to parent/scroll viewport
            e.setSource(this.scrollPane);
            this.scrollPane.dispatchEvent(e);
        }
	}

	/**
	 * Grab mode comes from the press point against the pixel positions of rangeStart and rangeEnd,
	 * with 2 pixels of tolerance: near the start edge, near the end edge, or strictly between
	 * them. Each edit branch updates the entry, marks it modified, publishes it and returns. Only
	 * when none of them match does a left-button drag pan the view.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		int dx = (int) (e.getX() - pressPoint.x);
		int dy = (int) (e.getY() - pressPoint.y);
        String[] progress = Project2.getStrings();
		String mode = "";
		RootEntry entry = selection.current;
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		Calendar minStart = Calendar.getInstance();
		Calendar minEnd = Calendar.getInstance();
		Calendar maxStart = Calendar.getInstance();
		Calendar maxEnd = Calendar.getInstance();
		if (selection.current!=null) {
			start = selection.current.getStart();
			end = selection.current.getEnd();
			minStart = selection.current.getMinStart();
			minEnd = selection.current.getMinEnd();
			maxStart = selection.current.getMaxStart();
			maxEnd = selection.current.getMaxEnd();
		}
		// determine the part of the item that is grabbed
		if (entry != null && (selection.current == selection.activeTarget)) {
			if (entry.isEditable()) {
				int beginPixelW = toPixelOffset(rangeStart, currentDate,
						state.unit, getWidth() - sideWidth);
				int endPixelW = toPixelOffset(rangeEnd, currentDate,
						state.unit, getWidth() - sideWidth);
				int border = 2;
				if ((int)pressPoint.x-sideWidth>=beginPixelW-border && (int)pressPoint.x-sideWidth<=beginPixelW+border) {
					System.out.println(strings[43]);
					mode =  strings[62];
				}
				else if ((int)pressPoint.x-sideWidth>=endPixelW-border && (int)pressPoint.x-sideWidth<=endPixelW+border)   {
					System.out.println(strings[18]);
					mode =  strings[31];
				}
				else if ((int)pressPoint.x-sideWidth>beginPixelW+border && (int)pressPoint.x-sideWidth<endPixelW-border)   {
					System.out.println(strings[20]);
					mode =  strings[31];
				}
			} else {
				//show popup
				JOptionPane optionPane = new JOptionPane();
				MainWindow parent = getContext();
				String message = strings[24];
				String title = strings[10];
				int optionType = JOptionPane.INFORMATION_MESSAGE;
				optionPane.showMessageDialog(parent, message, title, optionType);
			}

		} else mode = strings[42];

		long grabOffset = 0;
		long ItemSpan = 0;
		if (selection.current!=null) {
			// Press and current positions are both converted from raw x with the same start, so
			// the sideWidth offset cancels in the difference.
			Calendar pressed = pixelToDate(pressPoint.x, currentDate, state.unit, getWidth());
			//date difference between press point and current mouse position
			grabOffset = pixelToDate(e.getX(), currentDate, state.unit, getWidth()).getTimeInMillis() - pressed.getTimeInMillis();
			ItemSpan = selection.current.getSpan();
		}
		// Clamps a whole-entry move: at least minStart minus rangeStart, and at most the smaller
		// of the room left for the start and for the end. Example: start 10:00, span 1 h, maxStart
		// 12:00, maxEnd 12:30, drag +2 h. The limits are 2 h and 1.5 h, so the entry lands at
		// 11:30 to 12:30.
		long startDiffMax = maxStart.getTimeInMillis() - rangeStart.getTimeInMillis();
		long endDiffMax = maxEnd.getTimeInMillis() - (rangeStart.getTimeInMillis()+ItemSpan);
		long startDiffMin =  Math.min(startDiffMax, endDiffMax);
		long startDiff =  Math.max(grabOffset, minStart.getTimeInMillis() - this.rangeStart.getTimeInMillis() );
		startDiff = Math.min(startDiff, startDiffMin);
		if (mode.equals(strings[50])) {
			// Moving the start to or past the end pins it 20 ms before the end, and the span is
			// then recomputed from the two bounds.
			if (rangeStart.getTimeInMillis() + grabOffset >=  end.getTimeInMillis()) {
				//hold min ItemWidth of 20ms
				start.setTimeInMillis(end.getTimeInMillis()-20);
				if (progress==null) start.setTimeInMillis(rangeStart.getTimeInMillis() + grabOffset);
			}
			else
				start.setTimeInMillis(rangeStart.getTimeInMillis() + grabOffset);
			selection.current.setSpan(end.getTimeInMillis()-start.getTimeInMillis());
			selection.current.setModified(true);
			context.getDataHub().publish((EntryItem) selection.current);
			return;
		} else if (mode.equals(strings[35])) {
			//check for overlap
			if (rangeEnd.getTimeInMillis() + grabOffset <= start.getTimeInMillis()) {
				end.setTimeInMillis(start.getTimeInMillis()+20);
				if (progress==null) end.setTimeInMillis(rangeEnd.getTimeInMillis() + grabOffset);
			}
			else
				end.setTimeInMillis(rangeEnd.getTimeInMillis() + grabOffset);
			selection.current.setSpan(end.getTimeInMillis()-start.getTimeInMillis());
			selection.current.setModified(true);
			context.getDataHub().publish((EntryItem) selection.current);
			return;
		} else if (mode.equals(strings[31])) {
			// A whole move keeps the span captured before the drag, so the end follows the clamped
			// start.
			start.setTimeInMillis(rangeStart.getTimeInMillis() + startDiff);
			end.setTimeInMillis(start.getTimeInMillis() + ItemSpan);
			selection.current.setModified(true);
			context.getDataHub().publish((EntryItem) selection.current);
			return;
		}
		if (pressButton == 1) {	//move time frame
			// Integer division, so panning moves only in whole units. Example: a unit 100 px wide
			// and dx 250 give 2 units. Dragging right makes currentDate earlier, measured from
			// pressDate each time.
			int units = dx/state.unit.unitWidth(pressDate, getWidth()-sideWidth);

			Project2 dh =  context != null ? context.getDataHub() : null;
			if (dh!=null) {
				currentDate.setTime(pressDate.getTime());
				shiftDate(currentDate, state.unit, -units);
			}
		}
		repaint();
	}

	protected String getDateLabel( ) {
		// Calendar.MONTH counts from 0, so 1 is added for display.
		int month =  currentDate.get(Calendar.MONTH) + 1;
		int hour = currentDate.get(Calendar.HOUR_OF_DAY);
		int year =  currentDate.get(Calendar.YEAR);
		int day =  currentDate.get(Calendar.DAY_OF_MONTH);
		String label = day+""
				+ ""+ (month<10 ? "" : "")+ month+""
				+ ""+year;
		return  label;
	}

	protected String getHourLabel( ) {
		int hour = currentDate.get(Calendar.HOUR_OF_DAY);
		String label = hour+ "";
		return  label;
	}

	//update tooltip for the current selection
	public void updateTooltip(geometry.Point22 p) {
    	String[] progress = Project2.getStrings();
		float ItemHeight = 10;
		TooltipSource item = null;
		if (this.selection.hoverTarget!=null) {
			item = new ViewTooltip(this);
		}  else if (this.selection.activeTarget!=null) {
			item = this.selection.activeTarget;
		}
		else if (this.selection.fallbackTarget!=null) {
			item = this.selection.fallbackTarget;
		}
		if (item!=null) {
			showTooltip(p, item);
			if (progress==null)
			showPopupAt(p.x, p.y);
		} else {
			showPopupAt(p.x, p.y);
		}
		repaint();
	}

	/**
	 * Resets the selection and hit-tests at the pointer before building the tooltip, so hover,
	 * active and fallback reflect only what is under the mouse now.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		geometry.Point22 p = new geometry.Point22(x, y);
		selection.reset();
		paintItems(false, p, null, this.getSelectionModel());

		updateTooltip(p);
	}

	/**
	 * Returns early for the same target as last time, so staying over one item does not rebuild
	 * the popup. customTooltip is null here, so its part of the text is left out.
	 */
	public void showTooltip(geometry.Point22 p, TooltipSource to) {
		if (to == lastTooltipTarget) return;
		lastTooltipTarget = to;
		String customTooltip = null;
		String tooltipText = strings[2] +
				strings[0] +
				( customTooltip==null ? "" : strings[3] + customTooltip+strings[39]) +
				(to.describe() +strings[53] +
				strings[36]);
		showPopup(p,	tooltipText);
	}

	/**
	 * Cleared by showPopupAt, so the next showTooltip always rebuilds.
	 */
	private TooltipSource lastTooltipTarget;
	/**
	 * Filled once in the static initializer; labels, messages and font names are read from it by
	 * index.
	 */
	private static final String[] strings;

	/**
	 * For a null text it calls showPopupAt with the extreme float values instead of building a
	 * popup. Otherwise the text goes into a ModuleNode shown at p relative to this panel.
	 */
	private void showPopup(geometry.Point22 p, String text) {
		if (text == null) {
			showPopupAt(Float.MAX_VALUE, Float.MIN_VALUE);
			return;
		}
		ModuleNode popupMenu = new ModuleNode(context.getDataHub());
		popupMenu.  addNamedEntry(text);
		TooltipWindow.showAt(popupMenu, this, (int)p.x, (int)p.y);
	}

	/**
	 * 
	 * @param x offset from this component's screen location
	 * @param y offset from this component's screen location
	 */
	public void showPopupAt(float x, float y) {
		lastTooltipTarget = null;
		// getLocationOnScreen throws IllegalComponentStateException when the panel is not showing.
		Point p = this.getLocationOnScreen();
		TooltipWindow.showAtScreen(p.x+x, p.y+y);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		geometry.Point22 p = new geometry.Point22(e.getX(), e.getY());
		System.out.println(strings[49]+p);
		switch (e.getButton()) {
			// Hit-tests first so the selection fields are current. An editable active target gets
			// its bounds copied into rangeStart and rangeEnd, ready for a drag. A double-click on
			// an entry places its start half the cells in, aligned to a unit boundary by endOf.
			case MouseEvent.BUTTON1: {
				selection.reset();
				selection.pressDelay = 500;
				selection.pressButton = e.getButton();
				selection.clickCount = e.getClickCount();
				paintItems( false, p,
                        null,
						this.getSelectionModel()	); // select
				if (selection.current!=null &&
						selection.current == selection.activeTarget &&
						selection.current.isEditable()) {
					rangeStart.setTime(selection.current.getStart().getTime());
					rangeEnd.setTime(selection.current.getEnd().getTime());
				}
				if (selection.current !=null && selection.clickCount==2) {
					currentDate.setTime(selection.current.getStart().getTime());
					Calendar startAt = endOf(currentDate, state.unit, -state.cellCount/2);
					currentDate.setTime(startAt.getTime());
				}
				// A current selection that is not the active hit is dropped, so a click on empty
				// space clears the selection.
				if (selection.current != selection.activeTarget) {
					selection.current = null;
				}
				if (selection.activeTarget == null &&
						selection.fallbackTarget == null) {
					selection.current = null;
					// A double-click on empty space centres the clicked time. sideWidth is
					// subtracted because pixelToDate measures from the drawing area, and addUnits
					// keeps the time of day.
					if (selection.clickCount==2) {
						this.lastSelected = null;
						Calendar selected = pixelToDate(p.x-sideWidth, currentDate, state.unit, getWidth());
						currentDate.setTime(selected.getTime());
						Calendar startAt = addUnits(currentDate, state.unit, -state.cellCount/2);
						currentDate.setTime(startAt.getTime());
					}
				}
				repaint();
				break;
			}
			// A right-click on an editable active target opens a Labels menu at the click point; a
			// non-editable one shows an information dialog.
			case MouseEvent.BUTTON3: {
				selection.reset();
                selection.pressDelay = 500;
                selection.pressButton = e.getButton();
                selection.clickCount = e.getClickCount();
                paintItems( false, p, null, selection	); // select
				if (selection.current != null && selection.current == selection.activeTarget) {
					if (selection.current.isEditable()) {
						Labels menu = new Labels(selection.current, this);
						menu.show(e.getComponent(), (int)p.x, (int)p.y);
					} else { //show popup
						JOptionPane optionPane = new JOptionPane();
						MainWindow parent = getContext();
						String message = strings[19];
						String title = strings[33];
						int optionType = JOptionPane.INFORMATION_MESSAGE;
						optionPane.showMessageDialog(parent, message, title, optionType);
					}

				}
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Registers with the controller only while the pointer is inside; mouseExited removes the
		// registration.
		Controller2 controller = context.getController();
		controller.addListener(this);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		Controller2 controller = context.getController();
		controller.removeListener(this);
	}

	/**
	 * Saves the press point, a copy of currentDate and the button, which mouseDragged uses as the
	 * fixed origin for the whole drag.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		pressPoint.x = x;
		pressPoint.y = y;
		pressDate = Calendar.getInstance();
		pressDate.setTime(currentDate.getTime());
		pressButton = e.getButton();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
        String[] progress = Project2.getStrings();
		geometry.Point2 p = new geometry.Point2(e.getX(), e.getY());
		switch (e.getButton()) {
			// After a left release it snapshots the entry's new bounds, so the next drag starts
			// from where this one ended.
			case MouseEvent.BUTTON1: {
				selection.reset();
				selection.pressButton = e.getButton();
				if (selection.current != null && selection.current.isEditable()) {
					//save drag/resize start/stop
					rangeStart.setTime(selection.current.getStart().getTime());
					rangeEnd.setTime(   selection.current.getEnd().getTime());
					releasePoint = p;
				}
				repaint();
				if (progress==null) break;
			}
			case MouseEvent.BUTTON3: {
				break;
			}
		}
	}

	/**
	 * Builds a button with a tooltip and one action listener attached.
	 */
	private static JButton createButton(String name, String description, ActionListener listener) {
		JButton button = new JButton(name);
		button.setToolTipText(description);
		button.addActionListener(listener);
		return  button;
	}

	private static boolean isAvailable() {
		return  true;
	}

    /**
     * Created in the constructor and attached to a viewport only through setScrollPane.
     */
    private ChangeListener viewportListener;

	/**
	 * shiftDate already repaints; the result is always true.
	 */
	public boolean moveBack() {
		shiftDate(currentDate, state.unit, -1);
		repaint();
		return true;
	}

	public boolean moveForward() {
		shiftDate(currentDate, state.unit, 1);
		repaint();
		return true;
	}

	/**
	 * Adding, removing, changing and clearing items are only logged. The move, resize, select and
	 * update callbacks below repaint instead.
	 */
	@Override
	public void onItemAdded(DataEvent item) {
		System.out.println(strings[11]);
	}

	@Override
	public void onItemRemoved(DataEvent item) {
		System.out.println(strings[6]);
	}

	@Override
	public void onItemChanged(DataEvent item) {
		System.out.println(strings[27]);
	}

	@Override
	public void onItemMoved(DataEvent item) {
		repaint();
	}

	@Override
	public void onItemResized(DataEvent item) {
		repaint();
	}

	@Override
	public void onItemSelected(DataEvent item) {
		repaint();
	}

	@Override
	public void onItemDeselected(DataEvent item) {
		repaint();
	}

	@Override
	public void onItemUpdated(DataEvent item) {
		repaint();
	}

	/**
	 * Any other key leaves pressedKey unchanged; the result is always true.
	 */
	@Override
	public boolean handleKeyEvent(KeyEvent e) {
		boolean result = true;
        int keyCode = e.getKeyCode();
    	switch ( keyCode ) {
	    	case KeyEvent.VK_CONTROL:
                pressedKey = KeyEvent.VK_CONTROL;
	    		break;
			default:
		}
		return result;
	}

	@Override
	public void onItemCleared(DataEvent e) {
		System.out.println(strings[38]);
	}

	@Override
	public void onSelectionStart(DataEvent e) {
	}

	@Override
	public void onSelectionEnd(DataEvent e) {
	}

	@Override
	public void onDataLoaded(DataEvent e) {
	}

	@Override
	public void onViewChanged(DataEvent e) {
	}

	@Override
	public void onViewReset(DataEvent e) {
	}

	@Override
	public void onViewZoom(DataEvent e) {
	}

	@Override
	public void onViewScroll(DataEvent e) {
	}

	/**
	 * Stores the bounds and repaints, so both range lines appear; the result is always false.
	 */
	@Override
	public boolean setRange(  long start,  long end ) {
		boolean result = false;
		selStart.setTimeInMillis(start);
		selEnd.setTimeInMillis(end);
		repaint();
		return  result;
	}

	@Override
	public boolean resetRange( ) {
		boolean result =  false;
		selEnd.setTimeInMillis(selStart.getTimeInMillis());
		return  result;
	}

	@Override
	public void onDataCleared(DataEvent e) {
	}

	@Override
	public void onDataChanged(DataEvent e) {
	}

	@Override
	public void onDataSynced(DataEvent e) {
	}

	@Override
	public void onDataStale(DataEvent e) {
	}

	@Override
	public void onLayoutChanged(LayoutEvent e) {
	}

	@Override
	public void onDataRemoved(DataEvent e) {
	}

	@Override
	public void onDataAdded(DataEvent e) {
	}

	@Override
	public void onDataUpdated(DataEvent e) {
	}

    static {
        // decodes the string table
        String[] decoded = new String[66];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\b';
        int pos = -1;
        int key = 114;
        boolean lastPart = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 14;
                        break;
                    case 4:
                        mask = 17;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\b';
            pos = -1;
            key = 97;
            lastPart = true;
        }
        strings = decoded;
        // headerTop equals topHeight (40) and headerBottom adds bottomHeight (80). rowTextHeight
        // is 80% of rowHeight, which is 24.
        sideWidth = 400;
        topHeight = 40;
        bottomHeight = 40;
        headerTop = topHeight;
        headerBottom = headerTop + bottomHeight;
        rowBaseHeight = 40;
        rowHeight = 30;
        rowTextHeight = (int)(0.8 * rowHeight);
    }
}
