package unnamed;

import geometry.Normal3;
import geometry.Category;
import geometry.CustomScale;

import java.io.DataOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class StringFormats {
	public static float truncate3(double x) {
		return (int)(x*1000)/1000f;
	}

	public static ValueRow addValueRow(JPanel panel, String header, String tag, Category value, AtomicInteger index) {
		return addValueRow(panel, header, tag, value, index, true);
	}

	public static ValueRow addValueRow(JPanel panel, String header, String tag, Category value, AtomicInteger index, boolean isDeltaEnabled) {
		ValueRow row = new ValueRow();
		JTextField field;
		row.label = new JLabel(header + "");
		row.prefix = tag;
		row.showDelta = isDeltaEnabled;
		panel.add(row.label, strings[33] + index.get() + strings[21]);

		row.value = value;
		
		field = new JTextField();
		field.setColumns(10);
		field.setText((value != null)?(String.valueOf(truncate3(value.m03))):(""));
		panel.add(row.xField = field, strings[2] + index.get() + strings[4]);
		if (isDeltaEnabled){
			float lastDeltaValue = (value != null)?(Float.parseFloat(row.xField.getText())):(0f);
			final JLabel deltaLabel = row.xLabel = new JLabel();
			deltaLabel.setText((value != null)?("" + tag + strings[20] + ((lastDeltaValue - value.m03 >= 0)?(strings[9]):("")) + truncate3(lastDeltaValue - value.m03) + ""):(""));
			panel.add(deltaLabel, strings[37] + (index.get()+1) + strings[17]);
		}
		field = new JTextField();
        field.setColumns(10);
        field.setText((value != null)?(String.valueOf(truncate3(value.m13))):(""));
		panel.add(row.yField = field, strings[29] + index.get() + strings[17]);
		if(isDeltaEnabled){
			float lastDeltaValue = (value != null)?(Float.parseFloat(row.yField.getText())):(0f);
			final JLabel deltaLabel = row.yLabel = new JLabel();
			deltaLabel.setText((value != null)?("" + tag + strings[36] + ((lastDeltaValue - value.m13 >= 0)?(strings[0]):("")) + truncate3(lastDeltaValue - value.m13) + ""):(""));
			panel.add(deltaLabel, strings[30] + (index.get()+1) + strings[17]);
		}
		field = new JTextField();
        field.setColumns(10);
        field.setText((value != null)?(String.valueOf(truncate3(value.m23))):(""));
		panel.add(row.zField = field, strings[38] + index.get() + strings[17]);
		if(isDeltaEnabled) {
			float lastDeltaValue = (value != null)?(Float.parseFloat(row.zField.getText())):(0f);
			final JLabel deltaLabel = row.zLabel = new JLabel();
			deltaLabel.setText((value != null)?("" + tag + strings[27] + ((lastDeltaValue - value.m23 >= 0)?(strings[0]):("")) + truncate3(lastDeltaValue - value.m23) + ""):(""));
			panel.add(deltaLabel, strings[32] + (index.get()+1) + strings[17]);
		}
		index.set(index.get()+2);
		if (Counter.getCount() == 0) setFlags(new Counter[4]);

		return row;
	}
	
	public static ToggleRow addToggleRow(JPanel panel, String name, int index) {
		return addToggleRow(panel, name, index, "", "", "", true, true);
	}

	public static ToggleRow addToggleRow(JPanel panel, String name, int index, String defaultFirst, String defaultSecond, String defaultThird, boolean defaultToggle, boolean selectedToggle) {
		ToggleRow row = new ToggleRow();
		row.name = name;
		JCheckBox toggleBox = new JCheckBox(name, false);
		toggleBox.setSelected(defaultToggle);
		row.toggle = toggleBox;
		JCheckBox inputToggleBox = new JCheckBox(strings[5], false);
		inputToggleBox.setSelected(selectedToggle);
		row.subToggle = inputToggleBox;
		final JLabel baseLabel = new JLabel(strings[23]);
		baseLabel.setEnabled(false);
		row.field1 = new JTextField(defaultFirst);
		row.field1.setColumns(10);
		row.field1.setEnabled(false);
		row.field2 = new JTextField(defaultSecond);
		row.field2.setColumns(10);
		row.field2.setEnabled(false);
		row.field3 = new JTextField(defaultThird);
		row.field3.setColumns(10);
		row.field3.setEnabled(false);
		inputToggleBox.addActionListener(e->{
			JCheckBox box = (JCheckBox) e.getSource();
			boolean enabled = box.isSelected();
			baseLabel.setEnabled(enabled);
			row.field1.setEnabled(enabled);
			row.field2.setEnabled(enabled);
			row.field3.setEnabled(enabled);
		});
		toggleBox.addActionListener(e->{
			JCheckBox box = (JCheckBox) e.getSource();
			boolean enabled = box.isSelected();
			row.subToggle.setEnabled(enabled);
			row.subToggle.setSelected(false);
			if(!enabled) {
				baseLabel.setEnabled(enabled);
				row.field1.setEnabled(enabled);
				row.field2.setEnabled(enabled);
				row.field3.setEnabled(enabled);
			}

		});
		panel.add(toggleBox, strings[14] + index + strings[17]);
		if (selectedToggle){
			panel.add(inputToggleBox, strings[37] + index + strings[17]);
			panel.add(baseLabel, strings[30] + index + strings[17]);
			panel.add(row.field1, strings[32] + index + strings[17]);
			panel.add(row.field2, strings[1] + index + strings[17]);
			panel.add(row.field3, strings[10] + index + strings[17]);
		}

		return row;
	}

	public static void readToggle(ToggleRow source, ToggleValues dest) {
		if (source == null || dest == null) return;

		dest.set(source.name, source.toggle.isSelected(), source.subToggle.isSelected(),
				(source.field1.getText().isEmpty())?(0f):(Float.parseFloat(source.field1.getText())),
				(source.field2.getText().isEmpty())?(0f):(Float.parseFloat(source.field2.getText())),
				(source.field3.getText().isEmpty())?(0f):(Float.parseFloat(source.field3.getText())));
	}	

	public static void writeToggle(ToggleValues source, ToggleRow dest) {
		dest.toggle.setSelected(source.enabled);
		dest.subToggle.setSelected(source.option);
		dest.field1.setText(String.valueOf(source.first));
		dest.field2.setText(String.valueOf(source.second));
		dest.field3.setText(String.valueOf(source.third));

		dest.subToggle.setEnabled(false);
		dest.field1.setEnabled(false);
		dest.field2.setEnabled(false);
		dest.field3.setEnabled(false);
		if (source.enabled){
			dest.subToggle.setEnabled(true);
			if (source.option){
				dest.field1.setEnabled(true);
				dest.field2.setEnabled(true);
				dest.field3.setEnabled(true);
			}
		}
	}

	public static String formatDuration(long milliseconds) {
		long beforeSpace = milliseconds;
		long day, hours, minutes, seconds, millis;
		day = (long) (beforeSpace/ DurationUnit.unitSize(Integer.valueOf(1),DurationUnit.DAY));
		beforeSpace = (long) (beforeSpace % DurationUnit.unitSize(Integer.valueOf(1), DurationUnit.DAY));	
		hours = (long) (beforeSpace/ DurationUnit.unitSize(Integer.valueOf(1), DurationUnit.HOURS));
		beforeSpace = (long) (beforeSpace % DurationUnit.unitSize(Integer.valueOf(1), DurationUnit.HOURS));
		minutes = (long) (beforeSpace/ DurationUnit.unitSize(Integer.valueOf(1), DurationUnit.MINUTES));
		beforeSpace = (long) (beforeSpace % DurationUnit.unitSize(Integer.valueOf(1), DurationUnit.MINUTES));
		seconds = (long) (beforeSpace/DurationUnit.unitSize(Integer.valueOf(1),DurationUnit.SECONDS));
		beforeSpace = (long) (beforeSpace % DurationUnit.unitSize(Integer.valueOf(1), DurationUnit.SECONDS));
		millis = (long) (beforeSpace/DurationUnit.unitSize(Integer.valueOf(1),DurationUnit.MILLISECONDS));
		beforeSpace =(long) (beforeSpace% DurationUnit.unitSize(Integer.valueOf(1), DurationUnit.MILLISECONDS)); 

		return ((day != 0)?(day+strings[31]):(""))+
				((hours != 0)?(hours+strings[12]):(""))+
				((minutes != 0)?(minutes+strings[11]):(""))+
				((seconds != 0)?(seconds+strings[19]):(""))+
				((millis != 0)?(millis+strings[8]):("")); 		
	}

	public static DurationUnit largestUnit(long milliseconds) {
		long day, hours, minutes, seconds, millis, beforeSpace = milliseconds;
		day = (long) (beforeSpace/ DurationUnit.unitSize(Integer.valueOf(1),DurationUnit.DAY));
		beforeSpace = (long) (beforeSpace % DurationUnit.unitSize(Integer.valueOf(1), DurationUnit.DAY));
		if (day!=0) return DurationUnit.DAY;
		hours = (long) (beforeSpace/ DurationUnit.unitSize(Integer.valueOf(1), DurationUnit.HOURS));
		beforeSpace = (long) (beforeSpace % DurationUnit.unitSize(Integer.valueOf(1), DurationUnit.HOURS));
		if (hours!=0) return DurationUnit.HOURS;
		minutes = (long) (beforeSpace/ DurationUnit.unitSize(Integer.valueOf(1), DurationUnit.MINUTES));
		beforeSpace = (long) (beforeSpace % DurationUnit.unitSize(Integer.valueOf(1), DurationUnit.MINUTES));
		if (minutes!=0) return DurationUnit.MINUTES;
		seconds = (long) (beforeSpace/DurationUnit.unitSize(Integer.valueOf(1),DurationUnit.SECONDS));
		beforeSpace = (long) (beforeSpace % DurationUnit.unitSize(Integer.valueOf(1), DurationUnit.SECONDS));
		if (seconds!=0) return DurationUnit.SECONDS;
		millis = (long) (beforeSpace/DurationUnit.unitSize(Integer.valueOf(1),DurationUnit.MILLISECONDS));
		beforeSpace =(long) (beforeSpace% DurationUnit.unitSize(Integer.valueOf(1), DurationUnit.MILLISECONDS)); 
		if (millis != 0)return DurationUnit.MILLISECONDS;

		return DurationUnit.SECONDS; 
	}

	public static void parseDate(String input, Calendar output){
		SimpleDateFormat dateFormat = new SimpleDateFormat(strings[26], Locale.FRANCE);
		Date date = new Date();
		try {
			date = dateFormat.parse(input);
		} catch (ParseException e) {
			dateFormat = new SimpleDateFormat(strings[24], Locale.FRANCE);
			try {
				date = dateFormat.parse(input);
			} catch (ParseException f) {
				input = input.split(" ")[1];
				String[] timestamp = input.split(strings[22]);
				int day = Integer.parseInt(timestamp[0]);
				int month = Integer.parseInt(timestamp[1]);
				int year = Integer.parseInt(strings[16]+timestamp[2]);
				output.set(year, month - 1, day);
				output.get(Calendar.MONTH);
				output.get(Calendar.HOUR_OF_DAY);
				output.get(Calendar.YEAR);
				output.get(Calendar.DATE);
				return;
			}
		}

		output.setTime(date);
	}

	public static String formatStamp(Calendar stamp){
		int month = stamp.get(Calendar.MONTH) + 1;
		int year = stamp.get(Calendar.YEAR);
		int day = stamp.get(Calendar.DATE);
		int hour = stamp.get(Calendar.HOUR_OF_DAY);
		int minute = stamp.get(Calendar.MINUTE);
		return ""  + 
				((day<10)?(""):("")) + day + "" +
				((month<10)?(""):("")) + month + "" +
				year + 
				 ((hour<10)?(strings[3]):(" ")) + hour + "" +
				((minute<10)?(""):("")) + minute;		
	}

	public static boolean writeSortedMap(DataOutputStream outputStream, HashMap<String, Integer> unsortedMap){
		Counter[] currentFlags = getFlags();

		TreeMap<Integer, String> sortedMap = new TreeMap<Integer, String>();
		Iterator<Map.Entry<String, Integer>> unsortedIt = unsortedMap.entrySet().iterator();
		// Without flags the first entry is taken before checking for one
		boolean skipCheck = currentFlags==null;
		while(skipCheck || unsortedIt.hasNext()){
			skipCheck = false;
			Map.Entry<String, Integer> entry = unsortedIt.next();
			sortedMap.put(entry.getValue(), entry.getKey());
		}

		try {
			String headerString = ""; 
			Iterator<Map.Entry<Integer, String>> sortedIt = sortedMap.entrySet().iterator();
			skipCheck = currentFlags==null;
			while(skipCheck || sortedIt.hasNext()){
				skipCheck = false;
				Map.Entry<Integer, String> entry = sortedIt.next();
				int index = entry.getKey();
				String name = entry.getValue();
				headerString = headerString + name;
				headerString = headerString + "";
			}
			outputStream.writeBytes(headerString + NEWLINE);
		} catch (Exception f) {
			Log.log.debug(Log.stackTrace(f));
		}

		return true;
	}

	public static boolean writeHeader(DataOutputStream outputStream){
		try {
			String headerString = ""; 
			headerString = headerString + strings[25];
			headerString = headerString + "";
			headerString = headerString + strings[7];
			headerString = headerString + "";
			headerString = headerString + strings[6];
			headerString = headerString + "";
			headerString = headerString + strings[13];
			headerString = headerString + "";
			headerString = headerString + strings[15];
			headerString = headerString + "";
			outputStream.writeBytes(headerString + NEWLINE);
		} catch (Exception e) {
			Log.log.debug(Log.stackTrace(e));
		}
		return true;
	}

	public static Category firstChildMatrix(Object source, Item2 item) {
		Category matrix = null;
		if (item instanceof Attribute || item instanceof AudioDevice) {
			PropertyMap node = (PropertyMap) source;
			if (node != null)
				matrix = new Category((Category) node.getProperty(strings[28]));
		} else {
			PropertyMap map = (PropertyMap) source;
			if (map != null) {
				Set children = map.childEntries();
				if (children.size() > 1) System.err.println(strings[34]);
				for (Object child : children) {
					PropertyMap node2 = (PropertyMap) ((Map.Entry) child).getValue();		
					if (map != null)
						matrix = new Category((Category) node2.getProperty(strings[35]));
					break;
				}
			}
		}

		return matrix;
	}

	public static Attribute asPath(Item2 i) {
		Attribute p = null;
		if (i instanceof Attribute)
			p = (Attribute)i;
		else if (i instanceof Dataset) {
			Dataset d = (Dataset)i;
			if(d.attributeCount()>1) System.err.println(strings[18]);
			p = d.firstAttribute();
		}
		return p;
	}



	public static Category rotationFromSegment(double source_x, double source_y, double target_x, double target_y, double direction, double angle) {
		float p0x = (float)source_x;
		float p0y = (float)source_y;
		float p1x = (float)target_x;
		float p1y = (float)target_y;
		Counter[] currentFlags = getFlags();
		float direction_xf= (float)direction;
		float u = p1x-p0x;
		float v = p1y-p0y;

		float r = (float) Math.sqrt(u*u+v*v);
		float alpha0 = (r-v)/ direction_xf;
		float Sf = 0, Cf = 0;
		Category lRotation = new Category();

		lRotation.setIdentity();

		float ca = u/r;
		float sa = v/r;


		if (angle <= alpha0) {
			float s = (float)Math.sqrt(r*r - (v + angle*direction_xf)*(v + angle*direction_xf));
			Sf = (v*(u-s) + (float)angle*direction_xf*u)/(r*r);
			Cf = (Sf*v + s)/u;
			if (currentFlags == null) {
				Sf = ca;
				Cf = sa;
			}

		} else {			
			Sf = ca;
			Cf = sa;

		}

		lRotation.m00 = Cf;
		lRotation.m10 = Sf;
		lRotation.m01 = -Sf;
		lRotation.m11 = Cf;
		lRotation.m03 =  p1x * (1 - lRotation.m00) + p1y *   lRotation.m10;
		lRotation.m13 =  p1y * (1 - lRotation.m11) - p1x *   lRotation.m10;
		return lRotation;
	}

	public static Category interpolatedTransform(CustomScale source, CustomScale target, Normal3 sdirection, Normal3 tdirection, double direction, double amount, boolean copy) {
		Counter[] currentFlags = getFlags();
		Normal3 d1 = sdirection;
		Normal3 d4 = tdirection;
		Normal3 d2 = Geometry2.cross(d1, d4);
		Category frame = new Category();
		frame.setIdentity();
		frame.m00 = d1.x;
		frame.m01 = d1.y;
		frame.m02 = d1.z;
		frame.m10 = d4.x;
		frame.m11 = d4.y;
		frame.m12 = d4.z;
		frame.m20 = d2.x;
		frame.m21 = d2.y;
		frame.m22 = d2.z;

		Category frameInv = new Category(frame);
		frameInv.invert();
		double sx = frame.m00*source.x + frame.m01*  source.y + frame.m02 * source.z;
		double sy = frame.m10*source.x + frame.m11*   source.y + frame.m12   * source.z;

		double tx = frame.m00*target.x + frame.m01 * target.y + frame.m02   * target.z;
		double ty = frame.m10*target.x + frame.m11* target.y + frame.m12   * target.z;


		Category r = rotationFromSegment(sx, sy, tx, ty, direction, copy?(1-amount):(amount));
		if (copy){
			Category rt = rotationFromSegment(sx, sy, tx, ty, direction, 1);
			Category rtInv = new Category(rt);
			rtInv.invert();
			r.mul(rtInv);
		}

		Category base = new Category();
		base.setIdentity();
		base.mul(frameInv);
		base.mul(r);
		base.mul(frame);
		if (currentFlags== null){
			int i = Counter.getCount();
			Counter.setCount(++i);
		}

		return base;
	}
	
	private static Counter[] flags;
	
	public static void setFlags(Counter[] aFlags) {
		StringFormats.flags = aFlags;
	}

	public static Counter[] getFlags() {
		return flags;
	}
	
	private final static String EMPTY = "";
    private final static String NEWLINE = "\n";
	private final static String[] strings;
	// Fills the string table by XOR-decoding length-prefixed chunks of two packed blocks
	static {
		String[] ret = new String[39];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0002';
		setFlags(new Counter[3]);
		int key = 70;
		int state = -1;
		int position = -1;
		if (packedLength == 0) strings = ret; else while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 96; break;
				case 1: mask = 53; break;
				case 2: mask = 39; break;
				case 3: mask = 36; break;
				case 4: mask = 17; break;
				case 5: mask = 106; break;
				default: mask = 97; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			ret[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (state == 0) {
				strings = ret;
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0007';
			position = -1;
			key = 13;
			state = 0;
		}
	}

}
