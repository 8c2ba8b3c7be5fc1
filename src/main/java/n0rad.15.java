import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PShape;
import processing.core.PVector;
import processing.sound.SoundFile;

public class n0rad extends PApplet {
  int sineValue = 0;

  final Boolean showHitbox = false;

  Boolean levelFailed = false;
  Boolean paused = false;
  float whaleLevel;

  // ### Level state
  Level lvl;

  PImage[] textures = new PImage[4];

  // block grid width
  int gridWidth;
  int gridDepth;

  PShape explosion;

  // ### Sounds
  SoundFile sndExplode, sndCrowdOhh;

  // ### Weapons
  float explosionSpeed = 0.05f;

  int spazR;
  int spazG;
  int spazB;

  class Particle {
    PVector loc;    // Location
    PVector vel;    // Velocity
    float lifespan; // Lifespan

    float size;

    Particle(PVector location) {
      loc = location.copy();
      vel = PVector.random3D();
      vel.mult(random(0.5f, 10.0f));

      lifespan = 255.0f;

      size = randomBetween(5, 20);
    }

    public void update() {
      loc.add(vel);      // Location changes based on velocity
      lifespan -= 5.0f;   // Lifespan decreases with each cycle
      size *= 0.95f;      // Size decreases with each cycle
    }

    public void display() {
      noStroke();      // No need for stroke
      fill(255, 127, 0, lifespan);  // Color and transparency according to lifespan

      pushMatrix();         // Particle center correction
      translate(loc.x, loc.y, loc.z);
      sphere(size);         // Particle sphere draw
      popMatrix();          // Particle center correction
    }

    public boolean isDead() { // When lifespan drops below 0, object is dead
      if (lifespan < 0.0) {
        return true;
      } else {
        return false;
      }
    }
  }

  class BlockParticle {
    PVector loc;    // Location
    PVector vel;    // Velocity
    float lifespan; // Lifespan

    float size;

    float angleX;
    float angleY;
    float angleZ;

    float angleXmomentum;
    float angleYmomentum;
    float angleZmomentum;

    BlockParticle(PVector location) {
      loc = location.copy();
      vel = PVector.random3D();
      vel.mult(random(0.5f, 10.0f));

      lifespan = 255.0f;

      size = randomBetween(5, 20);

      angleXmomentum = random(0.15f, 0.4f);
      angleYmomentum = random(0.15f, 0.4f);
      angleZmomentum = random(0.15f, 0.4f);
    }

    public void update() {
      loc.add(vel);      // Location changes based on velocity
      lifespan -= 5.0f;   // Lifespan decreases with each cycle
      size *= 0.95f;      // Size decreases with each cycle

      angleX += angleXmomentum;
      angleY += angleYmomentum;
      angleZ += angleZmomentum;
    }

    public void display() {
      noStroke();      // No need for stroke
      fill(255, 127, 0, lifespan);  // Color and transparency according to lifespan

      pushMatrix();         // Particle center correction
      translate(loc.x, loc.y, loc.z);

      angleX += angleXmomentum;
      angleY += angleYmomentum;
      angleZ += angleZmomentum;

      rotateX(angleX);
      rotateY(angleY);
      rotateZ(angleZ);

      box(size * 4);

      popMatrix();          // Particle center correction
    }

    public boolean isDead() { // When lifespan drops below 0, object is dead
      if (lifespan < 0.0) {
        return true;
      } else {
        return false;
      }
    }
  }

  class Block {
    int x;
    int y;
    int z;
    int cubeStyle;
    int textureIndex;

    int state; // states - 1:normal, 0:destroyed
    int animalAnimatingInterval;
    int animatingCounter = 250;
    float animalY;
    float rotY;
    float waterY;
    float waterSine;
    float boatY;

    Boolean targeted;
    Boolean falling;
    Boolean hasCow;
    Boolean hasChicken;
    Boolean hasSheep;
    Boolean hasWhale;
    Boolean hasFrog;
    Boolean hasHealth;
    Boolean hasFreeze;
    Boolean hasBoat;
    Boolean tractorBeaming;
    Boolean animalReturningToGround;
    Boolean animalAnimating;

