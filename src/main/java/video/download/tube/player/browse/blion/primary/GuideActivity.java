/*
 * Shows a four-page first-run guide, unless the "finish_guide" preference is already set. In that
 * case init goes straight to AcyMain and finishes. Otherwise init hides the system bars and
 * attaches GuidePagerAdapter to the ViewPager. The adapter builds each page with createPage, and
 * each page click moves on through GuidePageClickListener. Selecting a page recolors the four
 * indicator dots so that only the current one is blue.
 */
package video.download.tube.player.browse.blion.primary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.base.common.BaseActivity;
import com.base.common.FieldValue;
import com.base.common.Scheme;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import java.io.InputStream;

import app.permission.GuideStartClickListener;

import app.init.NetworkUtils;

import video.download.tube.player.browse.blion.R;

public class GuideActivity extends BaseActivity {
    @FieldValue(R.id.guide_point_one) private View pointOne;
    @FieldValue(R.id.guide_point_two) private View pointTwo;
    @FieldValue(R.id.guide_point_three) private View pointThree;
    @FieldValue(R.id.guide_point_four) private View pointFour;
    @FieldValue(R.id.viewpager) private ViewPager viewPager;
    /**
     * The count must match the four dots and the four texts in instantiateItem: a larger value
     * makes texts[position] throw ArrayIndexOutOfBoundsException.
     */
    public final int pageCount = 4;
    /**
     * This is a self-reference that init sets; the adapter and GuidePageClickListener use it, and
     * it is null until init runs.
     */
    public GuideActivity activity;

    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(final int position) {
            // All dots are reset to gray first, so exactly one is blue after each selection; the
            // final else covers position 3.
            pointOne.setBackgroundResource(R.drawable.gray_point);
            pointTwo.setBackgroundResource(R.drawable.gray_point);
            pointThree.setBackgroundResource(R.drawable.gray_point);
            pointFour.setBackgroundResource(R.drawable.gray_point);
       
            if (position == 0) {
                pointOne.setBackgroundResource(R.drawable.blue_point);
            } else if (position == 1) {
                pointTwo.setBackgroundResource(R.drawable.blue_point);
            } else if (position == 2) {
                pointThree.setBackgroundResource(R.drawable.blue_point);
            } else {
                pointFour.setBackgroundResource(R.drawable.blue_point);
            }
        }
    };

    public final void init() {
        activity = this;


        SharedPreferences prefs = NetworkUtils.prefs;

        // With no preferences, finished stays false and the guide is shown.
        boolean finished = false;
        if (prefs != null) {
            finished = prefs.getBoolean("finish_guide", false);
        }

        if (finished) {
            Intent target = new Intent(activity, AcyMain.class);
            // The guide is finished right after the clear-top start, so it does not stay on the
            // back stack.
            Scheme.startActivityClearTop(activity, target);

            finish();
        } else {
            ImmersionBar.with(this).init();

            // Hides both the status and the navigation bar.
            ImmersionBar immersionBar = ImmersionBar.with(this);
            // This second builder hides both bars and is applied after the default init above.
            immersionBar.hideBar(BarHide.FLAG_HIDE_BAR);
            immersionBar.init();

            // A limit of four on each side keeps all pages alive, so instantiateItem normally runs
            // only once per page.
            viewPager.setOffscreenPageLimit(pageCount);
            viewPager.addOnPageChangeListener(pageChangeListener);
            final GuidePagerAdapter adapter = new GuidePagerAdapter();
            viewPager.setAdapter(adapter);

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before init because init uses viewPager, which belongs to this layout.
        setContentView(R.layout.layout_guide_use);
        init();
    }

    /**
     * This static accessor lets GuidePageClickListener reach the private viewPager.
     */
    public static ViewPager getViewPager(GuideActivity activity) {
        return activity.viewPager;
    }

    public final class GuidePagerAdapter extends PagerAdapter {

        public GuideActivity getActivity() {
            return GuideActivity.this;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key object, because instantiateItem returns the page
            // itself.
            return view == object;
        }

        /**
         * Page n shows assets/guide_n.png and str_guide_n; a click on it goes to the next page,
         * and the last page finishes the guide.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int[] texts = {R.string.str_guide_1, R.string.str_guide_2, R.string.str_guide_3, R.string.str_guide_4};
            // Position 2 gives pageId 3, while position 3 (pageCount - 1) gives -1, which marks
            // the last page.
            int pageId = position == pageCount - 1 ? -1 : position + 1;
            FrameLayout page = createPage("guide_" + (position + 1) + ".png", texts[position], pageId);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public final FrameLayout createPage(String assetName, int stringId, final int pageId) {

            LayoutInflater inflater     = LayoutInflater.from(activity);
            // The page is inflated without a parent and added to the container only after
            // createPage returns.
            FrameLayout    frameLayout  = (FrameLayout) inflater.inflate(R.layout.layout_guide_use_item, null);

            ImageView      imageView     = frameLayout.findViewById(R.id.guide_image);
            TextView       textView      = frameLayout.findViewById(R.id.guide_text);
            TextView       overTextView  = frameLayout.findViewById(R.id.guide_over);
            // On the last page the whole-frame click also carries -1, so tapping anywhere there
            // finishes the guide as well.
            final View.OnClickListener pageClickListener = new GuidePageClickListener(this, pageId);
            if (pageId == -1) {
                overTextView.setVisibility(View.VISIBLE);
                overTextView.setClickable(true);
                // The "over" view appears only on the last page and has its own start handler.
                overTextView.setOnClickListener(new GuideStartClickListener(this));
            } else {
                overTextView.setVisibility(View.GONE);
            }
            frameLayout.setOnClickListener(pageClickListener);
            textView.setText(stringId);

            Bitmap thumbnail = null;
            // Try-with-resources closes the stream; any failure leaves thumbnail null, so the page
            // shows only its text.
            try (InputStream inputStream = activity.getAssets().open(assetName)) {
                thumbnail = BitmapFactory.decodeStream(inputStream);
            } catch (Exception ignored) {}

            if (thumbnail != null && !thumbnail.isRecycled()) {
                WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                int width, height;
                int screenWidth = outMetrics.widthPixels;
                int screenHeight = outMetrics.heightPixels;
                // The width is the screen's shorter side, so the image fits in either orientation.
                if (screenWidth < screenHeight) {
                    width = screenWidth;
                } else {
                    width = screenHeight;
                }

                float d = (float) thumbnail.getWidth() / thumbnail.getHeight();
                // The height keeps the image's aspect ratio: for an 800x600 image and a width of
                // 1080, d is about 1.333 and the height is 810.
                height = (int) (width / d);

                if (pageId == -1) {
                    // The last page replaces both sizes with a fixed 49dp square, whatever the
                    // image's aspect ratio.
                    int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 49, activity.getResources().getDisplayMetrics());
                    width = height = size;
                }

                // The params are changed in place on a view that has not been laid out yet, so the
                // new size applies at its first layout.
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = width;
                params.height = height;
                imageView.setImageBitmap(thumbnail);
            }

            return frameLayout;
        }
    }
}
