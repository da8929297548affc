package unnamed;

// how a scene is drawn for a view: the objects' shapes are added with it (the shapes read nothing of it yet)
public class RenderOptions {

	// draw the surfaces of the shapes
	public boolean surfaces = true;
}
