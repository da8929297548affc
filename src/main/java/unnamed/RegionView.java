package unnamed;

import java.awt.Polygon;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public class RegionView implements Region2 {
	private CameraFrame dataBlock;
	private BoundingBox bounds;
	private int[] offsets = new int[4];
	private Polygon polygon;
	private Object values;
	private boolean compact;
	

	/**
	 * Gets the data block
	 *
	 * @return value of dataBlock
	 */
	@Override
	public CameraFrame getDataBlock() {
		return dataBlock;
	}

	/**
	 * Gets BoundingBox bounds
	 *
	 * @return value of bounds
	 */
	@Override
	public BoundingBox getBounds() {
		return bounds;
	}
	
	public RegionView(List<?> items, boolean compact) {
		this(items, compact, RegionView.initialized);
	}
	
	public RegionView(List<?> items, boolean compact, boolean initialize) {
		super();
		int mode = Seeds.mode();

		// Stop execution if there is no data
		if (Lists.isEmpty(items))
			return;
		
		this.compact = compact;
		
		Map map = RegionStats.parse(items, this.compact,
				initialize);

		this.dataBlock = map != null
				? (CameraFrame) map.get(RegionView.strings[3])
				: null;

		// Stop execution if the shape is not the valid one
		if (this.dataBlock == null)
			return;

		this.bounds = (BoundingBox) map.get(RegionView.strings[5]);

		// Stop execution if the bounds are not valid
		if (!BoundingBox.isUsable(bounds))
			return;

		this.offsets = (int[]) map.get(RegionView.strings[4]);
		
		if (this.compact) {
			this.values = (byte[]) map.get(RegionView.strings[0]);	
			
			if (mode == 0) {
				this.values = (float[]) map.get(RegionView.strings[1]);
			}
		} else {
			this.values = (float[]) map.get(RegionView.strings[1]);
		}
		
		this.polygon = (Polygon) map.get(RegionView.strings[2]);
	}

	/**
	 * Validates if the shape data are valid
	 * 
	 * @return Boolean output
	 */
	@Override
	public boolean isValid() {
		return BoundingBox.isUsable(this.bounds)
				&& (dataBlock != null && values != null);
	}

	/**
	 * Has range at coordinate
	 * 
	 * @param lon Longitude
	 * @param lat Latitude
	 * @return Boolean by flag
	 */
	@Override
	public boolean contains(double lon, double lat) {		
		return (this.polygon != null) ? this.polygon.contains(10000 * lon, 10000 * lat) : this.isInside(lon, lat);
	}

	/**
	 * Interpolates the value at a geographic coordinate
	 * 
	 * @param lon Longitude
	 * @param lat Latitude
	 * @return Interpolated value
	 */
	@Override
	public double interpolate(double lon, double lat) {
		return this.interpolateAt(lon, lat);
	}

	/**
	 * Has data
	 */
	@Override
	public boolean hasData() {
		return this.hasValues();
	}

	/**
	 * Read data from a buffer
	 * 
	 * @param bReader Buffer to read from
	 * @param locations Geographic coordinate list
	 * @return Return boolean process completes
	 */
	public static boolean readFrom(ByteBuffer bReader, List<geometry.CustomScale> locations) {
		RegionView region = new RegionView(locations, false);
		return region.isValid() ? region.read(bReader) : false;
	}

	@Override
	public int getCount() {
		return this.isValid()
				? RegionStats.count(this.values, this.compact)
				: 0;
	}

	@Override
	public float getValue(int level) {
		return this.isValid()
				? RegionStats.value(level, this.values,
						this.offsets, this.compact, this.polygon)
				: 0.0F;
	}

	@Override
	public float getAltValue(int level) {
		return this.isValid()
				? RegionStats.altValue(level, this.values,
						this.offsets, this.compact, this.polygon)
				: 0.0F;
	}
	
	@Override
	public float getLow(int level) {
		return this.isValid()
				? RegionStats.low(level, this.values,
						this.offsets, this.compact)
				: 0.0F;
	}

	@Override
	public float getHigh(int level) {
		return this.isValid()
				? RegionStats.high(level, this.values,
						this.offsets, this.compact)
				: 0.0F;
	}

	@Override
	public float getMid(int level) {
		return this.isValid()
				? RegionStats.mid(level, this.values,
						this.offsets, this.compact)
				: 0.0F;
	}
	
	@Override
	public float getMin() {
		return this.isValid()
				? RegionStats.min(this.values, this.offsets,
						this.compact)
				: 0.0F;
	}

	@Override
	public float getMax() {
		return this.isValid()
				? RegionStats.max(this.values, this.offsets,
						this.compact)
				: 0.0F;
	}
	
	@Override
	public float getMean() {
		return this.isValid()
				? RegionStats.mean(this.values, this.offsets,
						this.compact)
				: 0.0F;
	}
	
	@Override
	public float getDeviation() {
		return this.isValid()
				? RegionStats.deviation(this.values, this.offsets,
						this.compact)
				: 0.0F;
	}
	
	private static final String[] strings;
	public static boolean initialized;

	// Decodes the string table
	static {
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 5;
		int position = -1;
		int key = 18;
		boolean lastPart = false;
		while (dataLength > 0) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 37;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 28;
					break;
				case 3:
					mask = 100;
					break;
				case 4:
					mask = 18;
					break;
				case 5:
					mask = 33;
					break;
				default:
					mask = 98;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = data.length();
			chunkLength = 12;
			position = -1;
			key = 91;
			lastPart = true;
		}
		strings = decoded;
		initialized = true;
	}
}
