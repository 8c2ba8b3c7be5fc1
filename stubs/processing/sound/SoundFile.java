package processing.sound;

import processing.core.PApplet;

/**
 * SoundFile: a plain stand-in for the Processing Sound library's SoundFile,
 * which no package registry here serves; sound output is a device. It keeps
 * the file's name, volume, rate and whether it plays; it reads no file and
 * makes no sound.
 */
public class SoundFile {

	String path;
	float amp = 1.0f;
	float rate = 1.0f;
	boolean playing = false;

	public SoundFile(PApplet parent, String path) {
		this.path = path;
	}

	public void amp(float amp) {
		this.amp = amp;
	}

	public void rate(float rate) {
		this.rate = rate;
	}

	public void play() {
		playing = true;
	}

	public void loop() {
		playing = true;
	}

	public void pause() {
		playing = false;
	}

	public void stop() {
		playing = false;
	}

	public boolean isPlaying() {
		return playing;
	}
}
