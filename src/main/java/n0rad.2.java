import peasy.PeasyCam;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PMatrix3D;
import processing.core.PShape;
import processing.core.PVector;

public class n0rad extends PApplet {

	/* *
	 * The current level index
	 */
	int level = 0;

	/* *
	 * The width and height of dialog buttons
	 */
	float buttonW = 200;
	float buttonH = 80;

	/* *
	 * When the dialog is drawn, we keep track of its current alpha
	 * in order to create a fading effect.
	 */
	float dialogAlpha = 0;

	/* *
	 * Used to draw the minimap
	 */
	int mapLeft;
	int mapTop;

	/* *
	 * For keeping track of the current position on the sine curve
	 */
	int sineValue = 0;

	/* *
	 * Store the quadcopter as a hierarchical PShape
	 */
	PShape quadcopterShape;

	/* *
	 * Store the propeller independently (to spin each propeller independently)
	 */
	PShape propShape;

	/* *
	 * Angle used for spinning the propellers each frame
	 */
	float propAngle = 0;

	/* *
	 * Speed at which the propellers will spin
	 */
	float propSpinSpeed = 0.6f;

	/*
	 * Rotor vibration amount
	 */
	float vibIntensity = 0.4f;

	/* *
	 * Used for blinking effects
	 */
	Boolean toggler = false;

	/* *
	 * Game paused state toggler
	 */
	Boolean paused = false;

	/* *
	 *  Game wave attack mode toggler
	 */
	Boolean waveAttack = false;

	/* *
	 * `locX` and `locZ` keep track of where we are in the grid of Blocks.
	 */
	int locX;
	int locZ;

	int squidsSplattered;

	float droneZtranslate;

	long levelTimeElapsed;
	long levelStatsDisplayTime;

	PeasyCam cam;

	Level[] levels;
	Level lvl;

	//Store the blocks in an array so we don't have to create
	//them every time, we just constantly reset their values
	//as we move forward.
	Block[][] blocks;

	//Cloud blocks
	Cloud[][] clouds;

	//Squids
	Squid[] squids;

	//Reverse rain
	ReverseRaindrop[] reverseRain;

	//Game font
	PFont gameFont;
	int hudTop;

	/* *
	 * The off-screen graphic the dialog block gets drawn onto
	 * each frame.
	 */
	PGraphics dialogBuffer;

	/* *
	 * Drone textures
	 */
	PImage droneTex1 = new PImage();
	PImage droneTex2 = new PImage();

	float vx, vz;
	float vxTarget, vzTarget;
	boolean vxStabilizing, vzStabilizing;
	boolean vxMoving, vzMoving;

	int gameFontSize;

	/*	3D models of the animals
	 */
	PShape	cow;
	PShape	chicken;
	PShape	sheep;
	PShape	pig;
	PShape	whale;
	PShape	frog;

	/* *
	 * If the dialog box should be drawn, draw it here.
	 */
	public void drawDialog(String dialogText) {

		//Fade in: raise the alpha every frame (when called) by 15, up to 223.
		dialogAlpha += 15;

		if (dialogAlpha > 223) {
			dialogAlpha = 223;
		}

		//Populate the PGraphics buffer
		dialogBuffer.beginDraw();
		dialogBuffer.clear();
		dialogBuffer.pushMatrix();

		dialogBuffer.translate(width/2, height/2);

		//Darken the background
		dialogBuffer.fill(0,180);
		dialogBuffer.rect(-width/2, -height/2, width, height);

		//Draw the dialog box
		dialogBuffer.fill(63);
		dialogBuffer.rect(-250, -150, 500, 300, 20);
		dialogBuffer.fill(255);
		dialogBuffer.textAlign(CENTER, CENTER);
		dialogBuffer.textSize(24);		
		dialogBuffer.text(dialogText, 0, -60);

		//Draw the two buttons
		dialogBuffer.fill(0, 200, 0);
		dialogBuffer.rect(-220, 40, buttonW, buttonH, 12);
		dialogBuffer.fill(255);
		dialogBuffer.text("Yes", -220 + buttonW/2, 40 + buttonH/2);

		dialogBuffer.fill(200,0,0);
		dialogBuffer.rect(20, 40, buttonW, buttonH, 12);
		dialogBuffer.fill(255);
		dialogBuffer.text("No", 20 + buttonW/2, 40 + buttonH/2);

		//Finish drawing
		dialogBuffer.popMatrix();
		dialogBuffer.endDraw();

		//Draw the buffer with the current fade alpha
		tint(255, dialogAlpha);
		image(dialogBuffer, 0, 0);
		noTint();
	}

