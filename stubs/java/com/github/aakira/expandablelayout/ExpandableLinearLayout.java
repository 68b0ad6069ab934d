/*
 * Stand-in for expandable-layout's ExpandableLinearLayout: a LinearLayout that shows its content
 * (open) or none of it (closed). toggle() animates between the two in 300 ms with the given
 * interpolator, calling the listener's onPreOpen / onPreClose as it starts; setExpanded(...) sets the
 * state at once, without callbacks. Content is measured on every pass, so rows recycled in a
 * RecyclerView need nothing more.
 */
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout implements ExpandableLayout {
    private TimeInterpolator interpolator = new LinearInterpolator();
    private ExpandableLayoutListener listener;
    private ValueAnimator animator;
    private boolean expanded;
    // share of the content's height shown: 0 closed, 1 open
    private float shown;

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setInRecyclerView(boolean inRecyclerView) {
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public void setExpanded(boolean expanded) {
        if (animator != null) animator.cancel();
        this.expanded = expanded;
        shown = expanded ? 1f : 0f;
        requestLayout();
    }

    @Override
    public void toggle() {
        expanded = !expanded;
        if (listener != null) {
            if (expanded) listener.onPreOpen();
            else listener.onPreClose();
        }
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(shown, expanded ? 1f : 0f);
        animator.setDuration(300);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shown = (float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * shown));
    }
}
