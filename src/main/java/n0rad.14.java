import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PShape;
import processing.core.PVector;

public class n0rad extends PApplet {

  
  // 1. Fields
  
  // Shared fields used across modules
  final Boolean devMode = false;
  final Boolean showHitbox = false;
  Boolean levelPassed = false;
  Boolean levelFailed = false;
  Boolean paused = false;
  
  PVector player;
  int health = 100;
  
  float[] sineTable;
  
  Level lvl;
  
  UAP[] UAPs;
  ArrayList<Airplane> airplanes = new ArrayList<Airplane>();
  
  Squid[] squids;
  
  PShape uapBullet;
  PShape explosion;
  
  float pitch;
  
  float explosionSpeed = 0.05f;
  
  
  // 2. Inner classes
  
  class SmokeParticle {
    PVector pos;
    float size = 6;
    float alpha = 200;
    float decay = 12; // how fast it fades
    
    SmokeParticle(PVector pos) {
      this.pos = pos;
    }
    
    public void update() {
      size += randomBetween(-0.04f, 0.06f); // slowly expand
      alpha -= decay;
    }
    
    public void display() {
      if (alpha <= 0) 
        return;
      pushMatrix();
      translate(pos.x, pos.y, pos.z);
      fill(150, alpha); // gray smoke
      noStroke();
      sphere(size);
      popMatrix();
    }
    
    public boolean isDead() {
      if (alpha <= 0)
        return true;
      else 
        return false;
    }
  }
  
  
  class Particle {
    PVector loc;
    PVector vel;
    float lifespan;
    float size;
  
    Particle(PVector location) {
      loc = location.copy();
      vel = PVector.random3D();
      vel.mult(random(0.5f, 10));  // random explosion speed
      lifespan = 255;
      size = randomBetween(5, 20);
    }
  
    public void update() {
      loc.add(vel);
      lifespan -= 5;
      size *= 0.95f;  // shrink gradually
    }
  
    public void display() {
      noStroke();
      fill(255, 127, 0, lifespan); // fiery orange
      pushMatrix();
      translate(loc.x, loc.y, loc.z);
      sphere(size);
      popMatrix();
    }
  
    public boolean isDead() {
      if (lifespan < 0)
        return true;
      else 
        return false;
    }
  }


  class Missile {
    PVector pos, vel, target;
    float angle = 0;
    float forwardSpeed = 20;
    ArrayList<SmokeParticle> trail = new ArrayList<SmokeParticle>();
    boolean active = true;
    boolean firedByPlayer = false;
    
    Missile(PVector start, PVector target, boolean firedByPlayer) {
      this.pos = start.copy();
      this.target = target.copy();
      vel = PVector.sub(target, start).normalize().mult(forwardSpeed);
      this.firedByPlayer = firedByPlayer;
    }
    
    public void update() {
      if (!active) 
        return;
      
      pos.add(vel);
      
      // Add smoke particle
      trail.add(new SmokeParticle(pos.copy()));
      
      // Hit detection (sphere only)
      if (PVector.dist(pos, target) < 10) {
        active = false;
      }
      
      // Update smoke trail, iterating backwards so dead particles can be removed
      for (int i = trail.size() - 1; i >= 0; i--) {
        SmokeParticle sp = trail.get(i);
        sp.update();
        if (sp.isDead())
          trail.remove(i);
      }
    }
    
    public void display() {
      if (!active) 
        return;
      
      // Draw missile
      pushMatrix();
      translate(pos.x, pos.y, pos.z);
      fill(255, 0, 0);
      noStroke();
      sphere(10);
      popMatrix();
      
      // Draw smoke trail
      for (SmokeParticle sp : trail) {
        sp.display();
      }
    }
  }
  
  
  class LocVelAnglePitch {
    PVector loc;
    PVector vel;
    float angle;
    float pitch;
    
    LocVelAnglePitch(PVector loc, PVector vel, float a, float p) {
      this.loc = loc;
      this.vel = vel;
      angle = a;
      pitch = p;
    }
    
    public LocVelAnglePitch copy() {
      return new LocVelAnglePitch(loc.copy(), vel.copy(), angle, pitch);
    }
  }
  
  
  class Level {
    
    // Fields/Parameters
    
    int bgColor;
    
    int bulletDamage;
    int bulletDamageVariation;
    
    float bulletSpeed;
    float minUapSpeed;
    float maxUapSpeed;
  
