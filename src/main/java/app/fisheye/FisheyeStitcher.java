/*
 * Estimates camera poses from fisheye images and checks them against a calibration file.
 * runPipeline reads per-camera extrinsics, matches each image with a SIFT detector, and combines
 * the estimated pose with a matrix read from disk. Once at least five reliable poses form a
 * consensus with score below 0.6, it takes the best two inliers and scales them by the ratio of
 * their baselines to get a shared relative transform. Finally it re-matches every calibrated
 * camera and logs the residual and angle between the measured and predicted matrices. All text
 * constants come from STRINGS, which the static initializer fills before any method runs.
 */
package app.fisheye;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.features2d.DescriptorMatcher;
import org.opencv.features2d.Feature2D;

import unnamed.Artifact;
import unnamed.AuxComponent;
import unnamed.Angles;
import unnamed.ImageFormat;
import unnamed.ImageReader2;
import unnamed.ImageWriter;
import unnamed.Lists;
import unnamed.Log;

public class FisheyeStitcher {

	// Маска для расшифровки строк, выбирается по номеру символа
	private static final int[] MASK = {89, 62, 34, 98, 54, 7, 58};

	/**
	 * Thirty-one slots filled in order by the two decodeStrings calls; indices up to 30 are read
	 * below.
	 */
	private static final String[] STRINGS = new String[31];

	static {
		// The returned index is where the first block stopped, so the second block's strings are
		// stored right after it.
		int next = decodeStrings("", 23, 81, 0);
		decodeStrings("", 16, 37, next);
	}

