import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PShape;
import processing.core.PVector;

public class n0rad extends PApplet {

// FLAGS

    final Boolean devMode = false;
// Toggle to show hitbox of UAPs
    final Boolean showHitbox = false;

// PLAYER 
    PVector player;

// LEVEL

    Level lvl;
    Boolean levelPassed = false;
    Boolean levelFailed = false;

    Block[][] blocks;
    int gridDepth, gridWidth;

// GAME STATE
    Boolean paused = false;

// UAPs
    ArrayList<uapBullet> uapBullets = new ArrayList<uapBullet>();
    PShape uap;
    PShape uap2;
    PShape whiteUap;
    PShape whiteUap2;
    PShape uapBullet;
    PShape explosion;
    
// CLASSES 

// UFO

    int segments = 1024;

    float explosionSpeed = 0.05f;  

    interface n0radListener {
        void onBulletHitUserEvent();
    }

    class Particle {
      PVector loc;
      PVector vel;
      float lifespan;
      float size;

      Particle(PVector location) {
        loc = location.copy();
        vel = PVector.random3D();               
        vel.mult(random(0.5f, 10));  
        lifespan = 255.0f;
        size = randomBetween(5, 20);
      }

      public void update() {
        loc.add(vel);
        lifespan -= 5.0f;
        size *= 0.95f;
      }

      public void display() {
        noStroke();
        fill(255,127,0,lifespan);
        pushMatrix();
        translate(loc.x, loc.y, loc.z);
        sphere(size);
        popMatrix();
      }

      public boolean isDead() {
        if (lifespan < 0.0f) {
          return true;
        } else {
          return false;
        }
      }
    }

    class Star {
      float x, y, z;
      Star() {
        x = random(-width, width);
        y = random(-height, height);
        z = random(width);         
      }

      public void update() {
        z -= 10.0f;                
        if (z < 1) {               
          z = width;                
          x = random(-width, width); 
          y = random(-height, height);
        }
      }

      public void display(PGraphics pg) { 
        float sx = map(x / z, 0, 1, 0, width);
        float sy = map(y / z, 0, 1, 0, height); 
        float r = map(z, 0, width, 12, 1);      
        pg.fill(255);
        pg.noStroke();
        pg.ellipse(sx, sy, r, r);
      }
    }

    // A class for a single tentacle.
    class SquidTentacle {
      int segments;          // Number of segments in the tentacle
      float segmentLength;   // Length of each segment
      PVector[] points;      // Array of points along the tentacle
      
      // Wave parameters
      float waveSpeed;       // How fast the wave travels along the tentacle
      float waveAmplitude;   // How much the tentacle waves side to side
      float waveFrequency;   // How tight the wave is
      float timeOffset;      // Each tentacle has its own time offset so they don't all move in sync
      
      PVector basePosition;  // Where this tentacle anchors to its parent shape
      float thickness;       // Width of the tentacle
      
      // Constructor: sets up a tentacle
      SquidTentacle(PVector basePos, int segments, float length, float speed, float amp, float freq, float offset) {
        this.segments = segments;
        this.segmentLength = length;
        this.waveSpeed = speed;
        this.waveAmplitude = amp;
        this.waveFrequency = freq;
        this.timeOffset = offset;
        this.basePosition = basePos.copy();
        this.thickness = 5; // Adjust as needed for your size/look
        
        // Create points for the tentacle, starting at the base position
        points = new PVector[segments];
        for (int i = 0; i < segments; i++) {
          points[i] = new PVector(basePosition.x, basePosition.y + i * segmentLength, basePosition.z);
        }
      }
      
      // Update the tentacle's motion over time
      // We compute new positions for each segment based on some wave function
      public void update(float t) {
        for (int i = 0; i < segments; i++) {
          // The wave formula uses t (time), a speed factor, the index along the tentacle, and our phase offset.
          // The amplitude decreases as we go down the tentacle (1 - i/segments), so the base waves more than the tip.
          float phase = t * waveSpeed + i * waveFrequency + timeOffset;
          float offsetX = sin(phase) * waveAmplitude * (1 - (float)i / segments);
          
          // Move the Y to go straight out from base, and adjust X with the wave function
          points[i].x = basePosition.x + offsetX;
          points[i].y = basePosition.y - i * segmentLength; 
          
          points[i].z = basePosition.z;  // Keep Z the same to force a 2D wave effect.
          
        }
      }
      
