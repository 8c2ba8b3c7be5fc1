import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PShape;
import processing.core.PVector;
import processing.sound.SoundFile;

public class n0rad extends PApplet {

  int sineValue = 0; 

  Boolean levelPassed = false;
  Boolean levelFailed  = false;

  Boolean bossFightInProgress = false;
  Boolean paused = false;
  int health = 100;
  int squidsSplattered;
  float[] sineTable; 
  Level lvl;
  
  // Enemy drones array    
  UAP UAPs[];
  // Bullets array
  ArrayList <Bullet> bullets = new ArrayList<Bullet>(); 
  // Other vehicles
  ArrayList <Airplane> airplanes = new ArrayList<Airplane>();

  Boss boss;

  int gridWidth;
  int gridDepth;

  // UI

  PShape uap;

  // Audio

  SoundFile sndExplode;
  SoundFile sndSplat;

  float pitch;

  class LocVelAnglePitch {        // Basic class for holding location velocity and angle     
    PVector loc;
    PVector vel;
    float angle;
    float pitch;
    
    LocVelAnglePitch(PVector l, PVector v, float a, float p) {
      loc = l;
      vel = v;
      angle = a;
      pitch = p;
    }
    
    public LocVelAnglePitch copy() {
      return new LocVelAnglePitch(loc.copy(), vel.copy(), angle, pitch);
    }

    
  }
 
  class Squid {

    int blockX;
    int blockZ;
    PVector loc;
    int numTentacles; 
    ArrayList<SquidTentacle> tentacles; 
    float headRadius;
    float tentacleOffset = 210;
    float xMovementOffset;
    float zMovementOffset;
    int sinePhase;
    float xMovement; // Amount head moves each update in x direction
    float zMovement; // Amount head moves each update in z direction

    Boolean isBlowingUp = false;
    Boolean isBlowedUp = false;

    ArrayList<ParticleFetti> squidExplosion = new ArrayList<ParticleFetti>();

    Squid(int bX, int bZ, int numT) {
      loc = new PVector(0, -200, 0);
      numTentacles = numT;
      headRadius = 40;
      blockX = bX;
      blockZ = bZ;
      xMovement = randomBetween(-2.5f, 2.5f);
      zMovement = randomBetween(-2.5f, 2.5f);
      tentacles = new ArrayList<SquidTentacle>(); 
      sinePhase = (int)randomBetween(0, 360);
      float angleStep = TWO_PI/numTentacles;
      for (int i=0; i<numTentacles; i++) {
        float theta = i * angleStep;    
        float px = loc.x + cos(theta) * headRadius * 0.8f;
        float pz = loc.z + sin(theta) * headRadius * 0.8f;     
        PVector base = new PVector(px, loc.y + tentacleOffset, pz);
        tentacles.add(new SquidTentacle(base, 30, 8, 2f, 25f, 0.3f, random(TWO_PI)));
      }
    }

    public void update(int startX, int startZ) {
      
      loc.y = -300;
      loc.y += sineTable[sinePhase % 360]*5;
      sinePhase = (sinePhase + 1) % 360;
      loc.x = blockX*lvl.cubeSize + (startX - lvl.drawWidth*lvl.cubeSize) + xMovementOffset - lvl.gridWidth*lvl.cubeSize; 
      loc.z = blockZ*lvl.cubeSize + (startZ - lvl.drawWidth*lvl.cubeSize) + zMovementOffset - lvl.gridDepth*lvl.cubeSize;
      xMovementOffset += xMovement;
      zMovementOffset += zMovement;

      if (loc.x>lvl.gridWidth*2*lvl.cubeSize) xMovement = -abs(xMovement);
      if (loc.x<-lvl.gridWidth*2*lvl.cubeSize) xMovement = abs(xMovement);
      if (loc.z>lvl.gridDepth*2*lvl.cubeSize) zMovement = -abs(zMovement);
      if (loc.z<-lvl.gridDepth*2*lvl.cubeSize) zMovement = abs(zMovement);

      float t = millis();
      float angleStep = TWO_PI/numTentacles;
      for (int i=0; i<numTentacles; i++) {
        SquidTentacle tentacle = tentacles.get(i);
        float theta = i * angleStep;
        float px = loc.x + cos(theta) * headRadius * 0.8f;  
        float pz = loc.z + sin(theta) * headRadius * 0.8f;      
        tentacle.basePosition = new PVector(px, loc.y + tentacleOffset, pz);
        tentacle.update(t);
      }
    }

