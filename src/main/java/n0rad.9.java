import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PShape;
import processing.core.PVector;
import processing.data.JSONObject;

public class n0rad extends PApplet {

    int level = 0;
    int preferredDisplay;

    PImage[] textures = new PImage[4];

    PImage uapTexture = new PImage();
    PImage explosionTex = new PImage();
    PImage whiteTex;
    JSONObject prefs;

    int gameFontSize;
    int resolutionWidth;
    int resolutionHeight;

    // player stats
    int highestLevelPassed = -1;
    int highestWavePassed = -1;

    // settings
    Boolean musicOn;
    Boolean soundOn;

    Boolean invertMovementX; // character
    Boolean invertMovementZ; // character
    Boolean invertTilt; // character
    enum GameDifficulty {
        EASY, REGULAR
    }
    GameDifficulty gameDifficulty;
    float lookSensitivity;

    float soundVolume;
    float musicVolume;

    PImage ringTex, coreTex;
    PShape uap, uap2, ring, core;
    PShape whiteUap, whiteUap2, whiteRing, whiteCore;

    PShape uapBullet, explosion, tunnel;

    // ---- Parameters you can tweak ----
    int segments = 1024;          // number of slices along path
    int sides    = 64;           // polygon sides around cylinder
    int radius   = 1540;          // base tunnel radius
    int colorA   = color(12,12,12);
    int colorB   = color(24,24,24);
    int explosionSize = 100;
    
    public void getSettings(){
        prefs = loadSettings();
        soundOn            = prefs.getBoolean("soundOn", true);
        musicOn            = prefs.getBoolean("musicOn", true);
        soundVolume        = prefs.getFloat("soundVolume", 1.0f);
        musicVolume        = prefs.getFloat("musicVolume", 0.7f);
        invertMovementX    = prefs.getBoolean("invertMovementX", true);
        invertMovementZ    = prefs.getBoolean("invertMovementZ", true);
        invertTilt         = prefs.getBoolean("invertTilt", false);
        lookSensitivity    = prefs.getFloat("lookSensitivity", 0.1f);
        gameDifficulty     = (prefs.getInt("gameDifficulty", 0) == 0 ? GameDifficulty.EASY : GameDifficulty.REGULAR);
        gameFontSize       = prefs.getInt("gameFontSize", 48);
        preferredDisplay   = prefs.getInt("preferredDisplay", 1);
        resolutionWidth    = prefs.getInt("resolutionWidth", 1920);
        resolutionHeight   = prefs.getInt("resolutionHeight", 1080);
        highestLevelPassed = prefs.getInt("highestLevelPassed", -1);
        highestWavePassed  = prefs.getInt("highestWavePassed", -1);
        level              = prefs.getInt("level", 0);
    }

    public void resetDisplaySettings(){
        prefs.setInt("gameFontSize", 48);
        prefs.setInt("preferredDisplay", 1);
        prefs.setInt("resolutionWidth", 1920);
        prefs.setInt("resolutionHeight", 1080);
        saveSettings(prefs);
    }

    public void loadShapes() {
        uap = createShape(SPHERE, 50);
        uap.setStroke(false);
        uap.setTexture(uapTexture);

        createRingCoreUap();
        createWhiteRingCoreUap();

        whiteUap = createShape(SPHERE, 55);
        whiteUap.setStroke(false);
        whiteUap.setTexture(whiteTex);

        float explosionAlpha = 80;
        explosion = createShape(SPHERE, explosionSize);
        explosion.setStroke(false);
        explosion.setFill(color(255, 128, 0, explosionAlpha));
        explosion.setTexture(explosionTex);

        uapBullet = createShape(SPHERE, 10);
        uapBullet.setStroke(false);
        uapBullet.setFill(color(255, 0, 0));

        buildQuadcopter();
        tunnel = createTunnel();
    }

    public void createRingCoreUap(){
        uap2 = createShape(GROUP);

        // Build a torus ring from rectangles (parts)
        ring = createShape(GROUP);
        int segments = 24;
        float r = 80;
        for (int i = 0; i < segments; i++) {
            float a = TWO_PI * i / segments;
            PShape seg = createShape(BOX, 15, 8, 30);
            seg.translate(cos(a) * r, sin(a) * r, 0);
            seg.rotate(a, 0, 0, 1);
            seg.setTexture(ringTex);
            seg.setStroke(false);
            ring.addChild(seg);
        }
        uap2.addChild(ring);

        // Core sphere
        core = createShape(SPHERE, 25);
        core.setTexture(coreTex);
        core.setStroke(false);
        uap2.addChild(core);
    }