      // Draw the tentacle as a simple curve
      public void draw() {
        noFill();
        stroke(255,100,200);   // Color of the tentacle. You can customize.
        strokeWeight(thickness);
        
        beginShape();
        for (int i = 0; i < segments; i++) {
          PVector p = points[i];
          // curveVertex for smooth curve
          curveVertex(p.x, p.y, p.z);
        }
        endShape();
        
        noStroke(); // Reset stroke so other drawing routines aren't affected
      }
    }
    
    class UAP {
        PVector loc, bulletLoc, tgt;
        ArrayList<Particle> particles = new ArrayList<Particle>();
        ArrayList<BlockParticle> blockParticles = new ArrayList<BlockParticle>();
        Block tgtBlock;
        Boolean tractorBeamOn = false;
        Boolean idling = false;
        Boolean froze = false;
        Boolean flashing = false;
        Boolean wasBlowingUp = false;
        Boolean isBlowingUp = false;
        Boolean isBlowingUp2 = false;
        Boolean isBlowedUp = false;
        Boolean isAlarmed = false;    // can react to player
        Boolean isUapBulletDispatched = false;
        float speed;
        double uapBulletSpeedX, uapBulletSpeedY, uapBulletSpeedZ;
        float rotY, rotZ;
        float explosionXscale, explosionYscale, explosionZscale, explosionAlpha;
        float tractorBeamPower;
        int considerFiringDelay, considerFiringCounter, shipType;
        int health = 100;
        int tractorBeamIntensity = 127;
        int tractorBeamIntensitySpeed = 3;
        int xOffset, zOffset;
        int animals = 0;
        int flashDuration = 100; // Duration of the flash in milliseconds
        long flashStartTime, flashEndTime;
        n0radListener listener;
  
        private ScheduledExecutorService exec;
        private ScheduledFuture<?> pickTargetFuture;

        UAP(PVector start, n0radListener lstnr) {
            speed = randomBetween(lvl.minUapSpeed, lvl.maxUapSpeed);
            uapBulletSpeedZ = randomBetween(lvl.minUapBulletSpeed, lvl.maxUapBulletSpeed);
            rotY = randomBetween(0f, 360f);
            rotZ = randomBetween(0f, 360f);
            explosionXscale = 0.3f;
            explosionYscale = 0.3f;
            explosionZscale = 0.3f;
            tractorBeamPower = randomBetween(lvl.minTractorBeamPower, lvl.maxTractorBeamPower);
            considerFiringDelay = randomBetween(lvl.uapDecisionCounterMin, lvl.uapDecisionCounterMax);
            considerFiringCounter = considerFiringDelay;
            health = 100;
            tractorBeamIntensity = 127;
            tractorBeamIntensitySpeed = 3;
            animals = 0;
            flashDuration = 100;

            exec = Executors.newSingleThreadScheduledExecutor();
            loc = start.copy();

            // 0 = flat, otherwise vertical
            shipType = randomBetween(0,2);

            pickTargetFuture = exec.schedule(() -> pickNewTarget(), (long) (rotY * 45f), TimeUnit.MILLISECONDS);
            listener = lstnr;
        }

        public void cancelPick() {
            if (pickTargetFuture != null) {
                pickTargetFuture.cancel(false);
            }
        }

        public void dispose() {
            exec.shutdownNow();
        }

        public void pickNewTarget() {
            cancelPick();
            if (tgtBlock != null) {
                tgtBlock.targeted = false;
            }
            // randomly attack somewhere in padded grid
            
            Block b;
            do {
                int z = randomBetween(0, lvl.gridDepth * 2);
                int x = randomBetween(0, lvl.gridWidth * 2);

                b = blocks[z][x];
            } while (!b.hasAnimal() || b.targeted || b.fallingOrFell() || b.textureIndex == -1);
            tgtBlock = b;

            tgtBlock.targeted = true;
        }

