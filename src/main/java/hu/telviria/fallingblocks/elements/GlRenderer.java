/*
 * Renders a 5×10×5 falling-block well with OpenGL ES 1.x and steers the active piece from
 * gyroscope, gravity and linear-acceleration sensors and from touch calls. Settled cells live in
 * tetPos as integer codes, -1 for empty, while coords holds each cell's block id and the
 * floor-layer footprint flags. onDrawFrame draws tetPos and the pieces and, when drop has been
 * cleared, recomputes the landing marker. Input handlers move tetPosX/tetPosZ or rotate currentB
 * and call nemMehet, which locks input for 500 ms and requests a new marker. falling() animates
 * the drop, writes or bombs cells, clears full levels and sets newTet so the next frame deals a
 * piece.
 */
package hu.telviria.fallingblocks.elements;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import hu.telviria.fallingblocks.GameActivity;
import hu.telviria.fallingblocks.R;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView calls the Renderer methods on its render thread, while sensor callbacks arrive on
 * the thread that registered the listener; both groups read and write the same grid and position
 * fields.
 */
public class GlRenderer implements GLSurfaceView.Renderer, SensorEventListener {
    /**
     * Textured face meshes, built in onSurfaceCreated and null before it. cSide draws ordinary
     * cells, darkBlock cells with code 0, extraTet top faces with code 100, and bombTet the
     * falling piece while bomb is set.
     */
    private CubeSide cSide, bombTet, extraTet, darkBlock;
    private SensorManager mSensorManager;
    private GameWall gamew;
    private Gamefield gamef;
    private Handler handler;
    private CurrentBlocks nextB, saveBlock;
    /**
     * tetPosX and tetPosZ give the grid column of the piece's centre, 2 and 2 at spawn. tetRot and
     * tetNextRot are random values 1 to 7; the rot* switches handle 1 to 6, so 7 leaves the shape
     * as dealt. onSensorChanged acts only while controlID is 0, and the drop gesture only while
     * downID is 0; both come from setSaves. saveInt keeps the code that bombSign overwrote.
     */
    private int tet, tetPosX, tetPosZ, fallingLevel, controlID, saveTet, downID, saveInt, tetRot, tetNextRot;
    /**
     * Grid indexed [x][y][z], x and z 0 to 4, y 0 to 9 from the floor up. Codes used in this
     * class: -1 empty, 1 to 10 piece types, 0 dark block from setDarkBlock, 99 landing marker from
     * drawSign, 88 from showFreeBlocks, 77 cells marked by bombSign, 100 extra cell from
     * showExtraB.
     */
    private int[][][] tetPos;
    /**
     * Parallel to tetPos: each Coords carries the id of the piece that filled the cell, read by
     * bombWorking and bombSign, and a sign flag, of which only the y = 0 layer is used, as the
     * piece's floor footprint.
     */
    private Coords[][][] coords;
    /**
     * Sensor baselines: gyroscope and gravity readings are overwritten on every event until the
     * first linear-acceleration event clears mSave, after which all of them stay fixed. dX and dY
     * are the touch units set by setDeviceXandY.
     */
    private float mGyroX, mGyroY, mGyroZ, mAcceY, mAcceZ, dX, dY, mGravX, mGravZ;
    /**
     * Static, so the current piece is shared by every GlRenderer instance.
     */
    private static CurrentBlocks currentB;
    /**
     * Per-direction move permissions: XL gates tetPosX -= 1, XR gates += 1, ZL gates tetPosZ -= 1,
     * ZR gates += 1. HolBlock recomputes them from the floor footprint.
     */
    private boolean mehetXL, mehetXR, mehetZL, mehetZR;
    /**
     * mehet is the input lock: false for 500 ms after each nemMehet call and read from outside
     * through getMehet. shake, set through setShake, is consumed by the next sensor event that
     * passes the control checks.
     */
    private static boolean mehet = true, shake;
    /**
     * newTet makes the next RandomB call deal a piece. saveB lets bombSign record only the first
     * code it overwrites until setOld re-arms it. showNext and isSaveTet enable the two preview
     * pieces.
     */
    private boolean mSave = true, showSign = true, newTet = true, saveB = true, showExtra = false, showNext = false, isSaveTet = false;
    /**
     * drawSign recomputes the landing marker only while drop is false and sets it true afterwards,
     * so clearing drop requests exactly one recomputation.
     */
    boolean lightingEnabled = false, drop = false, blendingEnabled = true;
    /**
     * signLevel accumulates the landing level and is reset to 0 after each placement, not before,
     * so setNewBlocks starts from the value drawSign left. tetNext -1 means no next piece dealt
     * yet; saveNextTet 0 means no restored next piece is waiting.
     */
    private int stepIndex = 1, signLevel = 0, tetNext = -1, saveNextTet = 0;
    /**
     * fallingSize is the y the falling animation stops at, -6 plus fallingLevel; blocksC is the
     * alpha of the falling piece, faded during the drop and reset to 1 afterwards.
     */
    private float fallingSize = -6f, blocksC = 1f, tetPosX2, tetPosY2, tetPosZ2, alphaBlocks = 1f;
    /**
     * Vertical draw offset of the current piece, 6 at spawn. onSensorChanged ignores input once it
     * is -1.5 or lower, which happens late in a drop.
     */
    private float angleCubeDown = 6f;
    /**
     * LIGHT1 parameters uploaded in onSurfaceCreated; they only affect drawing when onDrawFrame
     * enables GL_LIGHTING through lightingEnabled.
     */
    private float lightAmbient[] = {0.5f, 0.5f, 0.5f, 1.0f};
    private float lightDiffuse[] = {1.0f, 1.0f, 1.0f, 1.0f};
    private float[] lightPosition = {0.0f, 0.0f, 2.0f, 1.0f};
    private Listener mListener;
    private boolean bomb = false;
    Context context;