    int blockFallChance; // one in how many
        
    float minUapBulletSpeed;
    float maxUapBulletSpeed;
    
    int cows;
    int chickens;
    int sheep;
    int pigs;
    int whales;
    int frogs;
    
    int healths;
    int healthsValue;
    
    int freezes;
    int freezeTime;
    
    int uaps;
    
    int emptyBlocks;
    
    int squids;
    
    int airplanes;
    
    // World params
    
    int cubeSize;
    int cubeStyle;
  
    Boolean reverseRain; // whether the rain is reversed
    
    int gridWidth;
    int gridDepth;
    
    int drawWidth;
    int drawDepth;
    
    // Lighting
  
    Boolean lightingRegular;
    Boolean lightingAmbient;
    Boolean lightingPointed;
    Boolean lightingDirectional;
    Boolean lightingSpot;
    
    int ambientR, ambientG, ambientB, pointR, pointG, pointB, directionalR, directionalG, directionalB;
    
    // Terrain
    
    Boolean drawBackground; // whether to draw background image instead of fill
    Boolean heavingGround;
    Boolean flatGround;
    Boolean stickToGround;
    
    String backgroundImage; // filename
    float noiseScale;
    float noiseFalloff;
    int noiseOctaves;
    float waterLevel;
    float terrainSubtractor;
    float terrainHeightMultiplier;
    
    int bossHealth;
    int bossDecisionCounterMin;
    int bossDecisionCounterMax;
    int bossOneInWhatChanceOfDecidingToFire;
    int bossOneInWhatChanceOfMissingShot; // one in how many boss shots go astray
    int bossBulletDamage; // damage done if he hits player
    int bossMissileDamage; // damage done by missile
    int bossHealthLossPerHit;
    float bossSpeed; // lerp factor toward the boss's movement target
    float bossBulletSpeed;
  
    // Altered weapons
    
    int altWeaponTempIncreasePerShot;
    
    int oneInWhatChanceOfMisfiringRapidBullet;
  
    // Music
    
    String songFile;
    
    // Water
    
    Boolean water;
    
    float waterWaveAmplitude;
    int waterWaveSpeed;
  
    // Clouds
    
    Boolean clouds;
    
    // Mobs
    
    Boolean showHealths;
    Boolean showAnimals;
    Boolean showAbductions;
    
    // UAPs
    
    int uapAlarmBoxBack;
    int uapAlarmBoxLeft;
    int uapAlarmBoxRight;
    int uapAlarmBoxFront;
    int uapAlarmBoxTop;
    int uapAlarmBoxBottom;
    
    int uapDecisionCounterMin;
    int uapDecisionCounterMax;
    int uapOneInWhatChanceOfDecidingToFire;
    int uapOneInWhatChanceOfMissingShot; // one in how many uap shots go astray
    int uapBulletDamage; // damage done if he hits player
    
    int bossOneInWhatChanceOfSpecialAttack; // lower value means more likely
    
    float minTractorBeamPower;
    float maxTractorBeamPower;
    
    Boolean fallingBlocks;
    
    Boolean drawBg;

  // class Level
  }
  
  
  enum GameScreen {
    TITLE, LOADING, GAME, LEVELSTATS, SETTINGS, HOWTOPLAY, POWERUPS, ATTRIBUTIONS, VICTORY
  }
  
  
  enum GameDifficulty {
    EASY, REGULAR
  }
  
  
  interface DialogCallback {
    void onYes();  // Callback for "Yes"
    void onNo();   // Callback for "No"
    void onOutsideTap(); // Callback for tapping outside the dialog
  }
  
  
  class Cloud {
    int x, y, z;
    int state;
    int sinePhase; // current sine table index offset
  
    Cloud(int x, int y, int z, int state) {
      this.x = x;
      this.y = y;
      this.z = z;
      this.state = state; // 0 = hidden
      sinePhase = randomBetween(0, 360); // randomize starting phase
    }
  
    // Call every frame to advance sine animation
    public void update() {
      sinePhase = (sinePhase + 1) % 360; // step forward in sine table
    }
  
