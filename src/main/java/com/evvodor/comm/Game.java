/*
 * Tracks turn order and finishing ranks for a game with four seats. Each seat is a Stage built
 * either from a UserType or from whether an online join message carries a path for it. Seats that
 * are not None form the rounds array, and currentRoundIndex walks that array. onDiceRolled drives
 * play: after each roll it ranks a seat whose pieces are all home and reports the ranked stages to
 * the game-over listener once lastRank reaches one less than the number of playing seats.
 * Otherwise it decides whether the same seat rolls again or the turn passes, skipping seats
 * already over. Seats are addressed both by HelpType and by a 1-based number.
 */
package com.evvodor.comm;

import java.util.ArrayList;
import java.util.List;

import app.ludo.TileActor;
import model.HelpType;
import model.Stage;

public class Game {

    /**
     * Copied from the join data by the online constructor; the four-argument constructor leaves it
     * false.
     */
    private boolean diceTimer;

    /**
     * Static, so one value is shared by every Game instance rather than held per game.
     */
    public static boolean soundOn = false;

    // the second and third stages trade places
    public static Game createSwapped(UserType stage1,UserType stage2,UserType stage3,UserType stage4){

        return new Game(stage1,stage3,stage2,stage4);

    }

    /**
     * The constructor sets neither online nor username, so both are set here after it; a Game
     * built directly from JoinOnline stays offline with a null username.
     */
    public static Game createOnline(JoinOnline onlineData,String username){

        Game g = new Game(onlineData);
        g.setOnline(true);
        g.setUsername(username);

        return g;
    }

    public boolean isDiceTimer() {
        return diceTimer;
    }

    public boolean isOnline() {
        return online;
    }


    public void setDiceTimer(boolean diceTimer) {
        this.diceTimer = diceTimer;
    }

    private Stage stage1;
    private Stage stage2;
    private Stage stage3;
    private Stage stage4;
    /**
     * Holds the HelpType of each seat whose UserType is not None, in seat order 1 to 4.
     * currentRoundIndex indexes this array, not the four stages.
     */
    HelpType[] rounds;
    int currentRoundIndex = 0;

    private String username;

    private boolean online = false;

    private GameOverLinstiner gameOverLinstiner;

    public GameOverLinstiner getGameOverLinstiner() {
        return gameOverLinstiner;
    }

    public String getUsername() {
        return username;
    }

