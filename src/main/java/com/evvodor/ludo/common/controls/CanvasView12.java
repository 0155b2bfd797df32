/*
 * Runs a two-sided board game on 24 intersection points, with the signed-in user's pieces on team
 * TEAM_NONE and a robot's pieces on TEAM_RED. Each side places pieces until its placement count
 * reaches 9, then slides them to adjacent free points. A side with exactly three pieces may move
 * to any free point instead. Touch handling in onTouchEvent and the robot in playRobotTurn both
 * change the shared pieces map and then call notifyMove. With multiplayer set, notifyMove passes
 * control to advanceTurn, which scores, checks for a win and picks the next phase, choosing a
 * removal phase when a move fills all three seats of a line. initTables must run before play, and
 * the board image, point coordinates and hit areas are built on the first draw after the view has
 * a size.
 */
package com.evvodor.ludo.common.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.data.Score;
import com.evvodor.ludo.common.data.User;

import session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Acts as the callback of its own SurfaceHolder so that surfaceCreated and surfaceDestroyed can
 * start and stop a CanvasRenderThread, while board layout, rules and the robot opponent all sit in
 * this one class.
 */
public class CanvasView12 extends BaseCanvasView implements SurfaceHolder.Callback {

    private Paint pointPaint;
    private Paint strokePaint;
    private Paint dashPaint;
    private Paint outlinePaint;
    private Paint borderPaint;
    private Paint boardFillPaint;
    private Bitmap boardBitmap;
    private Rect boardRect;
    private RectF boardRectF;
    /**
     * Set only in onSizeChanged; while either is 0, onDraw skips building the board, so points,
     * hitAreas and pieceRadius stay unset.
     */
    private int viewWidth, viewHeight;
    private int margin;
    private int padding;
    private int mode = 2;
    /**
     * Assigned in drawBoardBitmap from a dimension resource and 0 until the first draw with a
     * known size; new pieces, hit areas and the dragged image are all sized from it.
     */
    private int pieceRadius;

    /**
     * Gates onTouchEvent: while false every touch is consumed and ignored. It starts false, so the
     * user cannot act until setRound or advanceTurn hands over the turn.
     */
    private boolean userTurn = false;
    private CanvasView9.Point[] points = new CanvasView9.Point[24]; // نقاط تقاطع روی برد
    /**
     * Each entry is a square reaching round(pieceRadius * 1.2) from its point, filled in
     * drawBoardBitmap; findPointAt reads entries without a null check, so it needs a drawn board
     * first.
     */
    private RectF[] hitAreas = new RectF[24]; // ناحیه‌های کلیک برای هر نقطه
    /**
     * Keys are boxed Integer point indices 0–23 that match points and the lookup tables; every put
     * and remove here happens inside synchronized (pieces), the same lock onDraw holds while
     * iterating.
     */
    private Map pieces = new HashMap();     // مهره‌های فعلی روی برد (اندیس نقطه → شیء مهره)
    /**
     * Phase of whoever acts next: TOUCH places a new piece, MOVE slides an own piece, and HIDE
     * removes an opposing piece after a completed line; onTouchEvent and playRobotTurn both
     * dispatch on it.
     */
    CanvasView9.GameState turnState = CanvasView9.GameState.TOUCH;
    private Object lock = new Object();
    /**
     * Filled once by initTables: lineSets maps a line index to its three point indices, adjacent
     * maps a point to the points one drawn segment away, and pointLines maps a point to the
     * indices of the lines through it.
     */
    Map lineSets = new HashMap();
    Map adjacent = new HashMap();
    Map pointLines = new HashMap();
    private boolean multiplayer = false;//this is my game is multiplayer or not
    private String roundUser, robotName = "robot";//round user and robot  name.
    /**
     * Score entries looked up by the signed-in user's username and by the literal "robot".
     */
    private HashMap scores = new HashMap();
    /**
     * selectedIndex is the point whose piece the user grabbed on ACTION_DOWN in MOVE phase, or -1
     * when none; touchX and touchY hold the latest touch position so onDraw can draw the dragged
     * piece under the finger.
     */
    private int selectedIndex, targetIndex, touchX, touchY;
    /**
     * True between grabbing a user piece and lifting the finger; onDraw then skips that piece's
     * Pawn and draws the piece at the touch point instead.
     */
    boolean dragging = false;
    /**
     * Pieces each side has placed so far; at 9 or more advanceTurn moves that side from TOUCH to
     * MOVE, and checkWin needs both counts at 9 before it can end the game.
     */
    int userPlaced = 0, robotPlaced = 0;
    Random random = new Random();
    private User user;
    /**
     * Created anew in each surfaceCreated and null before the first surface exists, which setRun
     * checks for.
     */
    private CanvasRenderThread renderThread;

    /**
     * user stays null when nobody is signed in. initTables runs here so the lookup tables exist
     * before any touch or robot move. Registering as the holder callback ties the render thread to
     * the surface lifecycle.
     */
    public CanvasView12(Context context) {
        super(context);
        if (SessionManager.isLoggedIn(context)) {
            user = SessionManager.getUser(context);
        }
        initTables();
        getHolder().addCallback(this);
    }

    /**
     * Appends to target each point from items that lies on no line fully held by TEAM_NONE, by
     * asking tryFormMill about every line through that point without marking. In playRobotTurn
     * this keeps user pieces that sit in a completed line out of the removal candidates. target is
     * changed in place and returned.
     */
    private List addUnblocked(List target, List items) {
        for (int i : (List<Integer>) items) {
            if (!tryFormMill((List) pointLines.get(i), Pawn.TEAM_NONE, false)) {
                target.add(i);
            }
        }

        return target;
    }