    public void display(int xOffset, int zOffset) {
      if (state == 0) 
        return;
    
      float tgtX = x * lvl.cubeSize + (xOffset - lvl.drawWidth * lvl.cubeSize);
      float tgtY = y;
      float tgtZ = z * lvl.cubeSize + (zOffset - lvl.drawWidth * lvl.cubeSize);
      
      pushMatrix();
        translate(tgtX, tgtY, tgtZ);
        sphereDetail(6);
        // Use sine table indexed by animation phase
        // 15 = base radius, 3 = amplitude of wobble
        drawIcosahedron(15 + sineTable[sinePhase % 360] * 3f);
      popMatrix();
    }
  
  // class Cloud
  }

  class Bullet {
    PVector loc;
    float xSpeed, ySpeed, zSpeed;
    float baseRadius = 15;
    Boolean done = false;
    Boolean userFired = false;
    int life;
    
    Bullet(PVector startLoc, float xSpd, float ySpd, float zSpd, int life) {
      loc = startLoc.copy();
      this.life = life;
      
      if (xSpd == 0 && ySpd == 0 && zSpd == 0) {
        userFired = true;
        xSpeed = (mouseX - width / 2.0f) / (width / 308f);
        ySpeed = (mouseY - height / 2.0f) / (height / 172f);
        zSpeed = -lvl.bulletSpeed;
      } else {
          xSpeed = xSpd;
          ySpeed = ySpd;
          zSpeed = zSpd;
      }
    }
    
    public void update() {
      
      // Hit detection for UAPs; airplanes and squids are checked on each pass
      for (UAP u : UAPs) {
        if (loc.x > u.loc.x - 120 && loc.x < u.loc.x + 120 && 
            loc.y > u.loc.y - 55 && loc.y < u.loc.y + 55 &&
            loc.z > u.loc.z - 120 && loc.z < u.loc.z + 120 &&
            !u.isBlowedUp && !u.isBlowingUp && !u.isBlowingUp2) {
            
            
          // Calculate actual damage amount
          int damageToTake = randomBetween(lvl.bulletDamage / 2, lvl.bulletDamage) - randomBetween(-lvl.bulletDamageVariation, lvl.bulletDamageVariation);
          
          u.takeDamage(damageToTake);
          done = true;
          
          if (uapCount() == 0 && !levelFailed) {
            endLevel(true, "");
          }
        }
      
        // Hit detection for airplanes
        if (!done) {
          for (Airplane a : airplanes) {
            if (loc.x > a.loc.x - 120 && loc.x < a.loc.x + 120 && 
                loc.y > a.loc.y - 55 && loc.y < a.loc.y + 55 &&
                loc.z > a.loc.z - 120 && loc.z < a.loc.z + 120 &&
                !a.isBlowedUp && !a.isBlowingUp) {
              
              a.blowUp();
              done = true;
            }
          }
        }
        
        // Hit detection for squids
        if (!done) {
          if (lvl.squids > 0) {
            for (Squid s : squids) {
              if (loc.x > s.loc.x - 120 && loc.x < s.loc.x + 120 && 
                  loc.y > s.loc.y - 55 && loc.y < s.loc.y + 55 &&
                  loc.z > s.loc.z - 120 && loc.z < s.loc.z + 120 &&
                  !s.isBlowedUp && !s.isBlowingUp) {
                
                s.blowUp();
                done = true;
              }
            }
          }
        }
      }
  
      loc.x += xSpeed;
      loc.y += ySpeed;
      loc.z += zSpeed;
      
      life--;
      if (life <= 0)
        done = true;
    }
    
    public void display() {
      pushMatrix();
      translate(loc.x, loc.y, loc.z);
      if (userFired)
        fill(0, 255, 0, 100);
      else
        fill(255, 128, 0, 100);
      sphere(baseRadius);  // main bullet
      fill(255, 50);
      sphere(baseRadius + 10);  // transparent halo
      popMatrix();
    }
    
  // class Bullet
  }
  
  
  class Boss {
    PShape shape;
    PVector loc;
    PVector bulletLoc;
    PVector targetLoc; // for smooth movement
    ArrayList<Particle> particles = new ArrayList<Particle>();
    Boolean idling = false;
    Boolean wasBlowingUp = false;
    Boolean isBlowingUp = false;
    Boolean isBlowedUp = false;
    Boolean isBulletDispatched = false;
    float speed; // lerp factor toward the movement target
    float bulletSpeedX, bulletSpeedY, bulletSpeedZ;
    float explosionXscale, explosionYscale, explosionZscale;
    float explosionAlpha;
    float noiseTimeX, noiseTimeZ; // each axis needs its own phase
    float noiseSpeed;
    float minX, maxX, minZ, maxZ; // movement bounds
    float baseY; // fixed height
    float rotationSpeed;
    float bobSpeed;
    float bobHeight;
    float rotY;
    int bossId;
    int bossHealth;
    int considerFiringDelay; // how many frames before boss considers firing again
    int considerFiringCounter;
    