    public void setGameOverLinstiner(GameOverLinstiner gameOverLinstiner) {
        this.gameOverLinstiner = gameOverLinstiner;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Game(UserType stage1, UserType stage2, UserType stage3, UserType stage4) {

        // Each Stage gets a 0-based index, while getStageAt, hasStageLeft and setLeft take 1-based
        // numbers, so getStageAt(1) returns the stage built here with index 0.
        this.stage1 = new Stage(0,stage1,HelpType.STAGE1);
        this.stage2 = new Stage(1,stage2,HelpType.STAGE2);
        this.stage3 = new Stage(2,stage3,HelpType.STAGE3);
        this.stage4 = new Stage(3,stage4,HelpType.STAGE4);

        List<HelpType> rounds = new ArrayList<>();

        if(stage1 != UserType.None)
            rounds.add(HelpType.STAGE1);
        if(stage2 != UserType.None)
            rounds.add(HelpType.STAGE2);
        if(stage3 != UserType.None)
            rounds.add(HelpType.STAGE3);
        if(stage4 != UserType.None)
            rounds.add(HelpType.STAGE4);

        // When every seat is None the list is empty and rounds is left null rather than set to an
        // empty array.
        if(rounds.size()>0){
            this.rounds = new HelpType[rounds.size()];
            rounds.toArray(this.rounds);
        }



    }


    /**
     * A seat plays, as OnlineUser, exactly when its path array in the join data is non-null; a
     * null path makes it None and keeps it out of rounds. E.g. paths for seats 1 and 3 only give
     * rounds [STAGE1, STAGE3].
     */
    public Game(JoinOnline onlineData) {

        List<HelpType> rounds = new ArrayList<>();

        if(onlineData.getStage1() != null) {
            stage1 = new Stage(0, UserType.OnlineUser, HelpType.STAGE1);
            rounds.add(HelpType.STAGE1);
        }
        else
            stage1 = new Stage(0, UserType.None, HelpType.STAGE1);

        if(onlineData.getStage2() != null) {
            stage2 = new Stage(1, UserType.OnlineUser, HelpType.STAGE2);
            rounds.add(HelpType.STAGE2);
        }
        else
            stage2 = new Stage(1, UserType.None, HelpType.STAGE2);

        if(onlineData.getStage3() != null) {
            stage3 = new Stage(2, UserType.OnlineUser, HelpType.STAGE3);
            rounds.add(HelpType.STAGE3);
        }
        else
            stage3 = new Stage(2, UserType.None, HelpType.STAGE3);

        if(onlineData.getStage4() != null) {
            stage4 = new Stage(3, UserType.OnlineUser, HelpType.STAGE4);
            rounds.add(HelpType.STAGE4);
        }
        else
            stage4 = new Stage(3, UserType.None, HelpType.STAGE4);

        if(rounds.size()>0){
            this.rounds = new HelpType[rounds.size()];
            rounds.toArray(this.rounds);
        }

        diceTimer = onlineData.isDiceTimer();






    }

    private boolean isStageInYard(HelpType round) {
        Stage stage = getStage(round);

        return stage.isInYard();

    }

    private boolean isStageOver(HelpType round) {
        Stage stage = getStage(round);

        return stage.isOver();
    }
    /**
     * Adds the actor to the actor list of the stage that getStage maps round to.
     */
    public void addPiece(HelpType round, TileActor actor) {

        Stage stage = getStage(round);

        stage.getActors().add(actor);


    }

    /**
     * Counts rolls in the current turn starting at 1; it goes up only while the current seat has
     * every piece in the yard, and is reset to 1 when the turn passes.
     */
    int rollCount = 1;

    /**
     * Called once per roll with the die value; the method itself passes -1 to move the turn on
     * from a seat that is already over, since -1 is never 6.
     */
    public void onDiceRolled(int res) {

        // a stage with every piece home that is not yet over gets the next finishing rank
        if(!isStageOver( rounds[currentRoundIndex] ) && isStageHome(rounds[currentRoundIndex])){
            lastRank++;
            setRank(rounds[currentRoundIndex], lastRank);
        }

        // The game ends when lastRank is one below the number of playing seats: with four seats
        // after the third rank, with two after the first. The method returns here even with no
        // listener set, so the turn does not advance after that.
        if (lastRank == rounds.length - 1) {
            if(gameOverLinstiner!=null){

                // Ranks 1 to lastRank are looked up in order, so winners lists the stages by
                // finishing place.
                List<Stage> winners = new ArrayList<>();
                for (int i=1;i<=lastRank;i++){
                    winners.add(findStageFor(i));
                }

                gameOverLinstiner.onGameOver(winners);
            }

            return;
        }

        // A six keeps the turn with the same seat and leaves rollCount unchanged, unless that seat
        // is already over; then rollCount is reset and the recursive call moves the turn on.
        if (res == 6) {
            if (isStageOver(rounds[currentRoundIndex])) {
                rollCount = 1;
                onDiceRolled(-1);
            }

            return;
        }

        // A stage with every piece in the yard keeps rolling up to its third roll: rollCount goes
        // 1, 2, 3, and then the turn moves.
        if (isStageInYard(rounds[currentRoundIndex]) && rollCount < 3) {

            rollCount ++;
            return;
        }

        // Passing the turn wraps around rounds: with rounds [STAGE1, STAGE3] and currentRoundIndex
        // 1, the index becomes 2 and then 0.
        currentRoundIndex++;

        if (currentRoundIndex >= rounds.length)
            currentRoundIndex = 0;



        // A seat already over is skipped by a recursive call with -1, which repeats the rank check
        // and the advance from that seat; rollCount is reset after the call returns, so the new
        // seat starts at its first roll.
        if (isStageOver(rounds[currentRoundIndex]))
            onDiceRolled(-1);

        rollCount = 1;

    }

    /**
     * round is 1-based as in getStageAt; if that stage is not in rounds because it is None,
     * currentRoundIndex keeps its value.
     */
    public void setCurrentRound(int round) {
        Stage s = getStageAt(round);

        for (int i=0;i<rounds.length;i++){
            if(rounds[i] == s.getHelpType()){
                currentRoundIndex = i;
                break;
            }
        }
    }


    public boolean isStageHome(HelpType round) {
        Stage stage = getStage(round);

        return stage.isHome();
    }


    /**
     * HelpType values other than STAGE1 to STAGE4 fall through the switch and give null.
     */
    public Stage getStage(HelpType round) {

        Stage stage = null;

        switch (round) {

            case STAGE1:
                stage = this.stage1;
                break;
            case STAGE2:
                stage = this.stage2;
                break;
            case STAGE3:
                stage = this.stage3;
                break;
            case STAGE4:
                stage = this.stage4;
                break;

        }

        return stage;

    }

    /**
     * Returns the seat at currentRoundIndex, which only onDiceRolled and setCurrentRound move.
     */
    public HelpType getCurrentRound() {
        return rounds[currentRoundIndex];
    }

    public Stage getStage1() {
        return stage1;
    }

    public Stage getStage2() {
        return stage2;
    }

    public Stage getStage3() {
        return stage3;
    }

    public Stage getStage4() {
        return stage4;
    }

    /**
     * Takes 1 to 4; any other index gives null.
     */
    public Stage getStageAt(int index) {

        Stage stage = null;

        switch (index) {

            case 1:
                stage = this.stage1;
                break;
            case 2:
                stage = this.stage2;
                break;
            case 3:
                stage = this.stage3;
                break;
            case 4:
                stage = this.stage4;
                break;

        }

        return stage;
    }

    /**
     * Highest finishing rank handed out so far; 0 means no seat has finished yet.
     */
    private int lastRank = 0;

    /**
     * Returns null while lastRank is 0, even if a stage carries the rank. Otherwise it returns the
     * first of stage1 to stage4, checked in that order, whose hasRank matches.
     */
    public Stage findStageFor(int roundNumber) {

        if (lastRank == 0)
            return null;

        if (stage1.hasRank(roundNumber))
            return stage1;
        else if (stage2.hasRank(roundNumber))
            return stage2;
        else if (stage3.hasRank(roundNumber))
            return stage3;
        else if (stage4.hasRank(roundNumber))
            return stage4;

        return null;
    }


    /**
     * Tells whether helpType is a playing seat by a linear scan of rounds.
     */
    public boolean containsRound(HelpType helpType) {

        for (int i=0;i<rounds.length;i++){
            if(rounds[i] == helpType){
                return true;
            }
        }

      return false;
    }

    /**
     * Stages 1 and 2 share leftX, and stages 3 and 4 share rightX. Stages 1 and 4 share bottomY,
     * and stages 2 and 3 share topY. E.g. (10, 20, 30, 40) gives stage 2 the offset (10, 40).
     */
    public void setStageOffsets(float leftX, float bottomY, float rightX, float topY) {


        if (this.stage1 != null) {
            this.stage1.setOffsetX(leftX);
            this.stage1.setOffsetY(bottomY);
        }
        if (this.stage2 != null) {
            this.stage2.setOffsetX(leftX);
            this.stage2.setOffsetY(topY);
        }
        if (this.stage3 != null) {
            this.stage3.setOffsetX(rightX);
            this.stage3.setOffsetY(topY);
        }
        if (this.stage4 != null) {
            this.stage4.setOffsetX(rightX);
            this.stage4.setOffsetY(bottomY);
        }


    }

    /**
     * stageId is 1-based; values outside 1 to 4 give false.
     */
    public boolean hasStageLeft(int stageId) {

        boolean left = false;
        switch (stageId) {

            case 1:
                left = this.stage1.hasLeft();
                break;
            case 2:
                left = this.stage2.hasLeft();
                break;
            case 3:
                left = this.stage3.hasLeft();
                break;
            case 4:
                left = this.stage4.hasLeft();
                break;

        }

        return left;

    }

    /**
     * Overwrites lastRank rather than adding to it, and gives the stage that rank.
     */
    public void setRank(HelpType round, int rank) {
        // Because lastRank is replaced, calling this with a lower rank lowers the count that
        // onDiceRolled compares against the number of playing seats.
        lastRank = rank;

        Stage stage = getStage(round);

        stage.setRank(rank);


    }


    /**
     * stage is 1-based; values outside 1 to 4 change nothing.
     */
    public void setLeft(int stage) {

        switch (stage) {

            case 1:
                stage1.setLeft(true);
                break;
            case 2:
                stage2.setLeft(true);
                break;
            case 3:
                stage3.setLeft(true);
                break;
            case 4:
                stage4.setLeft(true);
                break;


        }
    }

    /**
     * Replaces the stage object but leaves rounds as the constructor built it.
     */
    public void setStage1(Stage stage1) {
        this.stage1 = stage1;
    }

    public void setStage2(Stage stage2) {
        this.stage2 = stage2;
    }

    public void setStage3(Stage stage3) {
        this.stage3 = stage3;
    }

    public void setStage4(Stage stage4) {
        this.stage4 = stage4;
    }

    /**
     * Carries the state of an online game. In this class only the four path arrays, null for an
     * empty seat, and diceTimer are read, by Game(JoinOnline). dice starts at 6 until setDice
     * changes it.
     */
    public static class JoinOnline {
        private String round;
        private int delay;
        private int dice = 6;
        private int[] stage1Path;
        private int[] stage2Path;
        private int[] stage3Path;
        private int[] stage4Path;
        private boolean[] movePos;
        private boolean canMove;
        private boolean diceTimer;

        public boolean isDiceTimer() {
            return diceTimer;
        }

        public int getDelay() {
            return delay;
        }

        public int getDice() {
            return dice;
        }

        public boolean[] getMovePos() {
            return movePos;
        }

        public String getRound() {
            return round;
        }

        public int[] getStage1() {
            return stage1Path;
        }

        public int[] getStage2() {
            return stage2Path;
        }

        public int[] getStage3() {
            return stage3Path;
        }

        public int[] getStage4() {
            return stage4Path;
        }

        public void setCanMove(boolean canMove) {
            this.canMove = canMove;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public void setDice(int dice) {
            this.dice = dice;
        }

        public void setDiceTimer(boolean diceTimer) {
            this.diceTimer = diceTimer;
        }

        public void setMovePos(boolean[] movePos) {
            this.movePos = movePos;
        }

        public void setRound(String round) {
            this.round = round;
        }

        public void setStage1(int[] stage1) {
            this.stage1Path = stage1;
        }

        public void setStage2(int[] stage2) {
            this.stage2Path = stage2;
        }

        public void setStage3(int[] stage3) {
            this.stage3Path = stage3;
        }

        public void setStage4(int[] stage4) {
            this.stage4Path = stage4;
        }
    }

    /**
     * Receives the stages with finishing ranks 1 to lastRank, in rank order, when onDiceRolled
     * ends the game.
     */
    public interface GameOverLinstiner {
        void onGameOver(List<Stage> winners);
    }

}
