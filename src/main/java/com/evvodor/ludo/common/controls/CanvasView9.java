/*
 * Runs a board game on 24 spots joined by 16 three-spot lines: it draws the board, lets the
 * signed-in user place, slide and remove pieces by touch, and plays a computer opponent. The
 * pieces map (spot index to Pawn) is the shared state: touch handlers, robotTurn and the pawn fade
 * callbacks change it, mostly while holding a lock on the map, and onDraw reads it under the same
 * lock. Every finished action calls advanceTurn. When online, that leads to endTurn, which scores
 * removals and asks checkGameOver whether the game has ended. It then uses checkMill either to
 * switch to the removal state or to hand over the turn, and it schedules robotTurn when the robot
 * moves next. The board bitmap, the spot coordinates and the touch areas are only built on the
 * first draw after the size is known, so touch lookups depend on that draw having happened.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import session.SessionManager;

/**
 * Registers itself as its own SurfaceHolder callback in the constructor, so the render thread's
 * life follows the surface.
 */
public class CanvasView9 extends BaseCanvasView implements SurfaceHolder.Callback {
    /**
     * Default 2; only setMode replaces it.
     */
    private int mode = 2;

    private Paint trackPaint;
    /**
     * True while the signed-in user is to act. It gates onTouchEvent, chooses the branch in
     * endTurn and checkGameOver, and decides whose score a removal credits.
     */
    private boolean myTurn = false;
    private String roundOwner;
    /**
     * boardRect is the source rectangle of the board bitmap and boardRectF the destination in view
     * coordinates. Once created, both are updated with set() on later draws.
     */
    private Rect boardRect;
    private RectF boardRectF;
    private Bitmap boardBitmap;
    /**
     * Created in surfaceCreated; setRun and surfaceDestroyed only change its running flag.
     */
    private BoardRenderThread renderThread;
    // board geometry
    private int inset;
    /**
     * Inset of the outer square from the smaller view side; inset is the inset of the light card
     * behind the lines.
     */
    private int margin;
    /**
     * Pixel radius used for new pawns, for the touch areas (1.2 times this) and for the dragged
     * drawable.
     */
    private int pieceRadius;
    /**
     * width and height come from onSizeChanged. selectedIndex is the spot of the own piece grabbed
     * in MOVE and targetIndex the drop spot; both are reset to -1 after each release.
     */
    private int width, height, selectedIndex, targetIndex;

    // spots
    public static class Point {
        /**
         * Pixel coordinates set once in createBoard; there are no setters.
         */
        private int x, y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;

        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }

    /**
     * Index = spot number used by lineMap, spotLines and adjacencyMap. Filled by createBoard.
     */
    private Point[] spots = new Point[24];
    /**
     * Touch area per spot, a square centred on the spot. It stays null until createBoard runs.
     */
    private RectF[] spotRects = new RectF[24];

    // pieces
    private Map pieces = new HashMap<Integer, Pawn>();

    // touch/drag flags
    GameState state = GameState.TOUCH;

    private Object lock = new Object();
    /**
     * Last touch position, rounded; onDraw centres the dragged piece drawable here.
     */
    private int touchX, touchY;
    private Paint strokePaint;
    private Paint ovalPaint;
    private Paint fillPaint;
    /**
     * Switches advanceTurn between the full endTurn flow and only clearing myTurn. setRound only
     * applies while this is false.
     */
    private boolean online = false;
    /**
     * Key of the robot's entry in scores.
     */
    private String robotName = "robot";
    /**
     * Keyed by the user's name and by robotName. endTurn, checkGameOver and the placement counters
     * call get(...).set... on these without a null check, so both entries must exist before an
     * online game.
     */
    private HashMap<String, Score> scores = new HashMap<>();
    /**
     * True from a DOWN on one of the user's own pieces in MOVE until the UP. While it is true,
     * onDraw hides that pawn and draws a drawable at the finger instead.
     */
    boolean dragging = false;
    Random random = new Random();
    private User user;
    public static Pawn selectedPiece = null;
    /**
     * Static, so it is shared by every instance of the view. It holds the three pawns of the last
     * mill that checkMill marked. addPending and clearPending lock on the list itself.
     */
    public static List pendingPieces = new ArrayList();

    /**
     * user stays null when no session exists; setRound then never sets myTurn.
     */
    public CanvasView9(Context context) {
        super(context);
        if (SessionManager.isLoggedIn(context)) {
            user = SessionManager.getUser(context);
        }

        // Fills the line and neighbour tables; every board lookup below reads them.
        initAdjacency();
        getHolder().addCallback(this);
    }