    // corner heights for height map terrains
    float y1;
    float y2;
    float y3;
    float y4;
    float waterY1;
    float waterY2;
    float waterY3;
    float waterY4;

    // corners reset to their original height when drawn
    Boolean y1irrelevant;
    Boolean y2irrelevant;
    Boolean y3irrelevant;
    Boolean y4irrelevant;

    float y1original;
    float y2original;
    float y3original;
    float y4original;

    float fallVel;
    float gravity = 0.2f;
    float originalY;

    Block(int xx, int yy, int zz, int style, int texture) {
      x = xx;
      y = yy;
      z = zz;
      cubeStyle = style;
      textureIndex = texture;
      state = 1; // active.
      targeted = false;

      hasCow = false;
      hasChicken = false;
      hasSheep = false;
      hasWhale = false;
      hasFrog = false;
      hasHealth = false;
      hasFreeze = false;
      hasBoat = false;

      waterY = lvl.waterLevel;
      animalY = 0;
      rotY = randomBetween(0, 100);
      tractorBeaming = false;
      animalReturningToGround = false;
      animalAnimating = false;
      animalAnimatingInterval = randomBetween(500, 2500);

      falling = false;
      fallVel = 0;
      originalY = yy;
    }

    public boolean hasAnimal() {
      return hasCow || hasChicken || hasSheep || hasWhale || hasFrog;
    }

    public boolean fallingOrFell() {
      return falling || state == 0;
    }

    public float animalActualY() {
      return hasWhale ? whaleLevel + 300 + animalY
              : hasFrog ? lvl.waterLevel + animalY
              : y + animalY - (lvl.heavingGround ? 100 : 50);
    }

    public void setYvalues(float v1, float v2, float v3, float v4,
                    float w1, float w2, float w3, float w4,
                    boolean i1, boolean i2, boolean i3, boolean i4,
                    float o1, float o2, float o3, float o4, float sp1) {
      y1 = v1;
      y2 = v2;
      y3 = v3;
      y4 = v4;
      waterY1 = w1;
      waterY2 = w2;
      waterY3 = w3;
      waterY4 = w4;
      y1irrelevant = i1;
      y2irrelevant = i2;
      y3irrelevant = i3;
      y4irrelevant = i4;
      y1original = o1;
      y2original = o2;
      y3original = o3;
      y4original = o4;
      waterSine = sp1;
      boatY = (w1 + w2 + w3 + w4) / 4;
    }

    public void update() {
      // we don't want to update missing or destroyed blocks
      if (textureIndex == -1 || state == 0) return;

      if (animalReturningToGround) {
        if (animalY < (lvl.heavingGround ? sineValue - 200 : 0) || hasWhale && animalY < 0) {
          float v = animalY > -20 ? 4 : 8;
          animalY += v;
        } else {
          animalReturningToGround = false;
        }
      }

      if (!targeted && lvl.fallingBlocks && !falling) {
        if (randomBetween(0, lvl.blockFallChance) == lvl.blockFallChance / 2) {
          falling = true;

          if (hasCow) {
            playMooSound();
          } else if (hasChicken) {
            playBugawwwkSound();
          } else if (hasSheep) {
            playBaaahSound();
          } else if (hasFrog) {
            playCroakSound();
          }

          hasCow = false;
          hasChicken = false;
          hasSheep = false;
          hasWhale = false;
          hasFrog = false;
        }
      }

      if (falling) {
        fallVel += gravity;
        y += fallVel;
        animalY = y;
        if (y > 1000) {
          state = 0;
          falling = false;

          // fail level when the last animal is gone
          if (allTargetableAnimalsGone()) {
            if (!levelFailed && animalCount() == 0) {
              endLevel(false, "Animals gone.");
            }
          }
        }
      }
    }

