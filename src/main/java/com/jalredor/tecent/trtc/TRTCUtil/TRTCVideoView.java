/*
 * A video tile that, once marked moveable, handles its whole touch gesture itself. A down records
 * the raw screen point. Moves that leave the touch-slop square drag the tile by shifting its
 * layout margins, clamped inside the parent. An up without a drag becomes a click. While not
 * moveable, every touch goes to the default view handling.
 */
package com.jalredor.tecent.trtc.TRTCUtil;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * A video tile of TRTCVideoViewLayout. A moveable tile follows a finger drag within the layout; a
 * touch that does not move stays a click.
 */
public class TRTCVideoView extends TXCloudVideoView {
    /**
     * False until setMoveable(true) is called, so a new tile handles touches like any other view.
     */
    private boolean mMoveable;
    /**
     * Stays true from the first move past the slop until the next down, so later moves follow the
     * finger without checking the slop again.
     */
    private boolean mMoved;
    private int mDownX, mDownY, mLastX, mLastY;
    /**
     * Scaled slop in pixels, read once from the context's ViewConfiguration.
     */
    private final int mTouchSlop;

    public TRTCVideoView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMoveable(boolean moveable) {
        mMoveable = moveable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mMoveable) {
            return super.onTouchEvent(event);
        }
        // Raw screen coordinates stay fixed while the tile moves under the finger, so the
        // move-to-move delta is not skewed by the tile's own shift.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMoved = false;
                mDownX = mLastX = x;
                mDownY = mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: a down at (150,350) and a move to (110,300) leave the slop square on
                // both axes for any slop under 40, so the drag starts with moveBy(-40,-50).
                if (mMoved || Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
                    mMoved = true;
                    // The delta is taken from the last point, not from the down point, so the
                    // margins build up one step at a time.
                    moveBy(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Every action is claimed so the rest of the gesture keeps arriving; a cancel falls to
        // default and leaves the tile where it is.
        return true;
    }

    // Moves through the margins, since the layout swaps the params objects between tiles.
    private void moveBy(int dx, int dy) {
        // The parent must hand out margin-based params, or this cast throws.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        View parent = (View) getParent();
        // Keeps the margin between 0 and parent width minus tile width: with parent 400, tile 100,
        // margin 10 and dx -40, max(0, min(300, -30)) gives 0.
        params.leftMargin = Math.max(0, Math.min(parent.getWidth() - getWidth(), params.leftMargin + dx));
        params.topMargin = Math.max(0, Math.min(parent.getHeight() - getHeight(), params.topMargin + dy));
        setLayoutParams(params);
    }
}
