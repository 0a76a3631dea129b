/*
 * Runs the tutorial version of a 3D falling-blocks game: it draws a 5 by 5 by 10 field with OpenGL
 * ES 1.x and moves a falling piece in response to gyroscope, gravity and linear-acceleration
 * events or touch drags. Settled cubes live in tetPos (-1 for an empty cell, 99 for the landing
 * preview, otherwise a colour type), and the level-0 sign flags in coords mark the piece's
 * footprint so HolBlock can close moves at the border. Each setStepN call opens only the moves
 * that one lesson allows. setTutoStep then waits for one move in each of two directions before it
 * tells the activity to go on. Each accepted move clears the static mehet throttle, and a Handler
 * sets it again later. onDrawFrame spawns the piece through RandomB, draws it and the field, and
 * recomputes the preview in drawSign. falling() animates the drop and writes the piece into
 * tetPos. This state is shared between the GL thread, which draws, and the main thread, which
 * receives sensor events.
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
import android.os.Vibrator;
import android.util.Log;

import hu.telviria.fallingblocks.GameTutoActivity;
import hu.telviria.fallingblocks.R;

import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TutoGlRenderer implements GLSurfaceView.Renderer, SensorEventListener {

    /**
     * Used for system services in the constructor and for loading the cube texture in
     * onSurfaceCreated.
     */
    Context context;
    private Handler handler;
    /**
     * Sensor input is acted on only while this is 0; it is set through either setSaves overload.
     */
    private int controlID;
    /**
     * -1 until the first spawn; RandomB then gives the first piece type 1 and every later piece
     * type 2.
     */
    private int tetNext = -1;

    private SensorManager mSensorManager;
    /**
     * While true, each gyroscope and gravity event overwrites its baseline. The first
     * linear-acceleration event saves its own baseline and clears the flag, which freezes all
     * three baselines from then on.
     */
    private boolean mSave = true;
    /**
     * Baselines that the sensor thresholds in onSensorChanged are measured against.
     */
    private float mAcceX;
    private float mAcceY;
    private float mAcceZ;
    private float mGravX;
    private float mGravY;
    private float mGravZ;
    private float CubeS = 1f;
    private boolean poz = true;
    /**
     * When true, onDrawFrame calls drawSign to place the landing preview; falling() clears it
     * while the drop animates.
     */
    private boolean showSign = false;
    /**
     * Set by falling() after a landing so the next RandomB call, made from drawTet, spawns a new
     * piece.
     */
    private boolean newTet = true;
    /**
     * Per-direction gates for moves, rotations and the drop. The step setters decide which gates
     * start open, HolBlock closes X and Z moves at the field border, and each sensor move closes
     * its own gate.
     */
    private boolean mehetXR = false;
    private boolean mehetXL = false;
    private boolean mehetZR = false;
    private boolean mehetZL = false;
    private boolean mehetRX = false;
    private boolean mehetRY = false;
    private boolean mehetRZ = false;
    private boolean mehetD = false;
    private boolean moveZL = true;
    /**
     * Set once drawSign has written the preview for the current position; nemMehet and RandomB
     * clear it so the preview is rebuilt after a move or a spawn.
     */
    boolean drop = false;
    /**
     * Target height for the drop animation. falling() adds the landing level found by drawSign to
     * -6, so a piece landing on level 2 animates down to -4.
     */
    private float fallingSize = -6f;
    private int fallingLevel, i = 1;
    /**
     * Translation of the falling piece in world units. X and Z change by one cell per move
     * together with tetPosX/tetPosZ; angleCubeDown starts at 6 and falls during a drop.
     */
    private float angleCubeX, angleCubeDown = 6f, angleCubeZ;
    /**
     * Static input throttle shared by every handler: a move or rotation is accepted only while it
     * is true, and nemMehet or the step setters clear it until a posted Runnable sets it back.
     */
    private static boolean mehet = true;
    private static boolean shake = false;
    /**
     * Scratch landing level. drawSign and setNewBlocks raise it column by column, and it goes back
     * to 0 before each new search.
     */
    private int signLevel = 0;
    /**
     * Angle and axis handed to glRotatef by drawCubeBig; the rotate helpers step mRotef one degree
     * at a time.
     */
    private float mRotex = 0, mRoteY = 0, mRoteZ = 0, mRotef = 0;
    private float mGyroX;
    private float mGyroY;
    private float mGyroZ;
    /**
     * The falling piece's 3x3x3 shape, read through getFull, getDown and getCurPos with indices 0
     * to 2.
     */
    private static CurrentBlocks currentB;
    /**
     * Field grid indexed [x][level][z] with 5, 10 and 5 cells. -1 is empty, 99 is a
     * landing-preview cell, and any other value is the colour type passed to colorChang.
     */
    private int[][][] tetPos;
    /**
     * Grid column of the piece's centre cell. It is 2,2 at spawn, and the piece's cells lie at
     * offsets -1..1 around it.
     */
    private int tetPosX, tetPosZ;
    /**
     * Scratch position used by cubeSidesDraw for the cell being drawn.
     */
    private float tetPosX2, tetPosY2, tetPosZ2;
    private int tet;
    private CubeSide cSide;
    private GameWall gamew;
    private Gamefield gamef;
    /**
     * One Coords per grid cell, built by setCoords; only the level-0 sign flags are read or
     * written here.
     */
    private Coords[][][] coords;
    private GameTutoActivity mListener;
    /**
     * Set by startTestPlay; while true, each landing is graded by checkCorrect.
     */
    private boolean testPlay;
    /**
     * Touch scale units from setDeviceXandY. moveTouch and rotTouch compare drag deltas against 1,
     * 5 and 10 times these.
     */
    private float dX, dY;
    /**
     * step1 records a move in the direction passed as true to setTutoStep, and step2 one passed as
     * false.
     */
    private boolean step1, step2;
    /**
     * True only during step 3, so completing that step calls openButtonControl instead of
     * advancing after a delay.
     */
    private boolean firstRot = false;

    public interface Listener {

        void tutoEnd();

        void GameEnd(boolean damaged);

        int[] getChooseTet();

        void setNextTet(int nextType);

        void setDirection(int direction);

        void levelUpCheck();

        void earnXP();

        void restartTime(int xp);

        boolean isGameStart();

        boolean tutoStart();

        void toNextStep();
    }


    /**
     * The arrays must be allocated before setCoords, which fills every tetPos cell with -1. All
     * three sensors report to this object at the normal rate.
     */
    public TutoGlRenderer(Context context) {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Starts the piece as type 1, the same type RandomB gives the first spawned piece.
        currentB = new CurrentBlocks(1);

        tetPos = new int[5][10][5];
        coords = new Coords[5][10][5];

        setCoords();

        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), SensorManager.SENSOR_DELAY_NORMAL);
    }


    /**
     * Lighting stays off, so onDrawFrame disables GL_LIGHTING each frame even though
     * onSurfaceCreated configures LIGHT1 with these arrays.
     */
    boolean lightingEnabled = false;
    private float[] lightAmbient = {0.5f, 0.5f, 0.5f, 1.0f};
    private float[] lightDiffuse = {1f, 1f, 1f, 1f};
    private float[] lightPosition = {0f, 0f, 2f, 1f};


    /**
     * With blending on, onDrawFrame turns the depth test off, so the order of the draw calls
     * decides which faces cover others.
     */
    boolean blendingEnabled = true;

    /**
     * Turns sensor readings into moves, but only while controlID is 0 and the piece is above -1.5,
     * which is not the case during the lower part of a drop. Every branch needs mehet, and
     * nemMehet clears it, so a single event causes at most one action. After that, nothing happens
     * for 500 ms.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (controlID == 0) {
            if (angleCubeDown > -1.5) {
                // Gyroscope rates are compared with the saved baseline using a margin of 5 rad/s.
                // For example, with a baseline z of 0.1, a reading of 5.2 passes 5.1 and rotates
                // the piece with RotateZL.
                if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    final float x = event.values[0];
                    final float y = event.values[1];
                    final float z = event.values[2];
                    if (mSave) {
                        saveGyro(x, y, z);
                    }
                    if (z >= mGyroZ + 5.0 && mehetRZ && mehet) {
                        currentB.RotateZL();
                        nemMehet();
                        setTutoStep(false);
                    }
                    if (z <= mGyroZ - 5.0 && mehetRZ && mehet) {
                        currentB.RotateZR();
                        nemMehet();
                        setTutoStep(true);
                    }
                    if (x >= mGyroX + 5 && mehetRX && mehet) {
                        currentB.RotateXB();
                        nemMehet();
                        setTutoStep(false);
                    }
                    if (x <= mGyroX - 5 && mehetRX && mehet) {
                        currentB.RotateXT();
                        nemMehet();
                        setTutoStep(true);
                    }
                    if (y >= mGyroY + 5.0 && mehetRY && mehet) {
                        currentB.RotateYR();
                        nemMehet();
                        setTutoStep(false);
                    }
                    if (y <= mGyroY - 5.0 && mehetRY && mehet) {
                        currentB.RotateYL();
                        nemMehet();
                        setTutoStep(true);
                    }
                } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
                    // Gravity components in m/s² turn tilting into one-cell moves. Each move
                    // closes its own gate, so tilting the same way again does nothing until a step
                    // setter, a landing or an opposite touch move reopens it.
                    final float x = event.values[0];
                    final float y = event.values[1];
                    final float z = event.values[2];
                    if (mSave) {
                        saveGrav(x, y, z);
                    }
                    // Moving left decrements both the drawn offset and the grid column, so
                    // angleCubeX and tetPosX stay in step; setSign then re-marks the footprint and
                    // may close gates at the border.
                    if (x >= mGravX + 3.5 && mehetXL && mehet) {
                        mehetXL = false;
                        setTutoStep(true);
                        angleCubeX = angleCubeX - 1;
                        tetPosX -= 1;
                        nemMehet();
                        setSign();
                    }
                    if (x <= mGravX - 3.5 && mehetXR && mehet) {
                        mehetXR = false;
                        setTutoStep(false);
                        angleCubeX++;
                        tetPosX++;
                        nemMehet();
                        setSign();
                    }
                    // The two Z directions use different margins. Moving left needs 8 m/s² below
                    // the baseline, while moving right needs 3.5 m/s² above it.
                    if (z <= mGravZ - 8 && mehetZL && mehet) {
                        mehetZL = false;
                        setTutoStep(true);
                        angleCubeZ++;
                        tetPosZ--;
                        nemMehet();
                        setSign();
                    }
                    if (z >= mGravZ + 3.5 && mehetZR && mehet) {
                        mehetZR = false;
                        setTutoStep(false);
                        angleCubeZ--;
                        tetPosZ++;
                        nemMehet();
                        setSign();
                    }
                }
                // Checked apart from the gyroscope and gravity branches, because each event
                // carries only one sensor type.
                if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
                    final float x = event.values[0];
                    final float y = event.values[1];
                    final float z = event.values[2];
                    // The first linear-acceleration event only sets the baseline and freezes all
                    // three baselines.
                    if (mSave) {
                        saveAccelero(x, y, z);
                        mSave = false;
                    }
                    // A downward jerk of at least 5 m/s² below the baseline drops the piece, once
                    // step 7 or the test play has opened mehetD.
                    if (y <= mAcceY - 5 && mehet && mehetD) {
                        // Both calls together complete the step pair at once, which schedules
                        // toNextStep unless firstRot is set.
                        setTutoStep(true);
                        setTutoStep(false);
                        mListener.tutoEnd();
                        // falling() sleeps while it animates, so on this sensor callback the
                        // calling thread is blocked until the piece lands.
                        falling();
                    }
                }
            }
        }


    }

    /**
     * Counts one side of a two-direction exercise. Both sides must happen, in any order and any
     * number of times, before the step completes and both flags reset.
     */
    private void setTutoStep(boolean b) {
        if (b) {
            step1 = true;
        } else {
            step2 = true;
        }
        if (step1 && step2) {
            step1 = false;
            step2 = false;
            if (firstRot) {
                mListener.openButtonControl();
            } else {
                // Waits 500 ms before advancing. new Handler() binds to the calling thread's
                // Looper, so this must run on a thread that has one.
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                mListener.toNextStep();
                            }
                        },
                        500);
            }
        }
    }

    /**
     * Only closes gates. A footprint cell on the x=4 edge stops moves to the right (XR), x=0 stops
     * XL, z=4 stops ZR and z=0 stops ZL.
     */
    private void HolBlock() {
        for (int i = 0; i < 5; i++) {
            if (coords[4][0][i].getSign() && mehetXR) {
                mehetXR = false;
            }
            if (coords[0][0][i].getSign() && mehetXL) {
                mehetXL = false;
            }
            if (coords[i][0][4].getSign() && mehetZR) {
                mehetZR = false;
            }
            if (coords[i][0][0].getSign() && mehetZL) {
                mehetZL = false;
            }
        }
    }

    /**
     * Marks the level-0 cells under the piece's 3 x 3 footprint. Cells that fall outside the field
     * are skipped through the caught exception. HolBlock then stops moves past the border.
     */
    private void moveSign() {
        for (int z = 0; z <= 2; z++) {
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    // The piece's three height layers are all projected onto level 0. For example,
                    // with the centre at 2,2 a full cell at shape index (0, any, 2) gives x=1 and
                    // y=-1, which marks coords[1][0][1].
                    if (currentB.getFull(1 - x, z, 1 - y)) {
                        try {
                            // Signs are only added here; setSign clears the old ones first.
                            coords[tetPosX - x][0][tetPosZ + y].setSign(true);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
        // Runs after marking so the gates reflect the new footprint.
        HolBlock();
    }


    /**
     * Returns false if any level-0 sign lies on the x=4 edge.
     */
    private boolean mehetXR() {
        for (int i = 0; i < 5; i++) {
            if (coords[4][0][i].getSign()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false if any level-0 sign lies on the x=0 edge.
     */
    private boolean mehetXL() {
        for (int i = 0; i < 5; i++) {
            if (coords[0][0][i].getSign()) {
                return false;
            }
        }
        return true;
    }

    private void saveGrav(float x, float y, float z) {
        mGravX = x;
        mGravY = y;
        mGravZ = z;
    }

    /**
     * Animates a quarter turn around z in one-degree steps with a 20 ms sleep each, blocking the
     * calling thread for about 1.8 s.
     */
    private void rotateTop() {
        mRotex = 0;
        mRoteY = 0;
        mRoteZ = 1;
        // The starting angles are tested from highest to lowest, so each test runs before the
        // branch that could produce its value, and one call advances a single quarter. rotateRight
        // relies on the same ordering.
        if (currentB.getzAngle() == 270) {
            while (currentB.getzAngle() <= 360) {
                currentB.setzAngle(1);
                mRotef = currentB.getzAngle();
                mRoteZ = 1;
                SystemClock.sleep(20);
            }
            currentB.setzAngle(360);
        }
        if (currentB.getzAngle() == 180) {
            while (currentB.getzAngle() <= 270) {
                currentB.setzAngle(1);
                mRotef = currentB.getzAngle();
                mRoteZ = 1;
                SystemClock.sleep(20);
            }
            currentB.setzAngle(270);
        }
        if (currentB.getzAngle() == 90) {
            while (currentB.getzAngle() <= 180) {
                currentB.setzAngle(1);
                mRotef = currentB.getzAngle();
                mRoteZ = 1;
                SystemClock.sleep(20);
            }
            currentB.setzAngle(180);
        }
        if (currentB.getzAngle() == 0) {
            while (currentB.getzAngle() <= 90) {
                currentB.setzAngle(1);
                mRotef = currentB.getzAngle();
                mRoteZ = 1;
                SystemClock.sleep(20);
            }
            currentB.setzAngle(90);
        }
        if (currentB.getzAngle() == 360) {
            mRotef = 0;
        }
    }

    /**
     * Turns the other way: 0 is first moved to 360, then the starting angles are tested from
     * lowest to highest, so one call moves back a single quarter.
     */
    private void rotateBot() {
        mRotex = 0;
        mRoteY = 0;
        mRoteZ = 1;
        if (currentB.getzAngle() == 0) {
            currentB.setzAngle(360);
        }
        if (currentB.getzAngle() == 90) {
            while (currentB.getzAngle() >= 0) {
                currentB.setzAngle(-1);
                mRotef = currentB.getzAngle();
                mRoteZ = 1;
                SystemClock.sleep(20);
            }
            currentB.setzAngle(0);
        }
        if (currentB.getzAngle() == 180) {
            while (mRotef >= 90) {
                currentB.setzAngle(-1);
                mRotef = currentB.getzAngle();
                mRoteZ = 1;
                SystemClock.sleep(20);
            }
            currentB.setzAngle(90);
        }
        if (currentB.getzAngle() == 270) {
            while (currentB.getzAngle() >= 180) {
                currentB.setzAngle(-1);
                mRotef = currentB.getzAngle();
                mRoteZ = 1;
                SystemClock.sleep(20);
            }
            currentB.setzAngle(180);
        }
        if (currentB.getzAngle() == 360) {
            while (currentB.getzAngle() >= 270) {
                currentB.setzAngle(-1);
                mRotef = currentB.getzAngle();
                mRoteZ = 1;
                SystemClock.sleep(20);
            }
            currentB.setzAngle(270);
        }
    }

    /**
     * Same stepped animation as rotateTop, around the x axis, using the piece's x angle.
     */
    private void rotateFront() {
        mRotex = 1;
        mRoteY = 0;
        mRoteZ = 0;
        if (currentB.getxAngle() == 270) {
            while (currentB.getxAngle() <= 360) {
                currentB.setxAngle(1);
                mRotef = currentB.getxAngle();
                mRotex = 1;
                SystemClock.sleep(20);
            }
            currentB.setxAngle(360);
        }
        if (currentB.getxAngle() == 180) {
            while (currentB.getxAngle() <= 270) {
                currentB.setxAngle(1);
                mRotef = currentB.getxAngle();
                mRotex = 1;
                SystemClock.sleep(20);
            }
            currentB.setxAngle(270);
        }
        if (currentB.getxAngle() == 90) {
            while (currentB.getxAngle() <= 180) {
                currentB.setxAngle(1);
                mRotef = currentB.getxAngle();
                mRotex = 1;
                SystemClock.sleep(20);
            }
            currentB.setxAngle(180);
        }
        if (currentB.getxAngle() == 0) {
            while (currentB.getxAngle() <= 90) {
                currentB.setxAngle(1);
                mRotef = currentB.getxAngle();
                mRotex = 1;
                SystemClock.sleep(20);
            }
            currentB.setxAngle(90);
        }
        if (currentB.getxAngle() == 360) {
            currentB.setxAngle(0);
        }
    }

    /**
     * Reverse of rotateFront, with 0 first mapped to 360 in the same way as rotateBot.
     */
    private void rotateBack() {
        mRotex = 1;
        mRoteY = 0;
        mRoteZ = 0;
        if (currentB.getxAngle() == 0) {
            currentB.setxAngle(360);
        }
        if (currentB.getxAngle() == 90) {
            while (currentB.getxAngle() >= 0) {
                currentB.setxAngle(-1);
                mRotef = currentB.getxAngle();
                mRotex = 1;
                SystemClock.sleep(20);
            }
            currentB.setxAngle(0);
        }
        if (currentB.getxAngle() == 180) {
            while (currentB.getxAngle() >= 90) {
                currentB.setxAngle(-1);
                mRotef = currentB.getxAngle();
                mRotex = 1;
                SystemClock.sleep(20);
            }
            currentB.setxAngle(90);
        }
        if (currentB.getxAngle() == 270) {
            while (currentB.getxAngle() >= 180) {
                currentB.setxAngle(-1);
                mRotef = currentB.getxAngle();
                mRotex = 1;
                SystemClock.sleep(20);
            }
            currentB.setxAngle(180);
        }
        if (currentB.getxAngle() == 360) {
            while (currentB.getxAngle() >= 270) {
                currentB.setxAngle(-1);
                mRotef = currentB.getxAngle();
                mRotex = 1;
                SystemClock.sleep(20);
            }
            currentB.setxAngle(270);
        }
    }

    /**
     * Works only on mRotef around the y axis. Starting at 270, the loop runs up to 361, mRotef is
     * set to 360, and the last check wraps it to 0.
     */
    private void rotateRight() {
        mRotex = 0;
        mRoteY = 1;
        mRoteZ = 0;

        // Checking from highest to lowest keeps one call from cascading: after 180 becomes 270,
        // the 270 test has already been passed.
        if (mRotef == 270) {
            while (mRotef <= 360) {
                mRotef++;
                mRoteY = 1;
                SystemClock.sleep(20);
            }
            mRotef = 360;
        }

        if (mRotef == 180) {
            while (mRotef <= 270) {
                mRotef++;
                mRoteY = 1;
                SystemClock.sleep(20);
            }
            mRotef = 270;
        }

        if (mRotef == 90) {
            while (mRotef <= 180) {
                mRotef++;
                mRoteY = 1;
                SystemClock.sleep(20);
            }
            mRotef = 180;
        }

        if (mRotef == 0) {
            while (mRotef <= 90) {
                mRotef++;
                mRoteY = 1;
                SystemClock.sleep(20);
            }
            mRotef = 90;
        }

        // Wraps a full turn back to 0 so the next call starts in the 0 branch.
        if (mRotef == 360) {
            mRotef = 0;
        }
    }

    /**
     * Example: 0 becomes 360, then the last branch counts down to 269 and snaps to 270, a single
     * quarter turn.
     */
    private void rotateLeft() {
        mRotex = 0;
        mRoteY = 1;
        mRoteZ = 0;

        // Mapping 0 to 360 lets the ascending checks that follow handle the wrap from 0 to 270.
        if (mRotef == 0) {
            mRotef = 360;
        }

        if (mRotef == 90) {
            while (mRotef >= 0) {
                mRotef--;
                mRoteY = 1;
                SystemClock.sleep(20);
            }
            mRotef = 0;
        }

        if (mRotef == 180) {
            while (mRotef >= 90) {
                mRotef--;
                mRoteY = 1;
                SystemClock.sleep(20);
            }
            mRotef = 90;
        }

        if (mRotef == 270) {
            while (mRotef >= 180) {
                mRotef--;
                mRoteY = 1;
                SystemClock.sleep(20);
            }
            mRotef = 180;
        }

        if (mRotef == 360) {
            while (mRotef >= 270) {
                mRotef--;
                mRoteY = 1;
                SystemClock.sleep(20);
            }
            mRotef = 270;
        }
    }

    /**
     * Stores the gyroscope baseline used by the ±5 thresholds.
     */
    private void saveGyro(float x, float y, float z) {
        mGyroX = x;
        mGyroY = y;
        mGyroZ = z;
    }

    /**
     * Stores the linear-acceleration baseline used by the drop threshold.
     */
    private void saveAccelero(float x, float y, float z) {
        mAcceX = x;
        mAcceY = y;
        mAcceZ = z;
    }

    /**
     * Throttles input after any accepted action: mehet stays false for 500 ms. Several calls close
     * together each post their own Runnable, and the first one to run reopens input.
     */
    private void nemMehet() {
        isMove = true;
        mehet = false;
        // Clearing drop makes drawSign rebuild the preview on the next frame at the new position.
        drop = false;
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                mehet = true;
            }
        }, 500);
    }


    /**
     * Drops the piece to the level that drawSign last stored in fallingLevel, so the preview must
     * have been computed for the current position. The animation moves 0.2 units every 10 ms; from
     * 6 down to -6 that is 60 steps, about 0.6 s, during which the calling thread sleeps.
     */
    public void falling() {
        nemMehet();
        fallingSize += fallingLevel;
        while (angleCubeDown > fallingSize) {
            angleCubeDown -= 0.2f;
            SystemClock.sleep(10);
            showSign = false;
        }
        // Writes the piece into tetPos before the position is reset to the spawn point.
        setNewBlocks();
        // Puts everything back to the spawn state: centre column 2,2, start height 6, no rotation,
        // all four move gates open, and newTet set so the next frame spawns a piece.
        if (mListener.isGameStart()) {
            showSign = true;
            poz = false;
            angleCubeX = 0;
            angleCubeDown = 6f;
            angleCubeZ = 0;
            tetPosX = 2;
            tetPosZ = 2;
            fallingSize = -6f;
            mRotex = 0;
            mRoteY = 0;
            mRoteZ = 0;
            mRotef = 0;
            mehetXR = true;
            mehetXL = true;
            mehetZR = true;
            mehetZL = true;
            newTet = true;
            // During the test play, each landing is graded at once.
            if (testPlay) {
                if (checkCorrect()) {
                    TestPlayOk(true);

                } else {
                    TestPlayOk(false);
                }
            }
        }
    }

    /**
     * A wrong answer rebuilds the puzzle through startTestPlay before telling the activity.
     */
    private void TestPlayOk(boolean check) {
        if (!check) {
            startTestPlay();
            mListener.wrongTest();
        } else {
            mListener.okTest();
        }
    }

    /**
     * Returns true only when both gap cells, [4][0][0] and [4][0][1], hold colour 1 or both hold 2.
     */
    private boolean checkCorrect() {
        if (tetPos[4][0][0] == 1 && tetPos[4][0][1] == 1 || tetPos[4][0][0] == 2 && tetPos[4][0][1] == 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Walks level 0 row by row and gives each empty cell a 1 in 10 chance of becoming a type-0
     * block. It stops after the first one, so at most one block is placed and possibly none.
     */
    public void setDarkBlock() {
        boolean ok = true;
        Random rand = new Random();
        for (int y = 0; y <= 4 && ok == true; y++) {
            for (int x = 0; x <= 4 && ok == true; x++) {
                if (tetPos[x][0][y] == -1) {
                    tet = rand.nextInt(10);
                    if (1 == tet) {
                        tetPos[x][0][y] = 0;
                        ok = false;
                    }
                }
            }
        }
    }

    /**
     * Lands the piece. The preview is removed first, then the landing level is found, then the
     * cells are written at that level.
     */
    private void setNewBlocks() {
        copyBlocks();
        // This loop runs exactly once.
        for (int i = 0; i == 0; i++) {
            for (int z = -1; z <= 1; z++) {
                for (int x = -1; x <= 1; x++) {
                    if (currentB.getDown(1 - z, 1 - x)) {
                        // The result is one above the highest occupied cell over all footprint
                        // columns, capped at 9. For example, columns topped at levels 0 and 2 give
                        // signLevel 1, then 3.
                        while (signLevel < 9 && vanEfelette(tetPosX - z, signLevel, tetPosZ + x)) {
                            signLevel++;
                        }
                    }
                }
            }
            for (int y = 0; y <= 2; y++) {
                for (int z = -1; z <= 1; z++) {
                    for (int x = -1; x <= 1; x++) {
                        // Uses the same shape-to-grid offsets as moveSign, with the layer y
                        // stacked on top of signLevel.
                        if (currentB.getFull(1 - z, y, 1 - x)) {
                            try {
                                tetPos[tetPosX - z][signLevel + y][tetPosZ + x] = currentB.getType();
                            } catch (ArrayIndexOutOfBoundsException e) {
                                // A cell landing above level 9 or outside the grid ends the game;
                                // this runs once per such cell.
                                mListener.GameEnd(false);
                            }
                        }
                    }
                }
            }
        }
        // Experience is earned only when the piece rests on the floor.
        if (signLevel == 0) {
            mListener.earnXP();
        }
        signLevel = 0;
    }

    //a felette levo blokokat megallito fuggveny
    private boolean vanEfelette(int x, int y, int z) {
        // Scans the column from y up to level 9 and returns true at the first cell that is not -1,
        // including preview cells. The clamping below takes effect on the first pass; later passes
        // see values already inside the field.
        for (; y < 10; y++) {
            // clamp the column into the field and pull the piece position back inside
            if (x < 0) {
                tetPosX = 1;
                x = 0;
            }
            if (x > 4) {
                tetPosX = 3;
                x = 4;
            }
            if (z < 0) {
                tetPosZ = 1;
                z = 0;
            }
            if (z > 4) {
                tetPosZ = 3;
                z = 4;
            }
            if (tetPos[x][y][z] != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Here x is a level and y a column index: returns true if anything is stored in column (y, z)
     * above level x.
     */
    private boolean vansEfelette(int x, int y, int z) {
        for (int i = x + 1; i < 10; i++) {
            if (tetPos[y][i][z] != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the levels from bottom to top. Because test is part of the loop conditions, the x and
     * z loops stop at the first empty cell found on a level.
     */
    private void checkFullLevel(int[][][] blocks) {
        boolean test = true;
        for (int y = 0; y <= 9; y++) {
            test = true;
            for (int x = 0; x <= 4 && test == true; x++) {
                for (int z = 0; z <= 4 && test == true; z++) {

                    if (blocks[z][y][x] == -1) {
                        test = false;
                    }
                    Log.d("sadasd", String.valueOf(z) + String.valueOf(y) + String.valueOf(x) + "  " + String.valueOf(blocks[z][y][x]));
                    Log.d("sadasd", "na??" + String.valueOf(z) + String.valueOf(y) + String.valueOf(x) + "  " + String.valueOf(blocks[4][y][4]));

                    if (-1 != blocks[4][y][4] && x == 4) {
                        clearLevel(tetPos, y);
                    }


                }
            }
        }
    }

    /**
     * Vibrates for 300 ms, empties every cell of the chosen level, reports through levelUpCheck,
     * and then shifts the field down.
     */
    private void clearLevel(int[][][] blocks, int selectedLevel) {
        vibrator.vibrate(300);
        for (int x = 0; x <= 4; x++) {
            for (int z = 0; z <= 4; z++) {
                blocks[z][selectedLevel][x] = -1;
            }
        }
        mListener.levelUpCheck();
        moveDownGf(blocks);
    }

    /**
     * Copies each level from 1 to 9 into the one below, whatever level was cleared. Level 0's old
     * contents are overwritten and level 9 is left as it was, so its contents end up on both 8 and
     * 9.
     */
    private void moveDownGf(int[][][] blocks) {
        for (int i = 1; i <= 9; i++) {
            for (int x = 0; x <= 4; x++) {
                for (int z = 0; z <= 4; z++) {
                    blocks[z][i - 1][x] = blocks[z][i][x];
                }
            }
        }
        // After the shift, one random type-0 block may appear on level 0.
        setDarkBlock();
    }

    /**
     * Counts the occupied cells above szint in the piece's centre column and adds one. For
     * example, szint 0 with cells filled at levels 1 and 3 returns 3.
     */
    private int holvan(int szint) {
        for (int i = szint + 1; i < 10; i++) {
            if (tetPos[tetPosX][i][tetPosZ] != -1) {
                szint++;
            }
        }
        szint++;
        return szint;
    }

    /**
     * Calling RandomB first means a spawn requested by newTet happens before the first frame that
     * draws the new piece.
     */
    private void drawTet(GL10 gl, int selTet) {
        RandomB();
        for (int y = 0; y <= 2; y++) {
            for (int x = 0; x <= 2; x++) {
                for (int z = 0; z <= 2; z++) {
                    if (currentB.getCurPos()[z][y][x] != -1) {
                        drawSideRightTet(gl, (angleCubeX + z), (angleCubeDown + y), (angleCubeZ + x), currentB.getType());
                        drawBSideFrontTet(gl, (angleCubeX + z), (angleCubeDown + y), (angleCubeZ + x), currentB.getType());
                        // The top face has no glLoadIdentity of its own and relies on the identity
                        // that drawBSideFrontTet loads on exit, so these three calls must stay in
                        // this order.
                        drawSideTopTet(gl, (angleCubeX + z), (angleCubeDown + y), (angleCubeZ + x), currentB.getType());

                    }
                }
            }
        }
    }

    /**
     * Translates from the current matrix, so callers must load the identity first.
     */
    private void drawSideTopTet(GL10 gl, float x, float y, float z, int color) {
        colorChang(gl, color);
        gl.glTranslatef(x, y, z);
        cSide.draw(gl);
    }

    private void drawBSideFrontTet(GL10 gl, float x, float y, float z, int color) {
        gl.glLoadIdentity();
        colorChang(gl, color);
        gl.glTranslatef(x, y, z);
        gl.glRotatef(90, 1, 0, 0);
        cSide.draw(gl);
        gl.glLoadIdentity();
    }

    private void drawSideRightTet(GL10 gl, float x, float y, float z, int color) {
        gl.glLoadIdentity();
        colorChang(gl, color);
        gl.glTranslatef(x, y, z);
        gl.glRotatef(-90, 0, 0, 1);
        cSide.draw(gl);
    }

    /**
     * Draws all three visible faces of one field cell.
     */
    private void sideDraw(GL10 gl, float f, float g, float h, int color) {
        gl.glLoadIdentity();
        colorChang(gl, color);
        // Cell (f, g, h) maps to world (-2+f, g, 2-h), so columns 0 to 4 span -2 to 2 on x and 2
        // to -2 on z.
        gl.glTranslatef((-2 + f), (g), (2 - h));
        gl.glRotatef(90, 1, 0, 0);
        cSide.draw(gl);

        gl.glLoadIdentity();
        colorChang(gl, color);
        gl.glTranslatef((-2 + f), (g), (2 - h));
        cSide.draw(gl);

        gl.glLoadIdentity();
        colorChang(gl, color);
        gl.glTranslatef((-2 + f), (g), (2 - h));
        gl.glRotatef(-90, 0, 0, 1);
        cSide.draw(gl);
    }

    /**
     * One face of a settled cell, rotated -90 degrees around z, using the same cell-to-world
     * mapping as sideDraw.
     */
    private void drawSideRight(GL10 gl, float f, float g, float h, int color) {
        gl.glLoadIdentity();
        colorChang(gl, color);
        gl.glTranslatef((-2 + f), (g), (2 - h));
        gl.glRotatef(-90, 0, 0, 1);
        cSide.draw(gl);
    }

    private void drawBSideFront(GL10 gl, float f, float g, float h, int color) {
        gl.glLoadIdentity();
        colorChang(gl, color);
        gl.glTranslatef((-2 + f), (g), (2 - h));
        gl.glRotatef(90, 1, 0, 0);
        cSide.draw(gl);

        gl.glLoadIdentity();
    }

    private void drawSideTop(GL10 gl, float f, float g, float h, int color) {
        gl.glLoadIdentity();
        colorChang(gl, color);
        gl.glTranslatef((-2 + f), (g), (2 - h));
        cSide.draw(gl);
    }

    /**
     * 99 selects the preview colour, and types 0 to 10 select palette entries. Any other value,
     * such as -1, leaves the current GL colour unchanged.
     */
    private void colorChang(GL10 gl, int color) {
        if (color != 99) {
            switch (color) {
                case 0:
                    gl.glColor4f(0.87546f, 0.9964321f, 0.88864f, 0.7f);
                    break;
                case 1:
                    gl.glColor4f(0.0f, 0.70980394f, 0.8980392f, 1.0f);
                    break;
                case 2:
                    gl.glColor4f(1.0f, 0.70980394f, 0.0f, 1.0f);
                    break;
                case 3:
                    gl.glColor4f(0.005f, 0.9098039f, 0.1f, 1.0f);
                    break;
                case 4:
                    gl.glColor4f(0.8754f, 0.1234222f, 0.55322f, 1.0f);
                    break;
                case 5:
                    gl.glColor4f(0.0f, 0.876222f, 0.8786712f, 1.0f);
                    break;
                case 6:
                    gl.glColor4f(0.53f, 0.12353f, 0.3459216f, 1.0f);
                    break;
                case 7:
                    gl.glColor4f(1.0f, 0.6012321f, 0.213412f, 1.0f);
                    break;
                case 8:
                    gl.glColor4f(0.005f, 0.21352f, 0.123231f, 1.0f);
                    break;
                case 9:
                    gl.glColor4f(0.2254f, 0.6733422f, 0.55322f, 1.0f);
                    break;
                case 10:
                    gl.glColor4f(0.9865213f, 0.421522f, 0.00321123f, 1.0f);
                    break;
                // Unknown types fall through without setting a colour, so the face takes whatever
                // colour was set last.
                default:
                    break;
            }
        } else {
            // color of the landing preview
            gl.glColor4f(0.98546f, 0.996745f, 0.99341f, 0.7f);
        }
    }

    /**
     * Draws one face at the origin, rotated 90 degrees around z, in a fixed colour.
     */
    private void cubeSideLeftDraw(GL10 gl, int[][][] blocks) {
        gl.glLoadIdentity();
        gl.glColor4f(0.2f, 0.70980394f, 0.8980392f, 1f);
        gl.glTranslatef(0, 0, 0);
        gl.glRotatef(90, 0, 0, 1);
        cSide.draw(gl);
    }

    /**
     * Draws every non-empty cell, preview cells included, so a preview that drawSign wrote during
     * the last frame appears on this one.
     */
    private void cubeSidesDraw(GL10 gl, int[][][] copyOfblocks) {

        tetPosX2 = 0f;
        tetPosY2 = 0f;
        tetPosZ2 = 0f;

        for (int y = 0; y <= 9; y++) {
            for (int x = 0; x <= 4; x++) {
                for (int z = 0; z <= 4; z++) {
                    int color = copyOfblocks[x][y][z];
                    if (color != -1) {
                        tetPosX2 = x;
                        // Level y is drawn 8 units lower, so level 0 sits at -8.
                        tetPosY2 = y - 8f;
                        tetPosZ2 = z;
                        // When the cell at z-1 is filled, the drawBSideFront face is left out.
                        // Otherwise, when the cell at x+1 is filled, the drawSideRight face is
                        // left out. Cells with neither neighbour get all three faces.
                        if (z >= 1 && -1 != copyOfblocks[x][y][z - 1]) {
                            drawSideRight(gl, tetPosX2, tetPosY2, tetPosZ2, color);
                            drawSideTop(gl, tetPosX2, tetPosY2, tetPosZ2, color);
                        } else if (x <= 3 && -1 != copyOfblocks[x + 1][y][z]) {
                            drawBSideFront(gl, tetPosX2, tetPosY2, tetPosZ2, color);
                            drawSideTop(gl, tetPosX2, tetPosY2, tetPosZ2, color);
                        } else {
                            drawSideRight(gl, tetPosX2, tetPosY2, tetPosZ2, color);
                            drawBSideFront(gl, tetPosX2, tetPosY2, tetPosZ2, color);
                            drawSideTop(gl, tetPosX2, tetPosY2, tetPosZ2, color);
                        }
                    }
                }
            }
        }
    }

    /**
     * The body sets drop, so it runs at most once per reset of drop. That happens after a move
     * through nemMehet or a spawn through RandomB, not on every frame.
     */
    private void drawSign() {
        while (!drop) {
            signLevel = 0;
            // Old preview cells must be removed before the search, or vanEfelette would treat them
            // as obstacles.
            copyBlocks();
            moveSign();
            //blokkok kalkulalsa
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) {
                    if (currentB.getDown(1 - x, 1 - z)) {
                        // Same upward search as setNewBlocks, but capped at 10. vanEfelette may
                        // also pull tetPosX/tetPosZ back inside the field.
                        while (signLevel < 10 && vanEfelette(tetPosX - x, signLevel, tetPosZ + z)) {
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
                                // Preview cells that would fall outside the grid are skipped.
                                tetPos[tetPosX - x][signLevel + y][tetPosZ + z] = 99;
                            } catch (ArrayIndexOutOfBoundsException e) {

                            }
                        }
                    }
                }
            }
            // fallingLevel keeps this landing level for the next falling() call.
            drop = true;
            fallingLevel = signLevel;
        }

    }

    /**
     * Lowers the piece by 0.3 in one step. f is read after that subtraction, so the while
     * condition is already false when it is first tested.
     */
    public void slowFalling() {
        float f;
        angleCubeDown = (float) (angleCubeDown - 0.3);
        f = angleCubeDown;
        while (angleCubeDown > f) {
            angleCubeDown -= 0.1f;
            SystemClock.sleep(10);
        }
    }

    /**
     * Rotates the whole field a quarter turn about the vertical axis through a temporary array,
     * because writing in place would overwrite cells not yet read.
     */
    public void GamefLeft() {

        int[][][] copy = new int[5][10][5];

        // rotated copy of the field
        for (int y = 0; y <= 9; y++) {
            for (int x = 4; x >= 0; x--) {
                int temp = 0;
                for (int z = 4; z >= 0; z--) {
                    // temp equals 4-z, so copy[x][y][z] = tetPos[4-z][y][x]. For example,
                    // tetPos[0][y][0] moves to copy[0][y][4].
                    copy[x][y][z] = tetPos[temp][y][x];
                    temp++;
                }
            }
        }

        // write the rotated field back
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    tetPos[x][y][z] = copy[x][y][z];

                }
            }
        }
    }

    /**
     * The inverse of GamefLeft: calling it after GamefLeft gives back the original field.
     */
    public void GamefRight() {

        int[][][] copy = new int[5][10][5];

        // rotated copy of the field
        for (int y = 0; y <= 9; y++) {
            for (int x = 4; x >= 0; x--) {
                int temp = 0;
                for (int z = 4; z >= 0; z--) {
                    // temp equals 4-z, so copy[4-z][y][x] = tetPos[x][y][z]. For example,
                    // tetPos[0][y][0] moves to copy[4][y][0].
                    copy[temp][y][x] = tetPos[x][y][z];
                    temp++;
                }
            }
        }

        // write the rotated field back
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    tetPos[x][y][z] = copy[x][y][z];

                }
            }
        }
    }

    /**
     * Turns every preview cell (99) back into -1 and leaves settled cells alone. It must run
     * before a new preview or landing is computed.
     */
    private void copyBlocks() {
        int[][][] copyOfblocks = new int[5][10][5];

        // copy the field without the landing preview (99)
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    if (tetPos[x][y][z] != 99) {
                        copyOfblocks[x][y][z] = tetPos[x][y][z];
                    } else {
                        copyOfblocks[x][y][z] = -1;
                    }
                }
            }
        }

        // write the cleaned field back
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    tetPos[x][y][z] = copyOfblocks[x][y][z];

                }
            }
        }
    }

    /**
     * Sets the model-view matrix to the piece's translation and rotation.
     */
    private void drawCubeBig(GL10 gl) {
        gl.glLoadIdentity();
        gl.glTranslatef(angleCubeX, angleCubeDown, angleCubeZ);
        gl.glRotatef(mRotef, mRotex, mRoteY, mRoteZ);
    }

    /**
     * Must run before any other use of tetPos, since it sets every cell to -1.
     */
    private void setCoords() {
        for (int y = 0; y <= 9; y++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    // Each cell gets -2+x and 2-z, the same mapping as the draw helpers, with
                    // level y at y-8.5.
                    coords[x][y][z] = new Coords(-2 + x, (float) (y + -8.5), 2 - z, false);
                    tetPos[x][y][z] = -1;
                }
            }
        }
    }

    /**
     * Clears every level-0 sign before re-marking, so only the current footprint is flagged and
     * HolBlock judges the border from the new position.
     */
    private void setSign() {
        Log.d("setSign", String.valueOf(tetPosX) + " " + String.valueOf(tetPosZ));
        for (int z = 0; z <= 4; z++) {
            for (int x = 0; x <= 4; x++) {
                coords[x][0][z].setSign(false);
            }
        }
        moveSign();
    }

    public void setListener(GameTutoActivity gameActivity) {
        mListener = gameActivity;
    }

    private void setChooseTet() {

    }


    /**
     * Spawns a piece only when newTet is set and the game has started; otherwise it just returns
     * tet.
     */
    private int RandomB() {
        if (newTet && mListener.isGameStart()) {
            setSign();
            tetPosX = 2;
            tetPosZ = 2;
            setChooseTet();

            copyBlocks();
            drop = false;
            Random rand = new Random();
            // The first piece is type 1, and tetNext is then fixed at 2 for every later piece.
            if (tetNext == -1) {
                tet = 1;
            } else {
                tet = tetNext;
            }

            tetNext = 2;
            Log.d("random", String.valueOf(tet));
            newTet = false;
            // Closing all four move gates means that after a spawn, neither tilt nor touch moves
            // work until a step setter or setTestPlay opens them.
            mehetXR = false;
            mehetXL = false;
            mehetZR = false;
            mehetZL = false;
            currentB.setType(tet);
            // This random value, from 1 to 7, is drawn after the type has been set and is only
            // returned.
            tet = rand.nextInt(7) + 1;
        }
        return tet;

    }


    /**
     * Draws the wall panel twice, the second copy 5 units higher. round adds a 90-degree turn
     * about z so the panel lines up along the other side of the field.
     */
    private void drawWall(GL10 gl, float x, float y, float z, boolean round) {
        gl.glLoadIdentity();
        gl.glColor4f(1f, 1f, 1f, 0.6f);
        gl.glTranslatef(x, y, z);
        gl.glRotatef(90, 1, 0, 0);
        if (round) {
            gl.glRotatef(-90, 0, 0, 1);
        }
        gamew.draw(gl);

        gl.glLoadIdentity();
        gl.glColor4f(1f, 1f, 1f, 0.6f);
        gl.glTranslatef(x, y + 5, z);
        gl.glRotatef(90, 1, 0, 0);
        if (round) {
            gl.glRotatef(-90, 0, 0, 1);
        }
        gamew.draw(gl);
    }


    /**
     * Draws the floor at the given position at half opacity.
     */
    private void drawBottom(GL10 gl, float x, float y, float z, boolean round) {
        gl.glLoadIdentity();
        gl.glColor4f(1f, 1f, 1f, 0.5f);
        gl.glTranslatef(x, y, z);
        gamef.draw(gl);
    }

    /**
     * Keeps the centre column of x between 1 and 3. For z, only values below 0 or above 4 are
     * moved, to 1 and 3.
     */
    private void checkBorder() {
        if (tetPosX <= 0) {
            tetPosX = 1;
        }
        if (tetPosX >= 4) {
            tetPosX = 3;
        }
        if (tetPosZ < 0) {
            tetPosZ = 1;
        }
        if (tetPosZ > 4) {
            tetPosZ = 3;
        }
    }

    public static void setShake(boolean shake) {
        TutoGlRenderer.shake = shake;
    }

    /**
     * Lets other classes check whether input is currently being accepted.
     */
    public static boolean getMehet() {
        return mehet;
    }

    private boolean isMove;

    /**
     * Opens all four slide moves with rotations off and the preview hidden, the same settings as
     * setStep1. Input stays blocked until waitAfterToast reopens it after 1 s.
     */
    public void setTouchStep1() {
        mehet = false;
        step1 = false;
        step2 = false;
        mehetXL = true;
        mehetXR = true;
        mehetZL = true;
        mehetZR = true;
        showSign = false;
        mehet = false;
        mehetRY = false;
        mehetRZ = false;
        mehetRX = false;
        waitAfterToast();
    }

    /**
     * Lesson with all four slide moves allowed; rotations are closed and the preview is hidden.
     */
    public void setStep1() {
        mehet = false;
        step1 = false;
        step2 = false;
        mehetXL = true;
        mehetXR = true;
        mehetZL = true;
        mehetZR = true;
        showSign = false;
        mehet = false;
        mehetRY = false;
        mehetRZ = false;
        mehetRX = false;
        waitAfterToast();
    }


    /**
     * Only the X slides are open, so the lesson completes after one move left and one move right.
     */
    public void setStep2() {
        mehet = false;
        step1 = false;
        step2 = false;
        mehetXL = true;
        mehetXR = true;
        mehetZL = false;
        mehetZR = false;
        showSign = false;
        mehet = false;
        mehetRY = false;
        mehetRZ = false;
        mehetRX = false;
        waitAfterToast();

    }

    /**
     * Only the Y rotation is open. firstRot makes completion call openButtonControl.
     */
    public void setStep3() {
        firstRot = true;
        mehet = false;
        step1 = false;
        step2 = false;
        mehetXL = false;
        mehetXR = false;
        mehetZR = false;
        mehetZL = false;
        showSign = false;
        mehet = false;
        mehetRZ = false;
        mehetRX = false;
        mehetRY = true;
        waitAfterToast();
    }

    /**
     * Only the X rotation is open; firstRot is cleared so completion advances normally.
     */
    public void setStep4() {
        firstRot = false;
        mehet = false;
        step1 = false;
        step2 = false;
        mehetXL = false;
        mehetXR = false;
        mehetZR = false;
        mehetZL = false;
        showSign = false;
        mehet = false;
        mehetRY = false;
        mehetRZ = false;
        mehetRX = true;
        waitAfterToast();
    }

    /**
     * Only the Z rotation is open.
     */
    public void setStep5() {
        mehet = false;
        step1 = false;
        step2 = false;
        mehetXL = false;
        mehetXR = false;
        mehetZR = false;
        mehetZL = false;
        showSign = false;
        mehet = false;
        mehetRY = false;
        mehetRX = false;
        mehetRZ = true;
        waitAfterToast();
    }


    /**
     * Every gate is closed and the preview is shown, so the player can only watch.
     */
    public void setStep6() {
        mehet = false;
        step1 = false;
        step2 = false;
        mehetXL = false;
        mehetXR = false;
        mehetZR = false;
        mehetZL = false;
        mehet = false;
        mehetRZ = false;
        mehetRY = false;
        mehetRX = false;
        showSign = true;
        waitAfterToast();
    }

    /**
     * Only the drop is open. mehetD stays set afterwards, since none of these setters clears it.
     */
    public void setStep7() {
        mehet = false;
        step1 = false;
        step2 = false;
        mehetXL = false;
        mehetXR = false;
        mehetZR = false;
        mehetZL = false;
        mehetRZ = false;
        mehetRY = false;
        mehetRX = false;
        mehetD = true;
        showSign = true;
        waitAfterToast();
    }

    /**
     * Opens every action at once and leaves input unthrottled.
     */
    public void setTestPlay() {
        mehet = true;
        // Both flags start true, so the next move or rotation completes the pair immediately.
        step1 = true;
        step2 = true;
        mehetXL = true;
        mehetXR = true;
        mehetZR = true;
        mehetZL = true;
        mehetRZ = true;
        mehetRY = true;
        mehetRX = true;
        mehetD = true;
        showSign = true;
    }

    /**
     * Reopens input after 1 s, giving the player time to read the instructions first.
     */
    private void waitAfterToast() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mehet = true;
            }
        }, 1000);
    }

    public void setSaves(int controlID) {
        this.controlID = controlID;
    }

    /**
     * x and y are drag deltas. A drag larger than 5 units on either axis is not taken as a slide
     * and only re-marks the footprint. Smaller diagonal drags select the four slides. For example,
     * with dX=dY=10, the drag (15, -20) passes x>10 and -50<y<-10, so the piece moves toward +Z.
     */
    public void moveTouch(float x, float y) {
        if ((x > dX * 5) || (x < dX * -5) || (y < dY * -5) || (y > dY * 5)) {
            if (mehet) {
                moveSign();
            }
        } else if (x > dX * 1 && y < dY * -1 && y > dY * -5 && mehet && mehetZR) {
            mehetZL = true;
            mListener.setDirection(0);
            nemMehet();
            angleCubeZ--;
            tetPosZ++;
            setSign();
        } else if (x < dX * -1 && y > dY * 1 && y < dY * 5 && mehet && mehetZL) {
            mehetZR = true;
            mListener.setDirection(1);
            nemMehet();
            angleCubeZ += 1;
            tetPosZ -= 1;
            setSign();
        } else if (x < dX * -1 && y < dY * -1 && x > dX * -5 && mehet && mehetXL) {
            angleCubeX -= 1;
            tetPosX -= 1;
            mListener.setDirection(2);
            mehetXR = true;
            nemMehet();
            setSign();
        } else if (x > dX * 1 && y > dY * 1 && x < dX * 5 && mehet && mehetXR) {
            mehetXL = true;
            nemMehet();
            mListener.setDirection(3);
            angleCubeX += 1;
            tetPosX += 1;
            setSign();
        }

    }

    /**
     * Rotations from drags. Y rotation is tested first, so a diagonal drag within 10 units
     * vertically rotates about Y while mehetRY is open. For example, with dX=dY=10, the drag (60,
     * -60) rotates about Y in step 3 and about X (RotateXT) in step 4.
     */
    public void rotTouch(float x, float y) {
        if (x > 1 * dX && y < dY * 10 && y > dY * -10 && mehet && mehetRY) {
            currentB.RotateYR();
            setTutoStep(true);
            nemMehet();
            setSign();
        } else if (x < -1 * dX && y < 10 * dY && y > dY * -10 && mehet && mehetRY) {
            currentB.RotateYL();
            setTutoStep(false);
            nemMehet();
            setSign();
        } else if (y < dY * -5 && x > dX * 5 && mehet && mehetRX) {
            currentB.RotateXT();
            setTutoStep(true);
            nemMehet();
        } else if (y > dY * 5 && x < dX * -5 && mehet && mehetRX) {
            currentB.RotateXB();
            setTutoStep(false);
            nemMehet();
            setSign();
        } else if (x < dX * -5 && y < -5 * dY && mehet && mehetRZ) {
            currentB.RotateZR();
            setTutoStep(true);
            nemMehet();
            setSign();
        } else if (x > dX * 5 && y > dY * 5 && mehet && mehetRZ) {
            currentB.RotateZL();
            setTutoStep(false);
            nemMehet();
            setSign();
        }
    }

    /**
     * Same gestures as rotTouch and moveTouch, but with fixed thresholds of 30 and 20 instead of
     * the dX/dY scale.
     */
    public void moveTouchOne(float x, float y) {

        // Rotations are tested before slides. For example, the drag (40, -10) rotates about Y if
        // mehetRY is open; otherwise it reaches the +Z slide check below.
        if (y < -30 && x > 30 && mehet && mehetRX) {
            currentB.RotateXT();
            setTutoStep(true);
            nemMehet();
        } else if (y > 30 && x < -30 && mehet && mehetRX) {
            currentB.RotateXB();
            setTutoStep(false);
            nemMehet();
            setSign();
        } else if (x < -30 && y < -30 && mehet && mehetRZ) {
            currentB.RotateZR();
            setTutoStep(true);
            nemMehet();
            setSign();
        } else if (x > 30 && y > 30 && mehet && mehetRZ) {
            currentB.RotateZL();
            setTutoStep(false);
            nemMehet();
            setSign();
        } else if (x > 30 && mehet && mehetRY) {
            currentB.RotateYR();
            setTutoStep(true);
            nemMehet();
            setSign();
        } else if (x < -30 && mehet && mehetRY) {
            currentB.RotateYL();
            setTutoStep(false);
            nemMehet();
            setSign();
        } else if (x > 1 && (y < -1 && y > -20) && mehet && mehetZR) {
            mListener.setDirection(0);
            mehetZL = true;
            setSign();
            nemMehet();
            angleCubeZ--;
            tetPosZ++;
        } else if (x < -1 && (y > 1 && y < 20) && mehet && mehetZL) {
            mListener.setDirection(1);
            mehetZR = true;
            setSign();
            nemMehet();
            angleCubeZ += 1;
            tetPosZ -= 1;
        } else if (x < -1 && (y < -1 && x > -20) && mehet && mehetXL) {
            mListener.setDirection(2);
            angleCubeX -= 1;
            tetPosX -= 1;
            mehetXR = true;
            nemMehet();
            setSign();
        } else if (x > 1 && (y > 1 && x < 20) && mehet && mehetXR) {
            mListener.setDirection(3);
            mehetXL = true;
            nemMehet();
            angleCubeX += 1;
            tetPosX += 1;
            setSign();
        }
    }

    /**
     * Sets the unit that moveTouch and rotTouch multiply their thresholds by.
     */
    public void setDeviceXandY(float x, float y) {
        this.dX = x;
        this.dY = y;
    }

    /**
     * Only controlID is stored.
     */
    public void setSaves(int controlID, int downID) {
        this.controlID = controlID;
    }

    /**
     * Builds the puzzle for the final test. Level 0 is filled with types 1 and 2, leaving only
     * [4][0][0] and [4][0][1] empty, the two cells checkCorrect grades.
     */
    public void startTestPlay() {
        testPlay = true;
        // Clears only levels 0 to 3; levels 4 to 9 keep their contents.
        clearTetPos();
        tetPos[0][0][0] = 1;
        tetPos[1][0][0] = 1;
        tetPos[2][0][0] = 1;
        tetPos[3][0][0] = 1;

        tetPos[0][0][1] = 1;
        tetPos[1][0][1] = 1;
        tetPos[2][0][1] = 2;
        tetPos[3][0][1] = 2;

        tetPos[0][0][2] = 1;
        tetPos[1][0][2] = 1;
        tetPos[2][0][2] = 1;
        tetPos[3][0][2] = 1;
        tetPos[4][0][2] = 1;

        tetPos[0][0][3] = 1;
        tetPos[1][0][3] = 2;
        tetPos[2][0][3] = 2;
        tetPos[3][0][3] = 1;
        tetPos[4][0][3] = 1;

        tetPos[0][0][4] = 1;
        tetPos[1][0][4] = 1;
        tetPos[2][0][4] = 1;
        tetPos[3][0][4] = 1;
        tetPos[4][0][4] = 1;

        // Opens all inputs so the player can solve the puzzle freely.
        setTestPlay();
    }

    /**
     * Indexed [z][level][x], which covers the same cells as [x][level][z] because both horizontal
     * sizes are 5.
     */
    private void clearTetPos() {
        for (int i = 0; i <= 3; i++) {
            for (int z = 0; z <= 4; z++) {
                for (int x = 0; x <= 4; x++) {
                    tetPos[z][i][x] = -1;
                }
            }
        }
    }


    /**
     * Obtained in the constructor and used by clearLevel.
     */
    private Vibrator vibrator;

    /**
     * Called on the GL thread for each frame. The floor and walls are always drawn; the piece,
     * field and preview are drawn only once the tutorial has started.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        if (lightingEnabled) {
            gl.glEnable(GL10.GL_LIGHTING);
        } else {
            gl.glDisable(GL10.GL_LIGHTING);
        }

        if (blendingEnabled) {
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            // Depth testing is off while blending, so translucent faces show through each other in
            // draw order.
            gl.glDisable(GL10.GL_DEPTH_TEST);

        } else {
            gl.glDisable(GL10.GL_BLEND);
            gl.glEnable(GL10.GL_DEPTH_TEST);

        }

        drawBottom(gl, 0f, -8.5f, 0f, false);
        drawWall(gl, 0f, -6f, -2.5f, false);
        drawWall(gl, -2.5f, -6f, 0, true);
        if (mListener.tutoStart()) {
            drawTet(gl, i);
            cubeSidesDraw(gl, tetPos);
            if (showSign) {
                // Any preview written here is drawn by cubeSidesDraw on the next frame.
                drawSign();
            }
        }
    }


    /**
     * Runs whenever a GL context is created, so the drawables are rebuilt here with the current
     * gl.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // These objects receive the live gl and context and are created only here, before any
        // frame uses them.
        cSide = new CubeSide(gl, context, R.drawable.block);
        gamew = new GameWall(gl, context);
        gamef = new Gamefield(gl, context);
        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glClearDepthf(1.0f);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glShadeModel(GL10.GL_SMOOTH); // Enable smooth shading of color
        gl.glDisable(GL10.GL_DITHER); // Disable dithering
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_AMBIENT, lightAmbient, 0);
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_DIFFUSE, lightDiffuse, 0);
        gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, lightPosition, 0);
        gl.glEnable(GL10.GL_LIGHT1);
        gl.glEnable(GL10.GL_LIGHT0);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 0.5f);
        // Replaced on every frame by onDrawFrame while blending is enabled.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
    }

    /**
     * Builds a 60-degree perspective with near and far planes at 1 and 100, using the height
     * forced to at least 1.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (height == 0) {
            height = 1; // To prevent divide by zero
        }
        float aspect = (float) width / height;
        // Set the viewport (display area) to cover the entire window
        gl.glViewport(0, 0, width, height);

        gl.glMatrixMode(GL10.GL_PROJECTION); // Select projection matrix
        gl.glLoadIdentity(); // Reset projection matrix
        GLU.gluPerspective(gl, 60.0f, aspect, 1f, 100.0f);

        // The camera transform goes on the projection matrix, so glLoadIdentity on the model-view
        // matrix in the draw helpers keeps the view from (8, 10, 8) toward (0, 1, 0).
        GLU.gluLookAt(gl, 8, 10, 8, 0, 1, 0, 0, 1, 0);

        gl.glMatrixMode(GL10.GL_MODELVIEW); // Select model-view matrix
        gl.glLoadIdentity(); // Reset
    }

    /**
     * Accuracy changes are ignored; the thresholds compare raw values against the saved baselines.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