    /**
     * Works from the side of the player who just acted (myTurn), so nextTeam is the opponent, who moves
     * next. blue counts TEAM_NONE pieces (the user's, from placePiece); red counts TEAM_RED
     * (the robot's).
     */
    private boolean checkGameOver() {

        // red and blue are the pieces on the board per side. movableCount is the number of
        // nextTeam pieces with at least one empty neighbour.
        int red = 0, blue = 0, movableCount = 0;
        // team of the player that has to move next
        int nextTeam = Pawn.TEAM_RED;
        // myTurn false means the robot has just acted, so the user's pieces (TEAM_NONE) are
        // checked for moves.
        if (!myTurn) {
            user.getUsername();
            nextTeam = Pawn.TEAM_NONE;
        }
        // Keys are spot indices, so adjacencyMap.get(spot) gives that piece's neighbours.
        for (int spot : (Set<Integer>) pieces.keySet()) {
            // count that team's pieces which still have a free neighbour
            if (userPlacedCount >= 9)
                if (((Pawn) pieces.get(spot)).getTeam() == nextTeam)
                    for (int i = 0; i < ((List) adjacencyMap.get(spot)).size(); i++) {
                        // The break makes each piece count once. Example: a piece on 4 with 1 and
                        // 7 empty adds 1, not 2.
                        if (!pieces.containsKey(((List) adjacencyMap.get(spot)).get(i))) {
                            movableCount++;
                            break;
                        }
                    }
            // A pawn recoloured to another team, as removePiece does before its fade ends, is
            // counted on neither side.
            if (((Pawn) pieces.get(spot)).getTeam() == Pawn.TEAM_NONE) {
                blue++;
            } else if (((Pawn) pieces.get(spot)).getTeam() == Pawn.TEAM_RED) {
                red++;
            }
        }
        // Only checked after both sides have placed 9. Example: the user drops to 2 pieces, so
        // blue == 2 and the robot's score becomes 9. movableCount == 0 means the next mover has no
        // piece with an empty neighbour, and the player who just acted gets 9.
        if ((blue == 2 || red == 2 || movableCount == 0) && userPlacedCount >= 9 && robotPlacedCount >= 9) {
            // The else-if means only one of the two piece-count wins is applied per call.
            if (blue == 2)
                scores.get(robotName).setScore(9);
            else if (red == 2)
                scores.get(user.getUsername()).setScore(9);

            // This test is separate from the count test above, so both can set a score in the same
            // call.
            if (movableCount == 0) {
                String username = robotName;
                if (myTurn) {
                    username = user.getUsername();
                }
                scores.get(username).setScore(9);
            }
            // endTurn returns on true before changing state or turn and before scheduling the
            // robot.
            return true;
        }
        return false;
    }


    /**
     * Appends the values of items that target lacks and returns the same list, so each candidate
     * spot appears once.
     */
    List mergeInto(List target, List items) {
        // contains makes the merge skip duplicates. Example: target [1, 4] and items [4, 7] give
        // [1, 4, 7].
        for (int b : (List<Integer>) items) {
            if (!target.contains(b))
                target.add(b);
        }
        return target;
    }

    /**
     * Appends every spot of items that is not part of a TEAM_NONE mill. It does not remove
     * duplicates, so a spot in two lines can appear twice and weigh more in the random pick.
     */
    private List addFree(List target, List items) {


        for (int i : (List<Integer>) items) {

            // spotLines gives the two lines through spot i. Passing false keeps the pending list
            // untouched.
            if (!checkMill((List) spotLines.get(i), Pawn.TEAM_NONE, false)) {

                target.add(i);
            }
        }
        return target;
    }

    // --- touch handling ---
    int findSpot(float x, float y, boolean isClick) {

        // userPieces counts the user's pieces. With exactly 3 left, the user may drop a piece on any
        // empty spot instead of a neighbour.
        int userPieces = 0;
        // Counted again on every touch, because removals and fades change the map between touches.
        for (int spot : (Set<Integer>) pieces.keySet()) {
            if (((Pawn) pieces.get(spot)).getTeam() == Pawn.TEAM_NONE) {
                userPieces++;
            }
        }

        // Every spot is tested and the first matching index in order wins. spotRects must already
        // be filled by createBoard.
        for (int i = 0; i < 24; i++) {
            if (spotRects[i].contains(x, y)) {
                // A press only selects the user's own pieces. A press on a robot piece matches no
                // branch, and the loop goes on to the next spot.
                if (isClick && pieces.keySet().contains(i)) {
                    if (((Pawn) pieces.get(i)).getTeam() == Pawn.TEAM_NONE)
                        return i;
                } else if (!isClick && !pieces.keySet().contains(i)) {
                    // Flying rule: with exactly 3 user pieces, any empty spot is a legal drop.
                    if (userPieces == 3)
                        return i;
                    // Example: with selectedIndex 4 (neighbours 1, 3, 5, 7), a drop on an empty 7
                    // returns 7, and a drop on 0 returns -1 unless the user has 3 pieces.
                    if (((List) adjacencyMap.get(selectedIndex)).contains(i))
                        return i;
                }
            }
        }
        // -1 when no touch area holds the point or the rules above reject it.
        return -1;
    }
    /**
     * prev -1 marks a placement, next -1 a removal, and both set a slide. Offline, only myTurn is
     * cleared: no scoring, no mill check, no state change and no robot turn.
     */
    private void advanceTurn(int prev, int next) {
        if (online) {
            endTurn(prev, next);
        } else {
            this.myTurn = false;
        }
    }
    /**
     * 16 lines, each a row or column of three spot indices, keyed 0 to 15. isLineClear walks the
     * keys as 0..size()-1, so they must stay consecutive.
     */
    Map lineMap = new HashMap<Integer, List<Integer>>();
    /**
     * Neighbours of each spot along the drawn lines. Each link is listed from both ends, for
     * example 4 lists 7 and 7 lists 4.
     */
    Map adjacencyMap = new HashMap<Integer, List<Integer>>();
    /**
     * The two lineMap keys whose lines pass through each spot.
     */
    Map spotLines = new HashMap<Integer, List<Integer>>();

