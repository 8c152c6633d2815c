/*
 * Holds a text description and a Bitmap image.
 */
package tv.huan.fitness.bean;

import android.graphics.Bitmap;

/**
 * Local only; never sent or parsed.
 */
public class Goods {
    private String dec;
    private Bitmap img;

    public void setDec(String dec) {
        this.dec = dec;
    }

    public Bitmap getImg() {
        return img;
    }
}
