/*
 * Lets list rows be reordered by dragging a row's icon, or removed by dragging it sideways. A
 * press within the handle's width snapshots the row into a bitmap shown in a separate
 * WindowManager overlay and records the start row. onTouchEvent then moves and fades that overlay,
 * computes the drop position, reshapes rows to show a gap and scrolls near the edges. On release
 * it calls the remove or drop listener and returns all rows to normal height. A drag starts only
 * while a drag or drop listener is set.
 */
package org.veldeza.android.simplenotepad;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 *    A ListView that allows the user to drag and drop items to
 *    rearrange their order. It is hard coded to work best
 *    when used with images in the ListItems.
 */
public class TouchInterceptor extends ListView {
    // turned on by enableStoredTouchY()
    private boolean useStoredTouchY = false;
    /**
     * Y of the last ACTION_DOWN seen during a drag; moves use it in place of the event's y while
     * useStoredTouchY is on.
     */
    private int lastTouchY;

    private ImageView dragView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams dragLayoutParams;
    private int dragPosition; // row currently under the dragged item
    private int startPosition; // row the drag started from
    /**
     * Distance from the row's top to the touch point at drag start, so the overlay keeps the same
     * grip on the row.
     */
    private int touchOffsetY;
    /**
     * Screen y minus list y at drag start; adding it to a list coordinate gives the screen
     * coordinate the overlay window needs.
     */
    private int touchOffsetRawY;
    private Bitmap dragBitmap;
    private final int touchSlop; // used to widen the scroll bounds
    private final boolean shortRows;
    /**
     * Pixel height from the short or normal dimension, chosen by the short_row_height preference;
     * restored rows get this height and the gap row gets twice it.
     */
    private final int rowHeight;
    private final int halfRowHeight;
    private final int expandedRowHeight;
    /**
     * Height captured at drag start and the y limits beyond which a move scrolls;
     * onInterceptTouchEvent sets their start values and updateScrollBounds relaxes them.
     */
    private int listHeight;
    private int upperScrollBound;
    private int lowerScrollBound;
    /**
     * Reused for hit and drawing rects to avoid an allocation per event; several methods fill it,
     * so its contents are valid only right after filling.
     */
    private final Rect tmpRect = new Rect();
    private PairListener dragListener; // drag listener
    private PairCallback dropListener; // drop listener
    private SingleValueListener removeListener; // remove listener

    /**
     * Constructor used when inflating from XML.
     */
    public TouchInterceptor(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();

        Resources resources = getResources();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        shortRows = prefs.getBoolean("short_row_height", false);
        if (shortRows) {
            rowHeight = resources.getDimensionPixelSize(R.dimen.short_height);
        } else {
            rowHeight = resources.getDimensionPixelSize(R.dimen.normal_height);
        }
        halfRowHeight = rowHeight / 2;
        expandedRowHeight = rowHeight * 2;
    }

    /**
     * Scan for touches until a drag is started
     */
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // Without a drag or drop listener, no drag can begin and the list intercepts as usual.
        if (dragListener != null
                || dropListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    int itemnum = pointToPosition(x, y);
                    if (itemnum != AdapterView.INVALID_POSITION) {
                        // getChildAt takes an index among the visible children, so the first
                        // visible position is subtracted.
                        ViewGroup item = (ViewGroup) getChildAt(itemnum - getFirstVisiblePosition());
                        touchOffsetY = y - item.getTop();
                        touchOffsetRawY = ((int) event.getRawY()) - y;
                        View dragHandle = item.findViewById(R.id.icon);
                        Rect r = tmpRect;
                        // getDrawingRect gives the handle's bounds in its own coordinates, so
                        // r.right is about its width, and the test accepts touches within that
                        // many pixels of the list's left edge: with a 48 px icon, x = 30 starts a
                        // drag and x = 60 does not.
                        dragHandle.getDrawingRect(r);

                        if (x < r.right) {
                            item.setDrawingCacheEnabled(true);

                            // Create a copy of the drawing cache so that it does
                            // not get recycled by the framework when the list
                            // tries to clean up memory
                            Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());

                            startDrag(bitmap, y);

                            dragPosition = itemnum;
                            startPosition = dragPosition;
                            listHeight = getHeight();
                            int touchSlop = this.touchSlop;
                            // The bounds start at one and two thirds of the height but are pushed
                            // past the touch by touchSlop, so the first move does not scroll:
                            // listHeight 900, y 100 and slop 16 give upper 84 and lower 600.
                            upperScrollBound = Math.min(y - touchSlop, listHeight / 3);
                            lowerScrollBound = Math.max(y + touchSlop, listHeight * 2 / 3);

                            return false;
                        }

                        // A press on a row outside the handle removes any leftover overlay and
                        // falls through to normal list handling.
                        stopDrag();
                    }