    private void initAdjacency() {

        // Keys 0 to 7 are the rows, from top to bottom, and keys 8 to 15 are the columns, from
        // left to right.
        lineMap.put(0, Arrays.asList(new Integer[]{0, 1, 2}));
        lineMap.put(1, Arrays.asList(new Integer[]{3, 4, 5}));
        lineMap.put(2, Arrays.asList(new Integer[]{6, 7, 8}));
        lineMap.put(3, Arrays.asList(new Integer[]{9, 10, 11}));
        lineMap.put(4, Arrays.asList(new Integer[]{12, 13, 14}));
        lineMap.put(5, Arrays.asList(new Integer[]{15, 16, 17}));
        lineMap.put(6, Arrays.asList(new Integer[]{18, 19, 20}));
        lineMap.put(7, Arrays.asList(new Integer[]{21, 22, 23}));
        lineMap.put(8, Arrays.asList(new Integer[]{0, 9, 21}));
        lineMap.put(9, Arrays.asList(new Integer[]{3, 10, 18}));
        lineMap.put(10, Arrays.asList(new Integer[]{6, 11, 15}));
        lineMap.put(11, Arrays.asList(new Integer[]{1, 4, 7}));
        lineMap.put(12, Arrays.asList(new Integer[]{16, 19, 22}));
        lineMap.put(13, Arrays.asList(new Integer[]{8, 12, 17}));
        lineMap.put(14, Arrays.asList(new Integer[]{5, 13, 20}));
        lineMap.put(15, Arrays.asList(new Integer[]{2, 14, 23}));

        // Each spot is on exactly one row and one column. Example: spot 4 is on row 1 {3,4,5} and
        // column 11 {1,4,7}.
        spotLines.put(0, Arrays.asList(new Integer[]{0, 8}));
        spotLines.put(1, Arrays.asList(new Integer[]{0, 11}));
        spotLines.put(2, Arrays.asList(new Integer[]{0, 15}));
        spotLines.put(3, Arrays.asList(new Integer[]{1, 9}));
        spotLines.put(4, Arrays.asList(new Integer[]{1, 11}));
        spotLines.put(5, Arrays.asList(new Integer[]{1, 14}));
        spotLines.put(6, Arrays.asList(new Integer[]{2, 10}));
        spotLines.put(7, Arrays.asList(new Integer[]{2, 11}));
        spotLines.put(8, Arrays.asList(new Integer[]{2, 13}));
        spotLines.put(9, Arrays.asList(new Integer[]{3, 8}));
        spotLines.put(10, Arrays.asList(new Integer[]{3, 9}));
        spotLines.put(11, Arrays.asList(new Integer[]{3, 10}));
        spotLines.put(12, Arrays.asList(new Integer[]{4, 13}));
        spotLines.put(13, Arrays.asList(new Integer[]{4, 14}));
        spotLines.put(14, Arrays.asList(new Integer[]{4, 15}));
        spotLines.put(15, Arrays.asList(new Integer[]{5, 10}));
        spotLines.put(16, Arrays.asList(new Integer[]{5, 12}));
        spotLines.put(17, Arrays.asList(new Integer[]{5, 13}));
        spotLines.put(18, Arrays.asList(new Integer[]{6, 9}));
        spotLines.put(19, Arrays.asList(new Integer[]{6, 12}));
        spotLines.put(20, Arrays.asList(new Integer[]{6, 14}));
        spotLines.put(21, Arrays.asList(new Integer[]{7, 8}));
        spotLines.put(22, Arrays.asList(new Integer[]{7, 12}));
        spotLines.put(23, Arrays.asList(new Integer[]{7, 15}));


        // Corners have two neighbours, side middles three, and the middles of the middle square
        // four, because they also touch the connectors.
        adjacencyMap.put(0, Arrays.asList(new Integer[]{1, 9}));
        adjacencyMap.put(1, Arrays.asList(new Integer[]{0, 2, 4}));
        adjacencyMap.put(2, Arrays.asList(new Integer[]{1, 14}));

        adjacencyMap.put(3, Arrays.asList(new Integer[]{4, 10}));
        adjacencyMap.put(4, Arrays.asList(new Integer[]{1, 3, 5, 7}));
        adjacencyMap.put(5, Arrays.asList(new Integer[]{4, 13}));

        adjacencyMap.put(6, Arrays.asList(new Integer[]{7, 11}));
        adjacencyMap.put(7, Arrays.asList(new Integer[]{4, 6, 8}));
        adjacencyMap.put(8, Arrays.asList(new Integer[]{7, 12}));


        adjacencyMap.put(9, Arrays.asList(new Integer[]{0, 10, 21}));
        adjacencyMap.put(10, Arrays.asList(new Integer[]{3, 9, 11, 18}));
        adjacencyMap.put(11, Arrays.asList(new Integer[]{6, 10, 15}));


        adjacencyMap.put(12, Arrays.asList(new Integer[]{8, 13, 17}));
        adjacencyMap.put(13, Arrays.asList(new Integer[]{5, 12, 14, 20}));
        adjacencyMap.put(14, Arrays.asList(new Integer[]{2, 13, 23}));


        adjacencyMap.put(15, Arrays.asList(new Integer[]{11, 16}));
        adjacencyMap.put(16, Arrays.asList(new Integer[]{15, 17, 19}));
        adjacencyMap.put(17, Arrays.asList(new Integer[]{12, 16}));
        adjacencyMap.put(18, Arrays.asList(new Integer[]{10, 19}));
        adjacencyMap.put(19, Arrays.asList(new Integer[]{16, 18, 20, 22}));
        adjacencyMap.put(20, Arrays.asList(new Integer[]{13, 19}));
        adjacencyMap.put(21, Arrays.asList(new Integer[]{9, 22}));
        adjacencyMap.put(22, Arrays.asList(new Integer[]{19, 21, 23}));
        adjacencyMap.put(23, Arrays.asList(new Integer[]{14, 22}));

    }

    /**
     * When the opponent's count has reached 9, endTurn picks MOVE instead of TOUCH for the next
     * mover. checkGameOver only ends a game once both counts are at least 9.
     */
    int userPlacedCount = 0, robotPlacedCount = 0;