    Boss(int bossNum) {
      
      speed = lvl.bossSpeed;
      bulletSpeedZ = lvl.bossBulletSpeed;
      
      explosionXscale = 0.3f;
      explosionYscale = 0.3f;
      explosionZscale = 0.3f;
      noiseTimeX = random(1000); // a little arbitrary but should give ample time
      noiseTimeZ = random(2000); // a little arbitrary but should give ample time
      noiseSpeed = 0.01f;
      
      minX = -800;
      maxX = 800;
      minZ = -800;
      maxZ = 800;
      baseY = -150;
      
      rotationSpeed = 0.2f;
      bobSpeed = random(0.1f, 0.3f); // vertical sine bob
      bobHeight = 20;
      rotY = randomBetween(0f, 100f);
      
      considerFiringDelay = randomBetween(lvl.bossDecisionCounterMin, lvl.bossDecisionCounterMax);
      considerFiringCounter = considerFiringDelay;
      
      bossId = bossNum;
      bossHealth = lvl.bossHealth;
  
      // start well above the scene
      loc = new PVector(0, -5000, 0);
      
      // build UFO shape
      shape = createUfoShape();
    }
    
    public void blowUp() {
      isBlowingUp = true;
    }
    
    public void update() {
      
      rotY += rotationSpeed;
      if (rotY > 360)
        rotY -= 360;
      
      loc.y += sin(frameCount * bobSpeed) * bobHeight;
      
      // Advance independent noise time on each axis
      noiseTimeX += noiseSpeed;
      noiseTimeZ += noiseSpeed;
      
      // Map [0,1] noise to movement bounds
      float noiseValX = noise(noiseTimeX);
      float noiseValZ = noise(noiseTimeZ);

      float destX = map(noiseValX, 0, 1, minX, maxX);
      float destZ = map(noiseValZ, 0, 1, minZ, maxZ);
      
      // Smoothly move toward destination using lerp()
      targetLoc = new PVector(destX, baseY, destZ);
      loc.lerp(targetLoc, speed);
      
      if (!isBulletDispatched && !levelFailed) {
        
        // check if it's time to consider firing again
        considerFiringCounter--;
        if (considerFiringCounter == 0) {
          
          // reset the counter
          considerFiringCounter = considerFiringDelay;
          
          // decide whether to fire
          if (randomBetween(0, lvl.bossOneInWhatChanceOfDecidingToFire) == 0) {
            
            if (randomBetween(0, lvl.bossOneInWhatChanceOfSpecialAttack) != 0) {
              // deploy new projectile from boss, starting at loc and steering toward the player
              
              // set bullet loc
              bulletLoc = loc.copy();
              
              int zSteps = (int)((player.z - bulletLoc.z) / bulletSpeedZ) + 1;
             
              // create standard float parameter for each
              if (randomBetween(0, lvl.bossOneInWhatChanceOfMissingShot) == 0) {
                bulletSpeedX = (bulletLoc.x / -zSteps) + randomBetween(-0.25f, 0.25f);
                bulletSpeedY = (bulletLoc.y / -zSteps) + randomBetween(-0.25f, 0.25f);
              } else {
                bulletSpeedX = (bulletLoc.x / -zSteps);
                bulletSpeedY = (bulletLoc.y / -zSteps);
              }
              
              isBulletDispatched = true;
            }
            
          }
                    
        }
      } else {
      // end generating bullet for boss
      
        // move bullet
        bulletLoc.x += bulletSpeedX;
        bulletLoc.y += bulletSpeedY;
        bulletLoc.z += bulletSpeedZ;
          
        if (bulletLoc.x > -250 && bulletLoc.x < 250 &&
            bulletLoc.y > -100 && bulletLoc.y < 100 &&
            bulletLoc.z > 750 && bulletLoc.z < 50) {        
          playOwSound();
          triggerFlashRed(); // visual warning in HUD
          triggerShake();
          if (!levelPassed) {
            decreasePlayerHealth(lvl.bossBulletDamage);
          }      
          isBulletDispatched = false;
          
          if (health == 0) {
            endLevel(false, "Player dead.");
          }
          
        }
        
        if (bulletLoc.z > 1000) { // just cease existing for now
          isBulletDispatched = false;
        }
      }
    }
  