	/* *
	 * Display level statistics overlay
	 */
	public void drawLevelStats() {
		
		int lineHeight = gameFontSize == 72 ? 100 : gameFontSize == 48 ? 67 : 34;
		
		cam.beginHUD();
		textFont(gameFont);
		textAlign(LEFT);
		pushMatrix();
		translate(200, hudTop, 0);
		textSize(gameFontSize);
		fill(255,255,255);
		drawOutlinedText((waveAttack ? "Wave " : "Level ") + level + " complete.", 0, lineHeight/2, 0, 255);
		drawOutlinedText("Time Elapsed:", 0, lineHeight/2+lineHeight*2, 0, 255);
		drawOutlinedText(formatSeconds(levelTimeElapsed), 845, lineHeight/2+lineHeight*2, 0, 255);
		drawOutlinedText("Animals Saved:", 0, lineHeight/2+lineHeight*3, 0, 255);
		drawOutlinedText(str(animalCount()), 845, lineHeight/2+lineHeight*3, 0, 255);

		int nextLevelTextYcoord;

		if (lvl.squids > 0) {
			drawOutlinedText("Squids Splattered:", 0, lineHeight/2+lineHeight*4, 0, 255);
			drawOutlinedText(str(squidsSplattered), 845, lineHeight/2+lineHeight*4, 0, 255);
			nextLevelTextYcoord = lineHeight/2+lineHeight*6;
		} else {
			nextLevelTextYcoord = lineHeight/2+lineHeight*5;
		}

		if (level == levels.length - 1) {
			drawOutlinedText("You WON the GAME!!!", 0, nextLevelTextYcoord, 0, 255);
		} else {
			drawOutlinedText("Hit enter to start next " + (waveAttack ? "wave." : "level."), 0, nextLevelTextYcoord, 0, 255);    		
		}

		int nextLegalContinuationTimeRemaining = PApplet.parseInt(levelStatsDisplayTime + 3 - (System.currentTimeMillis() / 1000));

		if (nextLegalContinuationTimeRemaining >= 0) {
			drawOutlinedText("Can continue in " + nextLegalContinuationTimeRemaining, 0, nextLevelTextYcoord + lineHeight*2, 0, 255);
		}

		popMatrix();
		fill(255,255,255);
		cam.endHUD();		
	}

	/* *
	 * Draw an overhead minimap with resource markers
	 * @param showAnimals Show markers for locations of animals
	 * @param showHealths Show markers for locations of health squares
	 * @param showAbductions Show markers for animal capture alert
	 */
	public void drawMap(boolean showAnimals, boolean showHealths, boolean showAbductions) {

		//Draw the mini-map background and the visible area.
		fill(128, 128, 128, 128);
		square(mapLeft, mapTop, lvl.gridWidth * 4);

		fill(255, 255, 255, 128);
		square(mapLeft + locX * 2 - lvl.drawWidth * 2, mapTop + locZ * 2 - lvl.drawDepth * 2, lvl.drawWidth * 4);

		for (int z = 0; z < lvl.gridDepth *2; z++) {
			for (int x = 0; x < lvl.gridWidth *2; x++) {
				Block b = blocks[z][x];
				int pointx = mapLeft + x * 2;
				int pointy = mapTop + z * 2;
				if (showAbductions && b.tractorBeaming) {
					fill(255, 0, 0);
					square(pointx, pointy, 3);    				
				} else if (showAnimals && b.hasAnimal()) {
					fill(0, 255, 0);
					square(pointx, pointy, 3);    				
				} else if (showHealths && b.hasHealth) {
					fill(0, 128, 255);
					square(pointx, pointy, 3);
				} else if (b.hasFreeze) {
					fill(toggler ? 0 : 255, toggler ? 128 : 255, 255);
					square(pointx, pointy, 3);
				}
			}
		}

		if (lvl.squids > 0) {
			for (Squid s : this.squids) {
				int pointx = mapLeft + s.blockX * 2;
				int pointy = mapTop + s.blockZ * 2;
				fill(255, 192, 203);
				square(pointx, pointy, 3);
			}
		}
		fill(255, 255, 255, 255);
	}

	/* *
	 * Draw a 3D model of a cow at the specified scale
	 * @param scaleFactor The scale factor
	 */
	public void drawCow(int scaleFactor) {

		if (cow == null)
			return;

		// scale the cow, flipping it vertically
		scale(scaleFactor, -scaleFactor, scaleFactor);

		rotateY(TAU / 4);
		shape(cow);		
	}

