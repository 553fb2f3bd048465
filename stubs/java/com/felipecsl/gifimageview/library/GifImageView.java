/* Stand-in for felipecsl's GifImageView (not served): shows the decoded image, still. */
package com.felipecsl.gifimageview.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public void setBytes(byte[] bytes) {
        Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            Log.w("GifImageView", "image bytes could not be decoded");
            return;
        }
        setImageBitmap(bitmap);
    }

    /** Starts the animation; the stand-in's image stays still. */
    public void d() {
    }
}