    /**
     * Robot move for the current state: place in TOUCH, slide or fly in MOVE, remove a user piece
     * in HIDE. robotSpots holds the robot's spots; userSpots holds every other occupied spot.
     */
    void robotTurn() {

        // userSpots takes every pawn that is not TEAM_RED, including one that removePiece has
        // recoloured while it fades.
        List<Integer> robotSpots = new ArrayList<>(), userSpots = new ArrayList<>();


        for (int index : (Set<Integer>) pieces.keySet()) {
            synchronized (pieces) {

                if (((Pawn) pieces.get(index)).getTeam() == Pawn.TEAM_RED) {
                    robotSpots.add(index);
                } else {
                    userSpots.add(index);
                }
            }
        }
        // Placing and moving share the same line scan; only removal differs.
        if (state != GameState.HIDE) {
            List robotPair = new ArrayList<>();
            List userPair = new ArrayList<>();
            List robotSingle = new ArrayList<>();
            List emptySpots = new ArrayList<>();
            List emptyLines = new ArrayList<>();
            // For each line, c1 and c2 count its user and robot pieces and freeSpots collects its
            // empty spots.
            for (int key : (Set<Integer>) lineMap.keySet()) {

                List<Integer> freeSpots = new ArrayList<>();
                int c1 = 0, c2 = 0;
                for (int i : userSpots) {
                    if (((List) lineMap.get(key)).contains(i)) {
                        c1++;
                    }
                }
                for (int i : robotSpots) {
                    if (((List) lineMap.get(key)).contains(i)) {
                        c2++;
                    }
                }

                // pieces.keySet() holds only occupied spots, so a missing key means empty.
                for (int i : (List<Integer>) lineMap.get(key)) {
                    if (!pieces.keySet().contains(i)) {
                        freeSpots.add(i);
                    }
                }

                // Each line is sorted by its counts. c1 counts the opponent's pieces and c2 the
                // robot's. freeSpots holds the line's empty spots. The checks run in priority order:
                // complete the robot's own two, block the opponent's two, extend a single robot
                // piece, take an empty line. emptySpots, filled below, is every empty spot and
                // serves as the last resort.
                if (c1 == 0 && c2 == 2) {
                    robotPair = mergeInto(robotPair, freeSpots);

                }
                if (c1 == 2 && c2 == 0) {
                    userPair = mergeInto(userPair, freeSpots);

                }
                if (c1 == 0 && c2 == 1) {
                    robotSingle = mergeInto(robotSingle, freeSpots);
                }
                if (c1 == 0 && c2 == 0) {
                    emptyLines = mergeInto(emptyLines, freeSpots);
                }
            }
            // Every empty spot on the board, the fallback pool.
            for (int i = 0; i < 24; i++) {
                if (!pieces.keySet().contains(i)) {

                    emptySpots.add(i);
                }
            }
            if (state == GameState.TOUCH) {
                if (robotPair.size() > 0) {
                    int index = (int) robotPair.get(random.nextInt(robotPair.size()));
                    synchronized (pieces) {
                        pieces.put(index, (newPiece(index, Pawn.TEAM_RED)));
                        // With prev -1 and the new spot, endTurn checks the two lines through that
                        // spot for a TEAM_RED mill.
                        advanceTurn(-1, index);
                    }
                } else if (userPair.size() > 0) {
                    int index = (int) userPair.get(random.nextInt(userPair.size()));

                    synchronized (pieces) {
                        pieces.put(index, (newPiece(index, Pawn.TEAM_RED)));
                        advanceTurn(-1, index);
                    }
                } else if (robotSingle.size() > 0) {
                    int index = (int) robotSingle.get(random.nextInt(robotSingle.size()));

                    synchronized (pieces) {
                        pieces.put(index, (newPiece(index, Pawn.TEAM_RED)));
                        advanceTurn(-1, index);
                    }
                } else if (emptyLines.size() > 0) {
                    int index = (int) emptyLines.get(random.nextInt(emptyLines.size()));

                    synchronized (pieces) {
                        pieces.put(index, (newPiece(index, Pawn.TEAM_RED)));
                        advanceTurn(-1, index);
                    }
                } else if (emptySpots.size() > 0) {
                    int index = (int) emptySpots.get(random.nextInt(emptySpots.size()));
                    synchronized (pieces) {
                        pieces.put(index, (newPiece(index, Pawn.TEAM_RED)));
                        advanceTurn(-1, index);
                    }
                }
                // Incremented once per call in TOUCH, even when every pool was empty and nothing
                // was placed.
                robotPlacedCount++;
                if (online) {
                    // Placement count shown for the robot's score entry.
                    scores.get(robotName).setSetCount(robotPlacedCount);

                }


            } else if (state == GameState.MOVE) {
                // movePieceTo takes the first match in list order, so shuffling makes the choice
                // within a pool random. robotSpots keeps the map's iteration order.
                Collections.shuffle(robotPair);
                Collections.shuffle(userPair);
                Collections.shuffle(robotSingle);
                Collections.shuffle(emptyLines);
                Collections.shuffle(emptySpots);
                boolean moved = false;
                // Only the pool that completes the robot's own pair asks for isLineClear; the
                // fallbacks move without it.
                if (robotPair.size() > 0)
                    moved = movePieceTo(robotSpots, robotPair, true);
                if (!moved)
                    moved = movePieceTo(robotSpots, userPair, false);
                if (!moved)
                    moved = movePieceTo(robotSpots, robotSingle, false);
                if (!moved)
                    moved = movePieceTo(robotSpots, emptyLines, false);
                if (!moved)
                    movePieceTo(robotSpots, emptySpots, false);
            }
        } else {
            // Removal phase. Here userInLine holds the user's pieces in the line, not empty spots. The
            // robot prefers a lone user piece that blocks two robot pieces, then a user pair, then
            // lone pieces.
            List blockers = new ArrayList<>();
            // addFree fills these lists, so pieces inside a user mill are left out of every pool
            // except anyUser.
            List userPair = new ArrayList<>();
            List sharedLine = new ArrayList<>();
            List loneUser = new ArrayList<>();
            List anyUser = new ArrayList<>();
            for (int key : (Set<Integer>) lineMap.keySet()) {

                List<Integer> userInLine = new ArrayList<>();
                int c1 = 0, c2 = 0;

                for (int i : userSpots) {
                    if (((List) lineMap.get(key)).contains(i)) {
                        userInLine.add(i);
                        c1++;
                    }
                }
                for (int i : robotSpots) {
                    if (((List) lineMap.get(key)).contains(i)) {
                        c2++;
                    }
                }

                // A lone user piece on a line that also holds two robot pieces.
                if (c1 == 1 && c2 == 2) {
                    blockers = addFree(blockers, userInLine);
                }
                if (c1 == 2 && c2 == 0) {
                    userPair = addFree(userPair, userInLine);
                }
                if (c1 == 1 && c2 == 1) {
                    sharedLine = addFree(sharedLine, userInLine);

                }
                if (c1 == 1 && c2 == 0) {
                    loneUser = addFree(loneUser, userInLine);

                }
            }


            // Only when every pool is empty, for example when all user pieces stand in mills, may
            // any user piece be removed.
            if (blockers.size() == 0 && userPair.size() == 0 && sharedLine.size() == 0 && loneUser.size() == 0) {
                for (int i : (Set<Integer>) pieces.keySet()) {
                    if (((Pawn) pieces.get(i)).getTeam() == Pawn.TEAM_NONE) {
                        anyUser.add(i);
                    }
                }
            }
            if (blockers.size() > 0) {

                // The piece stays on the board until its fade ends. onFinished then removes it
                // under the lock and calls advanceTurn(chosen, -1), so endTurn credits the robot
                // one point because myTurn is false.
                int chosen = (int) blockers.get(random.nextInt(blockers.size()));
                ((Pawn) pieces.get(chosen)).setListener(new Pawn.AnimationListener() {
                    @Override
                    public void onFinished() {
                        synchronized (pieces) {

                            clearPending();
                            pieces.remove(chosen);
                            advanceTurn(chosen, -1);
                        }
                    }
                });
                ((Pawn) pieces.get(chosen)).startFade();

            } else if (userPair.size() > 0) {

                int chosen = (int) userPair.get(random.nextInt(userPair.size()));
                ((Pawn) pieces.get(chosen)).setListener(new Pawn.AnimationListener() {
                    @Override
                    public void onFinished() {
                        synchronized (pieces) {

                            clearPending();
                            pieces.remove(chosen);
                            advanceTurn(chosen, -1);
                        }
                    }
                });
                ((Pawn) pieces.get(chosen)).startFade();


            } else if (sharedLine.size() > 0) {

                int chosen = (int) sharedLine.get(random.nextInt(sharedLine.size()));
                ((Pawn) pieces.get(chosen)).setListener(new Pawn.AnimationListener() {
                    @Override
                    public void onFinished() {
                        synchronized (pieces) {

                            clearPending();
                            pieces.remove(chosen);
                            advanceTurn(chosen, -1);
                        }
                    }
                });
                ((Pawn) pieces.get(chosen)).startFade();

            } else if (loneUser.size() > 0) {

                int chosen = (int) loneUser.get(random.nextInt(loneUser.size()));
                ((Pawn) pieces.get(chosen)).setListener(new Pawn.AnimationListener() {
                    @Override
                    public void onFinished() {
                        synchronized (pieces) {

                            clearPending();
                            pieces.remove(chosen);
                            advanceTurn(chosen, -1);
                        }
                    }
                });
                ((Pawn) pieces.get(chosen)).startFade();

            } else if (anyUser.size() > 0) {

                int chosen = (int) anyUser.get(random.nextInt(anyUser.size()));
                ((Pawn) pieces.get(chosen)).setListener(new Pawn.AnimationListener() {
                    @Override
                    public void onFinished() {
                        synchronized (pieces) {

                            clearPending();
                            pieces.remove(chosen);
                            advanceTurn(chosen, -1);
                        }
                    }
                });
                ((Pawn) pieces.get(chosen)).startFade();
            }
        }

    }