                    break;
            }
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Returns the adapter position of the row at the given point,
     * or INVALID_POSITION if there is none.
     */
    private int findItemPosition(int x, int y) {
        if (y < 0) {
            // when dragging off the top of the screen, calculate position
            // by going back from a row we know - otherwise calculation is off
            int position = findItemPosition(x, rowHeight + y);
            // With rowHeight 100, y = -30 is looked up at y = 70; if that hits position 5, 4 is
            // returned. A result of 0 or less falls through to the loop, which finds nothing at a
            // negative y.
            if (position > 0) {
                return position - 1;
            }
        }

        Rect r = tmpRect;
        int childCount = getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            getChildAt(i).getHitRect(r);

            if (r.contains(x, y)) {
                return i + getFirstVisiblePosition();
            }
        }

        return INVALID_POSITION;
    }

    /**
     * Returns the position the dragged item would be dropped at
     * for the given touch y, taking the spacer row into account.
     */
    private int findDropPosition(int y) {
        y = y - touchOffsetY - halfRowHeight;
        int position = findItemPosition(0, y);
        if (position >= 0) {
            if (position <= startPosition) {
                position += 1;
            }
        } else if (y < 0) {
            position = 0;
        }

        return position;
    }

    /**
     * Normally we scroll when the finger hits the top or bottom rows
     * of the list.  But if the row it hits is the row being dragged
     * then we can never scroll to it.  This resets the bounds if
     * that is the case.
     */
    private void updateScrollBounds(int y) {
        // Once the finger reaches the middle third, each bound returns to its plain third, so the
        // edges scroll normally after a drag that began near them.
        if (y >= listHeight / 3) {
            upperScrollBound = listHeight / 3;
        }
        if (y <= listHeight * 2 / 3) {
            lowerScrollBound = listHeight * 2 / 3;
        }
    }

    /**
     * Returns every child to VISIBLE at rowHeight, undoing adjustDropSpacer. When children run out
     * it lays out again and carries on if a new child appeared there. With restoreScroll and a
     * first visible position other than 0, it also resets the adapter and reapplies the old first
     * visible position and top offset.
     */
    private void restoreRows(boolean restoreScroll) {
        for (int i = 0; ; i++) {
            View v = getChildAt(i);
            if (v == null) {
                if (restoreScroll) {
                    int position = getFirstVisiblePosition();
                    if (position != 0) {
                        // To restore the scroll position going forward
                        // we save the view that is at the top of the page.
                        // then restore it back
                        v = getChildAt(0);
                        int offset = v.getTop();
                        ListAdapter adapter = getAdapter();
                        // Resetting the adapter rebuilds the rows and loses the scroll position,
                        // so the saved position and offset are set back immediately.
                        setAdapter(adapter);
                        setSelectionFromTop(position, offset);
                    }
                }
                // Request re-layout since we changed the visibility.
                layoutChildren();
                v = getChildAt(i);
                if (v == null) {
                    break;
                }
            }

            v.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            lp.height = rowHeight;
            v.setLayoutParams(lp);
        }
    }

    /**
     * Resize the hole to simulate the drop location.
     */
    private void adjustDropSpacer() {
        // Converts dragPosition to the child index of the gap row, one further when dragging
        // downward: with first visible 0 and start 3, a drag position of 5 expands child 6, and a
        // drag position of 1 expands child 1.
        int spacerRow = dragPosition - getFirstVisiblePosition();
        if (dragPosition > startPosition) {
            spacerRow++;
        }

        View startItem = getChildAt(startPosition - getFirstVisiblePosition());
        for (int i = 0; ; i++) {
            View itemView = getChildAt(i);
            if (itemView == null) {
                break;
            }

            int height = rowHeight;
            int visibility = View.VISIBLE;
            // While the drop is at its origin, the start row keeps full height but is invisible;
            // once the drop moves elsewhere, it shrinks to 1 px.
            if (itemView.equals(startItem)) {
                if (dragPosition == startPosition) {
                    visibility = View.INVISIBLE;
                } else {
                    height = 1;
                }
            } else if (i == spacerRow
                    && dragPosition < getCount() - 1) { // don't split up the bottom item
                height = expandedRowHeight;
            }

            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = height;
            itemView.setLayoutParams(layoutParams);
            itemView.setVisibility(visibility);
        }
    }

    /**
     * While a drag overlay exists, every event is consumed here; otherwise the list handles events
     * normally.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if ((dragListener != null || dropListener != null)
                && dragView != null) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = (int) ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Rect r = tmpRect;
                    // The overlay's rect is read before stopDrag removes the overlay.
                    dragView.getDrawingRect(r);
                    stopDrag();

                    // IOW 2/3 of total width
                    if (ev.getX() > r.right * 2f / 3f) {
                        // With a 720 px wide overlay, a release beyond x = 480 removes the start
                        // row, reporting startPosition rather than the current drop position.
                        if (removeListener != null) {
                            removeListener.onRemove(startPosition);
                        }
                        restoreRows(true);
                    } else {
                        // A drop is reported only when the drop position lies inside the adapter's
                        // range.
                        if (dropListener != null
                                && dragPosition >= 0
                                && dragPosition < getCount()) {
                            dropListener.onDrop(startPosition, dragPosition);
                        }
                        restoreRows(false);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) ev.getX();
                    // With useStoredTouchY on, the y of the last down is used, so the finger's
                    // vertical movement is ignored.
                    int y = (int) (useStoredTouchY ? lastTouchY : ev.getY());

                    moveDragView(x, y);

                    int position = findDropPosition(y);
                    if (position >= 0) {
                        // The drag listener and the gap change only when the drop position
                        // changes.
                        if (position != dragPosition) {
                            if (dragListener != null) {
                                dragListener.onDrag(dragPosition, position);
                            }
                            dragPosition = position;
                            adjustDropSpacer();
                        }

                        updateScrollBounds(y);
                        int scrollByAmount = 0;
                        // Moves scroll 4 px each inside an edge zone and 16 px in its outer half:
                        // listHeight 900 and lower bound 600 give 16 for y above 750, and going
                        // upward, y below half the upper bound gives -16.
                        if (y > lowerScrollBound) {
                            scrollByAmount = y > (listHeight + lowerScrollBound) / 2 ? 16 : 4;
                        } else if (y < upperScrollBound) {
                            scrollByAmount = y < upperScrollBound / 2 ? -16 : -4;
                        }
                        if (scrollByAmount != 0) {
                            // Scrolls by moving the row at mid-list: lowering its top by
                            // scrollByAmount shifts the content by that many pixels.
                            int pos = pointToPosition(0, listHeight / 2);
                            if (pos == AdapterView.INVALID_POSITION) {
                                // probably hit the divider, look a bit further down
                                if (shortRows) {
                                    pos = pointToPosition(0, listHeight / 2 + getDividerHeight() + 64);
                                } else {
                                    pos = pointToPosition(0, listHeight / 2 + getDividerHeight() + 32);
                                }
                            }

                            View v = getChildAt(pos - getFirstVisiblePosition());

                            if (v != null) {
                                int newTop = v.getTop() - scrollByAmount;
                                setSelectionFromTop(pos, newTop);
                            }
                        }
                    }
                    break;
            }
            return true;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Places the row snapshot in its own window at the row's screen position: y 350, touchOffsetY
     * 40 and touchOffsetRawY 200 put its top at 510. The window takes neither focus nor touches,
     * so the gesture keeps reaching the list. Any earlier overlay is removed first, so only one
     * exists at a time.
     */
    private void startDrag(Bitmap bitmap, int y) {
        stopDrag();

        // Vibrate if possible
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.TOP;
        dragLayoutParams.x = 0;
        dragLayoutParams.y = y - touchOffsetY + touchOffsetRawY;
        dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dragLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;

        Context context = getContext();
        ImageView v = new ImageView(context);

        v.setImageBitmap(bitmap);
        // DST_IN keeps the snapshot's colors and scales its alpha by the filter color's alpha,
        // making the copy partly transparent.
        v.setColorFilter(0xbfff0000, PorterDuff.Mode.DST_IN);
        // kept so it can be recycled in stopDrag()
        dragBitmap = bitmap;

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(v, dragLayoutParams);
        dragView = v;
    }

    /**
     * Follows the finger vertically and fades the overlay linearly across the right half of its
     * width: width 600 and x 450 give alpha 0.5, and x 600 gives 0.
     */
    private void moveDragView(int x, int y) {
        int dragWidth = dragView.getWidth();

        float alpha = 1f;
        if (x > dragWidth / 2) {
            alpha = (float) (dragWidth - x) / (float) (dragWidth / 2d);
        }
        dragLayoutParams.alpha = alpha;
        dragLayoutParams.y = y - touchOffsetY + touchOffsetRawY;
        windowManager.updateViewLayout(dragView, dragLayoutParams);
    }

    /**
     * Removes the overlay and recycles the snapshot; it does nothing when no drag is active, so it
     * can run before each new drag and on every release.
     */
    private void stopDrag() {
        if (dragView != null) {
            dragView.setImageDrawable(null);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(dragView);
            dragView = null;
        }
        if (dragBitmap != null) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }

    /**
     * Setting either this or the drop listener enables dragging; a remove listener alone does not.
     */
    public void setDragListener(PairListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setDropListener(PairCallback dropListener) {
        this.dropListener = dropListener;
    }

    public void setRemoveListener(SingleValueListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Makes each move use the y stored at the last down instead of the event's own y.
     */
    public void enableStoredTouchY() {
        useStoredTouchY = true;
    }

    public void disableStoredTouchY() {
        useStoredTouchY = false;
    }
}
