/*
 * Stand-in for the SVGA player's SVGAVideoEntity (com.opensource.svgaplayer): not the real player;
 * the still picture that SVGAParser read from an .svga asset.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

public class SVGAVideoEntity {
    final Bitmap frame;

    SVGAVideoEntity(Bitmap frame) {
        this.frame = frame;
    }
}