    public EventsListener getEvnets() {
        return null;
    }

    @Override
    public void setEvnets(EventsListener evnets) {
    }
    public interface EventsListener {
    }
    /**
     * Tries each current spot in list order and, for it, the targets in list order. A target
     * matches when it is adjacent, or always when the mover has exactly 3 pieces (flying). Returns
     * whether a piece actually moved.
     */
    boolean movePieceTo(List currentSpots, List targetSpots, boolean hasMill) {
        boolean moved = false;
        for (int i : (List<Integer>) currentSpots) {
            for (int g : (List<Integer>) targetSpots) {
                // Example: with currentSpots [0, ...] and targetSpots [5, 9], spot 0's neighbours
                // are [1, 9], so 9 matches and 0 moves to 9.
                if (currentSpots.size() == 3 || ((List) adjacencyMap.get(i)).contains(g)) {
                    synchronized (pieces) {
                        // When isLineClear rejects the matching target, nothing moves and the
                        // break below goes on to the next current spot.
                        if (!hasMill || (hasMill && isLineClear(i, g))) {
                            moved = true;
                            Pawn p = (Pawn) pieces.get(i);
                            pieces.remove(i);
                            pieces.put(g, p);
                            // true here; the user's drag in onTouchEvent passes false.
                            p.moveTo(spots[g], true);
                            // Both indices are set, so endTurn scores nothing and checks the lines
                            // through g for a mill.
                            advanceTurn(i, g);
                        }
                    }
                    // Only the first matching target per current spot is tried.
                    break;
                }
            }
            if (moved)
                break;
        }
        return moved;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {


        super.onSizeChanged(w, h, oldW, oldH);
        // boardBitmap is not cleared here, so the board, the spot coordinates and the touch areas
        // keep the size from the first draw.
        width = w;
        height = h;

    }

    /**
     * TOUCH places a piece, MOVE slides or flies one, and HIDE removes an opponent piece after a
     * mill.
     */
    public enum GameState {
        TOUCH, MOVE, Unknowen, HIDE
    }

    // init paints
    private void initPaints() {
        ovalPaint = new Paint();
        ovalPaint.setAntiAlias(true);
        ovalPaint.setColor(Color.parseColor("#323230"));
        ovalPaint.setStyle(Paint.Style.FILL);
        // One dimension value sets the stroke width of the board, guide and track lines.
        float lineWidth = getResources().getDimension(R.dimen._3sdp);

        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setColor(Color.parseColor("#323230"));
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(lineWidth);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#fffecb"));
        fillPaint.setStyle(Paint.Style.FILL);

        // line dash paint
        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(Color.parseColor("#323230"));
        // Dash pattern of 10 px drawn, 20 px gap.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 20}, 0));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dpToPx(1, getContext()));

        // guide line
        guidePaint = new Paint();
        guidePaint.setAntiAlias(true);
        guidePaint.setColor(Color.parseColor("#323230"));
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(lineWidth);

        // line
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(Color.parseColor("#323230"));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(lineWidth);
    }

    public static float dpToPx(float dp, Context context) {
        // Scales by densityDpi / 160. Example: 480 dpi gives 3.0, so 1 dp is 3 px.
        float density = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return dp * density;
    }

    public void addPending(Pawn p) {

        // Locks the shared static list, because the render thread and the fade callbacks can reach
        // it from other threads.
        synchronized (pendingPieces) {
            pendingPieces.add(p);
        }
    }

    public void clearPending() {

        synchronized (pendingPieces) {
            pendingPieces.clear();
        }


    }

    // draws the board background, its lines and spots into a bitmap
    private Bitmap createBoard(int w, int h) {

        // RGB_565 has no alpha channel. The bitmap is fully covered by the background drawable.
        Bitmap board = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(board);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.bar_rep_paisley);

        drawable.setBounds(0, 0, w, h);
        drawable.draw(c);


        // The dimensions are read again on each call; pieceRadius is a field because pawns and
        // touch areas use it too.
        inset = (int) (getResources().getDimension(R.dimen._15sdp)); // proportional inset

        margin = (int) getResources().getDimension(R.dimen._25sdp);

        int dotRadius = (int) getResources().getDimension(R.dimen._6sdp);

        pieceRadius = (int) getResources().getDimension(R.dimen._16sdp);
        // size1 is the card, size2 the outer square, and size3 (70%) and size4 (40%) the middle
        // and inner squares. Example: w 1080, h 1600, margin 100 give size2 880, size3 616, size4
        // 352 and centre (540, 800).
        int size1 = (Math.min(w, h) - (inset * 2));
        int size2 = (Math.min(w, h) - (margin * 2));
        int size3 = size2 * 7 / 10;
        int size4 = size2 * 2 / 5;
        int x = w / 2;
        int y = h / 2;
        RectF r = new RectF(x - (size1 / 2), y - (size1 / 2), x + (size1 / 2), y + (size1 / 2));
        // Corner radius is half of inset on both axes.
        c.drawRoundRect(r, (inset / 2), (inset / 2), fillPaint);

        Rect rect = new Rect(x - (size2 / 2), y - (size2 / 2), x + (size2 / 2), y + (size2 / 2));
        c.drawRect(rect, strokePaint);

        rect = new Rect(x - (size3 / 2), y - (size3 / 2), x + (size3 / 2), y + (size3 / 2));
        c.drawRect(rect, strokePaint);

        rect = new Rect(x - (size4 / 2), y - (size4 / 2), x + (size4 / 2), y + (size4 / 2));
        c.drawRect(rect, strokePaint);


        // connector
        c.drawLine(x - (size2 / 2), y, x - (size4 / 2), y, strokePaint);
        c.drawLine(x + (size2 / 2), y, x + (size4 / 2), y, strokePaint);
        c.drawLine(x, y - (size2 / 2), x, y - (size4 / 2), strokePaint);
        c.drawLine(x, y + (size2 / 2), x, y + (size4 / 2), strokePaint);

        // spots list
        spots[0] = new Point(x - (size2 / 2), y - (size2 / 2));
        // Spots 0 to 8 are the top rows from outer to inner. Then come 9 to 11 on the left and 12
        // to 14 on the right of the middle row, each group ordered left to right, then the bottom
        // rows from inner to outer. In the example above, spot 0 is at (100, 360) and spot 3 at
        // (232, 492).
        spots[1] = new Point(x, y - (size2 / 2));
        spots[2] = new Point(x + (size2 / 2), y - (size2 / 2));

        spots[3] = new Point(x - (size3 / 2), y - (size3 / 2));
        spots[4] = new Point(x, y - (size3 / 2));
        spots[5] = new Point(x + (size3 / 2), y - (size3 / 2));

        spots[6] = new Point(x - (size4 / 2), y - (size4 / 2));
        spots[7] = new Point(x, y - (size4 / 2));
        spots[8] = new Point(x + (size4 / 2), y - (size4 / 2));

        spots[9] = new Point(x - (size2 / 2), y);
        spots[10] = new Point(x - (size3 / 2), y);
        spots[11] = new Point(x - (size4 / 2), y);


        spots[12] = new Point(x + (size4 / 2), y);
        spots[13] = new Point(x + (size3 / 2), y);
        spots[14] = new Point(x + (size2 / 2), y);


        spots[15] = new Point(x - (size4 / 2), y + (size4 / 2));
        spots[16] = new Point(x, y + (size4 / 2));
        spots[17] = new Point(x + (size4 / 2), y + (size4 / 2));

        spots[18] = new Point(x - (size3 / 2), y + (size3 / 2));
        spots[19] = new Point(x, y + (size3 / 2));
        spots[20] = new Point(x + (size3 / 2), y + (size3 / 2));

        spots[21] = new Point(x - (size2 / 2), y + (size2 / 2));
        spots[22] = new Point(x, y + (size2 / 2));
        spots[23] = new Point(x + (size2 / 2), y + (size2 / 2));

        for (int i = 0; i < 24; i++) {

            // Draws the visible dot at each spot, of radius dotRadius.
            RectF oval = new RectF(spots[i].getX() - dotRadius, spots[i].getY() - dotRadius, spots[i].getX() + dotRadius, spots[i].getY() + dotRadius);
            c.drawOval(oval, ovalPaint);
            // reuse the rect as the spot's touch area
            oval.set(spots[i].getX() - Math.round(pieceRadius * 1.2), spots[i].getY() - Math.round(pieceRadius * 1.2), spots[i].getX() + Math.round(pieceRadius * 1.2), spots[i].getY() + Math.round(pieceRadius * 1.2));
            // The touch area has a half side of round(1.2 * pieceRadius). Example: a radius of 40
            // gives 48, a 96 px square.
            spotRects[i] = oval;

        }

        return board;
    }