    public void display() {
      // cull if out of frame, unless exploding
      if (
      loc.z < -lvl.drawDepth * lvl.cubeSize || 
      loc.z > lvl.drawDepth * lvl.cubeSize || 
      (loc.x < -lvl.drawWidth * lvl.cubeSize || 
      loc.x > lvl.drawWidth * lvl.cubeSize)) {  
        if (!isBlowingUp) {
          return;
        }
      }
      
  
      pushMatrix();
      translate(loc.x, loc.y, loc.z);
      noStroke();
      
      if (showHitbox) {
        box(320, 255, 320); // hitbox
      }
      
      if (!isBlowingUp) {
        pushMatrix();
        
        rotateY(rotY);
        scale(1.66f, 0.5f, 1.66f);
        
        shape(shape, 0, 0);
        
        // dev mode
        if (devMode) {
          textSize(32);
          text(loc.x, 0, -130);
          text(loc.y, 0, -100);
          
          text(considerFiringCounter, 0, -200);
        }
        
        popMatrix();
      } // end drawing shape
      
      if (!wasBlowingUp && isBlowingUp) {
        
        // create explosion visual effect: particles move gradually outward
        for (int i = 0; i < 50; i++) {
          particles.add(new Particle(new PVector())); // create explosion
        }
      
        // stop any bullet in flight
        isBulletDispatched = false;
        
        explosionAlpha = 80;
        
        wasBlowingUp = true;
      }
      
      if (isBlowingUp) {
        // Update explosion particles
        for (int i = particles.size() - 1; i >= 0; i--) {
          Particle p = particles.get(i);
          if (!paused)
            p.update();
          p.display();
          if (p.isDead())
            particles.remove(i);
        }
      
        // Pulse explosion ring
        if (!paused) {
          explosionXscale += explosionSpeed;
          explosionYscale += explosionSpeed * 0.67f;
          explosionZscale += explosionSpeed;
          
          // update alpha
          explosionAlpha -= 2.5;
        }
      
        // Draw explosion
        pushMatrix();
          scale(explosionXscale, explosionYscale, explosionZscale);
          explosion.setFill(color(255, 128, 0, explosionAlpha));
          explosion.setStroke(false);
          shape(explosion, 0, 0);
        popMatrix();
        
        // transition state
        if (explosionXscale > 2) {
          wasBlowingUp = false;
          isBlowingUp = false;
          isBlowedUp = true;
        
          // reset explosion
          explosionXscale = 0.2f;
          explosionYscale = 0.2f;
          explosionZscale = 0.2f;
        }
        
        // orange light from the explosion
        directionalLight(255, 127, 0, loc.x, 0, loc.z);
      }
      
      popMatrix();
      
      // draw projectile from PShape
      if (isBulletDispatched) {
        
        pushMatrix();
        
        translate(bulletLoc.x, bulletLoc.y, bulletLoc.z);
      
        shape(uapBullet, 0, 0);
        
        pointLight(0, 255, 0, 0, 0, -0.1f);
        
        popMatrix();
      }
      
    }
    
    public PShape createUfoShape() {
      PShape s = createShape(GROUP);
      
      // Saucer body
      PShape disc = createShape(ELLIPSE, 0, 0, 300, 100);  // width 300, height 100
      disc.setFill(color(180));
      disc.setStroke(false);
      disc.translate(0, 0, 0);
      s.addChild(disc);
      
      // Dome
      PShape dome = createShape(SPHERE, 60);
      dome.setFill(color(200, 200, 255));
      dome.setStroke(false);
      dome.translate(0, -30, 0);  // sit on top of saucer
      s.addChild(dome);
      
      // Lights around rim
      int numLights = 12;  // number of lights around perimeter
      for (int i = 0; i < numLights; i++) {
        float angle = TWO_PI * i / numLights;
        float x = cos(angle) * 140;  // radius ~ 140, just inside saucer
        float z = sin(angle) * 140;
        PShape bulb = createShape(SPHERE, 10);
        bulb.setFill(color(random(200, 255), random(50, 150), 0));  // orange-yellow
        bulb.setStroke(false);
        bulb.translate(x, 0, z);
        s.addChild(bulb);
      }
      return s;
    }
    
  
  // class Boss
  }
    

// n0rad
}
