package com.jaldator.ui.views;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.transition.Transition;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Bottom bar with switches for the selection animation, the shifting of items and the labels.
 * Labels are hidden through the label visibility mode, which also decides whether the checked item
 * grows (shifting mode).
 */
public class BottomNavigationViewEx extends BottomNavigationView {
    private static final long ANIMATION_DURATION_MS = 115;
    private boolean shiftingMode = true;
    private boolean textVisible = true;

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Off gives the selection change a zero-length transition, so items switch at once.
     */
    public void enableAnimation(boolean enable) {
        BottomNavigationMenuView menuView = getMenuView();
        if (menuView == null) return;
        try {
            Field field = BottomNavigationMenuView.class.getDeclaredField("set");
            field.setAccessible(true);
            ((Transition) field.get(menuView)).setDuration(enable ? ANIMATION_DURATION_MS : 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Whether the checked item's icon and label slide sideways.
     */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /**
     * Whether the checked item is wider than the others and only it shows its label.
     */
    public void enableShiftingMode(boolean enable) {
        shiftingMode = enable;
        applyLabelMode();
    }

    public void setTextVisibility(boolean visible) {
        textVisible = visible;
        applyLabelMode();
    }

    private void applyLabelMode() {
        if (!textVisible) {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
        } else if (shiftingMode) {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_SELECTED);
        } else {
            setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        }
    }

    private BottomNavigationMenuView getMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomNavigationMenuView) return (BottomNavigationMenuView) child;
        }
        return null;
    }
}
