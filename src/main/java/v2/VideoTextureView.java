package v2;

import android.content.Context;
import android.view.TextureView;

/**
 * TextureView for the players in com.base.media: once videoWidth and videoHeight are known, it
 * measures itself to the largest size of that aspect that fits the space its parent offers.
 */
public class VideoTextureView extends TextureView {

    public int videoWidth;
    public int videoHeight;

    public VideoTextureView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Until a size is reported, the view takes all the space it is given.
        if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
            // Example: a 1920x1080 video in a 1080x1920 space gives 1080x607.
            if ((long) videoWidth * height > (long) width * videoHeight) {
                // Wider than the space: full width, height scaled; long products keep large sizes
                // from overflowing int.
                height = (int) ((long) width * videoHeight / videoWidth);
            } else {
                // Otherwise full height and width scaled; equal aspects land here and keep the
                // given size.
                width = (int) ((long) height * videoWidth / videoHeight);
            }
        }
        setMeasuredDimension(width, height);
    }
}