    public void display() {
      if (loc.z < -lvl.drawDepth*lvl.cubeSize) return;
      if (loc.z >  lvl.drawDepth*lvl.cubeSize) return;
      if (loc.x < -lvl.drawWidth*lvl.cubeSize) return;
      if (loc.x >  lvl.drawWidth*lvl.cubeSize) return;

      pushMatrix();
      translate(loc.x, loc.y, loc.z);

      if (isBlowingUp) {
        handleExplosion();
      } else {
        // Draw head (simple sphere)
        noStroke();
        fill(100, 100, 255);
        sphere(headRadius);
      }
      popMatrix();

      if (!isBlowingUp && !isBlowedUp) {
        // Draw tentacles (each drawn in world coordinates)
        for (SquidTentacle tentacle : tentacles) {
          tentacle.draw();
        }
      }
    }

    public void blowUp() {
      isBlowingUp = true;
      // Count the splattered squid
      squidsSplattered++; 
      playSound(sndSplat);
      for (int i = 0; i<50; i++) {
        squidExplosion.add(new ParticleFetti(new PVector()));
      }
    }

    public void handleExplosion() {
      if (squidExplosion.size()==0) {
        isBlowingUp = false;
        isBlowedUp = true; 
      }

      for (int i = squidExplosion.size()-1; i >= 0; i--) {
        ParticleFetti p = squidExplosion.get(i);
        if (!paused) {
          p.update();
        }
        p.display();
        if (p.isDead()) { 
          squidExplosion.remove(i);
        }
      }
    }
  }

  class RapidBullet {
    PVector loc;
    PVector vel = new PVector(0, 0, 150);
    float bulletFinalZ = -2500;
    float numX = (mouseX-width/2f)/(width/308f);

    Boolean done = false;
    
    RapidBullet(PVector loc_) {
        loc = loc_.copy();
        vel.x=0f;   // Default of direct in middle
        vel.y=0f;
        vel.z=-100;
        if (randomBetween(0,lvl.oneInWhatChanceOfMisfiringRapidBullet)==0) {
          vel.x=vel.x+randomBetween(-21f,21);    // A misfired shot is knocked off course
          vel.y=vel.y+randomBetween(-21f,21);
        }
      }

    public void update() {
      if (!bossFightInProgress) {
        for (UAP u : UAPs) {
          if (loc.x>u.loc.x-120 && loc.x<u.loc.x+120 && loc.y>u.loc.y-55 && loc.y<u.loc.y+55 && loc.z>u.loc.z-120 && loc.z<u.loc.z+120) {
            if (!u.isBlowedUp && !u.isBlowingUp) {
              u.blowUp();
              done = true;
              if (uapCount()==0) {
                endLevel(true,"");
              }
            }
          }
        }
        for (Airplane a : airplanes) {
          if (loc.x>a.loc.x-120 && loc.x<a.loc.x+120 && loc.y>a.loc.y-55 && loc.y<a.loc.y+55 && loc.z>a.loc.z-120 && loc.z<a.loc.z+120) {
            if (!a.isBlowedUp && !a.isBlowingUp) {
              a.blowUp();
              done = true;
            }
          }
        }
      } else { // Check whether the player shot the boss when boss already encountered
          if (loc.x>boss.loc.x-120 && loc.x<boss.loc.x+120 && loc.y>boss.loc.y-55 && loc.y<boss.loc.y+55 && loc.z>boss.loc.z-120 && loc.z<boss.loc.z+120) {
            if (!boss.isBlowedUp && !boss.isBlowingUp) {
              boss.bossHealth=boss.bossHealth-lvl.bossHealthLossPerHit;
              playSound(sndExplode);
              done = true;
              if (boss.bossHealth<=0) {
                boss.blowUp();
                endLevel(true,"");
              }
            }
          } 

      }

      loc.add(vel);
      if (loc.z<=bulletFinalZ) done = true;
    }

