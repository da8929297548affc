package unnamed;

import java.util.Locale;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3f;

import geometry.Category;
import geometry.ClipRegion;

// the text form of saved positions: "x y z"
public final class ModelWriter {

	private ModelWriter() {
	}

	// reads "x y z" (spaces or commas); the point is brought out of the frame when one is given
	public static ClipRegion parsePosition(String text, Category frame) {
		String[] parts = text.trim().split("[\\s,]+");
		Point3f p = new Point3f(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]));
		if (frame != null) {
			frame.transform(p);
		}
		return new ClipRegion(p);
	}

	public static String formatPosition(Tuple3f p) {
		return String.format(Locale.ROOT, "%s %s %s", p.x, p.y, p.z);
	}

	// ---- the native model stream: a header, the node table, the items

	// the first text of every native model stream
	public static final String MAGIC = "MSZ";

	// the state the loaders share while a model is loaded in parts (null before any load)
	private static volatile String[] state;

	public static String[] getState() {
		return state;
	}

	public static void setState(String[] value) {
		state = value;
	}

	/**
	 * Writes the header of a native model stream: the magic text, the version, who made it, the path its
	 * tree's names are relative to, a description, the date (now when none is given), the base path of its
	 * files, its options text and its name.
	 */
	public static void write(String creator, String treePath, int version, String description, java.util.Date date,
			String basePath, String options, App context, DataSink out, String name) {
		try {
			out.writeUTF(MAGIC);
			out.writeInt(version);
			out.writeUTF(text(creator));
			out.writeUTF(text(treePath));
			out.writeUTF(text(description));
			out.writeLong((date == null ? new java.util.Date() : date).getTime());
			out.writeUTF(text(basePath));
			out.writeUTF(text(options));
			out.writeUTF(text(name));
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Reads the header of a native model stream into named values (creator, treePath, version,
	 * description, date, basePath, options, name); null (told to the messages) when the stream is none.
	 */
	public static PropertyMap readHeader(InputParser in, AuxComponent messages) throws java.io.IOException {
		String magic = in.readUTF();
		if (!MAGIC.equals(magic)) {
			if (messages != null) {
				messages.report(AuxComponent.WARNING, "not a model stream: " + magic);
			}
			return null;
		}
		PropertyMap header = new PropertyMap();
		header.put("version", in.readInt());
		header.put("creator", in.readUTF());
		header.put("treePath", in.readUTF());
		header.put("description", in.readUTF());
		header.put("date", new java.util.Date(in.readLong()));
		header.put("basePath", in.readUTF());
		header.put("options", in.readUTF());
		header.put("name", in.readUTF());
		return header;
	}

	/**
	 * The dataset as a native model stream: the header (its author as creator, the version and format
	 * in the description), the node table (every dataset inside it, with its parent's id), then, when
	 * items is set, the items of each dataset, and, when info is set, the stream the dataset's model info
	 * holds. compact leaves the points of the items out.
	 */
	public static byte[] write(Dataset dataset, boolean items, boolean info, boolean compact, String version,
			String format) {
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		DataSink out = new DataSink(bytes);
		try {
			write(dataset.getAuthor(), "", 1, text(format) + " " + text(version), null, "", "", App.getInstance(), out,
					dataset.getName());
			java.util.List<Dataset> nodes = new java.util.ArrayList<>();
			dataset.visitDatasets(nodes::add);
			out.writeInt(nodes.size());
			for (int i = 0; i < nodes.size(); i++) {
				out.writeInt(i);
				out.writeInt(nodes.indexOf(nodes.get(i).getParent()));
				out.writeUTF(text(nodes.get(i).getName()));
			}
			java.util.List<Attribute> all = new java.util.ArrayList<>();
			java.util.List<Integer> groups = new java.util.ArrayList<>();
			if (items) {
				for (int i = 0; i < nodes.size(); i++) {
					for (Attribute a : nodes.get(i).getParts()) {
						all.add(a);
						groups.add(i);
					}
				}
			}
			out.writeBoolean(true);
			out.writeInt(all.size());
			for (int i = 0; i < all.size(); i++) {
				writeItem(out, all.get(i), groups.get(i), i, compact);
			}
			byte[] data = info && dataset.getModelInfo() != null ? dataset.getModelInfo().data : null;
			out.writeBoolean(data != null);
			if (data != null) {
				out.writeInt(data.length);
				out.write(data);
			}
			out.flush();
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		return bytes.toByteArray();
	}

	// one item record, as AttributeReader reads it
	private static void writeItem(DataSink out, Attribute item, int group, int part, boolean compact) throws java.io.IOException {
		out.writeInt(group);
		out.writeInt(part);
		out.writeInt(item.getTypeId());
		out.writeUTF(text(item.getName()));
		out.writeInt(item.getColor() == null ? -1 : item.getColor().getRGB() & 0xFFFFFF);
		java.util.List<geometry.ClipRegion> points = item instanceof ImportedItem i && !compact ? i.getPoints()
				: java.util.List.of();
		out.writeInt(points.size());
		for (geometry.ClipRegion p : points) {
			out.writeFloat((float) p.x);
			out.writeFloat((float) p.y);
			out.writeFloat((float) p.z);
		}
		if (item.getTypeId() == ImportedItem.PART) {
			java.util.List<int[]> triangles = item instanceof ImportedItem i && !compact ? i.getTriangles() : java.util.List.of();
			out.writeInt(triangles.size());
			for (int[] t : triangles) {
				out.writeInt(t[0]);
				out.writeInt(t[1]);
				out.writeInt(t[2]);
			}
			out.writeBoolean(false);
		}
	}

	/**
	 * Shares the part's dataset to a file in the background: the stream is written to a file in the
	 * temporary folder, then moved to its place; the progress goes to the listener (share done, message).
	 * The result holds the status (the file's name, or the error), the content written, and the name and
	 * comment it was shared with.
	 */
	public static java.util.concurrent.CompletableFuture<PropertyMap> writeAsync(java.io.File file, String name,
			java.io.File tempDir, Attachment attachment, String fileName, long time, AppInfo appInfo, String version,
			String build, String comment, String shortName, java.util.function.BiConsumer<Float, String> progress,
			String shortName2) {
		return java.util.concurrent.CompletableFuture.supplyAsync(() -> {
			PropertyMap result = new PropertyMap();
			Dataset dataset = attachment == null ? null : attachment.getLayer();
			if (dataset == null) {
				result.put("status", "nothing to share: " + name);
				result.put("error", Boolean.TRUE);
				return result;
			}
			try {
				progress.accept(0.0F, name);
				dataset.setAuthor(appInfo == null ? dataset.getAuthor() : appInfo.getUserId());
				byte[] content = write(dataset, true, true, false, version + " " + build, fileName);
				progress.accept(0.5F, file.getName());
				java.nio.file.Path temp = java.nio.file.Files.createTempFile(tempDir.toPath(), "share", ".msz");
				java.nio.file.Files.write(temp, content);
				java.nio.file.Files.move(temp, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				progress.accept(1.0F, file.getName());
				result.put("status", file.getName());
				result.put("content", content);
				result.put("primary", shortName);
				result.put("secondary", comment);
				result.put("time", time);
			} catch (java.io.IOException | RuntimeException e) {
				Log.log.error(Log.stackTrace(e));
				result.put("status", e.toString());
				result.put("error", Boolean.TRUE);
			}
			return result;
		});
	}
}
