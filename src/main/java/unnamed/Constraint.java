package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.java3d.View;

import geometry.ClipRegion;
import geometry.Color3;
import geometry.Point2;
import geometry.Vector3;

// a view of the model that items are drawn in and picked from
public interface Constraint {

	// the screen position of a world point
	Point2 toScreen(ClipRegion world);

	// the direction of the ray under the screen point, in the coordinates of the artifact (world when null)
	Vector3 getPickRay(int x, int y, Artifact artifact);

	// turns screen points into rays in the context
	Projector getProjector(Context context);

	// the viewing direction, the eye and the up direction, in the context's coordinates
	void getViewRay(Vector3 direction, ClipRegion eye, Vector3 up, Context context);

	// the Java3D view
	View getView();

	/**
	 * The look of an item: its material (or one of its colour), lit when shaded, drawn see-through when
	 * transparent, the highlight colour over its own.
	 *
	 * @param twoSided draw both sides of the faces
	 */
	static Appearance createAppearance(String kind, boolean transparent, boolean shaded, Material material,
			Color highlight, Object texture, Color color, Constraint view, boolean twoSided) {
		Appearance appearance = new Appearance();
		// a deep copy, so setting colour and lighting never changes the caller's material
		Material m = material != null ? (Material) material.cloneNodeComponent(true) : new Material();
		// the highlight colour wins over the item's own one
		Color c = highlight != null ? highlight : color;
		if (c != null) {
			m.setDiffuseColor(new Color3(c));
		}
		m.setLightingEnable(shaded);
		appearance.setMaterial(m);
		if (transparent) {
			// the transparency is 1 minus the colour's alpha share, e.g. alpha 64 gives about
			// 0.75; an opaque colour gives 0, which becomes 0.5, as does no colour, so a
			// transparent item is never drawn solid
			float alpha = c == null ? 0.5f : 1.0f - c.getAlpha() / 255.0f;
			appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST, alpha == 0 ? 0.5f : alpha));
		}
		PolygonAttributes polygon = new PolygonAttributes();
		// CULL_BACK leaves out the faces turned away from the eye; two-sided items keep them
		polygon.setCullFace(twoSided ? PolygonAttributes.CULL_NONE : PolygonAttributes.CULL_BACK);
		appearance.setPolygonAttributes(polygon);
		return appearance;
	}

	/**
	 * The colour of a role for an item of a type: the item's own colour when it is not selected, else the colour
	 * set for the role.
	 */
	static Color resolveColor(SettingsKey role, String type, Color own, Object override, Constraint view) {
		// an override colour is used as is, even for a selected item
		if (override instanceof Color c) {
			return c;
		}
		SelectionState state = role == null ? null : role.as(SelectionState.class);
		// no selection role, or unselected with a colour of its own: the own colour; unselected
		// without one goes to the defaults
		if (state == null || (state == SelectionState.UNSELECTED && own != null)) {
			return own;
		}
		return Appearances.vectorToColor(Appearances.lookupDefaultVector(state, type, own));
	}

	// the name of the view (null: the main view)
	default String getViewName() {
		return null;
	}

	// what is selected in the view (null: nothing)
	default Selection2 getSelection() {
		return null;
	}

	// the kind of the view: 0 the 3D view, 1 a plan of an object, 2 a section of it
	default int getViewMode() {
		return 0;
	}

	// the colour of a role for an item of a type as a colour vector (its own colour when not selected)
	static Color3 colorVector(SettingsKey role, String type, Color own, Constraint view) {
		SelectionState state = role == null ? null : role.as(SelectionState.class);
		// a role that is no SelectionState counts as UNSELECTED
		return Appearances.lookupDefaultVector(state == null ? SelectionState.UNSELECTED : state, type, own);
	}

	/**
	 * The look of an item's faces: its colour (the selection colour when highlighted or locked), lit, see-through
	 * as far as its opacity is below 1; the id tag names the item the look is for.
	 *
	 * @param twoSided draw both sides of the faces
	 */
	static Appearance buildAppearance(String kind, boolean highlighted, boolean locked, float opacity, String idTag,
			Object texture, Color color, Constraint view, boolean twoSided) {
		// transparency stays off here and comes only from the opacity below
		Appearance appearance = createAppearance(kind, false, true, null, highlighted || locked ? Appearances.selectedColor : null,
				texture, color, view, twoSided);
		// an opacity of 1 or more leaves the item opaque; e.g. opacity 0.3 gives transparency 0.7
		if (opacity < 1.0f) {
			appearance.setTransparencyAttributes(new TransparencyAttributes(TransparencyAttributes.NICEST,
					Math.max(0.0f, 1.0f - opacity)));
		}
		return appearance;
	}

	/**
	 * The point of the view on a plane: where the line of sight through the view's centre meets it; with no plane,
	 * the eye.
	 */
	default ClipRegion pointOnPlane(Plane plane) {
		Vector3 direction = new Vector3();
		ClipRegion eye = new ClipRegion();
		Vector3 up = new Vector3();
		getViewRay(direction, eye, up, null);
		if (plane == null) {
			return eye;
		}
		geometry.Normal3 n = plane.normal();
		// the normal times the viewing direction; zero means the line of sight runs parallel to
		// the plane and never meets it, so the eye is projected onto it instead
		double along = n.x * direction.x + n.y * direction.y + n.z * direction.z;
		if (along == 0) {
			return plane.project(eye.x, eye.y, eye.z);
		}
		// t solves elevation + t * along = 0; e.g. elevation 10 and along -1 give t = 10, ten
		// units along the direction
		double t = -plane.elevation(eye.x, eye.y, eye.z) / along;
		return new ClipRegion(eye.x + t * direction.x, eye.y + t * direction.y, eye.z + t * direction.z);
	}
}
