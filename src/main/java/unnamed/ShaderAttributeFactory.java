package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.GLSLShaderProgram;
import org.jogamp.java3d.Shader;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.ShaderAttribute;
import org.jogamp.java3d.ShaderAttributeSet;
import org.jogamp.java3d.ShaderAttributeValue;
import org.jogamp.java3d.ShaderProgram;
import org.jogamp.java3d.SourceCodeShader;

/**
 * Makes the shader appearances of the point clouds: a GLSL program of the point cloud shaders (the sources ship as
 * the resources shaders/pointcloud.vert and .frag) and the uniforms set on each appearance.
 */
public class ShaderAttributeFactory {

	static final String VERTEX_SOURCE = "/shaders/pointcloud.vert";
	static final String FRAGMENT_SOURCE = "/shaders/pointcloud.frag";

	private final String name;
	private final ShaderProgram program;

	private ShaderAttributeFactory(String name, ShaderProgram program) {
		this.name = name;
		this.program = program;
	}

	// a factory of the point cloud program under a name
	public static ShaderAttributeFactory create(String name) {
		// Both sources are read when the factory is made, so a missing resource fails here rather
		// than when drawing.
		GLSLShaderProgram program = new GLSLShaderProgram();
		program.setShaders(new Shader[] {
				new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_VERTEX, read(VERTEX_SOURCE)),
				new SourceCodeShader(Shader.SHADING_LANGUAGE_GLSL, Shader.SHADER_TYPE_FRAGMENT, read(FRAGMENT_SOURCE)) });
		return new ShaderAttributeFactory(name, program);
	}

	static String read(String resource) {
		// The paths start with a slash, so they resolve from the class path root, not from this
		// package.
		try (InputStream in = ShaderAttributeFactory.class.getResourceAsStream(resource)) {
			if (in == null) {
				// getResourceAsStream gives null for a missing resource; this turns it into a
				// failure that names the path.
				throw new IllegalStateException("missing shader source " + resource);
			}
			// The shader sources are decoded as UTF-8.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(resource, e);
		}
	}

	public String getName() {
		return name;
	}

	public ShaderProgram getProgram() {
		return program;
	}

	// a new appearance of the program, with an empty set of uniforms that may be changed while shown
	public ShaderAppearance createAppearance(Canvas3D canvas) {
		ShaderAppearance appearance = new ShaderAppearance();
		appearance.setShaderProgram(program);
		ShaderAttributeSet set = new ShaderAttributeSet();
		// Java 3D capabilities must be set before the appearance is live, or uniforms could not be
		// added or changed while it is shown.
		set.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_READ);
		set.setCapability(ShaderAttributeSet.ALLOW_ATTRIBUTES_WRITE);
		appearance.setShaderAttributeSet(set);
		appearance.setCapability(ShaderAppearance.ALLOW_SHADER_ATTRIBUTE_SET_READ);
		appearance.setCapability(ShaderAppearance.ALLOW_POINT_ATTRIBUTES_WRITE);
		return appearance;
	}

	// the value of a type a uniform starts with
	static Object initialValue(Class<?> type) {
		// Only these four types are supported; any other type throws with the type's name.
		if (type == Float.class) {
			return 0f;
		}
		if (type == Integer.class) {
			return 0;
		}
		if (type == geometry.Point2i.class) {
			// The geometry point types start as the vecmath types that Java 3D takes as uniform
			// values.
			return new org.jogamp.vecmath.Point2i();
		}
		if (type == geometry.Point4.class) {
			return new org.jogamp.vecmath.Point4f();
		}
		throw new IllegalArgumentException(type.getName());
	}

	// a value as a shader takes it: yes/no as 1/0
	static Object shaderValue(Object value) {
		// Example: true becomes 1 and false 0; any other value passes through unchanged.
		if (value instanceof Boolean b) {
			return b ? 1 : 0;
		}
		return value;
	}

	// a uniform of the appearance, of a type, that the property returned sets
	public FloatProperty createUniform(ShaderAppearance appearance, String uniform, Class<?> type) {
		ShaderAttributeValue value = new ShaderAttributeValue(uniform, initialValue(type));
		value.setCapability(ShaderAttributeValue.ALLOW_VALUE_WRITE);
		value.setCapability(ShaderAttributeValue.ALLOW_VALUE_READ);
		appearance.getShaderAttributeSet().put(value);
		return new FloatProperty(value);
	}

	// sets a uniform of the appearance (made when it has none of that name)
	public void setUniform(ShaderAppearance appearance, String uniform, Object value) {
		ShaderAttributeSet set = appearance.getShaderAttributeSet();
		ShaderAttribute attribute = set.get(uniform);
		// A value of that name is updated in place; otherwise a new one is added with the same
		// capabilities that createUniform gives.
		if (attribute instanceof ShaderAttributeValue v) {
			v.setValue(shaderValue(value));
			return;
		}
		ShaderAttributeValue v = new ShaderAttributeValue(uniform, shaderValue(value));
		v.setCapability(ShaderAttributeValue.ALLOW_VALUE_WRITE);
		v.setCapability(ShaderAttributeValue.ALLOW_VALUE_READ);
		set.put(v);
	}

	// the uniforms of the appearance go back to the values they start with
	public void reset(ShaderAppearance appearance) {
		// Only ShaderAttributeValue entries are reset; other attributes are left alone.
		for (ShaderAttribute a : appearance.getShaderAttributeSet().getAll()) {
			if (a instanceof ShaderAttributeValue v) {
				// The start value follows the current value's type: Float, Integer or a Tuple2i,
				// and any other value resets as a Point4.
				v.setValue(initialValue(v.getValue() instanceof Float ? Float.class
						: v.getValue() instanceof Integer ? Integer.class
								: v.getValue() instanceof org.jogamp.vecmath.Tuple2i ? geometry.Point2i.class : geometry.Point4.class));
			}
		}
	}
}