    public void createWhiteRingCoreUap(){
        whiteUap2 = createShape(GROUP);

        // Build a torus ring from rectangles (parts)
        whiteRing = createShape(GROUP);
        int segments = 24;
        float r = 80;
        for (int i = 0; i < segments; i++) {
            float a = TWO_PI * i / segments;
            PShape seg = createShape(BOX, 15, 8, 30);
            seg.translate(cos(a) * r, sin(a) * r, 0);
            seg.rotate(a, 0, 0, 1);
            seg.setTexture(whiteTex);
            seg.setStroke(false);
            whiteRing.addChild(seg);
        }
        whiteUap2.addChild(whiteRing);

        // Core sphere
        whiteCore = createShape(SPHERE, 25);
        whiteCore.setTexture(whiteTex);
        whiteCore.setStroke(false);
        whiteUap2.addChild(whiteCore);
    }

    public PShape createTunnel() {
        PShape sh = createShape();
        sh.beginShape(QUADS);
        sh.noStroke();

        for (int i = 0; i < segments; i++) {
            float z0 = -i * 320;
            float z1 = -(i + 1) * 320;

            // center of the tunnel moves curvier in x/y
            PVector c0 = new PVector(sin(i * 0.1f) * 120, cos(i * 0.07f) * 90, z0);
            PVector c1 = new PVector(sin((i + 1) * 0.1f) * 120, cos((i + 1) * 0.07f) * 90, z1);

            for (int s = 0; s < sides; s++) {
            float a0 = TWO_PI * s / sides;
            float a1 = TWO_PI * (s + 1) / sides;

            // ring points of this quad
            PVector corner0 = ringPoint(c0, a0, radius);
            PVector corner1 = ringPoint(c0, a1, radius);
            PVector corner2 = ringPoint(c1, a1, radius);
            PVector corner3 = ringPoint(c1, a0, radius);

            boolean even = ((i + s) % 2) == 0;
            sh.fill(even ? colorA : colorB);

            sh.vertex(corner0.x, corner0.y, corner0.z);
            sh.vertex(corner1.x, corner1.y, corner1.z);
            sh.vertex(corner2.x, corner2.y, corner2.z);
            sh.vertex(corner3.x, corner3.y, corner3.z);
            }
        }

        sh.endShape();
        return sh;
    }


    // ---- helper: point on ring around center, facing -Z ----
    public PVector ringPoint(PVector c, float angle, float r) {
        return new PVector(
            c.x + cos(angle) * r,
            c.y + sin(angle) * r,
            c.z
        );
    }

    public PShape createTexturedBox(float w, float h, float d, PImage tex) {
        PShape box = createShape();
        box.beginShape(QUADS);
        box.noStroke();
        box.texture(tex);

        // Front (+Z)
        float x = w * 0.5f, y = h * 0.5f, z = d * 0.5f;
        box.vertex(-x, -y,  z, 0, 0);
        box.vertex( x, -y,  z, 1, 0);
        box.vertex( x,  y,  z, 1, 1);
        box.vertex(-x,  y,  z, 0, 1);

        // Back (-Z)
        box.vertex( x, -y, -z, 0, 0);
        box.vertex(-x, -y, -z, 1, 0);
        box.vertex(-x,  y, -z, 1, 1);
        box.vertex( x,  y, -z, 0, 1);

        // Right (+X)
        box.vertex( x, -y,  z, 0, 0);
        box.vertex( x, -y, -z, 1, 0);
        box.vertex( x,  y, -z, 1, 1);
        box.vertex( x,  y,  z, 0, 1);

        // Left (-X)
        box.vertex(-x, -y, -z, 0, 0);
        box.vertex(-x, -y,  z, 1, 0);
        box.vertex(-x,  y,  z, 1, 1);
        box.vertex(-x,  y, -z, 0, 1);

        // Bottom (-Y)
        box.vertex(-x, -y, -z, 0, 0);
        box.vertex( x, -y, -z, 1, 0);
        box.vertex( x, -y,  z, 1, 1);
        box.vertex(-x, -y,  z, 0, 1);

        // Top (+Y)
        box.vertex(-x,  y,  z, 0, 0);
        box.vertex( x,  y,  z, 1, 0);
        box.vertex( x,  y, -z, 1, 1);
        box.vertex(-x,  y, -z, 0, 1);

        box.endShape();
        return box;
    }