        public void takeDamage(int damageToTake) {
            health -= damageToTake;
            if (health <= 0) {
                // luky dice roll for rare explosion        
                if (randomBetween(0,3) == 2) {
                    blowUp2();
                } else {
                    blowUp();
                }
            } else {
                // show health loss.
                flashing = true;
                flashStartTime = millis(); // Record the start time of the flash
                triggerFlash();         // screen flash

                playUapDamagedSound(); // Play damage sound
            }
        }

        public void blowUp() {
            isBlowingUp = true;
            if (tgtBlock != null) {
                // drop anims
                tgtBlock.targeted = false;
                tgtBlock.tractorBeaming = false;
                tgtBlock.animalReturningToGround = true;
            }
            playExplodeSound();
        }

        public void blowUp2() {
            isBlowingUp2 = true;
            if (tgtBlock != null) {
                // drop anims
                tgtBlock.targeted = false;
                tgtBlock.tractorBeaming = false;
                tgtBlock.animalReturningToGround = true;
            }
            triggerFlash();         // screen flash
            playExplode2Sound();
        }

        public void update(int xOffset, int zOffset) {
            if (flashing) {
                // Check if the current time has exceeded the end time of the flash
                if (millis() > flashStartTime + flashDuration) {
                    flashing = false; // Reset the flash state
                }
            }

            // handle pause and dead ships
            if (froze || isBlowingUp || isBlowingUp2) {
                return;
            }

            if (tgtBlock != null) {

                // follow target
                int gridXActual = tgtBlock.x;
                int gridZActual = tgtBlock.z;

                float tgtX = gridXActual * lvl.cubeSize + (xOffset - lvl.drawWidth * lvl.cubeSize);

                float tgtY = tgtBlock.cubeStyle == 6
                         ? tgtBlock.waterY - 250
                         : lvl.heavingGround
                             ? 0
                             : tgtBlock.y - 300;

                float tgtZ = gridZActual * lvl.cubeSize + (zOffset - lvl.drawWidth * lvl.cubeSize);

                tgt = new PVector(tgtX, tgtY, tgtZ);
                
                if (tgtBlock.fallingOrFell()) {
                    idling = true;
                }

                // Close enough?
                if (PVector.dist(loc, tgt) < 20) {
                    if (!idling) {
                        if (tgtBlock.hasAnimal()) {
                            // Activate tractor beam
                            tractorBeamOn = true;
                            tgtBlock.tractorBeaming = true;
                            tgtBlock.animalY = tgtBlock.animalY - tractorBeamPower;
                            if (tgtBlock.animalActualY() < loc.y) {
                                // Animal captured
                                animals++;

                                if (tgtBlock.hasCow) {
                                    tgtBlock.hasCow = false;
                                    playMooSound();
                                }
                                if (tgtBlock.hasChicken) {
                                    tgtBlock.hasChicken = false;
                                    playBugawwwkSound();
                                }
                                if (tgtBlock.hasSheep) {
                                    tgtBlock.hasSheep = false;
                                    playBaaahSound();
                                }
                                if (tgtBlock.hasWhale) {
                                    tgtBlock.hasWhale = false;
                                    playWhaleSound();
                                }
                                if (tgtBlock.hasFrog) {
                                    tgtBlock.hasFrog = false;
                                    playCroakSound();
                                }

                                tractorBeamOn = false;
                                tgtBlock.tractorBeaming = false;

                                // No more animals to take
                                if (allTargetableAnimalsGone()) {
                                    idling = true;
                                    // if witout fail
                                    if (!levelFailed && animalCount() == 0) {
                                        endLevel(false, "Animals gone.");
                                    }
                                } else {
                                    // pick a new target
                                    pickNewTarget();
                                }
                                
                            }
                        }
                    } else {
                        if (!allTargetableAnimalsGone()) {
                            // reawaken
                            idling = false;
                            // pick a new target
                            pickNewTarget();
                        }
                    }
                } else {
                    loc.lerp(tgt, speed);
                }
            }

            rotY = rotY + 0.25f;
            if (rotY > 360) {
                rotY = rotY - 360;
            }
            rotZ = rotZ + 0.25f;
            if (rotZ > 360) {
                rotZ = rotZ - 360;
            }

            tractorBeamIntensity = tractorBeamIntensity + tractorBeamIntensitySpeed;
            if (tractorBeamIntensity > 255 || tractorBeamIntensity < 128) {
                tractorBeamIntensitySpeed = tractorBeamIntensitySpeed * -1;
            }

            Boolean amIinTargetableRange = loc.x > lvl.uapAlarmBoxLeft && loc.x < lvl.uapAlarmBoxRight
                                            && loc.y > lvl.uapAlarmBoxTop && loc.y < lvl.uapAlarmBoxBottom
                                            && loc.z > lvl.uapAlarmBoxBack && loc.z < lvl.uapAlarmBoxFront;
            // consider firing
            if (!isAlarmed) {
                if (!levelPassed && !levelFailed && amIinTargetableRange) {
                    isAlarmed = true;
                } else {
                    isAlarmed = false;
                }
            } else {
                considerFiringCounter--;
                if (considerFiringCounter == 0) {
                    considerFiringCounter = considerFiringDelay;

                    // within alarm range and not passed or failed
                    if (!levelPassed && !levelFailed && amIinTargetableRange) {
                        // deside to fire?
                        if (randomBetween(0, lvl.uapOneInWhatChanceOfDecidingToFire
                                // more likly to shoot when not in good health
                                - (health < 100 ? 1 : 0)
                        ) == 0) {
                            // randomly miss a bit
                            double randVariationX = 0;
                            double randVariationY = 0;
                            if (randomBetween(0, lvl.uapOneInWhatChanceOfMissingShot) == 0) {
                                randVariationX = randomBetween(-0.125f, 0.125f);
                                randVariationY = randomBetween(-0.125f, 0.125f);
                            }

                            // Calculate steps based on Z distance and speed
                            double zDiff = player.z - loc.z;
                            double zSteps = (zDiff / uapBulletSpeedZ);
                            uapBulletSpeedX = -loc.x / zSteps + randVariationX;
                            uapBulletSpeedY = -loc.y / zSteps + randVariationY;
                            uapBullet uapBullet = new uapBullet(
                                loc, uapBulletSpeedX, uapBulletSpeedY, uapBulletSpeedZ,
                                100, listener);
                            uapBullets.add(uapBullet);
                            playPewSound();
                        }
                    } else {
                        isAlarmed = false;
                    }
                }
            }
      
        }

