/*
 * Lets a LayoutInflater build views itself by reflection, then gives TextViews an asset font named
 * in android:fontFamily. Short framework names are tried under each prefix in turn, and dotted
 * names are loaded as written. The (Context, AttributeSet) constructor that is found is cached by
 * class name in one map, shared by every inflater that uses the single instance. When no view can
 * be built, null is returned so the inflater creates the view its own way.
 */
package com.mironia.smw.savemywater.Font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Factory du LayoutInflater : crée les vues et donne aux TextView la police (asset) que leur XML
 * nomme dans android:fontFamily, par exemple "font_name/Roboto-Regular.ttf".
 */
public class CustomFontFactory implements LayoutInflater.Factory2 {

    private static final CustomFontFactory ourInstance = new CustomFontFactory();
    /**
     * Tried in order and the first success wins: "TextView" is found as android.widget.TextView,
     * while "View" fails there and succeeds as android.view.View.
     */
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};
    private static final int[] FONT_ATTRS = {android.R.attr.fontFamily};

    /**
     * Only successful lookups are stored, so a name that fails under one prefix is retried on each
     * inflation.
     */
    private final HashMap<String, Constructor<? extends View>> constructors = new HashMap<>();

    public static CustomFontFactory getInstance() {
        return ourInstance;
    }

    private CustomFontFactory() {
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        if (name.indexOf('.') == -1) { // nom court d'une vue du framework
            for (String prefix : PREFIXES) {
                view = createView(prefix + name, context, attrs);
                if (view != null)
                    break;
            }
        } else {
            view = createView(name, context, attrs);
        }
        // null (ex. "fragment") : le LayoutInflater continue avec ses propres factories
        if (view != null)
            setFontFamily(view, context, attrs);
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    /**
     * Any Throwable gives null: class not found, a class that is not a View, no public
     * two-argument constructor, or the constructor itself throwing.
     */
    private View createView(String className, Context context, AttributeSet attrs) {
        try {
            Constructor<? extends View> constructor = constructors.get(className);
            if (constructor == null) {
                constructor = Class.forName(className, false, context.getClassLoader())
                        .asSubclass(View.class).getConstructor(Context.class, AttributeSet.class);
                constructor.setAccessible(true);
                constructors.put(className, constructor);
            }
            return constructor.newInstance(context, attrs);
        } catch (Throwable e) {
            return null;
        }
    }

    public void setFontFamily(View view, Context context, AttributeSet attrs) {
        if (!(view instanceof TextView) || attrs == null)
            return;
        TypedArray ta = context.obtainStyledAttributes(attrs, FONT_ATTRS);
        String fontName = ta.getString(0);
        // Recycled right after reading, before either early return below.
        ta.recycle();
        // seules les polices des assets (".ttf", ".otf") sont chargées par le FontCache
        if (fontName == null || !(fontName.endsWith(".ttf") || fontName.endsWith(".otf")))
            return;
        Typeface typeface = FontCache.get(fontName, context);
        if (typeface != null) {
            TextView textView = (TextView) view;
            Typeface old = textView.getTypeface();
            // Keeps the current style, so a bold TextView stays bold; setTypeface with a style
            // fakes any bold or italic the font lacks.
            textView.setTypeface(typeface, old == null ? Typeface.NORMAL : old.getStyle());
        }
    }
}
