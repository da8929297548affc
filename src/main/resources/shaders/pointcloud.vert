#version 120
// point cloud vertex shader: places each point and sizes it; the picked point is marked
uniform float pointSize;
uniform float visible;
uniform float pickActive;
uniform vec4 pickPoint;
uniform float depth;
varying vec4 color;

void main() {
	gl_Position = gl_ModelViewProjectionMatrix * gl_Vertex;
	gl_PointSize = pointSize;
	color = gl_Color;
	if (pickActive > 0.5 && distance(gl_Vertex.xyz, pickPoint.xyz) < 1e-3) {
		color = vec4(1.0, 1.0, 0.0, 1.0);
		gl_PointSize = pointSize * 2.0;
	}
	if (visible < 0.5) {
		gl_Position = vec4(2.0, 2.0, 2.0, 1.0);
	}
	gl_Position.z += depth * gl_Position.w * 1e-4;
}