    /**
     * Called from advanceTurn before the turn passes, so userTurn still names the side that just
     * acted, and team is set to the opponent, whose pieces are tested for a free neighbour.
     */
    private boolean checkWin() {
        int team = Pawn.TEAM_RED; //team of robot
        if (!userTurn) {
            user.getUsername();
            team = Pawn.TEAM_NONE; //team of user
        }

        // check for winning of game.
        int movable = 0;
        int red = 0, blue = 0;
        for (int i : (Set<Integer>) pieces.keySet()) {// if user or robot have 2 seat or can not move.. this is win
            if (userPlaced >= 9) {
                if (((Pawn) pieces.get(i)).getTeam() == team) {
                    for (int j = 0; j < ((List) adjacent.get(i)).size(); j++) {
                        if (!pieces.containsKey(((List) adjacent.get(i)).get(j))) {
                            movable++; //this piece has a free adjacent seat
                            break;
                        }
                    }
                }
            }
            // Every piece on the board is counted by team regardless of phase; blue here means the
            // user's TEAM_NONE pieces, and pieces of any other team fall in neither count.
            if (((Pawn) pieces.get(i)).getTeam() == Pawn.TEAM_NONE) {
                blue++;
            } else if (((Pawn) pieces.get(i)).getTeam() == Pawn.TEAM_RED) {
                red++;
            }
        }
        // The game ends only after both sides have placed 9 pieces, and then when either side has
        // exactly two pieces or the opponent has no piece that can step. Example: with userTurn
        // true, robot pieces on 0 and 9 and user pieces on 1, 3, 10 and 21 give red 2 and movable
        // 0, so the user's entry gets score 9.
        if ((red == 2 || blue == 2 || movable == 0) && userPlaced >= 9 && robotPlaced >= 9) {

            if (blue == 2) {
                ((Score) scores.get("robot")).setScore(9);
            } else if (red == 2) {
                ((Score) scores.get(user.getUsername())).setScore(9);
            }
            // movable 0 is credited to the side that just acted, because the side about to move is
            // stuck.
            if (movable == 0) {
                String winner = userTurn ? user.getUsername() : "robot";
                ((Score) scores.get(winner)).setScore(9);
            }
            return true;
        }

        return false;
    }

    /**
     * Handles a tap in TOUCH phase: each point whose hit area contains the tap and holds no piece
     * receives a new user piece. Occupied points are skipped, so tapping a piece changes nothing
     * and keeps the turn. userPlaced is raised before notifyMove, so advanceTurn already sees the
     * new count when it picks the next phase.
     */
    private void placePiece(float x, float y) {
        for (int i = 0; i < 24; i++) {// چک کنیم که روی نقطه لمس شده مهره هست یا نه
            RectF rect = hitAreas[i];
            if (rect != null && rect.contains(x, y)) {
                synchronized (pieces) {
                    if (pieces.get(i) == null) {
                        dragging = false;
                        Pawn piece = new Pawn(getContext(), Pawn.TEAM_NONE, pieceRadius, viewWidth, viewHeight);
                        piece.placeAt(points[i]);
                        pieces.put(i, piece);
                        userPlaced++;
                        if (multiplayer) {
                            ((Score) scores.get(user.getUsername())).setSetCount(userPlaced);
                        }

                        // from -1 marks a placement, so advanceTurn does not score it as a removal
                        // and instead looks for a completed line through i.
                        notifyMove(-1, i);
                    }
                }
            }
        }
    }

    /**
     * Handles a tap in HIDE phase; only robot pieces (TEAM_RED) under the tap can be taken.
     */
    private void removePiece(float x, float y) {
        for (int i = 0; i < 24; i++) {// چک کنیم که روی نقطه لمس شده مهره هست یا نه
            RectF rect = hitAreas[i];
            if (rect != null && rect.contains(x, y)) {
                if (pieces.get(i) != null && ((Pawn) pieces.get(i)).getTeam() == Pawn.TEAM_RED) {
                    int index = i;
                    ((Pawn) pieces.get(i)).setListener(new Pawn.AnimationListener() {
                        @Override
                        public void onFinished() {
                            synchronized (pieces) {
                                dragging = false;
                                clearPending();
                                pieces.remove(index);
                            }
                        }
                    });
                    ((Pawn) pieces.get(i)).startFade();
                    ((Pawn) pieces.get(i)).setTeam(Pawn.TEAM_BLUE);
                    // Runs before the fade ends; from i with to -1 marks a removal, which
                    // advanceTurn scores for the side in turn.
                    notifyMove(i, -1);
                }
            }
        }
    }

    private boolean isLineClear(int from, int to) {
        for (int l = 0; l < lineSets.size(); l++) {
            if (((List) lineSets.get(l)).contains(from) && ((List) lineSets.get(l)).contains(to)) {
                for (int i = 0; i < ((List) lineSets.get(l)).size(); i++) {
                    if (((Integer) ((List) lineSets.get(l)).get(i)).intValue() != from
                            && ((Integer) ((List) lineSets.get(l)).get(i)).intValue() != to) {
                        if (pieces.get(((List) lineSets.get(l)).get(i)) != null) {
                            if (((Pawn) pieces.get(((List) lineSets.get(l)).get(i))).getTeam() == Pawn.TEAM_RED)
                                return false; //not clear
                        }
                    }
                }
            }
        }
        return true; //YES, line is clear
    }


