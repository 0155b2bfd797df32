/*
 * Draws one game piece each frame as a team drawable with an outline ring, sliding it between
 * board points and fading it out on request. moveTo and placeAt set the resting target and arm
 * MoveAnimation, and startFade arms FadeAnimation. onDraw advances both from the clock and draws
 * at the resulting point and scale. Moves make this pawn CanvasView9.selectedPiece, which gets a
 * thicker ring, and pawns in CanvasView9.pendingPieces get a centre dot. When a fade ends the pawn
 * stops drawing and its listener is told through the handler.
 */
package com.evvodor.ludo.common.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.evvodor.ludo.R;
import com.evvodor.ludo.common.AnalyticsTracker;

import java.util.Calendar;

public class Pawn {
    public static int TEAM_NONE = 0;
    public static int TEAM_RED = 1;
    public static int TEAM_BLUE = 2;

    /**
     * Resting centre; an animated moveTo slides from it, so placeAt or a non-animated moveTo must
     * set it first.
     */
    private CanvasView9.Point target;
    private int team;
    /**
     * A radius, not a width: bounds span drawX-size to drawX+size, so size 20 draws a 40-pixel
     * disc.
     */
    private int size;
    private Drawable image;
    private Context context;
    private final int viewWidth;
    private final int viewHeight;
    private final Paint dotPaint;
    private final Paint selectedPaint;
    private final Paint borderPaint;
    private Paint currentPaint;
    private int drawX;
    private int drawY;
    private AnimationListener listener;
    /**
     * Set when a fade completes; onDraw then returns at once, and nothing in this class clears it.
     */
    private boolean paused = false;

    MoveAnimation moveAnimation = new MoveAnimation();
    FadeAnimation fadeAnimation = new FadeAnimation();


