package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

import geometry.Point2i;
import geometry.Point3;
import geometry.Point4;

public class PointCloudNode extends BranchGroup {
	private static final float DEFAULT_POINT_SIZE = 1;
	private static final boolean DEFAULT_ANTIALIAS = false;

	protected static final PointAttributes pointAttrsA;
	protected static final PointAttributes pointAttrsB;
	protected static final PointAttributes pointAttrsC;
	protected static final PointAttributes sharedPointAttributes;

	protected static final double INV_PI = 0.31830987334251404;
	private static final String keyH;
	private static final String keyI;
	public static final String keyJ;
	@Deprecated
	@NotImplemented
	public static final String keyK;
	@Deprecated
	@NotImplemented
	public static final String keyL;
	public static final String keyM;
	public static final String keyN;
	public static final String keyO;
	private BoundingBox pointBuffer;
	private Shape3D shape;
	private ScheduledFuture<?> pendingTask;
	private boolean visible;
	private FloatProperty sizeProp;
	private Point4 pickPoint;
	private FloatProperty positionProp;
	private FloatProperty yProp;
	private FloatProperty zProp;
	private FloatProperty aProp;
	private FloatProperty bProp;
	private FloatProperty cProp;
	private FloatProperty depthProp;

	private static ShaderAttributeFactory shaderFactory;

	private static final String[] strings;

	public void setVisible(boolean visible) {
		this.visible = visible;
		shaderFactory.setUniform(appearance, strings[1], this.visible ? 1f : 0f);
	}

	public boolean isVisible() {
		return visible;
	}

	public BoundingBox getPointBuffer() {
		return pointBuffer;
	}

	public int getPointCount() {
		return this.pointCount;
	}

	@Override
	public void detach() {
		super.detach();
		if (pendingTask != null) {
			pendingTask.cancel(false);
		}
	}

	private static ShaderAppearance createAppearance() {
		ShaderAppearance appearance = shaderFactory.createAppearance((Canvas3D) null);
		appearance.setPointAttributes(sharedPointAttributes);
		return appearance;
	}

	private ShaderAppearance appearance = createAppearance();
	private int pointCount = 0;

	{
		pointBuffer = null;
	}

	public PointCloudNode() {
		super();
		setPickable(false);
		setCapability(17);
		boolean toggleState = RenderToggle.isEnabled();

		setUserData(strings[22]);

		this.sizeProp = shaderFactory.createUniform(appearance, strings[7], Float.class);
		this.positionProp = shaderFactory.createUniform(appearance, strings[27], Point2i.class);
		this.yProp = shaderFactory.createUniform(appearance, strings[28], Float.class);
		this.zProp = shaderFactory.createUniform(appearance, strings[19], Float.class);
		this.aProp = shaderFactory.createUniform(appearance, strings[26], Float.class);
		this.bProp = shaderFactory.createUniform(appearance, strings[24], Float.class);
		this.cProp = shaderFactory.createUniform(appearance, strings[10], Integer.class);
		this.depthProp = shaderFactory.createUniform(appearance, strings[13], Float.class);
		shaderFactory.setUniform(appearance, strings[15], 1f);
		shaderFactory.setUniform(appearance, strings[23], 1f);
		shaderFactory.setUniform(appearance, strings[4], 1f);

		shape = new Shape3D();

		shape.setCapability(13);
		shape.setCapability(15);

		shape.setAppearance(appearance);
		addChild(shape);

		// flips the toggle read above when the mode setting is non-zero
		if (Settings.getMode() != 0) {
			RenderToggle.setEnabled(!toggleState);
		}
	}

	public boolean updatePick(Point3 pickPoint) {

		boolean higher = isHigher(pickPoint, this.pickPoint);

		if (pickPoint == null || higher) {
			Point4 point4 = pickPoint == null ? new Point4() : new Point4(pickPoint.x, pickPoint.y, pickPoint.z, 0f);
			boolean noPoint = pickPoint == null;
			shaderFactory.setUniform(appearance, strings[5], noPoint ? 0f : 1f);
			shaderFactory.setUniform(appearance, strings[17], point4);
			this.pickPoint = noPoint ? null : point4;

		}
		return higher;

	}

	private static boolean isHigher(Point3 pickPoint2, Point4 pickPoint4) {
		if (pickPoint2 != null && (pickPoint4 == null || pickPoint2.getY() > pickPoint4.getY())) {
			return true;
		}

		return false;
	}

	public PointCloudNode(PointData pointData, boolean visible) {
		this();
		this.visible = visible;
		pointBuffer = new BoundingBox();
		if (pointData != null) {
			pointBuffer.include(pointData.bounds);
		}

		setPointData(pointData);
		setCulling(false);

	}

	public void setPointData(PointData pointData) {
		String string = pointData != null ? pointData.getName() : null;
		pointCount = pointData != null ? pointData.pointCount : 0;
		shape.setAppearance(appearance);
		Geometry geometry = pointData != null ? pointData.geometry : null;
		if (geometry != null) {

			if (shape.getGeometry() != geometry) {
				shape.setGeometry(geometry);
			}
			shape.setUserData(string);
		}

	}