	/* *
	 * Draw a 3D model of a sheep at the specified scale
	 * @param scaleFactor The scale factor
	 */
	public void drawSheep(int scaleFactor) {

		if (sheep == null)
			return;

		translate(0, -20, 0);

		scale(scaleFactor, -scaleFactor, scaleFactor);

		rotateY(TAU / 4);
		shape(sheep);
	}

	/* *
	 * Draw a 3D model of a chicken at the specified scale
	 * @param scaleFactor The scale factor
	 * @param shiftUp Vertical offset applied before scaling
	 */
	public void drawChicken(float scaleFactor, int shiftUp) {

		if (chicken == null)
			return;

		translate(0, shiftUp, 0);

		scale(scaleFactor,scaleFactor, scaleFactor);

		rotateX(TAU / 4);
		rotateY(PI);
		rotateZ(3 * PI);

		shape(chicken);
	}

	/* *
	 * Draw a 3D model of a pig at the specified scale
	 * @param scaleFactor The scale factor
	 */
	public void drawPig(int scaleFactor) {

		if (pig == null)
			return;

		scale(scaleFactor,-scaleFactor, scaleFactor);

		shape(pig);
	}

	/* *
	 * Draw a 3D model of a whale at the specified scale 
	 * @param scaleFactor The scale factor
	 */
	public void drawWhale(int scaleFactor) {

		if (whale == null)
			return;

		scale(scaleFactor, -scaleFactor, scaleFactor);

		shape(whale);		
	}

	/* *
	 * Draw a 3D model of a frog at the specified scale
	 * @param scaleFactor The scale factor
	 */
	public void drawFrog(int scaleFactor) {

		if (frog == null)
			return;

		scale(scaleFactor,scaleFactor,scaleFactor);
		shape(frog);		
	}

	/* *
	 * Draw the world
	 * Called every frame
	 */
	public void drawWorld(int xOffset, int zOffset) {

		//Draw our terrain.
		//Populate the blocks in range of our camera.

		//Update all Blocks at their next position 
		//as long as the game isn't paused
		for (int z = 0; z < lvl.gridDepth*2; z++) {
			for (int x = 0; x < lvl.gridWidth*2; x++) {
				if (!paused)
					blocks[z][x].update();
			}
		}

		//Only draw a subset of of those blocks based on our current drawing range (drawWidth & drawDepth).
		for (int z = -lvl.drawDepth + locZ; z < lvl.drawDepth + locZ; z++) {
			for (int x = -lvl.drawWidth + locX; x < lvl.drawWidth + locX; x++) {

				//Get the updated Y values for this point
				sineValue = getSineY(blocks[z][x].x, blocks[z][x].z);

				//Store the calculated y value into the block
				if (!paused && lvl.heavingGround) {
					blocks[z][x].y = sineValue;
				}

				//Get the indices of the neighbouring points (x-1, z-1 and x+1, z+1),
				//kept within the drawing range, so we can generate a rectangle later.
				int xInd = x - 1 < -lvl.drawWidth + locX ? x : x - 1;
				int zInd = z - 1 < -lvl.drawDepth + locZ ? z : z - 1;
				int xInd2 = x + 1 >= lvl.drawWidth + locX ? x : x + 1;
				int zInd2 = z + 1 >= lvl.drawDepth + locZ ? z : z + 1;

				//Now calculate the Y values at those points.
				//Use getSineY() to calculate the Y values for each point
				float y1sin = getSineY(blocks[zInd][xInd].x, blocks[zInd][xInd].z);
				float y2sin = getSineY(blocks[zInd][xInd2].x, blocks[zInd][xInd2].z);
				float y3sin = getSineY(blocks[zInd2][xInd2].x, blocks[zInd2][xInd2].z);
				float y4sin = getSineY(blocks[zInd2][xInd].x, blocks[zInd2][xInd].z);

				//Now calculate the Y values of the surface of the water
				float watery1sin = getWaterSine(blocks[zInd][xInd].x, blocks[zInd][xInd].z);
				float watery2sin = getWaterSine(blocks[zInd][xInd2].x, blocks[zInd][xInd2].z);
				float watery3sin = getWaterSine(blocks[zInd2][xInd2].x, blocks[zInd2][xInd2].z);
				float watery4sin = getWaterSine(blocks[zInd2][xInd].x, blocks[zInd2][xInd].z);

				//Now retrieve the original Y values at those points in case Y values at the
				//blocks have been changed.
				float y1original = blocks[zInd][xInd].originalY;
				float y2original = blocks[zInd][xInd2].originalY;
				float y3original = blocks[zInd2][xInd2].originalY;
				float y4original = blocks[zInd2][xInd].originalY;

				//Current Y values at those points
				float y1 = blocks[zInd][xInd].y;
				float y2 = blocks[zInd][xInd2].y;
				float y3 = blocks[zInd2][xInd2].y;
				float y4 = blocks[zInd2][xInd].y;

				//Check if any of the Y Values are flagged as fell or if they are currently falling.
				//If so, mark as irrelevant.
				boolean y1irrelevant = blocks[zInd][xInd].fallingOrFell();
				boolean y2irrelevant = blocks[zInd][xInd2].fallingOrFell();
				boolean y3irrelevant = blocks[zInd2][xInd2].fallingOrFell();
				boolean y4irrelevant = blocks[zInd2][xInd].fallingOrFell();

				//Heaving ground uses the sine values
				if (lvl.heavingGround) {
					y1 = y1sin;
					y2 = y2sin;
					y3 = y3sin;
					y4 = y4sin;
				}

				//Set the newly calculated y values for the block,
				//including those of the surface of the water
				blocks[z][x].setYvalues(
					y1, y2, y3, y4,
					lvl.waterLevel + watery1sin, lvl.waterLevel + watery2sin, lvl.waterLevel + watery3sin, lvl.waterLevel + watery4sin,
					y1irrelevant, y2irrelevant, y3irrelevant, y4irrelevant,
					y1original, y2original, y3original, y4original,
					getWaterSine(blocks[z][x].x, blocks[z][x].z)
					);

				//Display the block
				blocks[z][x].display(xOffset, zOffset, sineValue);

				if (lvl.clouds) {
					//Animate the clouds
					if (!paused)
						clouds[z][x].update();

					//Draw the cloud blocks
					clouds[z][x].display(xOffset, zOffset);	
				}
			}
		}

		if (lvl.reverseRain) {
			//Draw the reverse rain drops
			for (int i=0; i < 50; i++) {
				if (!paused)
					reverseRain[i].update();
				reverseRain[i].display();
			}
		}
	}