    public void display() {
      pushMatrix();
      translate(loc.x,loc.y,loc.z);
      fill(191);
      drawHeart();
      popMatrix();
    }
  }

  class Pig {

    LocVelAnglePitch[] locs;      // Array of recent locations
    int id;
    int xBound;
    int zBound;
    int drawBoundX;
    int drawBoundZ;
    int sineIndex;
    int sineIndex2;
    int oinkTicker;
    int pigTrailLength;
    int headPig;
    int trailUpdateTicker;
    int considerFiringTicker;

    final int alarmBoxWidth = 1750; 
    final int alarmBoxDepth = 1750;
    final int alarmBoxHeight = 1000;
    
    final int bulletSteps = 50; // The no. of time steps it takes for a pig bullet to get from the pig to the target drone

    final int trailUpdateInterval = 7; // How quickly the pigs move (a smaller number makes a faster update in the trail followers)
    final int considerFiringInterval = 150; // How frequently pigs would consider firing at drones
    final int oneInWhatChanceOfMisfire = 3;

    Pig(int id_,int xUpperLimit, int yUpperLimit, int zUpperLimit, int drawBoundX_, int drawBoundZ_) {
      xBound = xUpperLimit;
      zBound = zUpperLimit;
      drawBoundX = drawBoundX_;
      drawBoundZ = drawBoundZ_;
      pigTrailLength = 7;
      headPig = pigTrailLength-1;
      locs = new LocVelAnglePitch[pigTrailLength];
      locs[headPig] = new LocVelAnglePitch( new PVector(randomBetween(-xUpperLimit,xUpperLimit), randomBetween(-yUpperLimit,yUpperLimit)-300, randomBetween(-zUpperLimit,zUpperLimit)), PVector.random3D(), 0f, 0f);
      locs[headPig].vel.y = 0f;
      locs[headPig].vel.mult(randomBetween(11.5f,18.5f));
      for (int i = 0; i < headPig; i++) {
        locs[i] = locs[headPig].copy();
      }
      id=id_;
      sineIndex = 0;
      sineIndex2 = 270;
      oinkTicker=randomBetween(0,10000);
    }

    public void update() {
      locs[headPig].loc.add(locs[headPig].vel);
      if (locs[headPig].loc.x < -xBound || locs[headPig].loc.x > xBound) locs[headPig].vel.x *= -1;  // On reaching bounds pig turn round
      if (locs[headPig].loc.z < -zBound || locs[headPig].loc.z > zBound) locs[headPig].vel.z *= -1;  // On reaching bounds pig turn round
      locs[headPig].angle = HALF_PI-atan2(locs[headPig].vel.z, locs[headPig].vel.x);     // Contrary to Processing normal by default angle rotates the shape back to front must rotate by 
                                                                                         // half_pi-angle to face in correct direction
      sineIndex = (sineIndex+1)%360;
      sineIndex2 = (sineIndex2+1)%360;
      float sineValue = sineTable[sineIndex];    // Up and down float
      float sineValue2 = sineTable[sineIndex2];  // Left and right tilt
      locs[headPig].loc.y = -300 + sineValue*2;
      locs[headPig].pitch = sineValue2*0.01f;

      trailUpdateTicker++;
      if (trailUpdateTicker>=trailUpdateInterval) {
        trailUpdateTicker = 0;
        for (int i = 0; i < headPig; i++) {
          locs[i] = locs[i+1].copy();
        }
      }
      
      // See whether the pig is near any enemy drone. If it is close enough
      // we will consider firing at it.


      for (UAP uap: UAPs) {
        if  (uap.loc.x>locs[headPig].loc.x-alarmBoxWidth && uap.loc.x<locs[headPig].loc.x+alarmBoxWidth && uap.loc.z>locs[headPig].loc.z-alarmBoxDepth && uap.loc.z<locs[headPig].loc.z+alarmBoxDepth) {
          if (!uap.isBlowingUp && !uap.isBlowedUp && !uap.isBlowingUp2) {
            considerFiringTicker++;
            if (considerFiringTicker>=considerFiringInterval) {
              considerFiringTicker = 0;
              if (randomBetween(0,oneInWhatChanceOfMisfire)==0){   // chance that pig actually fires when considering
                float randVariationX = 0f;
                float randVariationY = 0f;
                float randVariationZ = 0f;
                if (randomBetween(0,3)==0) { // If misfire then perturb direction of the shot
                  randVariationX = randomBetween(-0.125f,0.125f);
                  randVariationY = randomBetween(-0.125f,0.125f);
                  randVariationZ = randomBetween(-0.125f,0.125f);
                }
                float bulletXSpeed = (uap.loc.x-locs[headPig].loc.x)/bulletSteps+randVariationX;  // scale velocity over bulletSteps
                float bulletYSpeed = (uap.loc.y-locs[headPig].loc.y)/bulletSteps+randVariationY;
                float bulletZSpeed = (uap.loc.z-locs[headPig].loc.z)/bulletSteps+randVariationZ;

                Bullet bullet = new Bullet(locs[headPig].loc, bulletXSpeed, bulletYSpeed, bulletZSpeed,100);
                bullets.add(bullet);
                playOinkSound();
              }
            }
          }
          
        }     
      }
    }