	public PointCloudNode(List<Hit> hits, Artifact track) {
		this();
		pointBuffer = new BoundingBox();

		if (hits == null || hits.isEmpty()) {
			return;
		}

		pointBuffer.includeAll(hits);
		setPoints(hits, track);

	}

	private void setPoints(List<Hit> hits, Artifact track) {
		if (Lists.isEmpty((Collection) hits)) {
			return;
		} else {
			PointData pointData = new PointData(hits.stream(), hits.size(), Target.DEFAULT, false, false,
					10);
			if (pointData.isValid()) {
				this.setPointData(pointData);
			}
			return;
		}

	}

	public void setAppearance(Appearance appearance) {
		if (shape != null) {
			shape.setAppearance(appearance);
		}

	}

	public static void applyPointSettings(DialogRegistry dialogState) {

		boolean pointAntialiasingEnable = sharedPointAttributes.getPointAntialiasingEnable();
		setPointSettings(dialogState.getPointSize(), pointAntialiasingEnable);
	}

	public static void setPointSettings(float pointSize, boolean antialiasing) {
		setPointSize(pointSize);
		setPointAntialiasing(antialiasing);

	}

	public static void setPointSize(float pointSize) {
		sharedPointAttributes.setPointSize(pointSize);
	}

	public static void setPointAntialiasing(boolean antialiasing) {
		sharedPointAttributes.setPointAntialiasingEnable(antialiasing);
	}

	public void update(float size, boolean enabled, double value, Point3 point, ViewContext context) {
	}

	public static boolean isPointAntialiasing() {
		return sharedPointAttributes.getPointAntialiasingEnable();
	}

	public static PointAttributes getPointAttributes() {
		return sharedPointAttributes;
	}

	public void setPoint(Point2i point, float z, float y, float q, float d, int index) {
		this.positionProp.set(point);
		this.zProp.set(z);
		this.yProp.set(y);
		this.aProp.set(q);
		this.bProp.set(d);
		this.cProp.set(index);
	}

	public void setDepth(double depth) {
		this.depthProp.set((float) depth);
	}

	public void setSize(float size) {
		if (sizeProp == null) {
			sizeProp = shaderFactory.createUniform(appearance, strings[8], Float.class);
		}
		this.sizeProp.set(size);
	}

	public void setLit(boolean lit) {
		shaderFactory.setUniform(appearance, strings[11], lit ? 1f : 0f);
	}

	public void resetAppearance() {
		shaderFactory.reset(appearance);

	}

	public void setBlended(boolean blended) {
		shaderFactory.setUniform(appearance, strings[6], blended ? 1f : 0f);
	}

	public void setCulling(boolean culling) {
		shaderFactory.setUniform(appearance, strings[14], (culling));
	}

	static {
		// decodes the packed string table: two blocks of length-prefixed parts, each XOR-masked
		String[] result = new String[29];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0013';
		int position = -1;
		int key = 110;
		boolean lastBlock = false;
		while (packedLength > 0) {
			position++;
			String part = packed.substring(position, position + partLength);
			char[] as = part.toCharArray();
			int index = 0;
			do {
				char cur = as[index];
				int mask;
				switch (index % 7) {
				case 0:
					mask = 3;
					break;
				case 1:
					mask = 67;
					break;
				case 2:
					mask = 95;
					break;
				case 3:
					mask = 21;
					break;
				case 4:
					mask = 90;
					break;
				case 5:
					mask = 13;
					break;
				default:
					mask = 114;
				}
				as[index] = (char) (cur ^ (key ^ mask));
				index++;
			} while (index < as.length);
			result[count++] = new String(as).intern();
			position += partLength;
			if (position < packedLength) {
				partLength = packed.charAt(position);
			} else if (!lastBlock) {
				packed = "";
				packedLength = "".length();
				partLength = '\u000e';
				position = -1;
				key = 117;
				lastBlock = true;
			} else {
				break;
			}
		}
		strings = result;
		keyL = strings[21];
		keyI = strings[2];
		keyH = strings[16];
		keyK = strings[18];
		keyN = strings[3];
		keyO = strings[20];
		keyM = strings[12];
		keyJ = strings[9];
		pointAttrsA = new PointAttributes(DEFAULT_POINT_SIZE, DEFAULT_ANTIALIAS);
		pointAttrsB = new PointAttributes(DEFAULT_POINT_SIZE, DEFAULT_ANTIALIAS);
		pointAttrsC = new PointAttributes(DEFAULT_POINT_SIZE, DEFAULT_ANTIALIAS);
		sharedPointAttributes = new PointAttributes(DEFAULT_POINT_SIZE, DEFAULT_ANTIALIAS);
		sharedPointAttributes.setCapability(0x1);
		sharedPointAttributes.setCapability(0x3);
		DialogRegistry.addSettingsListener((Consumer<DialogRegistry>) PointCloudNode::applyPointSettings,
				new SceneTask(strings[25]));
		shaderFactory = ShaderAttributeFactory.create(strings[0]);
	}
}