    Pawn newPiece(int spotIndex, int team) {
        // Puts the pawn into the map itself. robotTurn calls it while holding the pieces lock.
        Pawn p = new Pawn(getContext(), team, pieceRadius, width, height);
        p.placeAt(spots[spotIndex]);
        pieces.put(spotIndex, p);
        return p;
    }

    private Paint dashPaint, guidePaint;


    private void endTurn(int prevIndex, int nextIndex) {


        if (pieces != null) {
            // Only a removal scores: one point to the side that is acting.
            if (prevIndex != -1 && nextIndex == -1) {

                if (myTurn)
                    scores.get(user.getUsername()).setScore(scores.get(user.getUsername()).getScore() + 1);
                else
                    scores.get(robotName).setScore(scores.get(robotName).getScore() + 1);
            }

            // A finished game freezes state and turn and schedules no robot move.
            if (checkGameOver()) return;
        }
        if (myTurn) {
            // A mill through the new spot keeps myTurn and enters HIDE, so the user's next touch
            // removes a piece. After a removal nextIndex is -1, so no mill is checked and the turn
            // passes.
            if (nextIndex != -1 && checkMill((List) spotLines.get(nextIndex), Pawn.TEAM_NONE, true) == true) {
                state = GameState.HIDE;
            } else {
                myTurn = false;
                // Chooses the robot's next phase from its own placement count.
                if (robotPlacedCount >= 9) {
                    state = GameState.MOVE;
                } else
                    state = GameState.TOUCH;
            }

        } else {

            // A robot mill keeps myTurn false in HIDE, so the robotTurn scheduled below runs in
            // HIDE and removes a user piece.
            if (nextIndex != -1 && checkMill((List) spotLines.get(nextIndex), Pawn.TEAM_RED, true) == true) {
                state = GameState.HIDE;
            } else {
                myTurn = true;
                if (userPlacedCount >= 9) {
                    state = GameState.MOVE;
                } else
                    state = GameState.TOUCH;
            }

        }


        // The robot only acts online, and only 2.2 s after the turn, or a HIDE state, has become
        // its own.
        if (online) {
            if (!myTurn)
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        robotTurn();
                    }
                }, 2200L);
        }


    }

    /**
     * Checks only the lines listed in lines, normally the two that spotLines gives for one spot. A
     * mill is a line whose three spots all hold a piece of team. With markPending, the three pawns
     * of the first mill found replace the pending list. Returns false when no line qualifies.
     */
    private boolean checkMill(List<Integer> lines, int team, boolean markPending) {

        boolean millDetected = false;
        for (int i : lines) {

            int cnt = 0;
            for (int k : (List<Integer>) lineMap.get(i)) {
                // Empty spots have no map entry, so the null check skips them.
                if (pieces.get(k) != null && ((Pawn) pieces.get(k)).getTeam() == team) {
                    cnt++;
                }
            }

            if (cnt == 3) {
                millDetected = true;
                if (markPending) {
                    clearPending();
                    for (int g : (List<Integer>) lineMap.get(i)) {
                        this.addPending((Pawn) pieces.get(g));
                    }
                }
                break;
            }
        }


        return millDetected;
    }

    /**
     * Finds a line holding both spots and returns false if any other spot on it holds a TEAM_RED
     * pawn. When the two spots share no line, as in a fly, the result is true.
     */
    private boolean isLineClear(int prevIndex, int nextIndex) {
        boolean lineHasPiece = false;
        for (int i = 0; i < lineMap.size(); i++) {
            // Example: for 3 to 4 the shared line is 1 {3,4,5}, so only spot 5 is checked.
            if (((List) lineMap.get(i)).contains(prevIndex)) {
                if (((List) lineMap.get(i)).contains(nextIndex)) {
                    for (int k = 0; k < ((List) lineMap.get(i)).size(); k++) {
                        if (((Integer) ((List) lineMap.get(i)).get(k)) == prevIndex || ((Integer) ((List) lineMap.get(i)).get(k)) == nextIndex) {
                            continue;
                        }
                        if (pieces.get(((List) lineMap.get(i)).get(k)) != null && ((Pawn) pieces.get(((List) lineMap.get(i)).get(k))).getTeam() == Pawn.TEAM_RED) {
                            lineHasPiece = true;
                            break;
                        }
                    }
                    if (lineHasPiece)
                        break;
                }
            }
            if (lineHasPiece)
                break;
        }
        return !lineHasPiece;
    }
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void setRound(String roundOwner, GameState state) {
        // Only takes effect when not online. myTurn is true when roundOwner equals the signed-in
        // username, so never without a signed-in user.
        if (!online) {
            this.roundOwner = roundOwner;
            this.state = state;
            this.myTurn = user != null && user.getUsername().equals(roundOwner);
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event, even while it is the robot's turn, and does nothing with them
        // then.
        if (!myTurn)
            return true;
        float x = event.getX();
        float y = event.getY();
        // This runs for every action, including ACTION_MOVE, which has no case below. That is how
        // the dragged drawable follows the finger.
        this.touchX = Math.round(x);
        this.touchY = Math.round(y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (state == GameState.TOUCH) {
                    placePiece(x, y);
                } else if (state == GameState.HIDE) {
                    removePiece(x, y);
                } else if (state == GameState.MOVE) {
                    selectedIndex = findSpot(x, y, true); // index of the touched own piece
                    if (selectedIndex != -1)
                        dragging = true;
                    else
                        dragging = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (state == GameState.MOVE && selectedIndex != -1) {
                    targetIndex = findSpot(x, y, false); // final position
                    // A drop on the same spot, or on one that findSpot rejects, leaves the piece
                    // where it was.
                    if (targetIndex != -1 && targetIndex != selectedIndex) {
                        dragging = false;
                        synchronized (pieces) {
                            Pawn p = ((Pawn) pieces.get(selectedIndex));
                            pieces.remove(selectedIndex);
                            pieces.put(targetIndex, p);
                            p.moveTo(spots[targetIndex], false);
                            // endTurn uses the arguments, not the fields, so resetting the indices
                            // after it is safe.
                            advanceTurn(selectedIndex, targetIndex);

                            selectedIndex = -1;
                            targetIndex = -1;
                        }
                    }
                }
                // Every release in MOVE ends the drag, whether or not a move happened.
                if (state == GameState.MOVE) {
                    dragging = false;
                    selectedIndex = -1;
                    targetIndex = -1;
                }
                break;
        }


        return true;
    }

    private void placePiece(float x, float y) {
        // Places on the empty spot whose touch area holds the point. A touch on an occupied spot
        // places nothing and does not pass the turn.
        for (int i = 0; i < 24; i++) {
            if (spotRects[i] != null && spotRects[i].contains(x, y)) {

                synchronized (pieces) {
                    if (pieces.get(i) == null) {
                        dragging = false;
                        Pawn p = new Pawn(getContext(), Pawn.TEAM_NONE, pieceRadius, width, height);
                        p.placeAt(spots[i]);
                        pieces.put(i, (p));
                        // Reaching 9 here later makes the user's state MOVE in endTurn.
                        userPlacedCount++;
                        if (online) {

                            scores.get(user.getUsername()).setSetCount(userPlacedCount);

                        }

                        advanceTurn(-1, i);
                    }
                }


            }
        }
    }

    private void removePiece(float x, float y) {
        for (int i = 0; i < 24; i++) {
            if (spotRects[i] != null && spotRects[i].contains(x, y)) {
                if (pieces.get(i) != null) {
                    if (((Pawn) pieces.get(i)).getTeam() == Pawn.TEAM_RED) {
                        // Copied into a final local so the anonymous listener can capture it.
                        int finalI = i;
                        ((Pawn) pieces.get(i)).setListener(new Pawn.AnimationListener() {
                            @Override
                            public void onFinished() {
                                synchronized (pieces) {

                                    // The pawn leaves the map only when its fade finishes, under
                                    // the pieces lock.
                                    dragging = false;

                                    clearPending();
                                    pieces.remove(finalI);
                                }
                            }
                        });
                        ((Pawn) pieces.get(i)).startFade();
                        ((Pawn) pieces.get(i)).setTeam(Pawn.TEAM_BLUE);
                        // Unlike the robot's removal, the turn passes at once, before the fade
                        // ends.
                        advanceTurn(i, -1);

                    }
                }
            }
        }

    }

    @Override
    public void setRun(boolean run) {
        // Ignored until surfaceCreated has created the thread.
        if (renderThread != null)
            renderThread.setRunning(run);
    }


    // --- drawing ---
    @Override
    protected void onDraw(Canvas canvas) {
        // initialize paints
        initPaints();

        // The paints are rebuilt on every draw; a null canvas returns before any drawing.
        if (canvas == null) return;
        canvas.drawColor(Color.WHITE);
        // background
        if (width != 0 && height != 0) {
            // The board is built once, on the first draw with a known size. This also fills spots
            // and spotRects, so touches before that draw find no spot.
            if (boardBitmap == null) {
                boardBitmap = createBoard(width, height);

            }
            // draw bitmap to canvas

            if (boardRect == null)
                boardRect = new Rect(0, 0, boardBitmap.getWidth(), boardBitmap.getHeight());
            else
                boardRect.set(0, 0, boardBitmap.getWidth(), boardBitmap.getHeight());

            if (boardRectF == null)
                boardRectF = new RectF(0, 0, width, height);
            else
                boardRectF.set(0, 0, width, height);

            // The bitmap matches the view size it was built for, so it is drawn without scaling
            // while that size holds.
            canvas.drawBitmap(boardBitmap, boardRect, boardRectF, ovalPaint);
        }
        // Same lock as the game logic, so a move cannot change the map mid-iteration.
        synchronized (pieces) {
            for (int spot : (Set<Integer>) pieces.keySet()) {
                // The piece being dragged is hidden at its spot and drawn at the finger below.
                if (dragging && selectedIndex == spot)
                    continue;
                ((Pawn) pieces.get(spot)).onDraw(canvas);
            }
        }


        // draw dragging piece over everything
        if (dragging && selectedIndex != -1) {
            // The dragged piece is drawn as a drawable of radius pieceRadius centred on the last
            // touch.
            Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.blue_drw);
            d.setBounds(touchX - pieceRadius, touchY - pieceRadius, touchX + pieceRadius, touchY + pieceRadius);
            d.draw(canvas);

        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread on each surface creation, started at once with its running flag set.
        renderThread = new BoardRenderThread(this);
        renderThread.setRunning(true);
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // stop the render thread
        renderThread.setRunning(false);
    }


}
