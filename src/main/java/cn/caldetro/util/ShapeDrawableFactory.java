/*
 * Builds a bordered rectangle drawable from the rect_layer_bg layer list by recolouring its two
 * GradientDrawable layers and giving both the same corner radius. The shorter overloads default
 * the background to white and the radius to 0, which gives square corners.
 */
package cn.caldetro.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import cn.caldetro.view.R;

public class ShapeDrawableFactory {

    public static Drawable makeRectDrawable(Context context, int frameColor) {
        return makeRectDrawable(context, frameColor, Color.WHITE);
    }
    
    public static Drawable makeRectDrawable(Context context, int frameColor, int bgColor) {
        return makeRectDrawable(context, frameColor, bgColor, 0);
    }
    
    public static Drawable makeRectDrawable(Context context, int frameColor, int bgColor, float radius) {
        // mutate() gives this copy its own state, so recolouring it does not change other
        // drawables loaded from the same resource.
        LayerDrawable  d = (LayerDrawable) context.getResources().getDrawable(R.drawable.rect_layer_bg).mutate();
        GradientDrawable shapeSolid = (GradientDrawable) d.findDrawableByLayerId(R.id.shapeSolid);
        // The frame colour goes to the shapeSolid layer and the background colour to shapeBgSolid.
        // Both casts assume these layers are GradientDrawables.
        shapeSolid.setColor(frameColor);
        shapeSolid.setCornerRadius(radius);
        
        GradientDrawable shapeSolid2 = (GradientDrawable) d.findDrawableByLayerId(R.id.shapeBgSolid);
        shapeSolid2.setColor(bgColor);
        shapeSolid2.setCornerRadius(radius);
        
        return d;
    }
}
