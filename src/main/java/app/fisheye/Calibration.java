package app.fisheye;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint2f;

/**
 * A camera's inner calibration: its camera matrix (focal lengths and principal point, 3x3), its distortion
 * coefficients and the lens model they belong to.
 */
public class Calibration {

	/**
	 * The Mats are held as given, not copied, so later changes to them show through here.
	 */
	private final Mat intrinsic;
	private final MatOfFloat distortion;
	private final CameraModel model;

	public Calibration(Mat intrinsic, MatOfFloat distortion, CameraModel model) {
		this.intrinsic = intrinsic;
		this.distortion = distortion;
		this.model = model;
	}

	public Mat intrinsic() {
		return intrinsic;
	}

	public MatOfFloat distortion() {
		return distortion;
	}

	public CameraModel model() {
		return model;
	}

	/**
	 * Entries of the 3x3 camera matrix: fx at (0,0), cx at (0,2), cy at (1,2).
	 */
	public double focalX() {
		return intrinsic.get(0, 0)[0];
	}

	public double centreX() {
		return intrinsic.get(0, 2)[0];
	}

	public double centreY() {
		return intrinsic.get(1, 2)[0];
	}

	/** the pixels without the lens distortion, as normalised image coordinates (x/z, y/z) */
	public MatOfPoint2f normalise(MatOfPoint2f pixels) {
		MatOfPoint2f normalised = new MatOfPoint2f();
		// A fisheye lens needs its own undistortion, with the four fisheye coefficients. Without a
		// new camera matrix, both calls give normalised coordinates, not pixels.
		if (model == CameraModel.FISHEYE) {
			Calib3d.fisheye_undistortPoints(pixels, normalised, intrinsic, distortion);
		} else {
			Calib3d.undistortPoints(pixels, normalised, intrinsic, distortion);
		}
		return normalised;
	}
}