    public void display(int xpos, int zpos, int sineValue) {
      float tgtX = x * lvl.cubeSize + (xpos - lvl.drawWidth * lvl.cubeSize);
      float tgtY = y;
      float tgtZ = z * lvl.cubeSize + (zpos - lvl.drawDepth * lvl.cubeSize);

      if (textureIndex == -1 || state == 0) return;

      if (falling) {
        // no heightmapping for falling blocks
        y1 = y;
        y2 = y;
        y3 = y;
        y4 = y;
      } else {
        if (y1irrelevant) y1 = y1original;
        if (y2irrelevant) y2 = y2original;
        if (y3irrelevant) y3 = y3original;
        if (y4irrelevant) y4 = y4original;
      }

      pushMatrix();
      Boolean nearFrontEdge = z < -lvl.gridDepth + lvl.drawDepth;
      Boolean nearBackEdge = z > lvl.gridDepth - lvl.drawDepth;
      Boolean nearLeftEdge = x < -lvl.gridWidth + lvl.drawWidth;
      Boolean nearRightEdge = x > lvl.gridWidth - lvl.drawWidth;
      if (tractorBeaming) {
        tint(spazR, spazG, spazB, 255);
      } else if (targeted) {
        tint(255, 255, 0, 255);
      } else {
        if (nearFrontEdge || nearBackEdge || nearLeftEdge || nearRightEdge) {
          tint(127, 127, 127,
                  nearFrontEdge ? z - -lvl.gridDepth
                          : nearBackEdge ? lvl.gridDepth - z
                          : nearLeftEdge ? x - -lvl.gridWidth
                          : nearRightEdge ? lvl.gridWidth - x
                          : 0);
        } else {
          tint(127, 127, 127, 255);
        }
      }

      noStroke();
      translate(tgtX, tgtY, tgtZ);
      switch (cubeStyle) {
        case 0:
          drawTexturedCube(lvl.cubeSize, textures[textureIndex]);
          break;
        case 1:
          drawIncompleteCube(lvl.cubeSize, textures[textureIndex]);
          break;
        case 2:
          drawFlat(lvl.cubeSize, textures[textureIndex], y1 - tgtY, y2 - tgtY, y3 - tgtY, y4 - tgtY);
          break;
        case 3:
          drawFlat(lvl.cubeSize, textureIndex, y1 - tgtY, y2 - tgtY, y3 - tgtY, y4 - tgtY);
          break;
        case 4: // textured flat with potential water
          // water shows up if level is lower than the level of water
          float lowest = min(min(y1 - tgtY, y2 - tgtY), min(y3 - tgtY, y4 - tgtY));
          boolean drawWater = waterY > lowest;
          drawTexturedFlatWithWaterSometimes(lvl.cubeSize, textures[textureIndex],
                  y1 - tgtY, y2 - tgtY, y3 - tgtY, y4 - tgtY,
                  drawWater,
                  waterY1 - tgtY, waterY2 - tgtY, waterY3 - tgtY, waterY4 - tgtY);
          if (hasBoat) {
            float boatYsined = boatY - 2.25f - y;
            translate(0, boatYsined < tgtY ? boatYsined : 0, 0);
            drawBoat(0);
          }
          break;
        case 5: // water
          drawWater(lvl.cubeSize, waterY1 - tgtY, waterY2 - tgtY, waterY3 - tgtY, waterY4 - tgtY);
          break;
        case 6: // water with solid flat between water level and y value
          drawWaterWithColoredFlatBelow(lvl.cubeSize,
                  textureIndex,
                  y1 - tgtY, y2 - tgtY, y3 - tgtY, y4 - tgtY,
                  waterY1 - tgtY, waterY2 - tgtY, waterY3 - tgtY, waterY4 - tgtY);
          if (hasFrog) {
            translate(0, boatY - 2.25f - y, 0);
          } else if (hasWhale) {
            translate(0, -50 - waterSine, 0);
          }
          break;
      }

      tint(255, 255);

      if (hasFrog) drawLilyPad(75, THIRD_PI);
      if (tractorBeaming || animalReturningToGround) {
        translate(0, animalY - (lvl.heavingGround ? sineValue - 200 : 0), 0);
      }
      if (hasCow) {
        drawCow(25);
      } else if (hasChicken) {
        drawChicken(0.125f, 0);
      } else if (hasSheep) {
        drawSheep(33);
      } else if (hasWhale) {
        drawWhale(25);
      } else if (hasFrog) {
        drawFrog(300);
      } else if (hasHealth) {
        pushMatrix();
        translate(tgtX, -300, tgtZ);
        rotY += 0.05f;
        rotateY(rotY % 360);
        drawHealthPowerup();
        popMatrix();
      } else if (hasFreeze) {
        pushMatrix();
        translate(tgtX, -300, tgtZ);
        rotY += 0.05f;
        rotateY(rotY % 360);
        drawFreezePowerup(rotY);
        popMatrix();
      }
      popMatrix();
    }
  }