        public void display() {
            // Check if the UAP is within the active drawing range
            if ((loc.z < -lvl.drawDepth * lvl.cubeSize || loc.z > lvl.drawDepth * lvl.cubeSize ||
                    loc.x < -lvl.drawWidth * lvl.cubeSize || loc.x > lvl.drawWidth * lvl.cubeSize) &&
                !(isBlowingUp || isBlowingUp2)) {
                return; // UAP is outside the active drawing range, so don't draw anything
            }

            float width = 80f;

            pushMatrix();
            translate(loc.x, loc.y, loc.z);
            noStroke();

            if (showHitbox) {
              box(120, 55, 120);
          }

          if (!isBlowingUp && !isBlowingUp2) {

                pushMatrix();
                if (shipType == 0) {
                    scale(1.66f, 0.5f, 1.66f);
                    textSize(32);
                    fill(255,255,255, 64);
                    rect(0 - (width/2), -100, width, 30, 5);
                    fill(getHealthColor(), 127);
                    float uapHealthWidth = map(health, 0, 100, 0, width - 10);
                    translate(0,0,5);
                    rect(5 - (width/2), -95, uapHealthWidth, 20, 5);
                    translate(0,0,-5);
                    text(health, -(width/2), -105);
                    rotateY(rotY);
                    if (flashing) {
                        shape(whiteUap, 0, 0);
                    } else {
                        shape(uap, 0, 0);
                    }
                } else {
                    // vertical
                    textSize(32);
                    fill(255,255,255, 64);
                    rect(0 - (width/2), -100, width, 30, 5);
                    fill(getHealthColor(), 127);
                    float uapHealthWidth = map(health, 0, 100, 0, width - 10);
                    translate(0,0,5);
                    rect(5 - (width/2), -95, uapHealthWidth, 20, 5);
                    translate(0,0,-5);
                    text(health, -(width/2), -105);
                    rotateY(rotY);
                    rotateX(rotZ);
                    if (flashing) {
                        shape(whiteUap2, 0, 0);
                    } else {
                        shape(uap2, 0, 0);
                    }
                }


                if (devMode) {
                    text(isAlarmed?"Alarmed":"", 0, -160);
                    text(loc.x, 0, -130);
                    text(loc.y, 0, -100);
                    text(considerFiringCounter, 0, -200);
                }
                popMatrix();
            }



            // UAP explosions
            if (!wasBlowingUp && isBlowingUp) {
                // create explesion list
                for (int i = 0; i < 50; i++) {
                    particles.add(new Particle(new PVector()));
                }
            }

            if (!wasBlowingUp && isBlowingUp2) {
                // create explesion list
                for (int i = 0; i < 70; i++) {
                    blockParticles.add(new BlockParticle(new PVector()));
                } 
            }

            if (!wasBlowingUp && (isBlowingUp || isBlowingUp2)) {
               isUapBulletDispatched = false;
               explosionAlpha = 80f;
               wasBlowingUp = true; 
            }

            if (isBlowingUp) {
                for (int i = particles.size()-1; i >= 0; i--) {
                    Particle p = particles.get(i);
    
                    if (!paused) {
                        p.update();
                    }
                    p.display();
    
                    // Remove dead particles
                    if (p.isDead()) {
                    particles.remove(i);
                    }
                } 
            } else if (isBlowingUp2) {
                // explosion list iterater
                for (int i = blockParticles.size()-1; i >= 0; i--) {
                    BlockParticle p = blockParticles.get(i);
    
                    if (!paused) { 
                        p.update();
                    }
                    p.display();
    
                    // Now it's safe to remove the particle
                    if (p.isDead()) { 
                    blockParticles.remove(i);
                    }
                } 
            }

            if (isBlowingUp || isBlowingUp2) {
                if (!paused) {
                    explosionXscale = explosionXscale + explosionSpeed;
                    explosionYscale = explosionYscale + (explosionSpeed * 0.67f);
                    explosionZscale = explosionZscale + explosionSpeed;
                    explosionAlpha = explosionAlpha - 2;
                }
                scale(explosionXscale, explosionYscale, explosionZscale);
                shape(explosion, 0, 0);
                if (explosionXscale > 2) {
                    wasBlowingUp = false;
                    isBlowingUp = false;
                    isBlowingUp2 = false;
                    isBlowedUp = true;
                    explosionXscale = 0.2f;
                    explosionYscale = 0.2f;
                    explosionZscale = 0.2f;
                }
            } else {
                if (!isBlowedUp) {
                    if (tgtBlock != null && tgtBlock.tractorBeaming) {
                        blendMode(ADD); // Change blending mode to add colors
                        fill(tractorBeamIntensity * 0.66f, tractorBeamIntensity * 0.75f, 0, 100); // Semi-transparent yellow
                        pushMatrix();
                        translate(0, 25, 0); // Adjust the Y position of the beam
                        drawCylinder(5, 33, 275, 6); // Top radius, bottom radius, height, sides
                        popMatrix();
                        blendMode(BLEND); // Switch back to normal blending mode
                        fill(255,255,255,255);
                    }
                } 
            }

            popMatrix();
        }

        public int getHealthColor() {
            int tmpHealth = constrain(health, 0, 100);

            int r;
            int g;
            if (tmpHealth < 50) {
                r = 255; // Red reaches maximum first
                g = parseInt(map(tmpHealth, 0, 50, 0, 255)); // Green rises to max
            } else {
                r = parseInt(map(tmpHealth, 50, 100, 255, 0)); // Red fades out
                g = 255; // Green remains at maximum
            }
            return color(r, g, 0); // Return the color
        }
    }

}
