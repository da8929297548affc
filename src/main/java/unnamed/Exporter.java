package unnamed;

import java.io.IOException;

import org.jogamp.java3d.BranchGroup;

import geometry.Matrix4;

// writes the shapes of an object to an export file
public interface Exporter {

	// writes the shapes of the group, placed by the transform
	void write(BranchGroup group, Matrix4 transform) throws IOException;
}
