package app.fisheye;

/**
 * How a camera's lens maps directions to pixels.
 */
public enum CameraModel {
	/** a perspective lens with radial and tangential distortion (OpenCV's calib3d model) */
	PINHOLE,
	/** a fisheye lens with four distortion coefficients (OpenCV's fisheye model) */
	FISHEYE
}