    /**
     * Scales by densityDpi / 160, the density at which one dp is one pixel. Example: densityDpi
     * 480 gives 1dp = 3px.
     */
    public static float dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi;
        return dp * (density / 160f);
    }

    /**
     * این متد: برد اصلی بازی را رسم می‌کند (مربع‌های بیرونی، داخلی و میانی).
     * خطوط اتصال‌دهنده بین گوشه‌ها و مراکز را ترسیم می‌کند.
     * 24 نقطه روی تقاطع خطوط می‌سازد و آنها را برای تشخیص لمس ذخیره می‌کند.
     * نواحی مربعی دور هر نقطه را برای کلیک‌پذیر کردن ایجاد می‌کند.
     */
    private Bitmap drawBoardBitmap(int width, int height) {
        // RGB_565 keeps no alpha channel; the background drawable is stretched over the whole
        // bitmap first, so every pixel is set before the board is drawn on top.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.bar_rep_paisley);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        // These reads also set the margin, padding and pieceRadius fields, which stay 0 until this
        // method first runs.
        margin = (int) getResources().getDimension(R.dimen._15sdp);
        padding = (int) getResources().getDimension(R.dimen._25sdp);
        int dotRadius = (int) getResources().getDimension(R.dimen._6sdp);
        pieceRadius = (int) getResources().getDimension(R.dimen._16sdp);
        // در ابتدای متد، سه مربع با اندازه‌های مختلف محاسبه می‌شوند.
        int size1 = Math.min(width, height) - (margin * 2);
        // size1 bounds the filled rounded board and size2 the outer playing square, and the middle
        // and inner squares are 70% and 40% of size2, all with integer division. Example: a
        // 1080×1920 view with padding 60 gives size2 960, size3 672 and size4 384, centre (540,
        // 960), point 0 at (60, 480) and point 23 at (1020, 1440).
        int size2 = Math.min(width, height) - (padding * 2);
        int centerX = width / 2;
        int centerY = height / 2;
        int size3 = size2 * 7 / 10;
        int size4 = size2 * 2 / 5;
        RectF rectF = new RectF(centerX - size1 / 2, centerY - size1 / 2, centerX + size1 / 2, centerY + size1 / 2);
        canvas.drawRoundRect(rectF, margin / 2, margin / 2, boardFillPaint);
        canvas.drawRect(new Rect(centerX - size2 / 2, centerY - size2 / 2, centerX + size2 / 2, centerY + size2 / 2), strokePaint);
        canvas.drawRect(new Rect(centerX - size3 / 2, centerY - size3 / 2, centerX + size3 / 2, centerY + size3 / 2), strokePaint);
        canvas.drawRect(new Rect(centerX - size4 / 2, centerY - size4 / 2, centerX + size4 / 2, centerY + size4 / 2), strokePaint);
        // The corner diagonals join outer corners to inner corners and the half-axes join outer
        // edge midpoints to inner ones, passing through the middle square's corners and midpoints;
        // adjacent and lineSets 16–19 follow these segments.
        canvas.drawLine(centerX - size2 / 2, centerY - size2 / 2, centerX - size4 / 2, centerY - size4 / 2, strokePaint);
        canvas.drawLine(centerX + size2 / 2, centerY - size2 / 2, centerX + size4 / 2, centerY - size4 / 2, strokePaint);
        canvas.drawLine(centerX - size2 / 2, centerY + size2 / 2, centerX - size4 / 2, centerY + size4 / 2, strokePaint);
        canvas.drawLine(centerX + size2 / 2, centerY + size2 / 2, centerX + size4 / 2, centerY + size4 / 2, strokePaint);
        canvas.drawLine(centerX - size2 / 2, centerY, centerX - size4 / 2, centerY, strokePaint);
        canvas.drawLine(centerX + size2 / 2, centerY, centerX + size4 / 2, centerY, strokePaint);
        canvas.drawLine(centerX, centerY - size2 / 2, centerX, centerY - size4 / 2, strokePaint);
        canvas.drawLine(centerX, centerY + size2 / 2, centerX, centerY + size4 / 2, strokePaint);


        // Points run row by row, top to bottom and left to right. 0–8 are the top corners and
        // centres of the outer, middle and inner squares, 9–14 the middle row, and 15–23 the
        // mirrored bottom half. lineSets, pointLines and adjacent all use these indices.
        points[0] = new CanvasView9.Point(centerX - size2 / 2, centerY - size2 / 2);
        points[1] = new CanvasView9.Point(centerX, centerY - size2 / 2);
        points[2] = new CanvasView9.Point(centerX + size2 / 2, centerY - size2 / 2);
        points[3] = new CanvasView9.Point(centerX - size3 / 2, centerY - size3 / 2);
        points[4] = new CanvasView9.Point(centerX, centerY - size3 / 2);
        points[5] = new CanvasView9.Point(centerX + size3 / 2, centerY - size3 / 2);
        points[6] = new CanvasView9.Point(centerX - size4 / 2, centerY - size4 / 2);
        points[7] = new CanvasView9.Point(centerX, centerY - size4 / 2);
        points[8] = new CanvasView9.Point(centerX + size4 / 2, centerY - size4 / 2);
        points[9] = new CanvasView9.Point(centerX - size2 / 2, centerY);
        points[10] = new CanvasView9.Point(centerX - size3 / 2, centerY);
        points[11] = new CanvasView9.Point(centerX - size4 / 2, centerY);
        points[12] = new CanvasView9.Point(centerX + size4 / 2, centerY);
        points[13] = new CanvasView9.Point(centerX + size3 / 2, centerY);
        points[14] = new CanvasView9.Point(centerX + size2 / 2, centerY);
        points[15] = new CanvasView9.Point(centerX - size4 / 2, centerY + size4 / 2);
        points[16] = new CanvasView9.Point(centerX, centerY + size4 / 2);
        points[17] = new CanvasView9.Point(centerX + size4 / 2, centerY + size4 / 2);
        points[18] = new CanvasView9.Point(centerX - size3 / 2, centerY + size3 / 2);
        points[19] = new CanvasView9.Point(centerX, centerY + size3 / 2);
        points[20] = new CanvasView9.Point(centerX + size3 / 2, centerY + size3 / 2);
        points[21] = new CanvasView9.Point(centerX - size2 / 2, centerY + size2 / 2);
        points[22] = new CanvasView9.Point(centerX, centerY + size2 / 2);
        points[23] = new CanvasView9.Point(centerX + size2 / 2, centerY + size2 / 2);
        // Each point gets a dot of dotRadius and a hit square of half-side round(pieceRadius *
        // 1.2); with pieceRadius 40 that is 48, a 96-pixel square.
        for (int i = 0; i < 24; i++) {
            RectF r = new RectF(points[i].getX() - dotRadius, points[i].getY() - dotRadius, points[i].getX() + dotRadius, points[i].getY() + dotRadius);
            canvas.drawOval(r, pointPaint);
            // The same RectF is reused after the dot has been drawn, and hitAreas keeps that
            // object.
            r.set(points[i].getX() - Math.round(pieceRadius * 1.2), points[i].getY() - Math.round(pieceRadius * 1.2), points[i].getX() + Math.round(pieceRadius * 1.2), points[i].getY() + Math.round(pieceRadius * 1.2));
            hitAreas[i] = r;
        }
        // points and hitAreas are in view pixels for this width and height; onDraw builds the
        // bitmap once, so they keep this layout afterwards.
        return bitmap;
    }

    /**
     * Ends the mover's action. Without multiplayer it only clears userTurn, and turnState and the
     * next turn then change only through setRound; with multiplayer, advanceTurn does the scoring,
     * win check, phase choice and robot scheduling.
     */
    private void notifyMove(int from, int to) {


        if (!multiplayer) {
            userTurn = false;
        } else {
            advanceTurn(from, to);
        }
    }

    /**
     * lineSets keys must stay 0–19 with no gaps, because isLineClear walks them by index up to
     * size() and pointLines stores these keys.
     */
    private void initTables() {
        // Horizontal lines
        lineSets.put(0, Arrays.asList(0, 1, 2));    // outer top row
        lineSets.put(1, Arrays.asList(3, 4, 5));    // second-level top
        lineSets.put(2, Arrays.asList(6, 7, 8));    // third-level top
        lineSets.put(3, Arrays.asList(9, 10, 11));  // left horizontal
        lineSets.put(4, Arrays.asList(12, 13, 14)); // right horizontal
        lineSets.put(5, Arrays.asList(15, 16, 17)); // third-level bottom
        lineSets.put(6, Arrays.asList(18, 19, 20)); // second-level bottom
        lineSets.put(7, Arrays.asList(21, 22, 23)); // outer bottom row

        // Vertical lines
        lineSets.put(8, Arrays.asList(0, 9, 21));   // left side
        lineSets.put(9, Arrays.asList(3, 10, 18));  // second left
        lineSets.put(10, Arrays.asList(6, 11, 15)); // center left
        lineSets.put(11, Arrays.asList(1, 4, 7));   // top center
        lineSets.put(12, Arrays.asList(16, 19, 22));// bottom center
        lineSets.put(13, Arrays.asList(8, 12, 17)); // center right
        lineSets.put(14, Arrays.asList(5, 13, 20)); // second right
        lineSets.put(15, Arrays.asList(2, 14, 23)); // right side

        // Corner diagonals
        lineSets.put(16, Arrays.asList(0, 3, 6));
        lineSets.put(17, Arrays.asList(15, 18, 21));
        lineSets.put(18, Arrays.asList(2, 5, 8));
        lineSets.put(19, Arrays.asList(17, 20, 23));

        //pointLines: indices of the lines passing through each point
        pointLines.put(0, Arrays.asList(0, 8, 16));
        pointLines.put(1, Arrays.asList(0, 11));
        pointLines.put(2, Arrays.asList(0, 15, 18));
        pointLines.put(3, Arrays.asList(1, 9, 16));
        pointLines.put(4, Arrays.asList(1, 11));
        pointLines.put(5, Arrays.asList(1, 14, 18));
        pointLines.put(6, Arrays.asList(2, 10, 16));
        pointLines.put(7, Arrays.asList(2, 11));
        pointLines.put(8, Arrays.asList(2, 13, 18));
        pointLines.put(9, Arrays.asList(3, 8));
        pointLines.put(10, Arrays.asList(3, 9));
        pointLines.put(11, Arrays.asList(3, 10));
        pointLines.put(12, Arrays.asList(4, 13));
        pointLines.put(13, Arrays.asList(4, 14));
        pointLines.put(14, Arrays.asList(4, 15));
        pointLines.put(15, Arrays.asList(5, 10, 17));
        pointLines.put(16, Arrays.asList(5, 12));
        pointLines.put(17, Arrays.asList(5, 13, 19));
        pointLines.put(18, Arrays.asList(6, 9, 17));
        pointLines.put(19, Arrays.asList(6, 12));
        pointLines.put(20, Arrays.asList(6, 14, 19));
        pointLines.put(21, Arrays.asList(7, 8, 17));
        pointLines.put(22, Arrays.asList(7, 12));
        pointLines.put(23, Arrays.asList(7, 15, 19));

        //adjacent, without crossing
        adjacent.put(0, Arrays.asList(1, 3, 9));
        adjacent.put(1, Arrays.asList(0, 2, 4));
        adjacent.put(2, Arrays.asList(1, 5, 14));
        adjacent.put(3, Arrays.asList(0, 4, 6, 10));
        adjacent.put(4, Arrays.asList(1, 3, 5, 7));
        adjacent.put(5, Arrays.asList(2, 4, 8, 13));
        adjacent.put(6, Arrays.asList(3, 7, 11));
        adjacent.put(7, Arrays.asList(4, 6, 8));
        adjacent.put(8, Arrays.asList(5, 7, 12));
        adjacent.put(9, Arrays.asList(0, 10, 21));
        adjacent.put(10, Arrays.asList(3, 9, 11, 18));
        adjacent.put(11, Arrays.asList(6, 10, 15));
        adjacent.put(12, Arrays.asList(8, 13, 17));
        adjacent.put(13, Arrays.asList(5, 12, 14, 20));
        adjacent.put(14, Arrays.asList(2, 13, 23));
        adjacent.put(15, Arrays.asList(11, 16, 18));
        adjacent.put(16, Arrays.asList(15, 17, 19));
        adjacent.put(17, Arrays.asList(12, 16, 20));
        adjacent.put(18, Arrays.asList(10, 15, 19, 21));
        adjacent.put(19, Arrays.asList(16, 18, 20, 22));
        adjacent.put(20, Arrays.asList(13, 17, 19, 23));
        adjacent.put(21, Arrays.asList(9, 18, 22));
        adjacent.put(22, Arrays.asList(19, 21, 23));
        adjacent.put(23, Arrays.asList(14, 20, 22));
    }

    /**
     * Returns true on the first listed line whose three seats all hold team; an empty list gives
     * false. With markPending set, the pending highlight is replaced by that line's three pieces.
     */
    private boolean tryFormMill(List lines, int team, boolean markPending) {
        for (int x : (List<Integer>) lines) {
            // c counts the seats of line x holding team; empty seats and other teams add nothing,
            // so only a line filled by one team reaches 3.
            int c = 0;
            for (int p : (List<Integer>) lineSets.get(x)) {
                if (pieces.get(p) != null) {
                    if (((Pawn) pieces.get(p)).getTeam() == team) {
                        c++;
                    }
                }
            }
            if (c == 3) {
                if (markPending) {
                    clearPending();
                    // pieces.get(p) is non-null here, because all three seats matched team.
                    for (int p : (List<Integer>) lineSets.get(x)) {
                        addPending(((Pawn) pieces.get(p)));
                    }
                }
                return true;
            }
        }

        return false;
    }


    /**
     * Runs after each move only with multiplayer set, while userTurn still names the side that
     * acted. A removal (from set, to -1) adds one to that side's score before the win check, and a
     * win returns at once, leaving userTurn and turnState unchanged.
     */
    private void advanceTurn(int from, int to) {
        if (pieces != null) {
            if (from != -1 && to == -1) {
                // من (کاربر) سربازی از حریف برداشتم یا حریف از من.
                if (userTurn) {
                    ((Score) scores.get(user.getUsername())).setScore(((Score) scores.get(user.getUsername())).getScore() + 1);
                } else {
                    ((Score) scores.get("robot")).setScore(((Score) scores.get("robot")).getScore() + 1);
                }
            }
            // 1. بررسی برد/باخت یا بن‌بست
            if (checkWin()) {
                return;
            }
        }


        // A placement or slide that completes a line through to keeps the same side in turn and
        // switches to HIDE, so its next action is a removal; a removal passes the turn, because to
        // is -1.
        if (userTurn) {
            // آخرین حرکت/افزودن برای کاربر بود. حالا نوبت ربات است.
            if (to != -1 && tryFormMill((List) pointLines.get(to), Pawn.TEAM_NONE, true)) {
                turnState = CanvasView9.GameState.HIDE;
            } else {
                userTurn = false;

                // The next phase comes from the incoming side's own placement count, so each side
                // moves to MOVE independently of the other.
                if (robotPlaced >= 9) {
                    turnState = CanvasView9.GameState.MOVE; // در فاز حرکت
                } else {
                    turnState = CanvasView9.GameState.TOUCH; // در فاز افزودن
                }
            }
        } else {
            // آخرین حرکت/افزودن برای ربات بود. حالا نوبت کاربر است.
            if (to != -1 && tryFormMill((List) pointLines.get(to), Pawn.TEAM_RED, true)) {
                turnState = CanvasView9.GameState.HIDE;
            } else {
                userTurn = true;

                if (userPlaced >= 9) {
                    turnState = CanvasView9.GameState.MOVE; // در فاز حرکت
                } else {
                    turnState = CanvasView9.GameState.TOUCH; // در فاز افزودن
                }
            }
        }
        // The robot acts 1.2 seconds later through a Handler bound to the Looper of the thread
        // calling advanceTurn. After a robot line the turn stays with the robot in HIDE, so this
        // also schedules the robot's removal.
        if (multiplayer) {
            if (!userTurn) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playRobotTurn();
                    }
                }, 1200);
            }
        }
    }

    /**
     * Builds the board paints; onDraw calls this on each call, so the Paint objects are replaced
     * each time. Stroke widths come from a dimension resource, and dashPaint uses 10-pixel dashes
     * with 20-pixel gaps at a 1dp stroke.
     */
    private void initPaints() {
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.parseColor("#323230"));
        pointPaint.setStyle(Paint.Style.FILL);
        float lineWidth = getResources().getDimension(R.dimen._3sdp);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.parseColor("#323230"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(lineWidth);

        boardFillPaint = new Paint();
        boardFillPaint.setAntiAlias(true);
        boardFillPaint.setColor(Color.parseColor("#fffecb"));
        boardFillPaint.setStyle(Paint.Style.FILL);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(Color.parseColor("#323230"));
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dpToPx(1, getContext()));

        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.parseColor("#323230"));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(lineWidth);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#323230"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(lineWidth);
    }

    /**
     * Adds to CanvasView9's static pendingPieces list, locking on that list; tryFormMill fills it
     * with the three pieces of a completed line, and the removal callbacks empty it through
     * clearPending.
     */
    public void addPending(Pawn pawn) {
        synchronized (CanvasView9.pendingPieces) {
            CanvasView9.pendingPieces.add(pawn);
        }
    }

    /**
     * Appends each item not yet in target in first-seen order, so a free seat on two qualifying
     * lines appears once; target itself is changed and returned. Example: target [2] with items
     * [2, 5] becomes [2, 5].
     */
    List mergeUnique(List target, List items) {
        for (int x : (List<Integer>) items) {
            if (!target.contains(x)) {
                target.add(x);
            }
        }
        return target;
    }

    public void clearPending() {
        synchronized (CanvasView9.pendingPieces) {
            CanvasView9.pendingPieces.clear();
        }
    }

   /**
    * With hasSeat true, returns the touched point holding a user piece; with it false, the touched
    * empty point that the piece at selectedIndex may reach. Points that fail the test are passed
    * over, and -1 means no match. Example: with selectedIndex 4 and more than 3 user pieces,
    * lifting over empty point 7 returns 7, over empty point 10 returns -1.
    */
   int findPointAt(float x, float y, boolean hasSeat) {
        int userPieces = 0;
        for (int n : (Set<Integer>) pieces.keySet()) {
            if (((Pawn) pieces.get(n)).getTeam() == Pawn.TEAM_NONE) { //count the user's pieces
                userPieces++;
            }
        }
        for (int i = 0; i < 24; i++) {
            if (hitAreas[i].contains(x, y)) {
                if ((hasSeat && pieces.keySet().contains(i))) {//I have occupied a position or not
                    if (((Pawn) pieces.get(i)).getTeam() == Pawn.TEAM_NONE) { //this is user seat
                        return i;
                    } else {
                        continue;
                    }
                } else if (!hasSeat && !pieces.keySet().contains(i)) {//user not has seat in this point, and can move
                    // The user's pieces were counted above; with exactly 3, any empty point is a
                    // valid target, otherwise only points listed in adjacent for selectedIndex.
                    if (userPieces == 3) {//with only 3 pieces left, i can move any where.
                        return i;
                    } else { //i can move to adjacent place
                        if (((List) adjacent.get(selectedIndex)).contains(i)) {
                            return i;
                        }
                        continue;
                    }
                } else {
                    continue;
                }
            }
        }
        return -1;
    }

   /**
    * Creates a piece for team at the point's coordinates and stores it under index, replacing any
    * piece already there; the callers shown hold the pieces lock.
    */
   Pawn createPiece(int index, int team) {
        Pawn pawn = new Pawn(getContext(), team, pieceRadius, viewWidth, viewHeight);
        pawn.placeAt(points[index]);
        pieces.put(index, pawn);
        return pawn;
    }

    /**
     * Draws in layers: rebuilt paints, a white background, the cached board bitmap, every piece,
     * and last the dragged piece so it sits on top. The board is skipped until onSizeChanged has
     * supplied a size.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        initPaints();
        if (canvas != null) {
            canvas.drawColor(Color.WHITE);
            if (viewWidth != 0 && viewHeight != 0) {
                // drawBoardBitmap runs only once; it also fills points, hitAreas and pieceRadius,
                // which placing, hit testing and drawing pieces depend on.
                if (boardBitmap == null)
                    boardBitmap = drawBoardBitmap(viewWidth, viewHeight);
                if (boardRect == null)
                    boardRect = new Rect(0, 0, boardBitmap.getWidth(), boardBitmap.getHeight());
                else
                    boardRect.set(0, 0, boardBitmap.getWidth(), boardBitmap.getHeight());
                if (boardRectF == null)
                    boardRectF = new RectF(0, 0, viewWidth, viewHeight);
                else
                    boardRectF.set(0, 0, viewWidth, viewHeight);
                // The source covers the whole bitmap and the destination the whole view, so the
                // bitmap is stretched if the view size no longer matches it.
                canvas.drawBitmap(boardBitmap, boardRect, boardRectF, pointPaint);
            }
            synchronized (pieces) {
                for (int i : (Set<Integer>) pieces.keySet()) {
                    if (dragging && selectedIndex == i) continue; // the dragged piece is drawn under the finger
                    ((Pawn) pieces.get(i)).onDraw(canvas);
                }
            }
            // The dragged piece is drawn from the blue_drw drawable at the latest touch position;
            // its Pawn stays at its board point until the drop is accepted.
            if (dragging && selectedIndex != -1) {
                Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.blue_drw);
                d.setBounds(touchX - pieceRadius, touchY - pieceRadius, touchX + pieceRadius, touchY + pieceRadius);
                d.draw(canvas);
            }
        }

    }

    /**
     * Only records the size; the board is laid out lazily in onDraw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }


    /**
     * Every event returns true, so the rest of the gesture keeps arriving here, even when the
     * touch is ignored because it is not the user's turn.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!userTurn){
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        // touchX and touchY are updated for every action, including ACTION_MOVE, which the switch
        // does not handle, so onDraw can follow the finger while dragging.
        touchX = Math.round(x);
        touchY = Math.round(y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (turnState == CanvasView9.GameState.TOUCH) {
                    placePiece(x, y);
                } else if (turnState == CanvasView9.GameState.HIDE) {
                    removePiece(x, y);
                } else if (turnState == CanvasView9.GameState.MOVE) {
                    // In MOVE phase the down event only grabs a user piece; nothing moves until
                    // ACTION_UP.
                    selectedIndex = findPointAt(x, y, true);
                    if (selectedIndex != -1) {
                        dragging = true;
                    } else {
                        dragging = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (turnState == CanvasView9.GameState.MOVE && selectedIndex != -1) {
                    // The drop target is found where the finger lifts; a drop that finds no target
                    // leaves the piece at its point.
                    targetIndex = findPointAt(x, y, false);
                    if (targetIndex != -1 && selectedIndex != -1) {
                        if (targetIndex != selectedIndex) {
                            dragging = false;
                            // The map is rewritten before the non-animated moveTo and notifyMove,
                            // so advanceTurn's line and win checks already see the piece at
                            // targetIndex.
                            synchronized (pieces) {
                                Pawn pawn = ((Pawn) pieces.get(selectedIndex));
                                pieces.remove(selectedIndex);
                                pieces.put(targetIndex, pawn);
                                pawn.moveTo(points[targetIndex], false);
                                notifyMove(selectedIndex, targetIndex);
                                selectedIndex = -1;
                                targetIndex = -1;
                            }
                        }
                    }
                }
                // Any up event in MOVE phase ends the drag, also when the drop was refused or
                // nothing was grabbed.
                if (turnState == CanvasView9.GameState.MOVE) {
                    dragging = false;
                    selectedIndex = -1;
                    targetIndex = -1;
                }
                break;

        }

        return true;
    }

    /**
     * Tries to move one robot piece from fromCandidates to a point in toCandidates and reports
     * whether it did. With exactly three candidates any target is allowed, otherwise only points
     * in adjacent. For each source only its first reachable target is tried, because the break
     * ends the inner loop whether or not the move was made; the outer loop stops after the first
     * success.
     */
    boolean moveAnyPiece(List fromCandidates, List toCandidates, boolean hasMill) {
        boolean moved = false;

        for (int f : (List<Integer>) fromCandidates) {

            for (int t : (List<Integer>) toCandidates) {

                if (fromCandidates.size() == 3 || ((List) adjacent.get(f)).contains(t)) {
                    synchronized (pieces) {
                        // With hasMill set, a move is refused when a line holding both points has
                        // a robot piece on its third seat. So a piece of a robot pair is never
                        // slid along its own line, which would still leave that line at two robot
                        // pieces.
                        if (!hasMill || isLineClear(f, t)) { //move, checking the line when hasMill is set
                            // pieces is updated before the animated moveTo and notifyMove, so
                            // advanceTurn's completed-line check sees the piece at t.
                            Pawn pawn = ((Pawn) pieces.get(f));
                            pieces.remove(f);
                            pieces.put(t, pawn);
                            pawn.moveTo(points[t], true);
                            notifyMove(f, t);
                            moved = true;
                        }
                        break;
                    }
                }
            }
            if (moved) {
                break;
            }
        }
        return moved;
    }

    /**
     * Chooses and performs the robot's action for the current turnState. red collects robot points
     * and blue every other piece. In TOUCH and MOVE free seats are ranked by the lines they lie
     * on, and in HIDE the user's pieces are ranked for removal; an action that is carried out ends
     * in notifyMove, directly or from a fade callback.
     */
    void playRobotTurn() {
        List red = new ArrayList();
        List blue = new ArrayList();//robot pieces and user pieces
        for (int x : (Set<Integer>) pieces.keySet()) {
            synchronized (pieces) {
                if (((Pawn) pieces.get(x)).getTeam() == Pawn.TEAM_RED) {
                    red.add(x);
                } else {
                    blue.add(x);
                }
            }
        }
        if (turnState != CanvasView9.GameState.HIDE) {

            List robotPair = new ArrayList(); //free seats of lines with two robot pieces and no user piece
            List userPair = new ArrayList(); //free seats of lines with two user pieces and no robot piece
            List robotSingle = new ArrayList(); //free seats of lines with one robot piece and no user piece
            List emptyLines = new ArrayList(); //free seats of empty lines
            List emptySeats = new ArrayList(); //all empty seat
            for (int l : (Set<Integer>) lineSets.keySet()) {
                List freeSeats = new ArrayList();
                int c = 0, r = 0;
                for (int x : (List<Integer>) blue) {
                    if (((List) lineSets.get(l)).contains(x)) {
                        c++;
                    }
                }
                for (int j : (List<Integer>) red) {
                    if (((List) lineSets.get(l)).contains(j)) {
                        r++;
                    }
                }
                //free seats of this line
                for (int x : (List<Integer>) lineSets.get(l)) {
                    if (!pieces.keySet().contains(x)) {
                        freeSeats.add(x);
                    }
                }
                if (c == 0 && r == 2) {
                    robotPair = mergeUnique(robotPair, freeSeats);
                }
                if (c == 2 && r == 0) {
                    userPair = mergeUnique(userPair, freeSeats);
                }
                if (c == 0 && r == 1) {
                    robotSingle = mergeUnique(robotSingle, freeSeats);
                }
                if (c == 0 && r == 0) {
                    emptyLines = mergeUnique(emptyLines, freeSeats);
                }
            }

            for (int i = 0; i < 24; i++) {
                if (!pieces.keySet().contains(i)) {
                    emptySeats.add(i);
                }
            }
            // Placement tries the lists in priority order and picks a random seat from the first
            // non-empty one, so completing a robot line comes before blocking the user's.
            if (turnState == CanvasView9.GameState.TOUCH) { //put
                if (robotPair.size() > 0) { //first complete a robot line
                    int x = (Integer) robotPair.get(random.nextInt(robotPair.size()));
                    synchronized (pieces) {
                        pieces.put(x, createPiece(x, Pawn.TEAM_RED));
                        notifyMove(-1, x);
                    }
                } else if (userPair.size() > 0) {//block a user line
                    int x = (Integer) userPair.get(random.nextInt(userPair.size()));
                    synchronized (pieces) {
                        pieces.put(x, createPiece(x, Pawn.TEAM_RED));
                        notifyMove(-1, x);
                    }
                } else if (robotSingle.size() > 0) { // extend a robot line
                    int x = (Integer) robotSingle.get(random.nextInt(robotSingle.size()));
                    synchronized (pieces) {
                        pieces.put(x, createPiece(x, Pawn.TEAM_RED));
                        notifyMove(-1, x);
                    }
                } else if (emptyLines.size() > 0) {// empty line
                    int x = (Integer) emptyLines.get(random.nextInt(emptyLines.size()));
                    synchronized (pieces) {
                        pieces.put(x, createPiece(x, Pawn.TEAM_RED));
                        notifyMove(-1, x);
                    }
                } else if (emptySeats.size() > 0) {// any empty seat
                    int x = (Integer) emptySeats.get(random.nextInt(emptySeats.size()));
                    synchronized (pieces) {
                        pieces.put(x, createPiece(x, Pawn.TEAM_RED));
                        notifyMove(-1, x);
                    }
                }
                // Raised only after notifyMove has returned, so the win check advanceTurn runs for
                // this placement still sees the earlier count.
                robotPlaced++;

                if (multiplayer) {
                    ((Score) scores.get("robot")).setSetCount(robotPlaced);
                }
            } else if (turnState == CanvasView9.GameState.MOVE) {
                // Shuffling varies which target moveAnyPiece meets first, since it takes the first
                // reachable one per piece; red is not shuffled, so pieces are tried in the order
                // they were collected.
                Collections.shuffle(robotPair);
                Collections.shuffle(userPair);
                Collections.shuffle(robotSingle);
                Collections.shuffle(emptyLines);
                Collections.shuffle(emptySeats);
                boolean moved = false;
                //move
                if (robotPair.size() > 0) {//first complete a robot line
                    // Only the line-completing move checks isLineClear; the lower-priority lists
                    // move without it.
                    moved = moveAnyPiece(red, robotPair, true);
                }
                if (!moved) {//block a user line
                    moved = moveAnyPiece(red, userPair, false);
                }
                if (!moved) { //extend a robot line
                    moved = moveAnyPiece(red, robotSingle, false);
                }
                if (!moved) { //move to empty line
                    moved = moveAnyPiece(red, emptyLines, false);
                }
                if (!moved) { //anywhere
                    moved = moveAnyPiece(red, emptySeats, false);
                }
            }
        } else {
            // The four ranked lists are filled through addUnblocked, so user pieces in a completed
            // user line are left out; anyUser is filled only when all four are empty and has no
            // such filter. Example: robot pieces on 0 and 2 with a user piece on 1 make 1 a
            // blocker, unless 1, 4 and 7 all hold user pieces.
            List blockers = new ArrayList(); //user piece in a line with two robot pieces
            List userPair = new ArrayList(); //user pieces in a line with two user pieces and no robot piece
            List sharedLine = new ArrayList(); //user piece in a line with one robot piece
            List loneUser = new ArrayList(); //user piece alone in a line
            List anyUser = new ArrayList(); //any user piece
            for (int l : (Set<Integer>) lineSets.keySet()) {
                List userInLine = new ArrayList(); int c = 0, r = 0;
                for (int x : (List<Integer>) blue) {
                    if (((List) lineSets.get(l)).contains(x)) {
                        userInLine.add(x);
                        c++;
                    }
                }

                for (int j : (List<Integer>) red) {
                    if (((List) lineSets.get(l)).contains(j)) {
                        r++;
                    }
                }
                if (c == 1 && r == 2) {
                    blockers = addUnblocked(blockers, userInLine);
                }
                if (c == 2 && r == 0) {
                    userPair = addUnblocked(userPair, userInLine);
                }
                if (c == 1 && r == 1) {
                    sharedLine = addUnblocked(sharedLine, userInLine);
                }
                if (c == 1 && r == 0) {
                    loneUser = addUnblocked(loneUser, userInLine);
                }
            }
            if (blockers.size() == 0 && userPair.size() == 0 && sharedLine.size() == 0 && loneUser.size() == 0) {
                for (int x : (Set<Integer>) pieces.keySet()) {
                    if (((Pawn) pieces.get(x)).getTeam() == Pawn.TEAM_NONE) {
                        anyUser.add(x);
                    }
                }
            }
            // notifyMove runs only in the fade callback, after the piece has left the map, so the
            // robot's turn ends when the animation finishes rather than when the fade starts.
            if (blockers.size() > 0) {
                int index = (Integer) blockers.get(random.nextInt(blockers.size()));
                ((Pawn) pieces.get(index)).setListener(new Pawn.AnimationListener() {
                    @Override
                    public void onFinished() {
                        synchronized (pieces) {
                            clearPending();
                            pieces.remove(index);
                            notifyMove(index, -1);
                        }
                    }
                });
                ((Pawn) pieces.get(index)).startFade();
            } else if (userPair.size() > 0) {
                int index = (Integer) userPair.get(random.nextInt(userPair.size()));
                ((Pawn) pieces.get(index)).setListener(new Pawn.AnimationListener() {
                    @Override
                    public void onFinished() {
                        synchronized (pieces) {
                            clearPending();
                            pieces.remove(index);
                            notifyMove(index, -1);
                        }
                    }
                });
                ((Pawn) pieces.get(index)).startFade();
            } else if (sharedLine.size() > 0) {
                int index = (Integer) sharedLine.get(random.nextInt(sharedLine.size()));
                ((Pawn) pieces.get(index)).setListener(new Pawn.AnimationListener() {
                    @Override
                    public void onFinished() {
                        synchronized (pieces) {
                            clearPending();
                            pieces.remove(index);
                            notifyMove(index, -1);
                        }
                    }
                });
                ((Pawn) pieces.get(index)).startFade();
            } else if (loneUser.size() > 0) {
                int index = (Integer) loneUser.get(random.nextInt(loneUser.size()));
                ((Pawn) pieces.get(index)).setListener(new Pawn.AnimationListener() {
                    @Override
                    public void onFinished() {
                        synchronized (pieces) {
                            clearPending();
                            pieces.remove(index);
                            notifyMove(index, -1);
                        }
                    }
                });
                ((Pawn) pieces.get(index)).startFade();
            } else if (anyUser.size() > 0) {
                int index = (Integer) anyUser.get(random.nextInt(anyUser.size()));
                ((Pawn) pieces.get(index)).setListener(new Pawn.AnimationListener() {
                    @Override
                    public void onFinished() {
                        synchronized (pieces) {
                            clearPending();
                            pieces.remove(index);
                            notifyMove(index, -1);
                        }
                    }
                });
                ((Pawn) pieces.get(index)).startFade();
            }
        }
    }

    public CanvasView9.EventsListener getEvnets() {
        return null;
    }

    @Override
    public void setEvnets(CanvasView9.EventsListener evnets) {


    }

    /**
     * Outside multiplayer this is how the turn and phase are set from outside; the given state is
     * used as is, with no check against the placement counts.
     */
    @Override
    public void setRound(String user, CanvasView9.GameState state) {
        if (!multiplayer) {
            roundUser = user;
            turnState = state;
            // userTurn is true only when the given name equals the signed-in user's name, so never
            // without one. The call is ignored with multiplayer set.
            userTurn = this.user != null && this.user.getUsername().equals(user);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setRun(boolean run) {
        // Before the first surfaceCreated there is no render thread, and the call has no effect.
        if (renderThread != null)
            renderThread.setRunning(run);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new render thread is started for each created surface and replaces the reference to
        // any earlier one.
        renderThread = new CanvasRenderThread(this);
        renderThread.setRunning(true);
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the running flag; the next surfaceCreated starts a fresh thread.
        renderThread.setRunning(false);

    }
}
