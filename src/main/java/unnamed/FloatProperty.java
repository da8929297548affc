package unnamed;

import org.jogamp.java3d.ShaderAttributeValue;

// a uniform of a shader appearance: setting it changes the value the shader is given
public class FloatProperty {

	private final ShaderAttributeValue attribute;

	public FloatProperty(ShaderAttributeValue attribute) {
		this.attribute = attribute;
	}

	public void set(Object value) {
		// The value passes through ShaderAttributeFactory first, so get may return a different
		// object than was set.
		attribute.setValue(ShaderAttributeFactory.shaderValue(value));
	}

	public Object get() {
		return attribute.getValue();
	}

	public String getName() {
		return attribute.getAttributeName();
	}
}