    public void drawTexturedCube(float side, PImage textureImg) {
        float halfSide = side * 0.5f;

        beginShape(QUADS);
        texture(textureImg);

        // Front face
        vertex(-halfSide,  0,  halfSide, 0, 0);
        vertex( halfSide,  0,  halfSide, 1, 0);
        vertex( halfSide,  side, halfSide, 1, 1);
        vertex(-halfSide,  side, halfSide, 0, 1);

        // Back face
        vertex(-halfSide,  0, -halfSide, 0, 0);
        vertex( halfSide,  0, -halfSide, 1, 0);
        vertex( halfSide,  side, -halfSide, 1, 1);
        vertex(-halfSide,  side, -halfSide, 0, 1);

        // Left face
        vertex(-halfSide,  0, -halfSide, 0, 0);
        vertex(-halfSide,  0,  halfSide, 1, 0);
        vertex(-halfSide,  side,  halfSide, 1, 1);
        vertex(-halfSide,  side, -halfSide, 0, 1);

        // Right face
        vertex( halfSide,  0, -halfSide, 0, 0);
        vertex( halfSide,  0,  halfSide, 1, 0);
        vertex( halfSide,  side,  halfSide, 1, 1);
        vertex( halfSide,  side, -halfSide, 0, 1);

        // Top face
        vertex(-halfSide,  0, -halfSide, 0, 0);
        vertex( halfSide,  0, -halfSide, 1, 0);
        vertex( halfSide,  0,  halfSide, 1, 1);
        vertex(-halfSide,  0,  halfSide, 0, 1);

        // Bottom face
        vertex(-halfSide,  side, -halfSide, 0, 0);
        vertex( halfSide,  side, -halfSide, 1, 0);
        vertex( halfSide,  side,  halfSide, 1, 1);
        vertex(-halfSide,  side,  halfSide, 0, 1);

        endShape();
    }

    public void drawIncompleteCube(float side, PImage textureImg)
    {
        float halfSide = side * 0.5f;
        beginShape(QUADS);
        texture(textureImg);

        // Front face
        vertex(-halfSide,  0,  halfSide, 0, 0);
        vertex( halfSide,  0,  halfSide, 1, 0);
        vertex( halfSide,  side,  halfSide, 1, 1);
        vertex(-halfSide,  side,  halfSide, 0, 1);

        // Left face
        vertex(-halfSide,  0, -halfSide, 0, 0);
        vertex(-halfSide,  0,  halfSide, 1, 0);
        vertex(-halfSide,  side,  halfSide, 1, 1);
        vertex(-halfSide,  side, -halfSide, 0, 1);

        // Right face
        vertex( halfSide,  0, -halfSide, 0, 0);
        vertex( halfSide,  0,  halfSide, 1, 0);
        vertex( halfSide,  side,  halfSide, 1, 1);
        vertex( halfSide,  side, -halfSide, 0, 1);

        // Top face
        vertex(-halfSide,  0, -halfSide, 0, 0);
        vertex( halfSide,  0, -halfSide, 1, 0);
        vertex( halfSide,  0,  halfSide, 1, 1);
        vertex(-halfSide,  0,  halfSide, 0, 1);
        endShape();
    }

    public void drawFlat(float side, int textureIdx, float y1, float y2, float y3, float y4)
    {
        float halfSide = side * 0.5f;
        beginShape(QUADS);
        
        switch (textureIdx)
        {
            case 0: fill(34.0f,139.0f,34.0f); break; // grass
            case 1: fill(255.0f,0.0f,0.0f); break; // magma or dev texture
            case 2: fill(112.0f,128.0f,144.0f); break; // stone
            case 3: fill(195.0f,176.0f,145.0f); break; // sand
        }

        vertex(-halfSide,  y1,  -halfSide, 0, 0);
        vertex( halfSide,  y2,  -halfSide, 1, 0);
        vertex( halfSide,  y3,  halfSide, 1, 1);
        vertex(-halfSide,  y4,  halfSide, 0, 1);

        endShape();
    }

