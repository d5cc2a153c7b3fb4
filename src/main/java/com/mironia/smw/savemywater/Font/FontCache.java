/*
 * Loads typefaces from asset paths and keeps each one in a static table shared by all callers, so
 * later requests for the same path reuse the stored instance.
 */
package com.mironia.smw.savemywater.Font;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache
{
    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface get(String name, Context context)
    {
        Typeface tf = fontCache.get(name);
        if(tf == null)
        {
            try
            {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            }
            catch (Exception e)
            {
                // A failed load returns null and stores nothing, so the next call for that path
                // tries the asset again.
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }
}
