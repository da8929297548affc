#version 120
// point cloud fragment shader: the point's colour, lit and blended as the uniforms say
uniform float lit;
uniform float blended;
varying vec4 color;

void main() {
	vec4 c = color;
	if (lit > 0.5) {
		c.rgb *= 0.8;
	}
	if (blended < 0.5) {
		c.a = 1.0;
	}
	gl_FragColor = c;
}
