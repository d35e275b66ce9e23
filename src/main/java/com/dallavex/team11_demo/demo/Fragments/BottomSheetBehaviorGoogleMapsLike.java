/*
 * Adapts BottomSheetBehavior so it can be declared as the sheet view's CoordinatorLayout behavior.
 * The layout attributes build the wrapped behavior, CoordinatorLayout calls this class, and each
 * overridden callback passes straight through. All position and state therefore live in the
 * wrapped object. Other code gets the instance through from() and drives it through setHideable
 * and setState, and only the hide request is screened.
 */
package com.dallavex.team11_demo.demo.Fragments;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The map screen's bottom sheet: it moves as a BottomSheetBehavior, to which it hands the layout,
 * touch and nested-scroll calls, but setState(STATE_HIDDEN) leaves a sheet that isn't hideable where
 * it is, where BottomSheetBehavior would throw.
 */
public class BottomSheetBehaviorGoogleMapsLike<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * These alias BottomSheetBehavior's values, so callers may pass either class's constants and
     * the wrapped behavior receives them unchanged.
     */
    public static final int STATE_COLLAPSED = BottomSheetBehavior.STATE_COLLAPSED;
    public static final int STATE_HIDDEN = BottomSheetBehavior.STATE_HIDDEN;

    /**
     * Built from the same XML attributes as this behavior, so peek height and hideability come
     * from the layout; it owns all sheet state.
     */
    private final BottomSheetBehavior<V> sheet;

    public BottomSheetBehaviorGoogleMapsLike(Context context, AttributeSet attrs) {
        super(context, attrs);
        sheet = new BottomSheetBehavior<>(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehaviorGoogleMapsLike<V> from(V view) {
        // Throws ClassCastException if the view's parent isn't a CoordinatorLayout or if its
        // behavior is of another class; a view with no behavior gives null.
        return (BottomSheetBehaviorGoogleMapsLike<V>) ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
    }

    public void setHideable(boolean hideable) {
        sheet.setHideable(hideable);
    }

    public void setState(int state) {
        // Example: on a sheet that isn't hideable, setState(STATE_HIDDEN) is dropped and a
        // collapsed sheet stays collapsed; every other state, and a hide on a hideable sheet,
        // passes through.
        if (state != STATE_HIDDEN || sheet.isHideable()) {
            sheet.setState(state);
        }
    }

    public int getState() {
        return sheet.getState();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // The wrapped behavior places the child by its current state, so without this call the
        // sheet would not be positioned.
        return sheet.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Only the callbacks overridden here reach the wrapped behavior; any other goes to
        // CoordinatorLayout.Behavior's default.
        return sheet.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return sheet.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, V child, View directTargetChild, View target,
                                       int axes, int type) {
        // Returning true here is what makes CoordinatorLayout deliver the pre-scroll, pre-fling
        // and stop calls for this scroll.
        return sheet.onStartNestedScroll(parent, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout parent, V child, View target, int dx, int dy, int[] consumed,
                                  int type) {
        // The wrapped behavior writes what it used into consumed, so the scrolling child receives
        // only the remainder.
        sheet.onNestedPreScroll(parent, child, target, dx, dy, consumed, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout parent, V child, View target, int type) {
        sheet.onStopNestedScroll(parent, child, target, type);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout parent, V child, View target, float velocityX, float velocityY) {
        return sheet.onNestedPreFling(parent, child, target, velocityX, velocityY);
    }
}
