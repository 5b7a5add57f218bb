/*
 * Lets a RangeSeekBar's left, right and middle thumbs be dragged through ViewDragHelper.
 * clampViewPositionHorizontal keeps each thumb inside the bar and keeps the end thumbs from
 * crossing. onViewPositionChanged turns the new position into margins on a copy of
 * rangeBar.constraintSet's constraints, applies it, and reports the range to rangeListener.
 * onViewReleased reports the same range when the finger lifts. The thumbs, snapDistance, minGap
 * and rangeListener are read from the bar on each call.
 */
package com.dorvatro.beauty.videoeditor.widget2;

import android.support.constraint.ConstraintSet;
import android.support.v4.widget.ViewDragHelper;
import android.view.View;

// ViewDragHelper.Callback for dragging the range thumbs.
class RangeSeekDragCallback extends ViewDragHelper.Callback {
    final RangeSeekBar rangeBar;

    RangeSeekDragCallback(RangeSeekBar rangeBar) {
        this.rangeBar = rangeBar;
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        // The right thumb's left edge stays between the left thumb's right edge and the bar width
        // minus its own width. For a 500 px bar, a 40 px thumb and a left thumb ending at 100,
        // left=80 gives 100 and left=480 gives 460.
        if (child == this.rangeBar.rightThumb) {
            int minLeft = this.rangeBar.leftThumb.getRight();
            int maxLeft = this.rangeBar.getWidth() - this.rangeBar.rightThumb.getWidth();
            return Math.min(Math.max(minLeft, left), maxLeft);
        } else if (child == this.rangeBar.leftThumb) {
            // The left thumb stays between 0 and the point where its right edge touches the right
            // thumb.
            int maxLeft = this.rangeBar.rightThumb.getLeft() - this.rangeBar.leftThumb.getWidth();
            return Math.min(Math.max(left, 0), maxLeft);
        } else {
            // Only the middle thumb reaches this branch, because tryCaptureView captures nothing
            // else. It stays between the two end thumbs' widths.
            int minLeft = this.rangeBar.leftThumb.getWidth();
            int maxLeft = this.rangeBar.getWidth() - this.rangeBar.middleThumb.getWidth() - this.rangeBar.rightThumb.getWidth();
            return Math.min(Math.max(minLeft, left), maxLeft);
        }
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return child == this.rangeBar.rightThumb || child == this.rangeBar.leftThumb || child == this.rangeBar.middleThumb;
    }

    @Override
    public void onViewPositionChanged(View releasedChild, int left, int top, int dx, int dy) {
        // Changes go into a clone and are applied once at the end, so thumbs that move together
        // update in one layout pass.
        ConstraintSet constraints = new ConstraintSet();
        constraints.clone(this.rangeBar.constraintSet);
        if (releasedChild == this.rangeBar.rightThumb) {
            // realDx is the end margin that places the right thumb's left edge at left.
            int realDx = this.rangeBar.getWidth() - this.rangeBar.rightThumb.getWidth() - left;
            float gap = left - this.rangeBar.leftThumb.getRight();
            // snapDx is how far the gap exceeds snapDistance. With a gap of 150 and a snapDistance
            // of 100, the left thumb moves 50 to the right, leaving a gap of 100. When snapDx is
            // not positive, the right thumb moves only if the gap is at least minGap; otherwise no
            // margin changes.
            int snapDx = (int) (gap - this.rangeBar.snapDistance);
            if (snapDx > 0) {
                constraints.setMargin(this.rangeBar.leftThumb.getId(), ConstraintSet.START, this.rangeBar.leftThumb.getLeft() + snapDx);
                constraints.setMargin(this.rangeBar.rightThumb.getId(), ConstraintSet.END, realDx);
            } else if (gap >= this.rangeBar.minGap) {
                constraints.setMargin(this.rangeBar.rightThumb.getId(), ConstraintSet.END, realDx);
            }
        } else if (releasedChild == this.rangeBar.leftThumb) {
            float gap = this.rangeBar.rightThumb.getLeft() - left - this.rangeBar.leftThumb.getWidth();
            // This mirrors the right-thumb case. A positive snapDx grows the right thumb's end
            // margin, pulling it left toward the left thumb.
            int snapDx = (int) (gap - this.rangeBar.snapDistance);
            if (snapDx > 0) {
                constraints.setMargin(this.rangeBar.rightThumb.getId(), ConstraintSet.END, this.rangeBar.getWidth() - this.rangeBar.rightThumb.getRight() + snapDx);
                constraints.setMargin(this.rangeBar.leftThumb.getId(), ConstraintSet.START, left);
            } else if (gap >= this.rangeBar.minGap) {
                constraints.setMargin(this.rangeBar.leftThumb.getId(), ConstraintSet.START, left);
            }
        } else if (releasedChild == this.rangeBar.middleThumb) {
            // Subtracting the left thumb's width turns the middle thumb's position into the left
            // thumb's new start margin.
            left = left - this.rangeBar.leftThumb.getWidth();
            // originX is how far the range shifts. The end margin shrinks by the same amount, so
            // both end thumbs move together and the width between them stays the same.
            int originX = left - this.rangeBar.leftThumb.getLeft();
            int endGap = this.rangeBar.getWidth() - this.rangeBar.rightThumb.getRight() - originX;
            constraints.setMargin(this.rangeBar.rightThumb.getId(), ConstraintSet.END, endGap);
            constraints.setMargin(this.rangeBar.leftThumb.getId(), ConstraintSet.START, left);
        }
        constraints.applyTo(this.rangeBar.constraintSet);
        if (this.rangeBar.rangeListener != null) {
            // validWidth is the bar width minus both thumb widths. For a width of 500 with 40 px
            // thumbs it is 420. A left thumb at 42 gives first=0.1, and a right thumb ending at
            // 458 gives second=1-42/420=0.9.
            float validWidth = this.rangeBar.getWidth() - this.rangeBar.leftThumb.getWidth() - this.rangeBar.rightThumb.getWidth();
            float first = this.rangeBar.leftThumb.getLeft() / validWidth;
            float second = 1.0f - (this.rangeBar.getWidth() - this.rangeBar.rightThumb.getRight()) / validWidth;
            this.rangeBar.rangeListener.onRangeDrag(first, second);
        }
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        // The same fractions go to onRangeIdle. If the thumbs fill the bar, validWidth is 0 and
        // the float division gives infinity or NaN instead of throwing.
        if (this.rangeBar.rangeListener != null) {
            float validWidth = this.rangeBar.getWidth() - this.rangeBar.leftThumb.getWidth() - this.rangeBar.rightThumb.getWidth();
            float first = this.rangeBar.leftThumb.getLeft() / validWidth;
            float second = 1.0f - (this.rangeBar.getWidth() - this.rangeBar.rightThumb.getRight()) / validWidth;
            this.rangeBar.rangeListener.onRangeIdle(first, second);
        }
    }
}
