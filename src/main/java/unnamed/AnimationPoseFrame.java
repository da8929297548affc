/*
 * A Swing window for posing the target of one Entry. It has an info panel with the target's name
 * and two buttons, a row of value sliders built from the entry's six toggle sets, and a time
 * slider when the entry has an owner. Resetting centres every slider and calls updateView.
 * updateView turns the shared offset, angle and center fields into a matrix and applies it to the
 * target, and applyHierarchy then passes that motion down the child entries recursively. The Apply
 * button sets the target to identity and attaches it again to the controller's current selection.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import geometry.ClipRegion;
import geometry.Matrix4;
import geometry.Vector3;
import net.miginfocom.swing.MigLayout;

public class AnimationPoseFrame extends JFrame {
	private JPanel contentPanel;
	private JPanel sectionsPanel;
	private JPanel infoPanel = null;
	Item2 target = null;
	Project2 sceneController = null;
	Entry element = null;
	/**
	 * offset, angle and center feed each updateView call; resetSliders zeroes offset and angle,
	 * while center stays at the origin from Geometry2.
	 */
	Vector3 offset = new Vector3();
	/**
	 * Set in createSlider to the starting midpoint of the slider whose name matches.
	 */
	double rotX = 0, rotY = 0, rotZ = 0;
	Vector3 center = Geometry2.createOrigin();
	double angle = 0, transX = 0, transY = 0, transZ = 0;

	private JSlider sliderA, sliderB, sliderC, sliderD, sliderE, sliderF;
	private JSlider timeSlider;
	private JPanel sliderPanel;
	private JPanel timePanel;
	/**
	 * Positional string table; every label, border title, layout constraint and axis name below is
	 * looked up by index here.
	 */
	private static final String[] TEXTS;

	static {
		String[] decoded = new String[33];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\n';
		int position = -1;
		outer: while (true) { if (packedLength == 0) { TEXTS = decoded; break outer; }
			int key = 44;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				int modeCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int keyCopy = key;
				int checkDone;
				if (charCount <= 1) {
					checkDone = 0;
				} else {
					checkDone = 1;
				}
				while (true) {
					if (checkDone != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyValue = keyCopy;
						limit = limitCopy;
						if (limitCopy <= index) {
							String value = new String(buffer).intern();
							int remaining = limit;
							switch (currentMode) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < packedLength) {
										chunkLength = packed.charAt(position);
										break;
									}
									TEXTS = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < packedLength) {
										chunkLength = packed.charAt(position);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '\r';
									position = -1;
									break;
							}
							key = 96;
							position++;
							chunk = packed.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						checkDone = 0;
						continue;
					}
					int keyValue = keyCopy;
					char[] bufferCopy = buffer;
					int start = index;
					while (true) {
						char[] out = bufferCopy;
						int at = start;
						int salt = keyValue;
						char current = bufferCopy[start];
						int mask;
						switch (index % 7) {
							case 0:
								mask = 28;
								break;
							case 1:
								mask = 89;
								break;
							case 2:
								mask = 61;
								break;
							case 3:
								mask = 68;
								break;
							case 4:
								mask = 41;
								break;
							case 5:
								mask = 113;
								break;
							default:
								mask = 107;
								break;
						}
						out[at] = (char) (current ^ (salt ^ mask));
						index++;
						if (keyCopy != 0) {
							checkDone = 1;
							break;
						}
						keyValue = keyCopy;
						bufferCopy = buffer;
						start = keyCopy;
					}
				}
			}
		}
	}

	/**
	 * Creates the frame.
	 */
	public AnimationPoseFrame(MainWindow mainWindow, Entry entry) {
		// With no entry the constructor returns before any setup, so the frame has no content pane
		// or layout.
		if ( entry == null ) return;
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setBounds(100, 100, 700, 300);
		setPreferredSize(new Dimension(700, 700));
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", TEXTS[3], TEXTS[10]));
		setAlwaysOnTop(true);
		
		sceneController = mainWindow.getDataHub();

		element = entry;
		target = element.getTarget();
		// A missing target stops construction after the content panel exists, so no sections are
		// built.
		if ( target == null ) return;
		if (element == null) return;

		sectionsPanel = new JPanel();
		sectionsPanel.setLayout(new MigLayout("", TEXTS[12], TEXTS[28]));
		contentPanel.add(sectionsPanel, TEXTS[30]);
		{
			infoPanel = new JPanel();
			infoPanel.setLayout(new MigLayout("", TEXTS[12], TEXTS[26]));
			infoPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null), TEXTS[5],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));
			sectionsPanel.add(infoPanel, TEXTS[24]);
			{
				JLabel nameLabel = new JLabel(TEXTS[27]);
				infoPanel.add(nameLabel, TEXTS[4]);
			}
			{
				JLabel nameBox = new JLabel(target.getName());
				infoPanel.add(nameBox, TEXTS[6]);
			}
			{
				final JButton applyButton = new JButton(TEXTS[8]);
				applyButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The identity matrix, applied with the target's own properties, puts the
						// target back to an untransformed pose before it is attached again.
						Matrix4 localMat = new Matrix4();
						int counter = ScheduleFrame.getMode();
						localMat.setIdentity(); 
						
						target.applyTransform(localMat, target.getProperties(),
								true, true, true, true);
						// An Attribute target is unlinked as a Constraint and then attached to the
						// current selection. With no selection, or in mode 0, the handler returns
						// here and the Dataset step below never runs.
						if (target instanceof Attribute) {
							sceneController.getController().unlink(
									(Constraint) target);
							if ( sceneController.getController().getSelection() == null ) return;

							sceneController.getController()
							.attach(
				( Attribute ) target, 
				sceneController.getController().getSelection(), null 
                      );
							if ( counter == 0 ) return;
						}
						if (target instanceof Dataset && sceneController.getController().getSelection() != null) {
							sceneController.getController()
							.attach((Dataset) target,
									sceneController.getController()
											.getSelection());
						}
					}
				});
				infoPanel.add(applyButton, TEXTS[21]);
			}
			{
				final JButton resetButton = new JButton(TEXTS[2]);
				resetButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						resetSliders();
					}
				});

				infoPanel.add(resetButton, TEXTS[29]);
			}
		}
		{
			sliderPanel = new JPanel();
			sliderPanel.setLayout(new MigLayout("", TEXTS[12], TEXTS[26]));
			sliderPanel.setBorder(new TitledBorder(new EtchedBorder(
					EtchedBorder.LOWERED, Color.DARK_GRAY, null), TEXTS[11],
					TitledBorder.CENTER, TitledBorder.TOP, null, null));
			sectionsPanel.add(sliderPanel, TEXTS[9]);
			{
				ToggleValues a, b, c, d, e, f;
				a = element.getToggles().valueA;
				b = element.getToggles().valueB;
				c = element.getToggles().valueC;
				d = element.getToggles().valueD;
				e = element.getToggles().valueE;
				f = element.getToggles().valueF;

				// A single counter is shared by the six calls and advances only when a slider is
				// really created, so the rows stay contiguous. If valueB is hidden, for example, A
				// takes row 0 and C takes row 1.
				AtomicInteger i = new AtomicInteger(0);
				sliderA = createSlider(a, i);
				sliderB = createSlider(b, i);
				sliderC = createSlider(c, i);
				sliderD = createSlider(d, i);
				sliderE = createSlider(e, i);
				sliderF = createSlider(f, i);
			}			
		}
		{
			timePanel = new JPanel();
			timePanel.setLayout(new MigLayout("", TEXTS[12], TEXTS[26]));
			timePanel.setBorder(new TitledBorder(new EtchedBorder(
					EtchedBorder.LOWERED, Color.DARK_GRAY, null), TEXTS[1],
					TitledBorder.CENTER, TitledBorder.TOP, null, null));
			sectionsPanel.add(timePanel, TEXTS[23]);
			{
				// The time slider exists only for entries with an owner; otherwise timeSlider
				// stays null and resetSliders skips it.
				if (element.getOwner() != null) {
					Object obj = (Object) element.getItem();
					element.setItem(obj); 
					timeSlider = createTimeSlider();
				}
			}
		}
		// The cache is cleared and then reapplied for owned entries before resetSliders draws the
		// first pose through updateView.
		element.clearCache(); 
			
		if (element.getOwner() != null) {
			element.applyCache();
		}
		resetSliders();
	}

	/**
	 * Each slider is set to the integer midpoint of its range, for example -180..180 gives 0 and
	 * 0..5 gives 2. A null slider (a hidden or disabled toggle) is skipped.
	 */
	private void resetSliders() {
		offset.set(0, 0, 0);
		angle = 0;
		if (sliderA != null)
			sliderA.setValue((sliderA.getMaximum() + sliderA.getMinimum()) / 2);
		if (sliderB != null)
			sliderB.setValue((sliderB.getMaximum() + sliderB.getMinimum()) / 2);
		if (sliderC != null)
			sliderC.setValue((sliderC.getMaximum() + sliderC.getMinimum()) / 2);
		if (sliderD != null)
			sliderD.setValue((sliderD.getMaximum() + sliderD.getMinimum()) / 2);
		if (sliderE != null)
			sliderE.setValue((sliderE.getMaximum() + sliderE.getMinimum()) / 2);
		if (sliderF != null)
			sliderF.setValue((sliderF.getMaximum() + sliderF.getMinimum()) / 2);
		if (timeSlider != null) timeSlider.setValue( 0 );
		// Runs with animate and choose both true, so the pose is applied to the entry's item
		// properties.
		updateView(true, true);
	}

	private JSlider createTimeSlider() {
		JSlider slide = null;
		JLabel label = new JLabel(TEXTS[25]);
		timePanel.add(label, TEXTS[24]);
		// The slider counts whole seconds from start. A 90 000 ms span gives a range of 0..90 with
		// a major tick every 9.
		long start = element.getStart().getTimeInMillis();
		long end = element.getEnd().getTimeInMillis();
		long total = (end - start) / 1000;
		slide = new JSlider(JSlider.HORIZONTAL, 0, (int) total, 0);
		// The listener receives the start time in milliseconds so it can map a slider position
		// back to an absolute time.
		slide.addChangeListener(new TimeSliderListener(this, start));
		slide.setMajorTickSpacing((int) total / 10);
		slide.setPaintTicks(true);
		slide.setPaintLabels(true);
		timePanel.add(slide, TEXTS[31]); 
		return slide;
	}

	private JSlider createSlider(ToggleValues set, AtomicInteger next) {
		
		JSlider slide = null;
		int mode = ScheduleFrame.getMode( );
		// Returns null unless the toggle set is both enabled and visible.
		if (set.enabled == true && set.visible == true) {
			JLabel label = new JLabel(set.name);
			// The label and the slider use the same counter value, so they share a row; the
			// counter advances only after both are added.
			sliderPanel.add(label, TEXTS[17] + next.get() + TEXTS[13] );
				
			// Despite its name, this is the midpoint of the range and becomes the slider's
			// starting value. The cast applies to the sum before the division, so min 1 and max 4
			// give 5/2 = 2.
			final int min = (int) (set.min + set.max) / 2;
			slide = new JSlider(JSlider.HORIZONTAL, (int) set.min, (int) set.max, min);
				 
			// Copies the midpoint into the rotation or translation field whose name matches. In
			// mode 0 the block ends at the first match; in other modes the remaining comparisons
			// still run.
			assign: {
				if ( set.name.equals( TEXTS[16] ) ) {
					rotX = min;
					if ( mode == 0 ) break assign;
				}
				if ( set.name.equals( TEXTS[18] ) ) {
					rotY = min;
					if ( mode == 0 ) break assign; 
				}
				if (set.name.equals(TEXTS[14])) {
					rotZ = min;
					if ( mode == 0 ) break assign;
				}
				
				if (set.name.equals(TEXTS[7])) {
					transX = min;
					if ( mode == 0 ) break assign;
				}
				if (set.name.equals(TEXTS[22])) {
					transY = min;
					if ( mode == 0 ) break assign;
				}
				if (set.name.equals(TEXTS[0])) {
					transZ = min;
				}
			}
			
			slide.addChangeListener(new ValueSliderListener(this, min, set));

			slide.setMajorTickSpacing((int) set.tickSpacing);
			slide.setPaintTicks(true);
			slide.setPaintLabels(true);
			sliderPanel.add(slide, new StringBuilder(TEXTS[32]).append( next.get( ) ).append( TEXTS[19] ).toString( ) );
			next.set( next.get( ) + 1 );
		}
		return slide;
	}

	private void updateView(boolean animate, boolean choose) {
		Artifact artifact2 = Application.current();
		// The offset and a unit vector both pass through the current artifact's transform; the
		// second gives per-axis scale factors.
		Vector3 vec = artifact2.transformVector(offset, true);
		   Vector3 scale = artifact2.transformVector(
				new Vector3(1.0, 1.0, 1.0), true);
		// Absolute values make a mirrored axis a positive factor, so a transformed unit of (-2, 1,
		// 1) becomes (2, 1, 1).
		scale.x = Math.abs(scale.x);
		scale.y = Math.abs(scale.y);
		scale.z = Math.abs(scale.z);

		PropertyMap props = null;
		Matrix4 trans = new Matrix4( );
		trans.setIdentity( );
		// trans is identity, so its translation cells m03, m13 and m23 pass zeros into
		// buildTransform.
		Matrix4 mat = Angles.buildTransform(vec.x, vec.y, vec.z, angle,
				center.x, center.y, center.z, trans.m03, trans.m13, trans.m23,
				scale.x, scale.y, scale.z);

		props = null;
		// choose picks the entry's item properties (true) or the target's own properties (false).
		// The pivot matrix below comes from the same choice.
		if (choose) {
			props = element.getItem();
		} else {
			props = target.getProperties();
		}
		target.applyTransform(mat, props, true, true, animate, true);
		Matrix4 mat2 = new Matrix4(StringFormats.firstChildMatrix(props, target)); 
		
		// Children receive the same movement matrix, expressed about the pivot taken from the
		// target's first child matrix.
		applyHierarchy(element, mat, mat2, animate);
	}

	private void applyHierarchy(Entry element, Matrix4 movement,
			Matrix4 pivotMatrix, boolean animate) {
		int counter = ScheduleFrame.getMode();
		ArrayList<Entry> children = element.getChildren();
		if (children != null) {
			if (children.size() > 0) {
				BoundingBox base = element.getTarget().getGeometry();
				double dist = 0, threshold = 0.1;
				Matrix4 next = new Matrix4();
				for (Entry child : children) {
					// Only the first switch in a child's property list decides whether the
					// distance check and the confirmation prompt happen.
					Switch tempSwitch = child.getProperties().get(0);
					boolean enabled = tempSwitch.isEnabled();
					Item2 childTarget = child.getTarget();
					if (enabled) {
						BoundingBox bb = childTarget.getGeometry();
						ClipRegion pos = bb.getPosition();
						dist = base.distanceTo(pos.x, pos.y, pos.z);
						// a child farther than the threshold from this element keeps its transform
						if (dist > threshold && ( counter == 0 )) { 
							continue;
						}
						// A modal yes/no dialog opens for each enabled child that reaches here, on
						// every updateView. Answering yes disables the switch, so that child is
						// not asked again.
						if (tempSwitch.isEnabled()) {
							int result = JOptionPane.showConfirmDialog(AnimationPoseFrame.this, 
									TEXTS[20],
									TEXTS[15], 
									JOptionPane.YES_NO_OPTION);  
							if (result == JOptionPane.YES_OPTION) {
								tempSwitch.setEnabled(false); 
							}
						}
					}
					// next is shared across iterations and mul accumulates, so it must return to
					// identity before each child's product is built.
					next.setIdentity(); 
					
					PropertyMap tempProps = childTarget.getProperties();
					Matrix4 tempMatrix = new Matrix4(
							StringFormats.firstChildMatrix(tempProps,
									childTarget)); 
					
					// Builds pivot × movement × inverse(pivot), which applies the motion about the
					// pivot rather than about the origin.
					next.mul(pivotMatrix); 
					
					next.mul(movement); 
					Matrix4 mat2 = new Matrix4(pivotMatrix); 
					
					mat2.invert(); 
					
					if (mat2 != null) { 
						
						next.mul(mat2); 
					}
					// The recursion uses next before the child's own matrix is appended, so
					// grandchildren get the pivot-relative motion alone. pivotMatrix is passed
					// down unchanged.
					applyHierarchy(child, next, pivotMatrix, animate);
					next.mul(tempMatrix); 
					// Only after recursion is the child's own first-child matrix appended and the
					// result applied to the child's properties.
					childTarget.applyTransform(next, tempProps, false,
							true, animate, true);
				}
			}
		}
	}
}