    public void drawFlat (float side, PImage textureImg, float y1, float y2, float y3, float y4)
    {
        float halfSide = side * 0.5f;
        beginShape(QUADS);
        texture(textureImg);

        vertex(-halfSide,  y1,  -halfSide, 0, 0);
        vertex( halfSide,  y2,  -halfSide, 1, 0);
        vertex( halfSide,  y3,  halfSide, 1, 1);
        vertex(-halfSide,  y4,  halfSide, 0, 1);
        endShape();
    }

    public void drawTexturedFlatWithWaterSometimes(float side, PImage textureImg, float y1, float y2, float y3, float y4, boolean drawWater, float waterY1, float waterY2, float waterY3, float waterY4)
    {
        float halfSide = side * 0.5f;
        beginShape(QUADS);
        texture(textureImg);

        vertex(-halfSide,  y1,  -halfSide, 0, 0);
        vertex( halfSide,  y2,  -halfSide, 1, 0);
        vertex( halfSide,  y3,  halfSide, 1, 1);
        vertex(-halfSide,  y4,  halfSide, 0, 1);
        endShape();
        if (drawWater)
        {
            beginShape(QUADS);
            fill(0.0f, 128.0f, 255.0f, 64.0f);

            vertex(-halfSide,  waterY1,  -halfSide);
            vertex( halfSide,  waterY2,  -halfSide);
            vertex( halfSide,  waterY3,  halfSide);
            vertex(-halfSide,  waterY4,  halfSide);

            endShape();
        }

    }

    public void drawWater(float side, float waterY1, float waterY2, float waterY3, float waterY4)
    {
        float halfSide = side * 0.5f;
        beginShape(QUADS);
        fill(0.0f, 128.0f, 255.0f, 64.0f);

        vertex(-halfSide,  waterY1,  -halfSide, 0, 0);
        vertex( halfSide,  waterY2,  -halfSide, 1, 0);
        vertex( halfSide,  waterY3,  halfSide, 1, 1);
        vertex(-halfSide,  waterY4,  halfSide, 0, 1);

        endShape();
    }

    public void drawWaterWithColoredFlatBelow(float side, int textureIdx, float y1, float y2, float y3, float y4, float waterY1, float waterY2, float waterY3, float waterY4)
    {
        float halfSide = side * 0.5f;
        beginShape(QUADS);
        
        switch (textureIdx)
        {
            case 0: fill(60.0f,31.0f,2.0f); break; // dirt
            case 1: fill(30.0f,35.0f,0.0f); break; // swamp/mud
            case 2: fill(60.0f,34.0f,20.0f); break; // clay
            case 3: fill(45.0f,30.0f,28.0f); break; // saltwater bog
        }

        vertex(-halfSide,  y1,  -halfSide, 0, 0);
        vertex( halfSide,  y2,  -halfSide, 1, 0);
        vertex( halfSide,  y3,  halfSide, 1, 1);
        vertex(-halfSide,  y4,  halfSide, 0, 1);

        endShape();


        beginShape(QUADS);
        fill(0.0f, 128.0f, 255.0f, 127.0f);

        vertex(-halfSide,  waterY1,  -halfSide, 0, 0);
        vertex( halfSide,  waterY2,  -halfSide, 1, 0);
        vertex( halfSide,  waterY3,  halfSide, 1, 1);
        vertex(-halfSide,  waterY4,  halfSide, 0, 1);

        endShape();
    }

    public void drawWaterWithTexturedFlatBelow(float side, int textureIdx, float y1, float y2, float y3, float y4, float waterY1, float waterY2, float waterY3, float waterY4)
    {
        float halfSide = side * 0.5f;
        beginShape(QUADS);
        texture(textures[textureIdx]);
 
        vertex(-halfSide,  y1,  -halfSide, 0, 0);
        vertex( halfSide,  y2,  -halfSide, 1, 0);
        vertex( halfSide,  y3,  halfSide, 1, 1);
        vertex(-halfSide,  y4,  halfSide, 0, 1);
        endShape();

        beginShape(QUADS);
        fill(0.0f, 128.0f, 255.0f, 127.0f);

        vertex(-halfSide,  waterY1,  -halfSide, 0, 0);
        vertex( halfSide,  waterY2,  -halfSide, 1, 0);
        vertex( halfSide,  waterY3,  halfSide, 1, 1);
        vertex(-halfSide,  waterY4,  halfSide, 0, 1);

        endShape();
    }

