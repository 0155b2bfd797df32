/*
 * Plays the local game's rules on a bare board of 56 cells with GL calls that do nothing. Each
 * test builds a Game, seats four TileActors per seat with seat, and puts them on path positions
 * with moveAll. It then drives turns through onDiceRolled, or asks single pieces whether a move is
 * allowed, what it captures and how the computer scores it. Every piece is also kept in pieces,
 * which each piece searches to find the occupant of a cell; this is how captures and blocked cells
 * are decided.
 */
package com.evvodor.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.viewport.FitViewport;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.ludo.ColorOrb;
import app.ludo.LudoScreen;
import app.ludo.TileActor;
import model.HelpType;
import model.Stage;

/**
 * The rules of a local game: Game's seats and turns, and TileActor's moves, on a board of the same
 * 56 cells and paths that LudoScreen builds.
 */
public class GameRulesTest {
    private static Texture sprite;

    /**
     * Cell i of this array is the one LudoScreen's path tables refer to by index i.
     */
    private final ColorOrb[] cells = new ColorOrb[56];
    /**
     * Every piece of every seat, searched by the cell lookup passed to each TileActor, so a seat
     * added later is still seen by pieces made earlier.
     */
    private final List<TileActor> pieces = new ArrayList<>();
    private final FitViewport viewport = new FitViewport(540, 960);