	/* *
	 *	Point the camera at the target, at the distance between eye and target
	 *	@param cam The PeasyCam instance 
	 *	@param eye Camera position (x, y, z) array
	 *	@param target Point to look at (x, y, z) array
	 */
	public void setCamera(PeasyCam cam, double[] eye, double[] target) {

		double dx = eye[0] - target[0];
		double dy = eye[1] - target[1];
		double dz = eye[2] - target[2];
		double dist = Math.sqrt(dx*dx + dy*dy + dz*dz);

		// Sync PeasyCam look-at point + distance
		cam.lookAt(target[0], target[1], target[2], dist);
	}

	/* *
	 *	Initialize all the parts of the quadcopter
	 */
	public void buildQuadcopter() {

		quadcopterShape = createShape(GROUP);
		propShape = createPropellerShape(160, 12, 4);

		PShape fl = createMotorShape1(36, 18, 36);
		fl.translate(-200, 200, 0);
		quadcopterShape.addChild(fl);

		PShape fr = createMotorShape1(36, 18, 36);
		fr.translate(200, 200, 0);
		quadcopterShape.addChild(fr);

		PShape rl = createTexturedBox(36, 18, 36, droneTex1);
		rl.translate(-200, 200, 100);
		quadcopterShape.addChild(rl);

		PShape rr = createTexturedBox(36, 18, 36, droneTex1);
		rr.translate(200, 200, 100);
		quadcopterShape.addChild(rr);

		PShape cockpit = createCockpitShape(150, 12, 100);
		cockpit.translate(0, 300, 50);
		quadcopterShape.addChild(cockpit);

		PShape chutes = createChutesShape();
		quadcopterShape.addChild(chutes);		
	}