    public void display() {

      if (locs[headPig].loc.x<-drawBoundX) return;
      if (locs[headPig].loc.x>drawBoundX) return;
      if (locs[headPig].loc.z<-drawBoundZ) return;
      if (locs[headPig].loc.z>drawBoundZ) return;

      for (int i = 0; i < headPig-1; i++) {
        pushMatrix();
          translate(locs[i].loc.x, locs[i].loc.y, locs[i].loc.z);
          float alpha = map(i, 0, headPig-1, 0, 223);
          float r = map(i, 0, headPig-1, 223, 0);
          float g = map(i, 0, headPig-1, 223, 0);
          float b = 0f;
          fill(r, g, b, alpha);
          sphere(20);
        popMatrix();
      }
      // Here is where the pig gets drawn.
      fill(255,255);
      pushMatrix();     
        translate(locs[headPig].loc.x, locs[headPig].loc.y, locs[headPig].loc.z);
        rotateY(locs[headPig].angle);
        rotateX(locs[headPig].pitch);
        drawPig(4);
      popMatrix();
    }

    public void move(int xchange, int zchange) {
      for (int i = 0; i < pigTrailLength; i++) {
        locs[i].loc.x += xchange;
        locs[i].loc.z += zchange;
      }
    }
    public void moveLeft(int amt) {
      for (int i = 0; i < pigTrailLength; i++) {
        locs[i].loc.x += amt;
      }
    }
    public void moveRight(int amt) {
      for (int i = 0; i < pigTrailLength; i++) {
        locs[i].loc.x -= amt;
      }
    }
    public void moveForward(int amt) {
      for (int i = 0; i < pigTrailLength; i++) {
        locs[i].loc.z += amt;
      }
    }
    public void moveBackward(int amt) {
      for (int i = 0; i < pigTrailLength; i++) {
        locs[i].loc.z -= amt;
      }
    }
  }  

  class SpiralMissile {

    PVector loc;
    PVector vel;
    PVector target;

    float angle = 0;
    float spiralRadius = 4;
    float spiralSpeed = 0.3f;

    float forwardSpeed = 25;

    ArrayList<SmokeParticle> trail = new ArrayList<SmokeParticle>();
    boolean active = true;
    
    boolean firedByPlayer = false;

    SpiralMissile(PVector start, PVector target,boolean firedPlayer) {
      loc = start.copy();
      this.target = target.copy();
      vel = PVector.sub(target, start).normalize().mult(forwardSpeed); // Forward direction
      firedByPlayer=firedPlayer;
    }

