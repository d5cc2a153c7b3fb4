// Stand-in for BottomNavigationViewEx, which no registry serves here: the design library's
// BottomNavigationView (28.0.0) with the shifting and icon size switches the app calls, done
// with that library's public API.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shifting mode of the whole bar: on, only the selected item shows its label; off, every item
     * does. Resets the per-item shifting set by enableShiftingMode(int, boolean).
     */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable
                ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
                : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /** Whether the items move sideways when one is selected. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /** Shifting of the item at position only. */
    public void enableShiftingMode(int position, boolean enable) {
        getItemView(position).setShifting(enable);
    }

    /** Sets the icon of the item at position to width by height dp. */
    public void setIconSizeAt(int position, float width, float height) {
        View icon = getItemView(position).findViewById(android.support.design.R.id.icon);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.width = toPixels(width);
        params.height = toPixels(height);
        icon.setLayoutParams(params);
    }

    private BottomNavigationItemView getItemView(int position) {
        return (BottomNavigationItemView) getMenuView().getChildAt(position);
    }

    private BottomNavigationMenuView getMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomNavigationMenuView) {
                return (BottomNavigationMenuView) getChildAt(i);
            }
        }
        throw new IllegalStateException("BottomNavigationView has no menu view");
    }

    private int toPixels(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }
}
