package pl.droidsonroids.gif;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Host shadow: the GIF decoder is native code for devices only, so the view shows the resource as a plain drawable. */
@Implements(GifImageView.class)
public class ShadowGifImageView extends org.robolectric.shadows.ShadowView {
    @RealObject
    private GifImageView realView;

    @Implementation
    protected void setImageResource(int resId) {
        realView.setImageDrawable(realView.getContext().getDrawable(resId));
    }
}
