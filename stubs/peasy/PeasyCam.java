package peasy;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.opengl.PGraphicsOpenGL;

/**
 * PeasyCam: a small working replacement for the PeasyCam camera library,
 * which no package registry here serves. It holds only what n0rad calls.
 * It keeps a camera (look-at point, distance, rotations about X, Y and Z)
 * and sets the sketch's camera from it when it is made and whenever one of
 * those changes; it does not set the camera again each frame.
 */
public class PeasyCam {

	PApplet parent;
	double[] lookAt;
	double distance;
	double minimumDistance = 0;
	double maximumDistance = Double.MAX_VALUE;
	double rotationX;
	double rotationY;
	double rotationZ;

	public PeasyCam(PApplet parent, double lookAtX, double lookAtY, double lookAtZ, double distance) {
		this.parent = parent;
		this.lookAt = new double[] { lookAtX, lookAtY, lookAtZ };
		this.distance = distance;
		apply();
	}

	public void setMinimumDistance(double minimumDistance) {
		this.minimumDistance = minimumDistance;
	}

	public void setMaximumDistance(double maximumDistance) {
		this.maximumDistance = maximumDistance;
	}

	/**
	 * This replacement has no mouse control, so there is nothing to switch.
	 */
	public void setActive(boolean active) {
	}

	public float[] getLookAt() {
		return new float[] { (float) lookAt[0], (float) lookAt[1], (float) lookAt[2] };
	}

	public float[] getRotations() {
		return new float[] { (float) rotationX, (float) rotationY, (float) rotationZ };
	}

	public void setRotations(double rotationX, double rotationY, double rotationZ) {
		this.rotationX = rotationX;
		this.rotationY = rotationY;
		this.rotationZ = rotationZ;
		apply();
	}

	public void rotateX(double angle) {
		rotationX += angle;
		apply();
	}

	public void rotateY(double angle) {
		rotationY += angle;
		apply();
	}

	public void lookAt(double x, double y, double z, double distance) {
		lookAt = new double[] { x, y, z };
		this.distance = Math.max(minimumDistance, Math.min(maximumDistance, distance));
		apply();
	}

	/**
	 * From here to endHUD(), drawing is in screen pixels from the top-left
	 * corner, with the depth test off.
	 */
	public void beginHUD() {
		PGraphicsOpenGL g = (PGraphicsOpenGL) parent.g;
		g.hint(PConstants.DISABLE_DEPTH_TEST);
		g.pushProjection();
		g.pushMatrix();
		g.resetMatrix();
		g.ortho(0, g.width, -g.height, 0, -10000, 10000);
	}

	public void endHUD() {
		PGraphicsOpenGL g = (PGraphicsOpenGL) parent.g;
		g.popMatrix();
		g.popProjection();
		g.hint(PConstants.ENABLE_DEPTH_TEST);
	}

	// Turns a vector by the rotations about Z, then Y, then X
	double[] rotate(double x, double y, double z) {
		double x1 = x * Math.cos(rotationZ) - y * Math.sin(rotationZ);
		double y1 = x * Math.sin(rotationZ) + y * Math.cos(rotationZ);
		double x2 = x1 * Math.cos(rotationY) + z * Math.sin(rotationY);
		double z2 = -x1 * Math.sin(rotationY) + z * Math.cos(rotationY);
		double y3 = y1 * Math.cos(rotationX) - z2 * Math.sin(rotationX);
		double z3 = y1 * Math.sin(rotationX) + z2 * Math.cos(rotationX);
		return new double[] { x2, y3, z3 };
	}

	// The eye stands `distance` back from the look-at point along the view axis
	void apply() {
		double[] axis = rotate(0, 0, 1);
		double[] up = rotate(0, 1, 0);
		double[] eye = new double[3];
		for (int i = 0; i < 3; i++) {
			eye[i] = lookAt[i] + axis[i] * distance;
		}
		parent.camera((float) eye[0], (float) eye[1], (float) eye[2],
				(float) (eye[0] - axis[0]), (float) (eye[1] - axis[1]), (float) (eye[2] - axis[2]),
				(float) up[0], (float) up[1], (float) up[2]);
	}
}