    @BeforeClass
    public static void drawNothing() {
        GdxNativesLoader.load();
        Gdx.graphics = new MockGraphics();
        // A GL proxy that answers 0 for int calls, false for boolean calls and null otherwise,
        // enough for Texture creation to succeed without drawing.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class},
                (proxy, method, args) -> method.getReturnType() == int.class ? 0
                        : method.getReturnType() == boolean.class ? false : null);
        sprite = new Texture(new Pixmap(16, 16, Pixmap.Format.RGBA8888));
    }

    /**
     * JUnit builds a new instance for each test, so each test gets its own cells, pieces and
     * viewport.
     */
    public GameRulesTest() {
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new ColorOrb(viewport, i, 0, 10, 0, null, null, null, null, null);
        }
    }

    /** Four pieces of a seat in their yard, as LudoScreen.initBoard places them. */
    private List<TileActor> seat(Game game, HelpType type) {
        List<TileActor> seat = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            TileActor piece = new TileActor(cells, viewport, game.getStage(type).getColor(), type, null, null, i, sprite,
                    orb -> pieces.stream().filter(p -> orb.equals(p.getCurrentTile())).findFirst().orElse(null));
            // Placing the piece on a cell outside the board array leaves it in the yard.
            piece.placeAt(new ColorOrb(viewport, -1, -1, 10, 0, null, null, null, null, null), true);
            game.addPiece(type, piece);
            pieces.add(piece);
            seat.add(piece);
        }
        return seat;
    }

    /**
     * Moves the first pieces of a seat, one position each; pieces beyond the positions given stay
     * in the yard.
     */
    private static void moveAll(List<TileActor> seat, int... positions) {
        for (int i = 0; i < positions.length; i++) {
            seat.get(i).moveTo(positions[i]);
        }
    }

    @Test
    public void theConsoleOrderIsSeatedRedGreenBlueYellow() {
        // The seats passed second and third are swapped: the None given third ends up in seat 2
        // and the Cpu given second ends up in seat 3.
        Game game = Game.createSwapped(UserType.User, UserType.Cpu, UserType.None, UserType.Cpu);
        assertEquals(UserType.User, game.getStage1().getUserType());
        assertEquals(UserType.None, game.getStage2().getUserType());
        assertEquals(UserType.Cpu, game.getStage3().getUserType());
        assertEquals(UserType.Cpu, game.getStage4().getUserType());
        assertEquals(ColorOrb.OrbColor.RED, game.getStage1().getColor());
        assertEquals(ColorOrb.OrbColor.GREEN, game.getStage2().getColor());
        assertEquals(ColorOrb.OrbColor.BLUE, game.getStage3().getColor());
        assertEquals(ColorOrb.OrbColor.YELLOW, game.getStage4().getColor());
        // A seat with no player is left out of the round.
        assertFalse(game.containsRound(HelpType.STAGE2));
    }

    @Test
    public void turnsGoRoundThePlayingSeatsAndASixPlaysAgain() {
        Game game = new Game(UserType.User, UserType.None, UserType.Cpu, UserType.Cpu);
        // One piece out on the board per seat keeps the three-roll rule for all-yard seats from
        // applying.
        moveAll(seat(game, HelpType.STAGE1), 5);
        moveAll(seat(game, HelpType.STAGE3), 5);
        moveAll(seat(game, HelpType.STAGE4), 5);

        assertEquals(HelpType.STAGE1, game.getCurrentRound());
        // A 3 passes the turn from seat 1 to seat 3, skipping the empty seat 2; the 6 that follows
        // keeps seat 3 playing.
        game.onDiceRolled(3);
        assertEquals(HelpType.STAGE3, game.getCurrentRound());
        game.onDiceRolled(6);
        assertEquals(HelpType.STAGE3, game.getCurrentRound());
        game.onDiceRolled(2);
        assertEquals(HelpType.STAGE4, game.getCurrentRound());
        game.onDiceRolled(1);
        assertEquals(HelpType.STAGE1, game.getCurrentRound());
    }

    @Test
    public void aSeatWithEveryPieceInTheYardRollsThreeTimes() {
        Game game = new Game(UserType.User, UserType.Cpu, UserType.None, UserType.None);
        seat(game, HelpType.STAGE1);
        moveAll(seat(game, HelpType.STAGE2), 5);

        // Seat 1 has every piece in the yard, so its turn lasts for three rolls; only after the
        // third roll, a 1, does the turn pass to seat 2.
        game.onDiceRolled(2);
        game.onDiceRolled(4);
        assertEquals(HelpType.STAGE1, game.getCurrentRound());
        game.onDiceRolled(1);
        assertEquals(HelpType.STAGE2, game.getCurrentRound());
    }

    @Test
    public void seatsAreRankedAsTheyFinishAndTheLastRankEndsTheGame() {
        Game game = new Game(UserType.User, UserType.Cpu, UserType.Cpu, UserType.None);
        List<TileActor> red = seat(game, HelpType.STAGE1);
        List<TileActor> green = seat(game, HelpType.STAGE2);
        moveAll(red, 5);
        moveAll(seat(game, HelpType.STAGE3), 5);
        List<List<Stage>> ends = new ArrayList<>();
        game.setGameOverLinstiner(ends::add);

        // Positions 40 to 43 are the last four of the path (39 + 4 = 43 is the furthest
        // reachable), so green's whole seat is home.
        moveAll(green, 40, 41, 42, 43);
        game.onDiceRolled(3);
        // Green is ranked on its own turn, but after its 6 the turn goes to seat 3, because a
        // finished seat does not play again.
        game.onDiceRolled(6);
        assertTrue(game.getStage2().hasRank(1));
        assertEquals(game.getStage2(), game.findStageFor(1));
        assertEquals(HelpType.STAGE3, game.getCurrentRound());
        assertTrue(ends.isEmpty());

        game.onDiceRolled(2);
        moveAll(red, 43, 42, 41, 40);
        // When red finishes second only seat 3 is left, so the game ends and the listener gets the
        // ranking once: green first, then red.
        game.onDiceRolled(5);
        assertEquals(List.of(List.of(game.getStage2(), game.getStage1())), ends);
        assertTrue(game.getStage(game.getCurrentRound()).isOver());
    }

    @Test
    public void aPieceLeavesTheYardOnlyOnASixToItsStartCell() {
        Game game = new Game(UserType.User, UserType.Cpu, UserType.None, UserType.None);
        TileActor piece = seat(game, HelpType.STAGE1).get(0);

        assertFalse(piece.canMove(5));
        assertTrue(piece.canMove(6));
        // A single step takes a yard piece to position 0, the start cell on red's path.
        piece.moveBy(1, null, true);
        assertEquals(0, piece.getPosition());
        assertEquals(cells[LudoScreen.pathA[0]], piece.getCurrentTile());
        assertFalse(piece.canMove(0));
        // Once on the board the piece can move neither 0 nor 7.
        assertFalse(piece.canMove(7));
    }

    @Test
    public void theHomeColumnTakesOnlyAnExactCount() {
        Game game = new Game(UserType.User, UserType.Cpu, UserType.None, UserType.None);
        TileActor piece = seat(game, HelpType.STAGE1).get(0);
        piece.moveTo(39);

        // From 39, a 4 lands exactly on 43 and is allowed, while a 5 would go past it to 44.
        assertTrue(piece.canMove(4));
        assertFalse(piece.canMove(5));
    }

    @Test
    public void aPieceCapturesAnOpponentButNotOnItsStartCellNorItsOwnPiece() {
        Game game = new Game(UserType.User, UserType.Cpu, UserType.None, UserType.None);
        List<TileActor> red = seat(game, HelpType.STAGE1);
        List<TileActor> green = seat(game, HelpType.STAGE2);
        // green's start cell is red's path index 10, green's index 2 is red's 12
        moveAll(red, 6, 7, 4);
        moveAll(green, 0, 2);

        // 6 + 4 = 10 is green's start cell, where a green piece is safe, and 4 + 3 = 7 is held by
        // red's own piece, so both moves are refused.
        assertFalse(red.get(0).canMove(4));
        assertFalse(red.get(2).canMove(3));

        TileActor victim = green.get(1);
        assertTrue(red.get(0).canMove(6));
        // 6 + 6 = 12 lands on the green piece at its index 2, which goes back to the yard at
        // position -1, so pathB[2] is the same cell as red's pathA[12].
        red.get(0).moveBy(6, null, true);
        assertEquals(-1, victim.getPosition());
        assertTrue(victim.isAtHome());
        assertEquals(cells[LudoScreen.pathB[2]], red.get(0).getCurrentTile());
    }

    @Test
    public void theComputerScoresCapturesUpAndStartCellsDown() {
        Game game = new Game(UserType.Cpu, UserType.User, UserType.None, UserType.None);
        List<TileActor> red = seat(game, HelpType.STAGE1);
        List<TileActor> green = seat(game, HelpType.STAGE2);
        moveAll(red, 3, 4);

        // 3 + 6 lands on a plain cell, 4 + 6 on green's start cell
        assertEquals(0, red.get(0).scoreMove(6));
        assertEquals(-10, red.get(1).scoreMove(6));

        moveAll(green, 2);
        moveAll(red, 6, 30);
        // After the move, 6 + 6 = 12 lands on green's piece at its index 2, and that capture
        // scores 35.
        assertEquals(35, red.get(0).scoreMove(6));
    }
}
