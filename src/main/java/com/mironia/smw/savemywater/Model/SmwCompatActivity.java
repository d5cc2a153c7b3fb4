/*
 * AppCompatActivity variant of SmwActivity: it installs CustomFontFactory on the inflater so
 * inflated views get the app's fonts, and exposes the Global singleton through the global field.
 */
package com.mironia.smw.savemywater.Model;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;

import com.mironia.smw.savemywater.Font.CustomFontFactory;

public class SmwCompatActivity extends AppCompatActivity
{
    public Global global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // on set au layoutinflater sa nouvelle factory, cette derniere
        // permet de modifier la police des textviews
        this.getLayoutInflater().setFactory2(CustomFontFactory.getInstance());
        // The factory is set first because AppCompatActivity installs its own inflater factory in
        // onCreate only when none is set, and an inflater accepts one factory only once.
        super.onCreate(savedInstanceState);
        // Available to subclasses only after their onCreate has called super.
        global = Global.getInstance();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View v = super.onCreateView(parent, name, context, attrs);
        if (v==null) { // framework
            CustomFontFactory.getInstance().onCreateView(parent, name, context, attrs);
        }
        if (v!=null) { // donc custom
            // A view the superclass created gets its font family applied from its attributes
            // before it is returned.
            CustomFontFactory.getInstance().setFontFamily(v,context, attrs);
        }
        return v;
    }
}
