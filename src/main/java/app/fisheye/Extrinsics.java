package app.fisheye;

/**
 * The pose of one camera of a rig against another, as a calibration gives it: the rotation row by row (nine
 * values) and the translation (three values) from camera from to camera to.
 */
public record Extrinsics(int from, int to, double[] rotation, double[] translation) {
}