    public void drawBoat(int rotY) {
        float boatLength = 80.0f;
        float boatWidth = 100.0f;
        float lipHeight = 20.0f;

        // Apply rotation
        rotateY(rotY);

        float zFront = -boatLength / 2.0f;
        float zBack = boatLength / 2.0f;
        
        // Hull bottom
        fill(139.0f, 69.0f, 19.0f);
        beginShape();
        vertex(-boatWidth / 2, 0, zFront );
        vertex(boatWidth / 2, 0,   zFront);
        vertex(boatWidth / 2, 0,  zBack);
        vertex(-boatWidth / 2, 0, zBack);
        endShape(CLOSE);
        
        // Draw boat sides
        fill(160.0f, 82.0f, 45.0f);
        
        // left
        beginShape();
        vertex(-boatWidth / 2, 0, zFront);
        vertex(-boatWidth / 2, 0, zBack);
        vertex(-boatWidth / 2, -lipHeight, zBack);
        vertex(-boatWidth / 2, -lipHeight, zFront);
        endShape(CLOSE);
        
        // right
        beginShape();
        vertex(boatWidth / 2, 0, zFront);
        vertex(boatWidth / 2, 0, zBack);
        vertex(boatWidth / 2, -lipHeight, zBack);
        vertex(boatWidth / 2, -lipHeight, zFront);
        endShape(CLOSE);
        
        // front
        beginShape();
        vertex(-boatWidth / 2, 0, zFront);
        vertex(boatWidth / 2, 0, zFront);
        vertex(boatWidth / 2, -lipHeight, zFront);
        vertex(-boatWidth / 2, -lipHeight, zFront);
        endShape(CLOSE);
        
        // back
        beginShape();
        vertex(-boatWidth / 2, 0, zBack);
        vertex(boatWidth / 2, 0, zBack);
        vertex(boatWidth / 2, -lipHeight, zBack);
        vertex(-boatWidth / 2, -lipHeight, zBack);
        endShape(CLOSE);
    }

    public void drawHealthPowerup()
    {
        float boxWidth = 24.0f;
        float boxHeight = 64.0f;
        float boxDepth = 24.0f;

        pushMatrix();
        fill(0.0f,0.0f,255.0f,191.0f);
        box(boxWidth, boxHeight, boxDepth);
        popMatrix();

        pushMatrix();
        rotateZ(HALF_PI);
        box(boxWidth, boxHeight, boxDepth);
        popMatrix();

        fill(255.0f, 255.0f, 255.0f, 255.0f);
    }

    public void drawFreezePowerup(float angle)
    {
        float boxSize = 64.0f;
        pushMatrix();
        rotateX(angle * 0.7f);
        rotateY(angle);

        fill(100.0f, 150.0f, 255.0f, 128.0f);
        box(boxSize);
        popMatrix();
    }

    public void drawHeart() {
    // Heart is two spheres plus a cone at the bottom
    float r = 50.0f; // radius of spheres

    // Right sphere
    fill(255.0f, 105.0f, 180.0f);
    pushMatrix();
    translate(r * 0.7f, 0, 0);
    rotateZ(PI * 0.125f); // tilt right sphere
    scale(1.0f, 1.4f, 1.0f); // stretched vertically
    sphere(r);
    popMatrix();

    // Left sphere
    pushMatrix();
    translate(-r * 0.7f, 0, 0);
    rotateZ(-PI * 0.125f); // tilt left sphere
    scale(1.0f, 1.4f, 1.0f); // stretched vertically
    sphere(r);
    popMatrix();

    // Cone at the bottom
    pushMatrix();
    translate(0, r * 1.9f, 0);
    rotateX(PI); // point down
    drawCone(r * 1.6f, r * 1.6f);
    popMatrix();
    }
}