  class Airplane {
    PVector loc;    // Location
    PVector vel;    // Velocity

    boolean wasBlowingUp;

    boolean isBlowingUp;
    boolean isBlowedUp;

    ArrayList<Particle> particles = new ArrayList<Particle>(); // An arraylist for all the particles

    float explosionXscale = 0.3f;
    float explosionYscale = 0.3f;
    float explosionZscale = 0.3f;
    float explosionAlpha;

    Airplane(float x, float y, float z) {
      loc = new PVector(x, y, z);
      vel = new PVector(0, 0, -10);
    }

    public void update() {
      loc.add(vel);

      // airplanes will reappear on the other side of the map
      if (loc.z > lvl.gridDepth * lvl.cubeSize) loc.z = -(lvl.gridDepth * lvl.cubeSize);
      if (loc.z < -(lvl.gridDepth * lvl.cubeSize)) loc.z = (lvl.gridDepth * lvl.cubeSize);
    }

    public void blowUp() {
      isBlowingUp = true;
      playSound(sndExplode);
    }

    public void display() {
      // skip planes out of draw range unless they're exploding
      if ((loc.z < -lvl.drawDepth * lvl.cubeSize) || (loc.z > lvl.drawDepth * lvl.cubeSize) ||
              (loc.x < -lvl.drawWidth * lvl.cubeSize) || (loc.x > lvl.drawWidth * lvl.cubeSize)) {
        if (!isBlowingUp) return;
      }
      pushMatrix();
      translate(loc.x, loc.y, loc.z);
      if (showHitbox) box(120, 55, 120);
      if (!isBlowingUp) {
        // Fuselage
        pushMatrix();
        fill(150);
        rotateZ(PI / 2);
        rotateX(PI / 2);
        drawCylinder(10, 120);
        popMatrix();

        // Nose
        pushMatrix();
        translate(0, 0, -85);
        fill(180);
        rotateZ(PI / 2);
        rotateX(PI / 2);
        drawCone(10, 25);
        popMatrix();

        // Wings
        pushMatrix();
        fill(180);
        translate(0, 0, 0);
        box(80, 2, 20);
        popMatrix();

        // Tail
        pushMatrix();
        fill(160);
        translate(0, 0, 55);
        rotateX(PI / 2);
        box(2, 30, 10);
        popMatrix();

        pushMatrix();
        fill(160);
        translate(0, 0, 55);
        box(30, 2, 10);
        popMatrix();
      }

      if (!wasBlowingUp && isBlowingUp) {
        // Add 50 particles
        for (int i = 0; i < 50; i++) particles.add(new Particle(new PVector()));
        explosionAlpha = 80;
        wasBlowingUp = true;
      }

      if (isBlowingUp) {
        for (int i = particles.size() - 1; i >= 0; i--) {
          Particle p = particles.get(i);
          if (!paused) {
            p.update();
          }
          p.display();
          if (p.isDead()) {
            particles.remove(i);
          }
        }

        if (!paused) {
          explosionXscale += explosionSpeed;
          explosionYscale += explosionSpeed * 0.67f;
          explosionZscale += explosionSpeed;
          explosionAlpha -= 2.5f;
        }
        pushMatrix();
        scale(explosionXscale, explosionYscale, explosionZscale);
        explosion.setFill(color(255, 128, 0, explosionAlpha));
        explosion.setStroke(false);
        shape(explosion, 0, 0);
        popMatrix();

        if (explosionXscale > 2.0f) {
          playSound(sndCrowdOhh);
          wasBlowingUp = false;
          isBlowingUp = false;
          isBlowedUp = true;

          explosionXscale = 0.2f;
          explosionYscale = 0.2f;
          explosionZscale = 0.2f;

          // an airplane blew up. Lose the level.
          endLevel(false, "An airplane exploded.");
        }

        directionalLight(255, 127, 0, loc.x, 0, loc.z);
      }
      popMatrix();
    }
  }
}