    private int animationMessage=2000;
    // Notifies the listener on the handler's thread once the fade animation has ended
    private final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Handler() binds to the constructing thread's Looper, so a Pawn must be built on a
            // thread that has one, and onFinished runs there; message codes other than
            // animationMessage are ignored.
            if(msg.what==animationMessage)
                if(listener!=null)
                    listener.onFinished();
        }
    };


    public Pawn(Context context, int team, int size, int viewWidth, int viewHeight) {
        this.team = team;
        this.size = size;
        this.context = context;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        // TEAM_NONE and TEAM_BLUE both get blue_drw; TEAM_RED and any other value get red_drw.
        if (team == TEAM_NONE) {
            image = ContextCompat.getDrawable(context, R.drawable.blue_drw);
        } else if (team == TEAM_BLUE) {
            image = ContextCompat.getDrawable(context, R.drawable.blue_drw);
        } else {
            image = ContextCompat.getDrawable(context, R.drawable.red_drw);
        }
        float borderWidth = context.getResources().getDimension(R.dimen._1sdp);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.parseColor("#212121"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(Color.parseColor("#212121"));
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(borderWidth * 2);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(Color.parseColor("#ffffff"));
        dotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Wall-clock time, so changing the device clock mid-animation shifts its progress.
     */
    private long currentTimeMillis(){
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    /**
     * Arms a 500 ms fade from 1x to 2x size and from alpha 1 to 0; at 250 ms the pawn draws at
     * 1.5x with image alpha round(0.5*255)=128.
     */
    public void startFade() {
        fadeAnimation.startAlpha = 1.0f;
        fadeAnimation.startScale = 1.0f;
        fadeAnimation.endScale = 2.0f;
        fadeAnimation.endAlpha = 0.0f;
        fadeAnimation.alpha = 1.0f;
        fadeAnimation.scale = 1.0f;
        fadeAnimation.finished = false;
        fadeAnimation.startTime = currentTimeMillis();
        fadeAnimation.duration = 500;
    }

    /**
     * When animated, it slides over 500 ms from the old target and sets the DOCK flag once
     * MoveAnimation finishes; otherwise it sets the flag and jumps to the new target at once.
     */
    public void moveTo(CanvasView9.Point newTarget, boolean animated) {
        if (animated) {
            moveAnimation.startX = target.getX();
            moveAnimation.startY = target.getY();
            moveAnimation.endX = newTarget.getX();
            moveAnimation.endY = newTarget.getY();
            target = newTarget;

            moveAnimation.x = moveAnimation.startX;
            moveAnimation.y = moveAnimation.startY;
            moveAnimation.finished = false;
            moveAnimation.startTime = currentTimeMillis();
            moveAnimation.duration = 500;
        } else {
            AnalyticsTracker.setStateFlag(context, AnalyticsTracker.StateFlagType.DOCK);
            target = newTarget;
        }
        CanvasView9.selectedPiece=this;
    }

    protected void onDraw(Canvas canvas) {
        if(paused) {
            return;
        }
        if (canvas != null) {
            // Advances and reads the move under the animation's lock, so x and y come from one
            // update.
            synchronized (moveAnimation) {
                moveAnimation.update();
                if (!moveAnimation.finished) {
                    drawX = moveAnimation.x;
                    drawY = moveAnimation.y;
                } else {
                    drawX = target.getX();
                    drawY = target.getY();
                }
            }
            fadeAnimation.update();
            // The fade's update sets paused on the frame it ends, so this second check draws
            // nothing for that frame.
            if(paused) {
                return;
            }
            int realSize = size;
            // The drawable keeps its alpha between frames, so each frame resets it to opaque
            // before any fade value is applied.
            image.setAlpha(255);
            if (!fadeAnimation.finished) {
                realSize = Math.round(fadeAnimation.scale * size);
                image.setAlpha(Math.round(fadeAnimation.alpha * 255));
            }

            image.setBounds(drawX - realSize, drawY - realSize, drawX + realSize, drawY + realSize);
            image.draw(canvas);

            currentPaint = borderPaint;
            if (CanvasView9.selectedPiece != null && this.equals(CanvasView9.selectedPiece)) {
                currentPaint = selectedPaint;
            }
            canvas.drawOval(new RectF(
                            drawX - realSize,
                            drawY - realSize,
                            drawX + realSize,
                            drawY + realSize)
                    , currentPaint);
            // Pending pawns get a white dot of half the radius; integer division floors it, so
            // realSize 21 spans drawX-10 to drawX+10.
            if (CanvasView9.pendingPieces.contains(this)) {
                canvas.drawOval(new RectF(
                                drawX - (realSize / 2),
                                drawY - (realSize / 2),
                                drawX + (realSize / 2),
                                drawY + (realSize / 2))
                        , dotPaint);
            }
        }
    }

    public int getTeam() {
        return team;
    }

    /**
     * Places the pawn at newTarget and replaces the move animation with a 500 ms slide that starts
     * at (viewWidth/2, viewHeight).
     */
    public void placeAt(CanvasView9.Point newTarget) {
        target = newTarget;
        moveAnimation = new MoveAnimation();
        // Start Y is the view height, so the slide enters from the bottom centre; unlike moveTo it
        // needs no earlier target.
        moveAnimation.startX = viewWidth / 2;
        moveAnimation.startY = viewHeight;
        moveAnimation.endX = newTarget.getX();
        moveAnimation.endY = newTarget.getY();

        moveAnimation.x = moveAnimation.startX;
        moveAnimation.y = moveAnimation.startY;
        moveAnimation.finished = false;
        moveAnimation.startTime = currentTimeMillis();
        moveAnimation.duration = 500;

        CanvasView9.selectedPiece = this;
    }

    public void setListener(AnimationListener listener) {
         this.listener=listener;
    }

    /**
     * Only the code changes; the drawable chosen in the constructor stays.
     */
    public void setTeam(int team) {
        this.team = team;
    }

    /**
     * Linear slide state; it starts finished, so onDraw uses the target until a move arms it.
     */
    class MoveAnimation {
        boolean finished;
        long startTime;
        int duration;
        int startX;
        int startY;
        int endX;
        int endY;
        int x;
        int y;

        public MoveAnimation() {
            this.finished = true;
            this.x = -1;
            this.y = -2;
        }

        public void update() {
            if (!finished) {
                long currentTime = currentTimeMillis();
                long diff = currentTime - startTime;
                // Once past duration the slide ends, and from that frame onDraw draws at the
                // target.
                if (diff > duration) {
                    AnalyticsTracker.setStateFlag(context, AnalyticsTracker.StateFlagType.DOCK);
                    finished = true;
                }
                else if (duration > 0) {
                    int distX = endX - startX;
                    // diff is long, so the division truncates toward zero before Math.round; a
                    // slide from 100 to 300 at 250 of 500 ms gives 100+200*250/500=200.
                    x = startX + Math.round(distX * diff / duration);
                    int distY = endY - startY;
                    y = startY + Math.round(distY * diff / duration);
                }
                else {
                    x = endX;
                    y = endY;
                }

            }
        }
    }

    /**
     * Scale and alpha state for startFade; inert until startFade clears finished.
     */
    class FadeAnimation {
        boolean finished;
        long startTime;
        int duration;
        float startScale;
        float startAlpha;
        float endScale;
        float endAlpha;
        float scale;
        float alpha;


        public FadeAnimation() {
            finished=true;
        }

        public void update() {
            if (!finished) {
                long currentTime = currentTimeMillis();
                long diff = currentTime - startTime;
                // Runs once, since finished blocks later updates: it sets the SCORE flag, pauses
                // drawing and posts the finish message.
                if (diff > duration) {
                    finished = true;
                    AnalyticsTracker.setStateFlag(context, AnalyticsTracker.StateFlagType.SCORE);
                    paused = true;
                    Message msg=new Message();
                    msg.what=animationMessage;
                    handler.sendMessage(msg);
                }
                // Not an else branch, so values are still computed on the finishing call; scale
                // may pass endScale then, but paused keeps that frame from being drawn.
                if (duration > 0) {
                    float distScale = endScale - startScale;
                    scale = startScale + distScale * diff / duration;
                    float distAlpha = endAlpha - startAlpha;
                    alpha = startAlpha + distAlpha * diff / duration;
                    if (alpha < 0) {
                        alpha = 0;
                    }
                }
                else {
                    scale = endScale;
                    alpha = endAlpha;
                }
            }
        }
    }

    /**
     * Called through the handler after a fade ends; a null listener is skipped.
     */
    public interface AnimationListener {
        public void onFinished();
    }
}