    /**
     * Builds the two grids, fills them through setCoords and registers for the sensors right away,
     * so sensor events can arrive before the GL surface exists; onSensorChanged uses no GL
     * objects.
     */
    public GlRenderer(Context context) {
        this.context = context;
        currentB = new CurrentBlocks(1);
        nextB = new CurrentBlocks(0);
        saveBlock = new CurrentBlocks(0);
        tetPos = new int[5][10][5];
        coords = new Coords[5][10][5];
        setCoords();
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Textures need a current GL context, so the meshes are built here and rebuilt whenever
        // the surface is recreated.
        cSide = new CubeSide(gl, this.context, R.drawable.block);
        bombTet = new CubeSide(gl, this.context, R.drawable.blockbomb);
        extraTet = new CubeSide(gl, this.context, R.drawable.blockextra);
        darkBlock = new CubeSide(gl, this.context, R.drawable.blockdark);
        gamew = new GameWall(gl, this.context);
        gamef = new Gamefield(gl, this.context);
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                GL10.GL_NICEST);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glDisable(GL10.GL_DITHER);
        // Setup lighting for the cube
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT, lightAmbient, 0);
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, lightDiffuse, 0);
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, lightPosition, 0);
        gl.glEnable(GL10.GL_LIGHT1);

        // Enable the light source
        gl.glEnable(GL10.GL_LIGHT0);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 0.5f);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {

        float ratio;
        // Guards the aspect ratio against division by zero for a zero-height surface.
        if (h == 0) h = 1;

        ratio = (float) w / h;
        // Viewport nastavitások
        gl.glViewport(0, 0, w, h);
        // projection mátrix kiválasztása
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // utolsó paraméter meghatározza ameddig a látótávolság

        GLU.gluPerspective(gl, 60.0f, ratio, 1f, 100f);

        //az első három paraméter a kamera pozíciója
        //a második három paraméter azt határozza meg merre nézzen a kamera
        //a harmadik 3 paraméter mutatja a 3d tér kezdeti helyzetét
        GLU.gluLookAt(gl, 8.0f, 10f, 8.0f, 0f, 1f, 0.0f, 0.0f, 1.0f, 0.0f);
        // modelview mátrix állítás
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        // gluLookAt was applied to the projection matrix, so the camera at (8, 10, 8) looking at
        // (0, 1, 0) survives every glLoadIdentity the draw helpers call on this modelview matrix.
        gl.glLoadIdentity();
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        // Draw order: floor, two walls, settled cells, previews, current piece, then the marker
        // update. With blending on, the depth test is off, so later draws cover earlier ones.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        if (lightingEnabled) {
            gl.glEnable(GL10.GL_LIGHTING);
        } else {
            gl.glDisable(GL10.GL_LIGHTING);
        }
        if (blendingEnabled) {
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glDisable(GL10.GL_DEPTH_TEST);
        } else {
            gl.glDisable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_DEPTH_TEST);
        }
        drawBottom(gl, 0f, -8.5f, 0f, false);
        drawWall(gl, 0f, -6, -2.5f, false);
        drawWall(gl, -2.5f, -6, 0f, true);
        // Draws tetPos including any 99 marker cells; drawSign writes them at the end of a frame,
        // so a new marker first shows on the following frame.
        cubeSidesDraw(gl, tetPos);
        if (showNext && !bomb)
            drawNextTet(gl, stepIndex);
        if (isSaveTet && !bomb) {
            drawSaveTet(gl, stepIndex);
        }
        // drawTet runs RandomB first, which deals a piece when newTet is set.
        drawTet(gl, stepIndex);
        if (showSign)
            drawSign();
    }

    /**
     * Draws the saved piece's 3×3×3 shape at an offset of (-10, +3, -24) from the shape origin,
     * outside the well, in opaque colours. The top face comes after the front face because
     * drawSideTopSaveTet relies on the identity left by drawBSideFrontSaveTet.
     */
    private void drawSaveTet(GL10 gl, int f) {
        for (int y = 0; y <= 2; y++) {
            for (int z = 0; z <= 2; z++) {
                for (int x = 0; x <= 2; x++) {
                    if (saveBlock.getCurPos()[x][y][z] != -1) {
                        int pushID = saveBlock.getType();
                        float pushX = x - 10, pushY = y + 3f, pushZ = z - 24;
                        drawSideRightSaveTet(gl, pushX, pushY, pushZ, pushID);
                        drawBSideFrontSaveTet(gl, pushX, pushY, pushZ, saveBlock.getType());
                        drawSideTopSaveTet(gl, pushX, pushY, pushZ, saveBlock.getType());
                    }
                }
            }
        }
    }

    /**
     * Works like drawSaveTet for the next piece, at offset (-24, +2.5, -10), with the falling
     * piece's colours and blocksC alpha.
     */
    private void drawNextTet(GL10 gl, int f) {
        for (int y = 0; y <= 2; y++) {
            for (int z = 0; z <= 2; z++) {
                for (int x = 0; x <= 2; x++) {
                    if (nextB.getCurPos()[x][y][z] != -1) {
                        int pushID = nextB.getType();
                        float pushX = x - 24, pushY = y + 2.5f, pushZ = z - 10;
                        drawSideRightTet(gl, pushX, pushY, pushZ, pushID);
                        drawBSideFrontTet(gl, pushX, pushY, pushZ, nextB.getType());
                        drawSideTopTet(gl, pushX, pushY, pushZ, nextB.getType());
                    }
                }
            }
        }
    }

    /**
     * Computes the landing level of the current piece and writes 99 into the cells it would
     * occupy. The body runs once per request: it ends by setting drop, which nemMehet, RandomB,
     * bomb and afterSaveTet clear. copyBlocks first removes the old marker, since vanEfelette
     * counts 99 as occupied, and moveSign refreshes the floor footprint.
     */
    private void drawSign() {
        while (drop == false) {
            signLevel = 0;
            copyBlocks();
            moveSign();
            // Shape cell (1-x, y, 1-z) maps to grid (tetPosX-x, signLevel+y, tetPosZ+z); with
            // tetPosX = tetPosZ = 2, shape cell (0,0,0) lands at grid x 1, z 3. signLevel rises
            // while any filled cell still has an occupied cell at or above it, capped at 10.
            for (int y = 0; y <= 2; y++) {
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        if (currentB.getFull(1 - x, y, 1 - z)) {
                            while (signLevel < 10 && vanEfelette(tetPosX - x, signLevel + y, tetPosZ + z))
                                signLevel++;
                        }
                    }
                }
            }
            // Writing pass: a 100 cell under the marker reports restartTime(true, id); any other
            // occupied cell lifts signLevel by one for it and the cells written after it. Cells
            // outside the grid, such as y of 10 or more, throw and are skipped.
            for (int y = 0; y <= 2; y++) {
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        try {
                            if (!bomb) {
                                if (currentB.getFull(1 - x, y, 1 - z)) {
                                    if (tetPos[tetPosX - x][signLevel + y][tetPosZ + z] == 100) {
                                        mListener.restartTime(true, currentB.getBlockID());
                                    } else if (tetPos[tetPosX - x][signLevel + y][tetPosZ + z] != -1)
                                        signLevel++;
                                    tetPos[tetPosX - x][signLevel + y][tetPosZ + z] = 99;
                                }
                            } else {
                                // In bomb mode the block id one level below the centre column is
                                // looked up; with signLevel 0 the index -1 throws and is skipped.
                                // Ids -1 and 0 are not marked, so neither empty cells nor dark
                                // blocks are highlighted.
                                int notShow = coords[tetPosX][signLevel - 1][tetPosZ].getCurrentBid();
                                if (notShow != -1 && notShow != 0)
                                    bombSign(notShow);
                            }

                        } catch (ArrayIndexOutOfBoundsException e) {
                            continue;
                        }

                    }
                }
            }
            // falling() adds this to -6 to get the height where the animation stops.
            fallingLevel = signLevel;
            drop = true;
        }

    }

    /**
     * Replaces every 99 marker with -1 and keeps every other code; the result is copied back into
     * the same array object, so any outside reference to tetPos sees the change.
     */
    private void copyBlocks() {

        int[][][] temp = new int[5][10][5];
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    if (tetPos[x][y][z] != 99) temp[x][y][z] = tetPos[x][y][z];
                    else temp[x][y][z] = -1;
                }
            }
        }
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    tetPos[x][y][z] = temp[x][y][z];
                }
            }
        }


    }

    /**
     * Draws each non-empty cell at (x, f - 8, z), which the drawSide* helpers turn into world (x -
     * 2, f - 8, 2 - z). Cells coded 88 get all three faces. Otherwise the front face is skipped
     * when grid z-1 is filled, one unit nearer the camera in world z, else the right face when x+1
     * is filled; only one face is skipped, the z test taking priority. Example: with (1,0,1)
     * filled, (1,0,2) draws only right and top.
     */
    private void cubeSidesDraw(GL10 gl, int[][][] t) {
        tetPosX2 = 0;
        tetPosY2 = 0;
        tetPosZ2 = 0;
        int pushID;
        for (int f = 0; f <= 9; f++) {
            for (int x = 0; x <= 4; x++) {
                for (int z = 0; z <= 4; z++) {
                    pushID = t[x][f][z];
                    if (pushID != -1) {
                        tetPosX2 = x;
                        tetPosY2 = f - 8f;
                        tetPosZ2 = z;
                        if (pushID == 88) {
                            drawSideRight(gl, tetPosX2, tetPosY2, tetPosZ2, pushID);
                            drawBSideFront(gl, tetPosX2, tetPosY2, tetPosZ2, pushID);
                            drawSideTop(gl, tetPosX2, tetPosY2, tetPosZ2, pushID);
                        } else if (z >= 1 && -1 != t[x][f][z - 1]) {
                            drawSideRight(gl, tetPosX2, tetPosY2, tetPosZ2, pushID);
                            drawSideTop(gl, tetPosX2, tetPosY2, tetPosZ2, pushID);
                        } else if (x <= 3 && -1 != t[x + 1][f][z]) {
                            drawBSideFront(gl, tetPosX2, tetPosY2, tetPosZ2, pushID);
                            drawSideTop(gl, tetPosX2, tetPosY2, tetPosZ2, pushID);
                        } else {
                            drawSideRight(gl, tetPosX2, tetPosY2, tetPosZ2, pushID);
                            drawBSideFront(gl, tetPosX2, tetPosY2, tetPosZ2, pushID);
                            drawSideTop(gl, tetPosX2, tetPosY2, tetPosZ2, pushID);
                        }
                    }

                }
            }
        }
    }

    /**
     * Places a face at world (x - 2, y, 2 - z), mirroring grid z as setCoords does. Code 0 uses
     * the dark texture.
     */
    private void drawSideRight(GL10 gl, float pushX, float pushY, float pushZ, int id) {
        gl.glLoadIdentity();
        colorChang(gl, id);
        gl.glTranslatef(pushX + (-2f), pushY, (2f - pushZ));
        gl.glRotatef(-90f, 0f, 0f, 1f);
        if (id != 0) cSide.draw(gl);
        else darkBlock.draw(gl);
    }

    /**
     * Top face; code 100 uses the extra texture and 0 the dark one.
     */
    private void drawSideTop(GL10 gl, float pushX, float pushY, float pushZ, int id) {
        gl.glLoadIdentity();
        colorChang(gl, id);
        gl.glTranslatef(pushX + (-2f), pushY, (2f - pushZ));
        if (id != 100 && id != 0) cSide.draw(gl);
        else {
            if (id == 0) darkBlock.draw(gl);
            else
                extraTet.draw(gl);
        }
    }

    /**
     * Leaves the identity loaded on return, which the piece helpers' top faces depend on.
     */
    private void drawBSideFront(GL10 gl, float pushX, float pushY, float pushZ, int id) {
        gl.glLoadIdentity();
        colorChang(gl, id);
        gl.glTranslatef(pushX + (-2f), pushY, (2f - pushZ));
        gl.glRotatef(90f, 1f, 0f, 0f);
        if (id != 0) cSide.draw(gl);
        else darkBlock.draw(gl);
        gl.glLoadIdentity();
    }

    /**
     * Colours settled cells: types 1 to 10 use alphaBlocks from setAlphaB, dark blocks 0.1 less,
     * and the marker codes 99, 88, 77 and 100 fixed alphas. A code with no case keeps whatever
     * colour was set last.
     */
    private void colorChang(GL10 gl, int id) {
        switch (id) {
            case 0:
                gl.glColor4f(1f, 1f, 1f, alphaBlocks - 0.1f);
                break;
            case 1:
                gl.glColor4f(0f, 181f / 255f, 229f / 255f, alphaBlocks);
                break;
            case 2:
                gl.glColor4f(1f, 181f / 255f, 0f, alphaBlocks);
                break;
            case 3:
                gl.glColor4f(0.005f, 232f / 255f, 0.1f, alphaBlocks);
                break;
            case 4:
                gl.glColor4f(0.8754f, 0.1234222f, 0.55322f, alphaBlocks);
                break;
            case 5:
                gl.glColor4f(0f, 0.876222f, 0.8786712f, alphaBlocks);
                break;
            case 6:
                gl.glColor4f(0f, 0.5733422f, 0.499322f, alphaBlocks);
                break;
            case 7:
                gl.glColor4f(1f, 0.6012321f, 0.213412f, alphaBlocks);
                break;
            case 8:
                gl.glColor4f(0.9531325f, 0.052f, 0.0231f, alphaBlocks);
                break;
            case 9:
                gl.glColor4f(0.73f, 0.32353f, 0.9459216f, alphaBlocks);
                break;
            case 10:
                gl.glColor4f(0.9865213f, 0.421522f, 0.00321123f, alphaBlocks);
                break;
            case 99:
                gl.glColor4f(0.99546f, 0.996745f, 0.99941f, 1f);
                break;
            case 88:
                gl.glColor4f(1f, 1f, 1f, 0.8f);
                break;
            case 77:
                gl.glColor4f(1f, 0f, 0f, 0.8f);
                break;
            case 100:
                gl.glColor4f(1f, 0.7674418604651164f, 0f, 0.9f);
                break;
        }
    }

    /**
     * Same palette for the falling piece and next preview, with alpha blocksC so falling() can
     * fade it; 77, the bomb piece, is opaque white.
     */
    private void colorChangBlocks(GL10 gl, int id) {
        switch (id) {
            case 1:
                gl.glColor4f(0f, 181f / 255f, 229f / 255f, blocksC);
                break;
            case 2:
                gl.glColor4f(1f, 181f / 255f, 0f, blocksC);
                break;
            case 3:
                gl.glColor4f(0.005f, 232f / 255f, 0.1f, blocksC);
                break;
            case 4:
                gl.glColor4f(0.8754f, 0.1234222f, 0.55322f, blocksC);
                break;
            case 5:
                gl.glColor4f(0f, 0.876222f, 0.8786712f, blocksC);
                break;
            case 6:
                gl.glColor4f(0f, 0.5733422f, 0.499322f, blocksC);
                break;
            case 7:
                gl.glColor4f(1f, 0.6012321f, 0.213412f, blocksC);
                break;
            case 8:
                gl.glColor4f(0.9531325f, 0.052f, 0.0231f, blocksC);
                break;
            case 9:
                gl.glColor4f(0.73f, 0.32353f, 0.9459216f, blocksC);
                break;
            case 10:
                gl.glColor4f(0.9865213f, 0.421522f, 0.00321123f, blocksC);
                break;
            case 77:
                gl.glColor4f(1f, 1f, 1f, 1f);
                break;

        }
    }

    /**
     * Same palette at full opacity for the saved-piece preview.
     */
    private void colorChangSaveBlocks(GL10 gl, int id) {
        switch (id) {
            case 1:
                gl.glColor4f(0f, 181f / 255f, 229f / 255f, 1f);
                break;
            case 2:
                gl.glColor4f(1f, 181f / 255f, 0f, 1f);
                break;
            case 3:
                gl.glColor4f(0.005f, 232f / 255f, 0.1f, 1f);
                break;
            case 4:
                gl.glColor4f(0.8754f, 0.1234222f, 0.55322f, 1f);
                break;
            case 5:
                gl.glColor4f(0f, 0.876222f, 0.8786712f, 1f);
                break;
            case 6:
                gl.glColor4f(0f, 0.5733422f, 0.499322f, 1f);
                break;
            case 7:
                gl.glColor4f(1f, 0.6012321f, 0.213412f, 1f);
                break;
            case 8:
                gl.glColor4f(0.9531325f, 0.052f, 0.0231f, 1f);
                break;
            case 9:
                gl.glColor4f(0.73f, 0.32353f, 0.9459216f, 1f);
                break;
            case 10:
                gl.glColor4f(0.9865213f, 0.421522f, 0.00321123f, 1f);
                break;
            case 77:
                gl.glColor4f(1f, 1f, 1f, 1f);
                break;
        }
    }

    /**
     * Deals a new piece only when newTet is set and the game has started; otherwise it just
     * returns tet. Normal pieces take the queued tetNext when one exists, else a random entry; the
     * following piece is either random or the restored saveNextTet. A bomb sets tet to 77 and
     * leaves the queue and rotations untouched.
     */
    private int RandomB(boolean bomb) {

        int n;
        if (newTet && mListener.isGameStart()) {
            newTet = false;
            setSign();
            tetPosX = 2;
            tetPosZ = 2;
            // Clears the old marker; with drop false the next drawSign places a new one at the
            // reset position.
            copyBlocks();
            drop = false;
            Random r = new Random();
            if (!bomb) {
                if (tetNext == -1) {
                    // getChooseTet must return at least 20 entries, since the index is 0 to 19.
                    // tetRot 7, one draw in seven, means no rotation.
                    n = r.nextInt(20);
                    tet = mListener.getChooseTet()[n];
                    tetRot = r.nextInt(7) + 1;
                } else {
                    tet = tetNext;
                    tetRot = tetNextRot;
                }
                if (saveNextTet == 0) {
                    n = r.nextInt(20);
                    tetNext = mListener.getChooseTet()[n];
                    tetNextRot = r.nextInt(7) + 1;
                } else {
                    // A restored next piece reuses the last tetNextRot rather than drawing a new
                    // one.
                    tetNext = saveNextTet;
                    saveNextTet = 0;
                }
            } else {
                tet = 77;
            }
            Log.d("tetrot", String.valueOf(tetRot));
            Log.d("tetNextRot", String.valueOf(tetNextRot));
            nextB.setType(tetNext);
            currentB.setType(tet);
            if (!bomb) {
                rotCurrentB(tetRot);
                rotNextB(tetNextRot);
            }
            showNext = true;
            mListener.setTet(tet);
            mListener.setNextTet(tetNext);
            // All four moves are re-allowed for the fresh piece; HolBlock narrows them again on
            // its next call.
            mehetXR = true;
            mehetXL = true;
            mehetZR = true;
            mehetZL = true;
        }
        return tet;
    }

    /**
     * Applies one of six rotations for r 1 to 6; any other r, including the 7 RandomB can deal,
     * leaves the piece unchanged. rotCurrentB and rotSaveB use the same mapping, so a saved piece
     * keeps the dealt orientation.
     */
    private void rotNextB(int r) {
        switch (r) {
            case 1:
                nextB.RotateXB();
                break;
            case 2:
                nextB.RotateXT();
                break;
            case 3:
                nextB.RotateYL();
                break;
            case 4:
                nextB.RotateYR();
                break;
            case 5:
                nextB.RotateZL();
                break;
            case 6:
                nextB.RotateZR();
                break;
        }
    }

    private void rotCurrentB(int r) {
        switch (r) {
            case 1:
                currentB.RotateXB();
                break;
            case 2:
                currentB.RotateXT();
                break;
            case 3:
                currentB.RotateYL();
                break;
            case 4:
                currentB.RotateYR();
                break;
            case 5:
                currentB.RotateZL();
                break;
            case 6:
                currentB.RotateZR();
                break;
        }
    }

    /**
     * Each filled cell of currentB's 3×3×3 shape is drawn at (xpos + x, angleCubeDown + y, zpos +
     * z); moveSign keeps xpos and zpos at tetPosX - 2 and 2 - tetPosZ, so at spawn both are 0.
     */
    private void drawTet(GL10 gl, int f) {
        RandomB(false);
        for (int y = 0; y <= 2; y++) {
            for (int z = 0; z <= 2; z++) {
                for (int x = 0; x <= 2; x++) {
                    if (currentB.getCurPos()[x][y][z] != -1) {
                        drawSideRightTet(gl, currentB.getXpos() + (x), angleCubeDown + (y), currentB.getZpos() + (z), currentB.getType());
                        drawBSideFrontTet(gl, currentB.getXpos() + (x), angleCubeDown + (y), currentB.getZpos() + (z), currentB.getType());
                        drawSideTopTet(gl, currentB.getXpos() + (x), angleCubeDown + (y), currentB.getZpos() + (z), currentB.getType());
                    }
                }
            }
        }
    }

    /**
     * Does not reset the modelview matrix; callers draw it right after drawBSideFrontSaveTet,
     * whose final glLoadIdentity makes this translation absolute. Called first, it would add to
     * the previous face's transform.
     */
    private void drawSideTopSaveTet(GL10 gl, float pushX, float pushY, float pushZ, int pushID) {
        colorChangSaveBlocks(gl, pushID);
        gl.glTranslatef(pushX, pushY, pushZ);
        if (!bomb)
            cSide.draw(gl);
        else
            bombTet.draw(gl);
    }

    private void drawBSideFrontSaveTet(GL10 gl, float pushX, float pushY, float pushZ, int id) {
        gl.glLoadIdentity();
        colorChangSaveBlocks(gl, id);
        gl.glTranslatef(pushX, pushY, pushZ);
        gl.glRotatef(90f, 1f, 0f, 0f);
        if (!bomb)
            cSide.draw(gl);
        else
            bombTet.draw(gl);
        gl.glLoadIdentity();
    }

    private void drawSideRightSaveTet(GL10 gl, float pushX, float pushY, float pushZ, int id) {
        gl.glLoadIdentity();
        colorChangSaveBlocks(gl, id);
        gl.glTranslatef(pushX, pushY, pushZ);
        gl.glRotatef(-90f, 0f, 0f, 1f);
        if (!bomb)
            cSide.draw(gl);
        else
            bombTet.draw(gl);

    }

    /**
     * As with drawSideTopSaveTet, relies on drawBSideFrontTet having just loaded the identity.
     */
    private void drawSideTopTet(GL10 gl, float pushX, float pushY, float pushZ, int pushID) {

        colorChangBlocks(gl, pushID);
        gl.glTranslatef(pushX, pushY, pushZ);
        if (!bomb)
            cSide.draw(gl);
        else
            bombTet.draw(gl);
    }

    private void drawBSideFrontTet(GL10 gl, float pushX, float pushY, float pushZ, int id) {
        gl.glLoadIdentity();
        colorChangBlocks(gl, id);
        gl.glTranslatef(pushX, pushY, pushZ);
        gl.glRotatef(90f, 1f, 0f, 0f);
        if (!bomb)
            cSide.draw(gl);
        else
            bombTet.draw(gl);
        gl.glLoadIdentity();
    }

    private void drawSideRightTet(GL10 gl, float pushX, float pushY, float pushZ, int id) {
        gl.glLoadIdentity();
        colorChangBlocks(gl, id);
        gl.glTranslatef(pushX, pushY, pushZ);
        gl.glRotatef(-90f, 0f, 0f, 1f);
        if (!bomb)
            cSide.draw(gl);
        else
            bombTet.draw(gl);

    }


    /**
     * Draws the wall panel twice, at pushY and 5 units higher, with alpha 0.7 and 0.6. reverse
     * adds a -90° turn about z so the same panel stands on the x = -2.5 side instead of the z =
     * -2.5 side.
     */
    private void drawWall(GL10 gl, float pushX, float pushY, float pushZ, boolean reverse) {
        gl.glLoadIdentity();
        gl.glColor4f(1f, 1f, 1f, 0.7f);
        gl.glTranslatef(pushX, pushY, pushZ);
        gl.glRotatef(90f, 1f, 0f, 0f);
        if (reverse) {
            gl.glRotatef(-90f, 0f, 0f, 1f);
        }
        gamew.draw(gl);
        gl.glLoadIdentity();
        gl.glColor4f(1f, 1f, 1f, 0.6f);
        gl.glTranslatef(pushX, pushY + 5f, pushZ);
        gl.glRotatef(90f, 1f, 0f, 0f);
        if (reverse) {
            gl.glRotatef(-90f, 0f, 0f, 1f);
        }
        gamew.draw(gl);
    }

    /**
     * The floor sits at y = -8.5, the same height setCoords gives level 0 of coords.
     */
    private void drawBottom(GL10 gl, float pushX, float pushY, float pushZ, boolean reverse) {

        gl.glLoadIdentity(); //reseteli a grafikus mátrixot, különben a műveletek  összeadódnának
        gl.glColor4f(1f, 1f, 1f, 0.5f);
        gl.glTranslatef(pushX, pushY, pushZ); //3 dimenziós tér koordinátái most  is a huzal 0,0,0 pontja alapján
        gamef.draw(gl);
    }

    /**
     * Pulls tetPosX into 1..3 and tetPosZ into 0..4, moving a negative z to 1 and a z above 4 to
     * 3.
     */
    private void checkBorder() {
        if (tetPosX <= 0) tetPosX = 1;
        if (tetPosX >= 4) tetPosX = 3;
        if (tetPosZ < 0) tetPosZ = 1;
        if (tetPosZ > 4) tetPosZ = 3;
    }

    /**
     * Scans the column upward from y: returns true at the first cell that is neither -1 nor 100,
     * false at a 100 or after passing y = 9. Out-of-range x or z are clamped to the edge and also
     * push tetPosX or tetPosZ back to 1 or 3; for example x = 5 checks column 4 and sets tetPosX
     * to 3. y must not be negative.
     */
    private boolean vanEfelette(int x, int y, int z) {
        while (y < 10) {
            if (x < 0) {
                x = 0;
                tetPosX = 1;
            }
            if (x > 4) {
                x = 4;
                tetPosX = 3;
            }
            if (z < 0) {
                z = 0;
                tetPosZ = 1;
            }
            if (z > 4) {
                z = 4;
                tetPosZ = 3;
            }
            if (tetPos[x][y][z] == 100) {
                return false;
            } else if (tetPos[x][y][z] != -1) {
                return true;
            }
            y++;
        }
        return false;
    }


    /**
     * Sensor input is taken only while controlID is 0 and the piece is above -1.5. A pending shake
     * replaces gyroscope and gravity handling for one event; the linear-acceleration check below
     * is a separate if and still runs.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (controlID == 0 && angleCubeDown > -1.5) {
            if (shake) {
                nemMehet();
                shake = false;
            } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {

                float gx = event.values[0];
                float gy = event.values[1];
                float gz = event.values[2];

                if (mSave == true)
                    saveGyro(gx, gy, gz);
                // Each check that fires calls nemMehet, which clears mehet, so at most one
                // rotation happens per event, tested in the order z, x, y.
                if ((double) gz >= (double) mGyroZ + 5 && mehet) {
                    currentB.RotateZL();
                    nemMehet();
                }
                if ((double) gz <= (double) mGyroZ - 5 && mehet) {
                    currentB.RotateZR();
                    nemMehet();
                }
                if (gx >= mGyroX + 5 && mehet) {
                    currentB.RotateXB();
                    nemMehet();
                    Log.d("forgatas", String.valueOf(tetPosX) + " " + String.valueOf(tetPosZ));
                }
                if (gx <= mGyroX - 5 && mehet) {
                    currentB.RotateXT();
                    nemMehet();
                }
                if ((double) gy >= (double) mGyroY + 5 && mehet) {
                    currentB.RotateYR();
                    nemMehet();
                }
                if ((double) gy <= (double) mGyroY - 5 && mehet) {
                    currentB.RotateYL();
                    nemMehet();
                }
            } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
                float gx = event.values[0];
                float gy = event.values[1];
                float gz = event.values[2];
                if (mSave)
                    saveGrav(gx, gy, gz);
                // A tilt of 3.5 past the gravity baseline moves the piece one column in x. In z a
                // drop of 8 or a rise of 3.5 moves it one row.
                if (gx >= mGravX + 3.5 && mehet && mehetXL) {
                    // setSign and nemMehet run before the column changes, so they lay the
                    // footprint of the old column; nemMehet also clears drop, so the next frame's
                    // drawSign lays the new one.
                    setSign();
                    nemMehet();
                    mehetXR = true;
                    tetPosX -= 1;
                }
                if (gx <= mGravX - 3.5 && mehet && mehetXR) {
                    setSign();
                    mehetXL = true;
                    nemMehet();
                    tetPosX += 1;
                }
                if (gz <= mGravZ - 8 && mehet && mehetZL) {
                    mehetZR = true;
                    setSign();
                    nemMehet();
                    shake = false;
                    tetPosZ -= 1;
                }
                if (gz >= mGravZ + 3.5 && mehet && mehetZR) {
                    mehetZL = true;
                    setSign();
                    nemMehet();
                    shake = false;
                    tetPosZ += 1;
                }
            }
            // The first linear-acceleration event stores this baseline and clears mSave, freezing
            // all three baselines.
            if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
                float gx = event.values[0];
                float gy = event.values[1];
                float gz = event.values[2];
                if (mSave == true) {
                    saveAccelero(gx, gy, gz);
                    mSave = false;
                }

                // A downward jerk 5 below the baseline drops the piece at once; falling() sleeps
                // through its animation on this callback's thread.
                if (downID == 0 && gy <= mAcceY - 5 && mehet) {
                    nemMehet();
                    shake = false;
                    GameActivity.playFallingSound();
                    falling();
                }
            }
        }
    }

    /**
     * Re-allows all four moves, then blocks a direction when the floor footprint reaches that
     * wall: a sign at x = 4 stops XR, x = 0 XL, z = 4 ZR, z = 0 ZL. Because the footprint covers
     * the piece's full extent, it cannot step past a wall it touches.
     */
    private void HolBlock() {
        mehetZL = true;
        mehetZR = true;
        mehetXL = true;
        mehetXR = true;
        for (int i = 0; i < 5; i++) {
            if (coords[4][0][i].getSign() && mehetXR)
                mehetXR = false;
            if (coords[0][0][i].getSign() && mehetXL)
                mehetXL = false;
            if (coords[i][0][4].getSign() && mehetZR)
                mehetZR = false;
            if (coords[i][0][0].getSign() && mehetZL)
                mehetZL = false;
        }
    }

    /**
     * Sets the floor sign under every column the current shape covers, collapsing all its layers
     * onto y = 0, and syncs currentB's draw position to tetPosX - 2 and 2 - tetPosZ. Signs are
     * only added here; setSign clears them first. Cells outside the grid throw and are skipped. A
     * bomb marks only the centre column.
     */
    private void moveSign() {
        if (!bomb) {
            for (int y = 0; y <= 2; y++) {
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        if (currentB.getFull(1 - x, y, 1 - z)) {
                            try {
                                coords[tetPosX - x][0][tetPosZ + z].setSign(true);
                                currentB.setXpos(tetPosX - 2);
                                currentB.setZpos(2 - tetPosZ);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        } else {
            coords[tetPosX][0][tetPosZ].setSign(true);
            currentB.setXpos(tetPosX - 2);
            currentB.setZpos(2 - tetPosZ);
        }
        HolBlock();
    }

    /**
     * Only x and z are kept; gravity control does not use the y reading.
     */
    private void saveGrav(float x, float y, float z) {
        mGravX = x;
        mGravZ = z;
    }

    private void saveGyro(float x, float y, float z) {
        mGyroX = x;
        mGyroY = y;
        mGyroZ = z;
    }

    private void saveAccelero(float x, float y, float z) {
        mAcceY = y;
        mAcceZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Locks input for 500 ms, requests a new marker by clearing drop and refreshes the footprint.
     * new Handler() binds to the calling thread's Looper, so callers must be on a thread that has
     * one, such as the main thread.
     */
    private void nemMehet() {
        mehet = false;
        drop = false;
        moveSign();
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mehet = true;
            }
        }, 500);
    }

    /**
     * Restores every 77 cell to the single code bombSign saved first and re-arms saveB, so all
     * highlighted cells take that code.
     */
    private void setOld() {
        saveB = true;
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    if (tetPos[x][y][z] == 77) {
                        tetPos[x][y][z] = saveInt;
                    }
                }
            }
        }
    }

    /**
     * Runs the drop: animates, then places or bombs the piece and prepares the next one. With
     * fallingLevel 0 the target is -6, so angleCubeDown falls from 6 in about 60 steps of 0.2,
     * sleeping 10 ms each, roughly 0.6 s on the calling thread; the render thread keeps drawing
     * the changing offset meanwhile. blocksC drops by 0.05 per step over the last 5 units.
     */
    public void falling() {
        mehet = false;
        // An extra cell shown by showExtraB is removed before the drop.
        if (showExtra)
            clearExtraB();
        fallingSize += fallingLevel;

        while (angleCubeDown > fallingSize) {
            angleCubeDown -= 0.2f;
            if (angleCubeDown <= fallingSize + 5) {
                blocksC -= 0.05f;
            }
            SystemClock.sleep(10);
            showSign = false;
        }
        if (!bomb) {
            GameActivity.playnewBSound();
            setNewBlocks();
        } else {
            mListener.notShowBomb();
            setBombBlocks();
        }
        // The reset only runs while isGameStart() returns true. It re-centres the piece, restores
        // the animation values and sets newTet so the next frame deals a piece; nemMehet then
        // locks input for 500 ms.
        if (mListener.isGameStart()) {
            mListener.restartTime(false, currentB.getBlockID());
            checkLevels();
            showSign = true;
            currentB.setZpos(0);
            angleCubeDown = 6f;
            currentB.setXpos(0);
            tetPosX = 2;
            tetPosZ = 2;

            fallingSize = -6f;
            blocksC = 1f;
            mehetXR = true;
            mehetXL = true;
            mehetZR = true;
            mehetZL = true;
            newTet = true;
            nemMehet();
        }
    }

    /**
     * Clears at most one level itself, but clearLevel leads back here through moveDownGf and
     * setDarkBlock, so the chain of calls clears every full level.
     */
    private void checkLevels() {
        int level = checkFullLevel();
        if (level != -1) clearLevel(level);
    }

    public void setAlphaB(float a) {
        alphaBlocks = a;
    }

    /**
     * Writes the piece into tetPos at the lowest level with no blocks above any of its cells, and
     * tags every cell with the piece's block id for later bomb clears.
     */
    private void setNewBlocks() {
        copyBlocks();
        boolean rightA = false;
        while (rightA == false) {
            // signLevel is not reset here, so the search starts from the level drawSign left and
            // can only rise.
            for (int y = 0; y <= 2; y++) {
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        if (currentB.getFull(1 - x, y, 1 - z)) {
                            // Every cell of the piece decides the landing level, capped at 10, as
                            // in drawSign.
                            while (signLevel < 10 && vanEfelette(tetPosX - x, signLevel + y, tetPosZ + z))
                                signLevel++;
                        }
                    }
                }
            }

            for (int y = 0; y <= 2; y++) {
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        if (currentB.getFull(1 - x, y, 1 - z)) {
                            try {
                                // Each cell gets the piece's type and block id, so bombWorking can
                                // later remove the whole piece by id.
                                tetPos[tetPosX - x][signLevel + y][tetPosZ + z] = currentB.getType();
                                coords[tetPosX - x][signLevel + y][tetPosZ + z].setCurrentBid(currentB.getBlockID());
                                Log.d("asd", String.valueOf(currentB.getBlockID()));
                            } catch (ArrayIndexOutOfBoundsException r) {
                                // A cell that falls outside the grid, usually above the top, ends
                                // the game once.
                                mListener.GameEnd(false);
                                return;
                            }
                        }
                    }
                }
            }
            rightA = true;
        }
        signLevel = 0;
    }

    /**
     * Lands the bomb and removes whole pieces: its bottom layer's footprint finds the level just
     * above the stack, capped at 9, and for each footprint cell the block id one level lower is
     * removed through bombWorking. Example: with the stack topped at level 2 under the bomb,
     * signLevel becomes 3 and ids at level 2 are removed. On the bare floor, signLevel 0, nothing
     * is removed.
     */
    private void setBombBlocks() {
        // bomb is cleared first, so drawing and input return to normal pieces.
        bomb = false;
        copyBlocks();
        boolean rightA = false;
        while (rightA == false) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    if (currentB.getDown(1 - x, 1 - z)) {
                        while (signLevel < 9 && vanEfelette(tetPosX - x, signLevel, tetPosZ + z))
                            signLevel++;
                    }
                }
            }

            if (signLevel >= 1)
                for (int y = 0; y <= 2; y++) {
                    for (int x = -1; x <= 1; x++) {
                        for (int z = -1; z <= 1; z++) {
                            if (currentB.getDown(1 - x, 1 - z)) {
                                try {
                                    int id = coords[tetPosX - x][signLevel - 1][tetPosZ + z].getCurrentBid();
                                    bombWorking(id);
                                } catch (ArrayIndexOutOfBoundsException r) {
                                    continue;
                                }
                            }
                        }
                    }
                }
            bomb = false;
            rightA = true;
        }
        signLevel = 0;
    }

    /**
     * Returns the lowest level whose 25 cells are all non-empty, or -1. The scan of a level stops
     * at its first empty cell; the return fires at the last cell (4, y, 4), which alone is also
     * tested against 99 and 88, so other cells only need to be non-empty.
     */
    private int checkFullLevel() {
        boolean b;
        for (int y = 0; y <= 9; y++) {
            b = true;
            for (int z = 0; z <= 4 && b != false; z++) {
                for (int x = 0; x <= 4 && b != false; x++) {
                    if (tetPos[x][y][z] == -1) b = false;
                    else if (-1 != tetPos[4][y][4] && 99 != tetPos[4][y][4] && 88 != tetPos[4][y][4] && z == 4 && x == 4)
                        return y;
                }
            }
        }
        return -1;
    }

    /**
     * Empties level r in tetPos; its ids in coords are overwritten by the shift that follows. The
     * listener is told before the shift.
     */
    private void clearLevel(int r) {
        for (int z = 0; z <= 4; z++) {
            for (int x = 0; x <= 4; x++) {
                tetPos[x][r][z] = -1;
            }
        }
        mListener.clearLevel();
        moveDownGf(r);
        setDarkBlock();
    }

    /**
     * Moves every level from s + 1 upward down by one, codes and ids, and empties level 9.
     * Example: clearing level 2 copies level 3 into 2 and so on up to 9 into 8. checkLevels then
     * looks for a further full level.
     */
    private void moveDownGf(int s) {
        for (int y = s; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    if (y != 9) {
                        tetPos[x][y][z] = tetPos[x][y + 1][z];
                        coords[x][y][z].setCurrentBid(coords[x][y + 1][z].getCurrentBid());
                    } else {
                        tetPos[x][y][z] = -1;
                        coords[x][y][z].setCurrentBid(-1);
                    }
                }
            }
        }
        checkLevels();
    }

    /**
     * Static, so any caller can request a shake; onSensorChanged consumes it.
     */
    public static void setShake(boolean shake) {
        GlRenderer.shake = shake;
    }

    public static boolean getMehet() {
        return mehet;
    }

    /**
     * Each Coords gets world position (x - 2, y - 8.5, 2 - z) with its sign off, matching the
     * floor height and the z mirror used in drawing; every tetPos cell starts empty.
     */
    private void setCoords() {
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    coords[x][y][z] = new Coords(x - 2, (float) (y + -8.5), 2 - z, false);
                    tetPos[x][y][z] = -1;
                }
            }
        }
    }

    /**
     * Rebuilds the footprint from scratch, which also recomputes the move flags through moveSign's
     * HolBlock. In bomb mode setOld then returns highlighted cells to their saved code, so
     * drawSign can highlight the block under the bomb's new position.
     */
    private void setSign() {
        for (int z = 0; z <= 4; z++) {
            for (int x = 0; x <= 4; x++) {
                coords[x][0][z].setSign(false);

            }
        }
        moveSign();
        if (bomb)
            setOld();
    }

    /**
     * Turns the whole stack a quarter turn about the vertical axis: new[x][y][z] = old[4 -
     * z][y][x], block ids included. Example: old (0, y, 1) moves to (1, y, 4). The temporaries
     * keep cells from being overwritten before they are read. GamefRight is its inverse.
     */
    public void GamefLeft() {
        moveSign();
        nemMehet();
        int[][][] tempTet = new int[5][10][5];
        int[][][] tempTetId = new int[5][10][5];
        int iterator = 0;
        for (int y = 0; y <= 9; y++) {
            for (int x = 4; x >= 0; x--) {
                iterator = 0;
                for (int z = 4; z >= 0; z--) {
                    tempTet[x][y][z] = tetPos[iterator][y][x];
                    tempTetId[x][y][z] = coords[iterator][y][x].getCurrentBid();
                    iterator++;
                }
            }
        }
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    tetPos[x][y][z] = tempTet[x][y][z];
                    coords[x][y][z].setCurrentBid(tempTetId[x][y][z]);
                }
            }
        }
        moveSign();
    }

    /**
     * Inverse of GamefLeft: new[4 - z][y][x] = old[x][y][z], so old (0, y, 1) moves to (3, y, 0).
     */
    public void GamefRight() {
        moveSign();
        nemMehet();
        int[][][] tempTet = new int[5][10][5];
        int[][][] tempTetId = new int[5][10][5];
        int iterator = 0;
        for (int y = 0; y <= 9; y++) {
            for (int x = 4; x >= 0; x--) {
                iterator = 0;
                for (int z = 4; z >= 0; z--) {
                    tempTet[iterator][y][x] = tetPos[x][y][z];
                    tempTetId[iterator][y][x] = coords[x][y][z].getCurrentBid();
                    iterator++;
                }
            }
        }
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    tetPos[x][y][z] = tempTet[x][y][z];
                    coords[x][y][z].setCurrentBid(tempTetId[x][y][z]);
                }
            }
        }
        moveSign();
    }

    /**
     * Host callbacks. RandomB needs getChooseTet to hold at least 20 entries; GameEnd(false) comes
     * from setNewBlocks when a cell leaves the grid; restartTime gets true when a landing marker
     * meets a 100 cell and false after each drop; setSaveTet(0) reports an empty save slot.
     */
    public interface Listener {
        void setTet(int tet);

        void GameEnd(boolean winOrLose);

        void setSaveTet(int saveTet);

        int[] getChooseTet();

        void notShowBomb();

        void restartTime(boolean isNew, int blockId);

        void clearLevel();

        boolean isGameStart();

        void setNextTet(int next);
    }

    /**
     * Must be called before the first frame: newTet starts true, so the first drawTet calls
     * mListener.isGameStart().
     */
    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    /**
     * Adds at most one dark block, code 0 and id 0, to level 0: empty cells are visited in z then
     * x order and each gets a one-in-ten chance, stopping at the first hit, so a call may add
     * none. Each draw is also stored in tet. checkLevels follows because the new cell can complete
     * level 0.
     */
    public void setDarkBlock() {
        int notSetDB = 1, n;
        for (int z = 0; z <= 4 && notSetDB != 0; z++) {
            for (int x = 0; x <= 4 && notSetDB != 0; x++) {
                if (tetPos[x][0][z] == -1) {
                    n = new Random().nextInt(10);
                    tet = n;
                    if (n == 1) {
                        tetPos[x][0][z] = 0;
                        coords[x][0][z].setCurrentBid(0);
                        notSetDB = 0;
                    }
                }
            }
        }
        checkLevels();
    }

    /**
     * Puts the current piece's type in the save slot with the rotation it was dealt, then deals
     * the next piece immediately.
     */
    public void saveTet() {
        isSaveTet = true;
        saveBlock.setType(currentB.getType());
        mListener.setSaveTet(saveBlock.getType());
        rotSaveB(tetRot);
        newTet = true;
        RandomB(false);
    }

    private void rotSaveB(int r) {
        switch (r) {
            case 1:
                saveBlock.RotateXB();
                break;
            case 2:
                saveBlock.RotateXT();
                break;
            case 3:
                saveBlock.RotateYL();
                break;
            case 4:
                saveBlock.RotateYR();
                break;
            case 5:
                saveBlock.RotateZL();
                break;
            case 6:
                saveBlock.RotateZR();
                break;
        }
    }

    /**
     * Swaps a bomb in: the current type becomes the next piece, and RandomB(true) sets tet to 77
     * without touching rotations. Clearing drop makes drawSign take its bomb path.
     */
    public void bomb() {
        tetNext = currentB.getType();
        currentB.setType(77);
        nextB.setType(tetNext);
        mListener.setNextTet(tetNext);
        newTet = true;
        bomb = true;
        RandomB(true);
        drop = false;
    }

    /**
     * Brings the saved piece into play: the current type becomes next, the saved type becomes
     * current (only the type is passed), the piece is re-centred and the save slot reported empty.
     * setSign and drop false rebuild the footprint and marker.
     */
    public void afterSaveTet() {
        isSaveTet = false;
        tetNext = currentB.getType();
        nextB.setType(tetNext);
        currentB.setType(saveBlock.getType());
        mListener.setTet(currentB.getType());
        mListener.setNextTet(tetNext);
        mListener.setSaveTet(0);
        tetPosX = 2;
        tetPosZ = 2;
        copyBlocks();
        setSign();
        drop = false;
    }

    /**
     * Maps a drag, in units of dX and dY, to one step: past 5 units on either axis it only
     * refreshes the footprint. Inside, (+x, -y) steps z up, (-x, +y) z down, (-x, -y) x down, (+x,
     * +y) x up. Example with dX = dY = 10: (20, -20) passes 20 > 10, -20 < -10 and -20 > -50, so
     * tetPosZ rises by 1.
     */
    public void moveTouch(float touchX, float touchY) {
        if (touchX > 5 * dX || touchX < -5 * dX || touchY < -5 * dY || touchY > 5 * dY) {
            if (mehet) {
                moveSign();
                return;
            }
        }
        // z steps call setSign both before and after the change, so the footprint follows at once;
        // x steps call it only after.
        if (touchX > dX * 1 && touchY < dY * -1 && touchY > -5 * dY && mehet && mehetZR) {
            mehetZL = true;
            setSign();
            nemMehet();
            tetPosZ += 1;
            setSign();
            return;
        }
        if (touchX < dX * -1 && touchY > dY * 1 && touchY < 5 * dY && mehet && mehetZL) {
            mehetZR = true;
            setSign();
            nemMehet();
            tetPosZ -= 1;
            setSign();
            return;
        }
        if (touchX < dX * -1 && touchY < dY * -1 && touchX > -5 * dX && mehet && mehetXL) {
            tetPosX -= 1;
            mehetXR = true;
            nemMehet();
            setSign();
        } else if (touchX > dX * 1 && touchY > dY * 1 && touchX < 5 * dX && mehet && mehetXR) {
            mehetXL = true;
            nemMehet();
            tetPosX += 1;
            setSign();
        }
        moveSign();
    }

    /**
     * Horizontal drags beyond 1 unit with |y| under 6 units rotate about y; diagonals beyond 5
     * units rotate about x or z. Because the first two tests claim |y| below 6, a diagonal needs
     * |y| of 6 or more. Example with dX = dY = 10: (70, -55) rotates YR, (70, -70) rotates XT.
     */
    public void rotTouch(float touchX, float touchY) {
        Log.d("asd", String.valueOf(dX) + " " + String.valueOf(dY));
        if (touchX > 1 * dX && touchY < 6 * dY && touchY > -6 * dY && mehet) {
            currentB.RotateYR();
            nemMehet();
            setSign();
            moveSign();
            return;
        }
        if (touchX < -1 * dX && touchY < 6 * dY && touchY > -6 * dY && mehet) {
            currentB.RotateYL();
            nemMehet();
            setSign();
            moveSign();
            return;
        }
        if (touchY < -5 * dY && touchX > 5 * dX && mehet) {
            currentB.RotateXT();
            nemMehet();
            setSign();
        } else if (touchY > 5 * dY && touchX < -5 * dX && mehet) {
            currentB.RotateXB();
            nemMehet();
            setSign();
        } else if (touchX < -5 * dX && touchY < -5 * dY && mehet) {
            currentB.RotateZR();
            nemMehet();
            setSign();
        } else if (touchX > 5 * dX && touchY > 5 * dY && mehet) {
            currentB.RotateZL();
            nemMehet();
            setSign();
        }
        moveSign();
    }

    /**
     * One cascade, first match wins: diagonals beyond 30 units rotate about x or z, horizontal
     * drags beyond 30 about y, and drags between 1 and 20 units step the piece as in moveTouch.
     * Example with dX = dY = 1: (35, 35) rotates ZL, (35, 5) rotates YR, (5, 5) steps x up, and
     * (25, 25) does nothing. HolBlock and moveSign run whatever matched.
     */
    public void moveTouchOne(float x, float y) {
        if (y < -30 * dY && x > 30 * dX && mehet) {
            currentB.RotateXT();
            nemMehet();
        } else if (y > 30 * dY && x < -30 * dX && mehet) {
            currentB.RotateXB();
            nemMehet();
            setSign();
        } else if (x < -30 * dX && y < -30 * dY && mehet) {
            currentB.RotateZR();
            nemMehet();
            setSign();
        } else if (x > 30 * dX && y > 30 * dY && mehet) {
            currentB.RotateZL();
            nemMehet();
            setSign();
        } else if (x > 30 * dX && mehet) {
            currentB.RotateYR();
            nemMehet();
            setSign();
        } else if (x < -30 * dX && mehet) {
            currentB.RotateYL();
            nemMehet();
            setSign();
        } else if (x > dX * 1 && y < dY * -1 && y > -20 * dY && mehet && mehetZR) {
            mehetZL = true;
            setSign();
            nemMehet();
            tetPosZ += 1;
        } else if (x < dX * -1 && y > dY * 1 && y < 20 * dY && mehet && mehetZL) {
            mehetZR = true;
            setSign();
            nemMehet();
            tetPosZ -= 1;
        } else if (x < dX * -1 && y < -1 * dY && x > -20 * dX && mehet && mehetXL) {
            tetPosX -= 1;
            mehetXR = true;
            nemMehet();
            setSign();
        } else if (x > dX * 1 && y > dY * 1 && x < 20 * dX && mehet && mehetXR) {
            mehetXL = true;
            nemMehet();
            tetPosX += 1;
            setSign();
        }
        HolBlock();
        moveSign();

    }

    /**
     * Same cascade and thresholds as moveTouchOne.
     */
    public void moveTouchTwo(float x, float y) {
        if (y < -30 * dY && x > 30 * dX && mehet) {
            currentB.RotateXT();
            nemMehet();
        } else if (y > 30 * dY && x < -30 * dX && mehet) {
            currentB.RotateXB();
            nemMehet();
            setSign();
        } else if (x < -30 * dX && y < -30 * dY && mehet) {
            currentB.RotateZR();
            nemMehet();
            setSign();
        } else if (x > 30 * dX && y > 30 * dY && mehet) {
            currentB.RotateZL();
            nemMehet();
            setSign();
        } else if (x > 30 * dX && mehet) {
            currentB.RotateYR();
            nemMehet();
            setSign();
        } else if (x < -30 * dX && mehet) {
            currentB.RotateYL();
            nemMehet();
            setSign();
        } else if (x > dX * 1 && y < dY * -1 && y > -20 * dY && mehet && mehetZR) {
            mehetZL = true;
            setSign();
            nemMehet();
            tetPosZ += 1;
        } else if (x < dX * -1 && y > dY * 1 && y < 20 * dY && mehet && mehetZL) {
            mehetZR = true;
            setSign();
            nemMehet();
            tetPosZ -= 1;
        } else if (x < dX * -1 && y < -1 * dY && x > -20 * dX && mehet && mehetXL) {
            tetPosX -= 1;
            mehetXR = true;
            nemMehet();
            setSign();
        } else if (x > dX * 1 && y > dY * 1 && x < 20 * dX && mehet && mehetXR) {
            mehetXL = true;
            nemMehet();
            tetPosX += 1;
            setSign();
        }
        HolBlock();
        moveSign();
    }

    /**
     * controllID 0 enables sensor control; downBlockID 0 enables the drop gesture.
     */
    public void setSaves(int controllID, int downBlockID) {
        controlID = controllID;
        downID = downBlockID;
    }

    /**
     * With show, clears the markers and codes as 88 every empty cell whose x+1 and z-1 neighbours
     * are filled. The scan runs in ascending z, so a fresh 88 counts as a filled z-1 neighbour for
     * the next row. Ranges stop at x 3 and start at z 1 so both neighbours exist; hiding scans the
     * same ranges, which cover every cell showing can set.
     */
    public void showFreeBlocks(boolean show) {
        nemMehet();
        if (show) {
            hideSign();
            for (int y = 0; y <= 9; y++) {
                for (int z = 1; z <= 4; z++) {
                    for (int x = 0; x <= 3; x++) {
                        if (tetPos[x][y][z] == -1 && tetPos[x + 1][y][z] != -1 && tetPos[x][y][z - 1] != -1) {
                            tetPos[x][y][z] = 88;
                        }
                    }
                }
            }
        } else {
            for (int y = 0; y <= 9; y++) {
                for (int z = 1; z <= 4; z++) {
                    for (int x = 0; x <= 3; x++) {
                        if (tetPos[x][y][z] == 88) {
                            tetPos[x][y][z] = -1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same effect on tetPos as copyBlocks, done in place, after locking input.
     */
    private void hideSign() {
        nemMehet();
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    if (tetPos[x][y][z] == 99)
                        tetPos[x][y][z] = -1;

                }
            }
        }
    }

    public void setShowSign(boolean b) {
        showSign = b;
    }

    /**
     * Reports whether showFreeBlocks would mark anything, except that a 99 marker does not count
     * as a filled neighbour here.
     */
    public boolean getWhatIsShow() {
        for (int y = 0; y <= 9; y++) {
            for (int z = 1; z <= 4; z++) {
                for (int x = 0; x <= 3; x++) {
                    if (tetPos[x][y][z] == -1 && tetPos[x + 1][y][z] != -1 && tetPos[x][y][z - 1] != -1 && tetPos[x + 1][y][z] != 99 && tetPos[x][y][z - 1] != 99) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Restores a saved game: curTet is queued as tetNext, so the next RandomB deals it as the
     * current piece, and nextTet waits in saveNextTet to become the next one. st 0 means no saved
     * piece. tps becomes tetPos itself, not a copy, and must be 5×10×5.
     */
    public void setSaveTets(int curTet, int nextTet, int st, int[][][] tps, int[][][] tpsId) {
        tetNext = curTet;
        saveTet = st;
        Log.d("sda", String.valueOf(saveTet));
        if (saveTet != 0) {
            saveBlock.setType(saveTet);
            isSaveTet = true;
        }
        saveNextTet = nextTet;
        tetPos = tps;
        setIds(tpsId);
    }

    /**
     * Loads ids into coords and numbers the next piece one above the highest id. Example: ids up
     * to 7 give 8; with no positive id it is 1.
     */
    private void setIds(int[][][] id) {
        int tempHid = 0;
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    int r = id[x][y][z];
                    coords[x][y][z].setCurrentBid(r);
                    if (r > tempHid) tempHid = r;
                }
            }
        }
        currentB.setBlockID(tempHid + 1);
    }

    /**
     * Writes tetPos as 250 values, each followed by a space, y outermost then z then x, so cell
     * (x, y, z) is value 25y + 5z + x counting from zero. Example: (3, 1, 2) is value 38.
     */
    public String getSaveTetPos() {
        String nums = "";
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    nums += String.valueOf(tetPos[x][y][z]) + " ";
                }
            }
        }
        Log.d("SaveTet", nums);
        return nums;
    }

    /**
     * Same layout as getSaveTetPos, for the ids in coords.
     */
    public String getSaveTetid() {
        String nums = "";
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    nums += String.valueOf(coords[x][y][z].getCurrentBid()) + " ";
                }
            }
        }
        Log.d("SaveTet", nums);
        return nums;
    }

    /**
     * Empties every cell carrying the id and resets its id to -1. Dark blocks all share id 0, so
     * id 0 removes all of them at once.
     */
    public void bombWorking(int id) {
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    if (coords[x][y][z].getCurrentBid() == id) {
                        tetPos[x][y][z] = -1;
                        coords[x][y][z].setCurrentBid(-1);
                    }
                }
            }
        }
    }

    /**
     * Marks every cell of the block with 77; the first code overwritten since the last setOld goes
     * to saveInt. drawSign calls it only for ids other than -1 and 0.
     */
    public void bombSign(int aid) {
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    if (coords[x][y][z].getCurrentBid() == aid) {
                        if (saveB) {
                            saveB = false;
                            saveInt = tetPos[x][y][z];
                        }
                        tetPos[x][y][z] = 77;
                    }
                }
            }
        }
    }

    /**
     * Puts a 100 cell in the lowest empty cell of column (x, z), which must be 0 to 4. Example:
     * codes at levels 0 and 1 put it at level 2. A 99 marker met first sends the search to a
     * random column instead.
     */
    public void showExtraB(int x, int z) {
        showExtra = true;
        boolean firstB = false;
        int y = 0;
        // A column that is full up to the top gets no extra block.
        while (firstB == false && y <= 9) {
            if (tetPos[x][y][z] == -1) {
                tetPos[x][y][z] = 100;
                firstB = true;
            } else if (tetPos[x][y][z] == 99) {
                Random rnd = new Random();
                int r1 = rnd.nextInt(5);
                int r2 = rnd.nextInt(5);
                showExtraB(r1, r2);
                return;
            }
            y++;
        }
    }

    /**
     * Unlike vanEfelette, any non-empty code, 100 included, counts as occupied, and x and z are
     * not clamped.
     */
    private boolean vanEfeletteExtra(int x, int y, int z) {
        while (y < 10) {
            if (tetPos[x][y][z] != -1)
                return true;
            y++;
        }
        return false;
    }

    /**
     * Removes every 100 cell with its id; falling() calls it before a drop while showExtra is set.
     */
    public void clearExtraB() {
        showExtra = false;
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    if (tetPos[x][y][z] == 100) {
                        tetPos[x][y][z] = -1;
                        coords[x][y][z].setCurrentBid(-1);
                    }
                }
            }
        }
    }

    /**
     * Empties every tetPos cell and locks input for 500 ms; ids in coords stay as they were.
     */
    public void workBull() {
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    tetPos[x][y][z] = -1;
                }
            }
        }
        nemMehet();
    }

    /**
     * Until this is called both units are 0, so every touch threshold above collapses to 0.
     */
    public void setDeviceXandY(float x, float y) {
        this.dX = x;
        this.dY = y;
    }
}
