/*
 * ListView that caps its measured height at a pixel limit read from its XML attributes, leaving
 * the width and the measure mode as given.
 */
package com.mironia.smw.savemywater.Model;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.mironia.smw.savemywater.R;

/**
 * ListView dont la hauteur est limitee a la valeur maxHeight lue dans les attributs XML.
 */
public class ListViewMaxHeight extends ListView {

    private final int maxHeight;

    public ListViewMaxHeight(Context context)
    {
        this(context, null);
    }

    public ListViewMaxHeight(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    public ListViewMaxHeight(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if (attrs != null)
        {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ListViewMaxHeight);
            // A missing attribute yields Integer.MAX_VALUE, which is never below the offered size,
            // so no cap applies; a view built without attributes gets 0, which also disables the
            // cap.
            maxHeight = ta.getDimensionPixelSize(0, Integer.MAX_VALUE);
            ta.recycle();
        }
        else maxHeight = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int heightDimension = View.MeasureSpec.getSize(heightMeasureSpec);
        // Only shrinks: with maxHeight 300 and a spec of 800 AT_MOST, the list measures against
        // 300 AT_MOST, while an offered 200 passes through unchanged.
        if (maxHeight > 0 && maxHeight < heightDimension)
        {
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
