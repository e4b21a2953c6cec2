/*
 * A carousel built in code: a ViewPager fills the frame, and a white, shadowed TextView sits over
 * its bottom centre as the indicator. Callers pass in the page views and a style, then call show.
 * show installs an adapter over the pages and updates the indicator on every page change.
 */
package beltevo.view.imageindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Carousel: shows its pages one at a time, swiped sideways, with an indicator of the current page
 * at the bottom.
 */
public class ImageIndicatorView extends FrameLayout {

    /** The indicator reads "2/3". */
    public static final int INDICATE_NUMBER_STYLE = 0;
    /** The indicator is a row of dots, the current page's filled. */
    public static final int INDICATE_DOT_STYLE = 1;

    private final ViewPager viewPager;
    private final TextView indicator;
    /**
     * Empty until setupLayoutByLayout is called; show with no pages gives a pager with nothing to
     * swipe.
     */
    private View[] pages = new View[0];
    private int indicateStyle = INDICATE_NUMBER_STYLE;

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setShadowLayer(2, 1, 1, Color.BLACK);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Only stores the views; nothing appears until show is called.
     */
    public void setupLayoutByLayout(View[] pages) {
        this.pages = pages;
    }

    public void setIndicateStyle(int style) {
        this.indicateStyle = style;
    }

    public void show() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so a comparison by
                // identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pager detaches pages that move out of range in destroyItem and attaches them
                // again here.
                container.addView(pages[position]);
                return pages[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicate(position);
            }
        });
        // The pager starts at page 0 without firing onPageSelected, so the indicator is set
        // directly.
        indicate(0);
    }

    private void indicate(int position) {
        if (indicateStyle == INDICATE_DOT_STYLE) {
            StringBuilder dots = new StringBuilder();
            // Example with 3 pages at position 1: the dot style gives "○●○" and the number style
            // gives "2/3".
            for (int i = 0; i < pages.length; i++) {
                dots.append(i == position ? '●' : '○');
            }
            indicator.setText(dots);
        } else {
            indicator.setText((position + 1) + "/" + pages.length);
        }
    }
}