    public void update() {

      if (!active) return;

      loc.add(vel);

      // Advance around the spiral
      angle += spiralSpeed;

      PVector right = vel.copy().cross(new PVector(0, 1, 0)).normalize();
      PVector up = right.copy().cross(vel).normalize();
      PVector spiralOffset = right.copy().mult(cos(angle) * spiralRadius).add(up.copy().mult(sin(angle) * spiralRadius));
      loc.add(spiralOffset);

      // Leave a smoke trail
      trail.add(new SmokeParticle(loc.copy()));

      if (PVector.dist(loc, target) < 100) {
        triggerFlashRed();
        triggerShake();
        if (!levelPassed && !levelFailed) {
            decreasePlayerHealth(lvl.bossMissileDamage);
        }

        if (health==0) {
          endLevel(false,"Player dead.");
        }
        active = false;
      }

      // Update smoke (backwards so dead particles can be removed while looping)
      for (int i = trail.size()-1; i >= 0; i--) {
        SmokeParticle sp = trail.get(i);
        sp.update();
        if (sp.isDead()) { 
          trail.remove(i);
        }
      }
    }


    public void display() {
      if (!active) return;

      pushMatrix();
      translate(loc.x, loc.y, loc.z);
      fill(255,0, 0);
      noStroke();
      sphere(10);
      popMatrix();

      // Draw smoke
      for (SmokeParticle sp : trail) {
        sp.display();
      }
    }
  }

  class SmokeParticle {
    PVector pos;
    float size = 6;
    float alpha = 200;
    float decay = 12;

    SmokeParticle(PVector pos) {
      this.pos = pos;
    }

    public void update() {
      size += randomBetween(-0.04f, 0.06f);
      alpha -= decay;
    }

    public void display() {
      if (alpha <= 0) 
        return;

      pushMatrix();
      translate(pos.x, pos.y, pos.z);
      fill(150, alpha);
      noStroke();
      sphere(size);
      popMatrix();
    }

    public boolean isDead() {
      if (alpha <= 0) {
        return true;
      } else {
        return false;
      }
    }
  }

  class ReverseRaindrop {
    float x, y, z;
    float vy;
    float startY;
    ReverseRaindrop(float x, float y, float z, float startY) {
      this.x = x;
      this.y = y;
      this.z = z;
      this.startY = startY;
      this.vy = random(-30,-20);
    }
    public void update() {
      y += vy;
      vy += 0.01f;
      if (y < -1000) {
        y = startY;
      }
    }
    public void display() {
      // Draw elongated streak by drawing several trail spheres
      for (int i = 8; i >= 0; i--) {
        pushMatrix();
        translate(x, y - (10 - i*6), z);
        fill(0, 128, 255, 255 - i*32);
        sphere(2 - i*0.15f);
        popMatrix();
      }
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
      vel.mult(random(0.5f, 10));
      lifespan = 255;
      size = randomBetween(5, 20);
    }

    public void update() {
      loc.add(vel);
      lifespan -= 5;
      size *= 0.95f;
    }

    public void display() {
      noStroke();
      fill(255, 127, 0, lifespan);
      pushMatrix();
      translate(loc.x, loc.y, loc.z);
      sphere(size);
      popMatrix();
    }

    public boolean isDead() {
      if (lifespan < 0) {
        return true;
      } else {
        return false;
      }
    }
  }  

  class ParticleFetti {

    PVector pos, vel;
    float lifespan;
    int col;

    ParticleFetti(PVector position) {
      pos = position.copy();

      // Random radial direction
      float angle = random(TWO_PI);      // Full 360 degrees
      float speed = random(4, 8);        // Initial outward speed
      vel = new PVector(cos(angle), sin(angle)).mult(speed);

      lifespan = 255;

      col = color(random(100, 255), random(100, 255), random(100, 255), lifespan);
    }

    public void update() {
      pos.add(vel);
      vel.mult(0.97f); // Slight air resistance
      lifespan -= 5;
      col = color(red(col), green(col), blue(col), lifespan);
    }

    public void display() {
      noStroke();
      fill(col);
      ellipse(pos.x, pos.y, 10, 10);
    }

    public boolean isDead() {
      if (lifespan <= 0) {
        return true;
      } else {
        return false;
      }
    }
  }
}