	/* *
	 * Draw the drone
	 */
	public void drawQuadcopter() {
		propAngle += propSpinSpeed;

		pushMatrix();
		// Slightly elevated
		translate(0, -150, droneZtranslate);


		float t = millis() * 0.005f;
		translate(
			sin(t * 7.3f) * vibIntensity,
			sin(t * 5.5f) * vibIntensity,
			sin(t * 9.1f) * vibIntensity
			);
		// Tilting
		rotateX(-vz * 0.15f);
		rotateZ(-vx * 0.15f);

		shape(quadcopterShape);

		// Fixed propellers animated separately to spin
		drawPropAnimated(-200, 200, 0, 1);
		drawPropAnimated( 200, 200, 0, -1);
		drawPropAnimated(-200, 200, 100, 1);
		drawPropAnimated( 200, 200, 100, -1);

		popMatrix();		
	}

	public void handleQuadcopterTilting() {

		// ---- DRONE TILT PHYSICS ----
		// Stop stabilizing once the tilt is close to zero
		if (vxStabilizing && vx < 0.001f && vx > -0.001f) {
			vx = 0;
			vxStabilizing = false;
		}
		if (vzStabilizing && vz < 0.001f && vz > -0.001f) {
			vz = 0;
			vzStabilizing = false;
		}

		// Smooth auto-stabilization
		if (vxStabilizing) vx /= 1.667f;
		if (vzStabilizing) vz /= 1.667f;

		// "Snap" into tilt position
		if (vxMoving && vx > vxTarget - 0.15f && vx < vxTarget + 0.15f) {
			vx = vxTarget;
			vxMoving = false;
			vxTarget = 0;
		}
		if (vzMoving && vz > vzTarget - 0.15f && vz < vzTarget + 0.15f) {
			vz = vzTarget;
			vzMoving = false;
			vzTarget = 0;
		}

		// Smooth tilt transition toward target
		if (vxMoving) {
			float vxInc = (vxTarget > vx) ? 0.1f : (vxTarget < vx) ? -0.1f : 0f; 
			vx += vxInc;
		}
		if (vzMoving) {
			float vzInc = (vzTarget > vz) ? 0.1f : (vzTarget < vz) ? -0.1f : 0f; 
			vz += vzInc;
		}
	}

	public void drawPropAnimated(float x, float y, float z, float dir) {
		pushMatrix();
		translate(x, y - 12, z);
		rotateY(propAngle * dir);
		shape(propShape);
		popMatrix();
	}

	public PShape createChutesShape() {
		PShape g = createShape(GROUP);

		float w = 10;

		g.addChild(roundedLineShape(new PVector(-200, 200, 0), new PVector(-200, 300, 0), w));
		g.addChild(roundedLineShape(new PVector( 200, 200, 0), new PVector( 200, 300, 0), w));
		g.addChild(roundedLineShape(new PVector(-200, 300, 0), new PVector( 200, 300, 0), w));

		g.addChild(roundedLineShape(new PVector(-200, 200, 100), new PVector(-200, 300, 100), w));
		g.addChild(roundedLineShape(new PVector( 200, 200, 100), new PVector( 200, 300, 100), w));
		g.addChild(roundedLineShape(new PVector(-200, 300, 100), new PVector( 200, 300, 100), w));

		return g;
	}

	public PShape roundedLineShape(PVector a, PVector b, float w) {

		final float r = w/2.0f;

		PVector d = PVector.sub(b, a);
		float angle = atan2(d.y, d.x);
		float len = d.mag();

		PShape g = createShape(GROUP);

		// Transform
		PMatrix3D m = new PMatrix3D();
		m.translate(a.x, a.y, a.z);
		m.rotate(angle); // rotate around Z-axis

		// --- BODY (textured) ---
		PShape body = createShape();
		body.beginShape(QUADS);
		body.noStroke();
		body.texture(droneTex1);

		addVertex(body, m, 0,    -r, 0,    0,0);
		addVertex(body, m, 0,     r, 0,    1,0);
		addVertex(body, m, len,   r, 0,    1,1);
		addVertex(body, m, len,  -r, 0,    0,1);
		body.endShape();
		g.addChild(body);

		// --- LEFT CAP (solid dark gray, pivoting at a) ---
		PShape capL = createShape();
		capL.beginShape(TRIANGLE_FAN);
		capL.noStroke();
		capL.fill(80);

		// center point
		capL.vertex(a.x, a.y, a.z);

		// half circle from 90° (π/2) to 270° (3π/2)
		for (float t = HALF_PI; t <= 3*HALF_PI; t += PI/16) {
			float cx = r * cos(t);
			float cy = r * sin(t);
			PVector v = applyMatrix(m, cx, cy, 0);
			capL.vertex(v.x, v.y, v.z);
		}

		capL.endShape();
		g.addChild(capL);

		// --- RIGHT CAP (solid dark gray, pivoting at b) ---
		PShape capR = createShape();
		capR.beginShape(TRIANGLE_FAN);
		capR.noStroke();
		capR.fill(80);

		// center point
		PVector end = applyMatrix(m, len, 0, 0);
		capR.vertex(end.x, end.y, end.z);

		// half circle from -90° to 90°
		for (float t = -HALF_PI; t <= HALF_PI; t += PI/16) {
			float cx = len + r * cos(t);
			float cy = r * sin(t);
			PVector v = applyMatrix(m, cx, cy, 0);
			capR.vertex(v.x, v.y, v.z);
		}

		capR.endShape();
		g.addChild(capR);

		return g;
	}