	// Расшифровывает блок строк: за каждой строкой идёт символ с длиной следующей строки
	private static int decodeStrings(String block, int length, int key, int index) {
		int position = 0;
		if (block.isEmpty()) return index; while (true) {
			// Each character is XORed with both the block key and the mask entry chosen by its
			// position modulo 7.
			char[] chars = block.substring(position, position + length).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				chars[k] ^= key ^ MASK[k % 7];
			}
			STRINGS[index++] = new String(chars).intern();
			position += length;
			if (position >= block.length()) {
				return index;
			}
			// The character after each string holds the length of the next one; position++ steps
			// past it to the string's first character.
			length = block.charAt(position);
			position++;
		}
	}

	public static void runPipeline() {

		ImageWriter.init();

		//Путь к файлу с калибровочными данными
		final Path calibDataPath = Paths.get(STRINGS[10]);

		// Загружаем калибровочный файл и задаём порядок следования изображений
		Map<Integer, Extrinsics> calibMap = parseCalibration(calibDataPath);
		// Returns early when no calibrated cameras are available; parseCalibration returns null if
		// the file cannot be read.
		if (Lists.isEmpty(calibMap)) return;

		List<Integer> ids = new ArrayList<>(calibMap.keySet());
		// The fixed seed 0 gives the same shuffled order on every run, so the cameras that reach
		// the consensus check are reproducible.
		Collections.shuffle(ids, new Random(0));

		// Формируем базовые пути, наименование и формат вывода
		final Path baseOutputPath = Paths.get(STRINGS[9]);

		final String baseOutputName = STRINGS[8];
		final ImageFormat outputImageFormat = ImageFormat.JPG;

		// Формируем пути файлов для поиска исходных изображений

		final Path inputImagePath = Paths.get(STRINGS[18]);
		// Kept as a format pattern; each camera id is filled in with String.format when its image
		// is loaded.
		final String baseInputName = STRINGS[27] + outputImageFormat.extension();

		// Задаём коэффициенты дисторсии
		float k1 = 0.054477718f;
		float k2 = 0.023057126f;
		float k3 = -0.021910382f;
		float k4 = 0.0056422194f;

		// Four coefficients k1 to k4, the set used by the fisheye camera model chosen below.
		MatOfFloat distortion = new MatOfFloat(k1, k2, k3, k4);

		// Задаём матрицу внутренних параметров камеры
		Mat intrinsic = new Mat(3, 3, CvType.CV_32F);

		float fx = 847.0f; 	// Фокусное расстояние по x, пикс
		float fy = 847.0f;	// Фокусное расстояние по y, пикс
		float u0 = 959.5f; 	// Координата главной точки по x, пикс
		float v0 = 719.5f; 	// Координата главной точки по y, пикс

		// Filled row by row: focal lengths on the diagonal, principal point in the last column.
		intrinsic.put(0, 0, new float[] {
				fx,  0.0f,   u0,
				0.0f,   fy,   v0,
				0.0f, 0.000f, 1.0f
		});


		Calibration calibData = new Calibration(intrinsic, distortion, CameraModel.FISHEYE);

		// Задаём область, с которой хотим брать точки

		int[] roiBorders = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18};

		// Задаём полосы которые хотим брать
		float[] roiBands = new float[] {1f, 2f, 4f};

		// Создаём детектор и сопоставитель
		FeatureType featureType = FeatureType.SIFT;

		Feature2D detector = Matching.detector(featureType);
		DescriptorMatcher matcher = Matching.matcher(featureType);

		// Создаём списки позиций камер

		List<ViewPose> views = new ArrayList<>();
		List<ViewPose> views2 = new ArrayList<>();



		// Перебираем изображения, для каждого изображения определяем его позицию

		Set<Integer> cnsInliers = null;
		// The label lets the consensus check leave the whole loop once a good enough set is found.
		outer:
		for ( int i: ids ) {
			// Ищем позицию камеры по изображению вместе с ошибкой и индексом

			ViewPose pose = Matching.match(
					baseOutputPath, baseOutputName,
					roiBorders, detector, matcher,
					Matching.load(inputImagePath, String.format(baseInputName, i), i),
					calibData, roiBands
			);

			Path matrixFilePath = baseOutputPath.resolve(String.format(STRINGS[30], pose.id()));
			ImageReader2 imageReader = new ImageReader2(matrixFilePath);
			imageReader.load((Artifact) null, (AuxComponent) null, (Map) null);

			// Пропускаем камеру, если её позиция ненадёжна

			if ( !pose.isReliable(5, -1.0) ) {
				Log.log.info(STRINGS[5] + i + STRINGS[2]);
			} else {
				geometry.Matrix3 matrix1 = pose.toMatrix();
				geometry.Matrix3 matrix2 = imageReader.getMatrix();
				// Combines the matrix read from file with the inverse of the estimated pose;
				// matrix5 then also takes out this camera's calibrated extrinsics.
				geometry.Matrix3 matrix3 = Angles.compose(matrix2, Angles.invert(matrix1));
				geometry.Matrix3 matrix4 = new ViewPose(calibMap.get(i).rotation(), calibMap.get(i).translation()).toMatrix();
				geometry.Matrix3 matrix5 = Angles.compose(matrix3, Angles.invert(matrix4));

				Log.log.info(STRINGS[19] + i + STRINGS[24] + pose.id() + STRINGS[15] + pose.error() + STRINGS[29] + matrix5.toString());

				ViewPose imageReaderPose = new ViewPose(matrix3);
				imageReaderPose.setId(i);
				imageReaderPose.setError(pose.error());

				ViewPose precisePose = new ViewPose(matrix5);
				precisePose.setId(i);
				precisePose.setError(pose.error());

				// views and views2 always grow together, so one index refers to the same camera in
				// both; the filtering loop after the search depends on this.
				views.add(imageReaderPose);
				views2.add(precisePose);
			}

			// Пытаемся узнать, внутри какого набора сейчас все камеры

			if (views2.size() < 5) continue;
			Consensus consensus = Matching.consensus(views2, 5);
			Log.log.info(STRINGS[13] + consensus.score);

			// Когда растояние стало очень маленьким и все камеры близко находятся друг к другу
			if ( consensus.score < 0.6 ) {
				cnsInliers = consensus.inlierIds;
				break outer;
			}
		}

		if (cnsInliers == null) return;
		List<ViewPose> posesCopy = new ArrayList<>();
		List<ViewPose> views2Copy = new ArrayList<>();

		for ( int i = 0; i < views2.size(); i++ ) {
			if (cnsInliers.contains(views2.get(i).id())) {
				posesCopy.add(views.get(i));
				views2Copy.add(views2.get(i));
			}
		}

		// selectBest gives two indices into views2Copy; because the copies are parallel, the same
		// indices pick the matching entries from posesCopy.
		int[] bestTwo = Matching.selectBest(views2Copy);
		int id1 = views2Copy.get(bestTwo[0]).id();
		int id2 = views2Copy.get(bestTwo[1]).id();

		ViewPose rel = posesCopy.get(bestTwo[0]);
		ViewPose rel2 = posesCopy.get(bestTwo[1]);

		ViewPose base1 = new ViewPose(calibMap.get(id1).rotation(), calibMap.get(id1).translation());
		ViewPose base2 = new ViewPose(calibMap.get(id2).rotation(), calibMap.get(id2).translation());

		// Ratio of the estimated baseline to the calibrated one; for example, 2.0 over 0.5 gives a
		// scale of 4.0.
		double scale = Matching.baseline(rel, rel2, -1) / Matching.baseline(base1, base2, -1);
		// Sixteen values: the scale in the first three diagonal entries and 1 in the last.
		geometry.Matrix3 metricScale = new geometry.Matrix3(new double[] {
				scale, 0, 0, 0,
				0, scale, 0, 0,
				0, 0, scale, 0,
				0,0,0,1
		});

		geometry.Matrix3 b1m = base1.toMatrix();
		geometry.Matrix3 b2m = base2.toMatrix();
		geometry.Matrix3 rel1m = Angles.compose(rel.toMatrix(), metricScale, Angles.invert(b1m));
		geometry.Matrix3 rel2m = Angles.compose(rel2.toMatrix(), metricScale, Angles.invert(b2m));
		// The relative transform between the two fitted poses, reused to predict every camera in
		// the second pass.
		geometry.Matrix3 scaleMatrix = ViewPose.relative(rel1m, rel2m);

		ViewPose fitted = new ViewPose(rel1m);
		ViewPose fitted2 = new ViewPose(rel2m);
		ViewPose fitted3 = new ViewPose(scaleMatrix);

		Log.log.info(STRINGS[3] + id1 + STRINGS[21] + fitted.describe());
		Log.log.info(STRINGS[22] + id2 + STRINGS[25] + fitted2.describe());
		Log.log.info(STRINGS[11] + fitted3.describe());

		// Covers every calibrated id in ascending TreeMap order, not only the inliers, and runs
		// matching again for each.
		for (int calibId : calibMap.keySet()) {
			ViewPose pose = Matching.match(
					baseOutputPath, baseOutputName,
					roiBorders, detector, matcher,
					Matching.load(inputImagePath, String.format(baseInputName, calibId), calibId),
					calibData, roiBands
			);

			Path matrixFilePath = baseOutputPath.resolve(String.format(STRINGS[26], pose.id()));
			ImageReader2 imageReader = new ImageReader2(matrixFilePath);
			imageReader.load((Artifact) null, (AuxComponent) null, (Map) null);

			if (pose.isReliable(5, -1.0)) {
				geometry.Matrix3 m1 = pose.toMatrix();
				geometry.Matrix3 m2 = imageReader.getMatrix();
				geometry.Matrix3 m3 = Angles.compose(m2, Angles.invert(m1));

				geometry.Matrix3 m4 = new ViewPose(calibMap.get(calibId).rotation(), calibMap.get(calibId).translation()).toMatrix();
				// The prediction applies the shared relative transform to the calibrated
				// extrinsics and removes the metric scale, so it is comparable with m3.
				geometry.Matrix3 m5 = Angles.compose(scaleMatrix, m4, Angles.invert(metricScale));

				double err = Matching.residual(m3, m5);
				double angle = Matching.angle(m3, m5);

				Log.log.info(STRINGS[17] + calibId + STRINGS[23] + pose.id() + STRINGS[16] + pose.error() + STRINGS[0] + err + STRINGS[28] + angle);
			} else {
				// 999999 takes the place of the residual and angle, so unreliable cameras still
				// appear in the log.
				Log.log.info(STRINGS[1] + calibId + STRINGS[23] + pose.id() + STRINGS[16] + pose.error() + STRINGS[12] + 999999 + STRINGS[14] + 999999);
			}
		}
	}


	// Метод, принимающий файл с калибровочными данными
	// и возвращающий словарь объектов с двумя массивами (девятиэлементным rotation и трёхэлементным translation),
	// либо null, если файл не удалось прочитать

	private static Map<Integer, Extrinsics> parseCalibration(Path file) {
		// TreeMap keeps ids sorted, which sets the order of keySet both before shuffling and in
		// the second pass.
		Map<Integer, Extrinsics> result = new TreeMap<>();

		String content;
		try {
			// Decoded with the platform default charset.
			content = new String(Files.readAllBytes(file));
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
			return null;
		}

		// Normalises one separator to newlines before the regular expressions run.
		content = content.replace(STRINGS[7], "\n");

		Pattern outer = Pattern.compile(STRINGS[4]);
		Matcher outerMatcher = outer.matcher(content);

		// Each match carries the source id in group 1, nine rotation values in groups 2 to 10 and
		// three translation values in groups 11 to 13.
		while (outerMatcher.find()) {
			int from = Integer.parseInt(outerMatcher.group(1));

			double[] rotation = new double[9];
			for (int i = 0; i < 9; i++) {
				rotation[i] = Double.parseDouble(outerMatcher.group(2 + i));
			}

			double[] translation = new double[3];
			for (int i = 0; i < 3; i++) {
				translation[i] = Double.parseDouble(outerMatcher.group(11 + i));
			}

			// A second pattern built around the source id gives the target id in group 2; entries
			// are keyed by that target, so a repeated target replaces the earlier entry.
			Pattern inner = Pattern.compile(STRINGS[20] + from + STRINGS[6]);
			Matcher innerMatcher = inner.matcher(content);
			innerMatcher.find();

			int to = Integer.parseInt(innerMatcher.group(2));
			result.put(to, new Extrinsics(from, to, rotation, translation));
		}
		return result;
	}
}
