package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import geometry.Matrix4;

class SphereTest {

	// a sphere of size 1 in a context scaled by 2: radius 2 in the world
	private static Sphere scaledSphere() {
		Context context = new Context(null, null);
		Matrix4 scaled = new Matrix4();
		scaled.setIdentity();
		scaled.setScale(2.0);
		context.setMatrix(scaled);
		Sphere sphere = new Sphere(null, context);
		sphere.setSize(1.0, false);
		return sphere;
	}

	// its volume is that of radius 2, as its area is that of radius 2
	@Test
	void volumeInAScaledContextIsTheWorldVolume() {
		Sphere sphere = scaledSphere();

		assertEquals(4.0 * Math.PI * 4.0, ((Measure<?>) sphere.getAttribute(SolidProperty.AREA)).getValue(), 1e-4);
		assertEquals(4.0 * Math.PI * 8.0 / 3.0, ((Measure<?>) sphere.getAttribute(SolidProperty.VOLUME)).getValue(), 1e-4);
	}

	// a volume set in a scaled context is a world volume: the sphere then has that volume in the world
	@Test
	void volumeSetInAScaledContextIsReadBack() {
		Sphere sphere = scaledSphere();

		sphere.setAttribute(SolidProperty.VOLUME, new Measure<>(VolumeUnit.METRE3, 10.0), false);

		assertEquals(10.0, ((Measure<?>) sphere.getAttribute(SolidProperty.VOLUME)).getValue(), 1e-4);
	}
}