	public void addVertex(PShape sh, PMatrix3D m, float x, float y, float z) {
		PVector v = applyMatrix(m, x, y, z);
		sh.vertex(v.x, v.y, v.z);
	}

	public void addVertex(PShape sh, PMatrix3D m,
		float x, float y, float z, float u, float v) {
		PVector vtx = applyMatrix(m, x,y,z);
		sh.vertex(vtx.x, vtx.y, vtx.z, u, v);
	}

	public PVector applyMatrix(PMatrix3D m, float x, float y, float z) {
		float[] t = new float[3];
		m.mult(new float[]{x,y,z}, t);
		return new PVector(t[0], t[1], t[2]);
	}

	public PShape createCockpitShape(float w, float h, float d) {
		PShape g = createShape(GROUP);

		// --- Main body ---
		PShape base = createTexturedBox(w, h, d-1, droneTex1);
		base.setStroke(false);
		g.addChild(base);

		// --- Canopy pieces ---
		int std = 5;                 // std-space between panels
		float chunkW = w/2 - std*3;
		float chunkH = h/2;
		float leftD  = d - std*3;
		float r1D    = d/2 - std*3;
		float r2D    = d - r1D - std*7;

		// Left panel
		PShape c1 = createTexturedBox(chunkW, chunkH, leftD, droneTex2);
		c1.translate(-w/4 + std, -h, std);
		g.addChild(c1);

		// Right-1 panel
		PShape c2 = createTexturedBox(chunkW, chunkH, r1D, droneTex2);
		c2.translate( w/4 - std, -h, -r1D/2 + std);
		g.addChild(c2);

		// Right-2 panel
		PShape c3 = createTexturedBox(chunkW, chunkH, r2D, droneTex2);
		c3.translate( w/4 - std, -h, r2D/2 + std*2);
		g.addChild(c3);

		return g;
	}

	public PShape createMotorShape1(float w, float h, float d) {
		PShape g = createShape(GROUP);

		// Main body (textured)
		PShape box = createTexturedBox(w, h, d, droneTex1);
		box.setStroke(false);
		g.addChild(box);

		// Red sphere cap
		PShape eye = createShape(SPHERE, new float[]{w*0.48f});
		eye.setFill(color(191, 0, 0));
		eye.setStroke(false);
		eye.translate(0, h*0.48f, d*-0.2f);
		g.addChild(eye);

		return g;
	}

	public PShape createPropellerShape(float propLength, float propWidth, float thickness) {
		PShape p = createShape();
		p.beginShape(QUADS);
		p.noStroke();
		p.fill(20, 20, 20, 230);

		float L = propLength/2;
		float W = propWidth/2;
		float T = thickness/2;

		// 6 faces
		// -Y face
		p.vertex(-L, -T, -W);
		p.vertex( L, -T, -W);
		p.vertex( L, -T,  W);
		p.vertex(-L, -T,  W);

		// +Y face
		p.vertex(-L, T, -W);
		p.vertex( L, T, -W);
		p.vertex( L, T,  W);
		p.vertex(-L, T,  W);

		// -X face
		p.vertex(-L, -T, -W);
		p.vertex(-L, -T,  W);
		p.vertex(-L,  T,  W);
		p.vertex(-L,  T, -W);

		// +X face
		p.vertex(L, -T, -W);
		p.vertex(L,  T, -W);
		p.vertex(L,  T,  W);
		p.vertex(L, -T,  W);

		// -Z face
		p.vertex(-L, -T, -W);
		p.vertex( L, -T, -W);
		p.vertex( L,  T, -W);
		p.vertex(-L,  T, -W);

		// +Z face
		p.vertex(-L, -T, W);
		p.vertex( L, -T, W);
		p.vertex( L,  T, W);
		p.vertex(-L,  T, W);

		p.endShape();
		return p;
	}	
}
