/*
 * Full-screen onboarding pager of four slide layouts, with dot indicators and Skip/Next buttons.
 * onCreate clears the "firstTime" flag in "app_prefs" as soon as the screen opens, so it stays
 * cleared even if the user leaves early. Each page change redraws the dots; on the last page the
 * Next label changes to the start text and Skip is hidden. Next moves forward one page, or past
 * the last one opens MainActivity and finishes; Skip opens it at once.
 */
package app.pelmetix.shop.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelmetix.shop.R;

import com.ajts.androidmads.fontutils.FontUtils;

public class IntroActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private LinearLayout dotsLayout;
    /**
     * Recreated from scratch on every page change by addBottomDots.
     */
    private TextView[] dots;
    /**
     * Array order is the display order; its length sets the page count, the number of dots and the
     * last-page checks.
     */
    private int[] layouts;
    private Button btnSkip, btnNext;
    SharedPreferences sharedPreferences;
    Typeface typeface;
FontUtils fontUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_intro);

        // initialize
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);

        // Loaded once from assets and shared by both buttons and each slide's textslide view.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/DroidKufi-Regular.ttf");
        fontUtils = new FontUtils();
        fontUtils.applyFontToView(btnSkip, typeface);
        fontUtils.applyFontToView(btnNext, typeface);
        fontUtils.applyFontToView(btnSkip, typeface);

        // layouts of all welcome sliders
        layouts = new int[]{
                R.layout.slide1,
                R.layout.slide4,
                R.layout.slide3,
                R.layout.slide2};

        // adding bottom dots
        addBottomDots(0);
        viewPagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // apply writes the flag in the background without blocking onCreate.
        SharedPreferences.Editor editor = getSharedPreferences("app_prefs", MODE_PRIVATE).edit();
        editor.putBoolean("firstTime", false);
        editor.apply();
    }


    public void btnSkipClick(View v) {
        launchHomeScreen();
    }

    public void btnNextClick(View v) {
        // checking for last page
        // if last page home screen will be launched
        int current = getItem(+1);
        if (current < layouts.length) {
            // move to next screen
            viewPager.setCurrentItem(current);
        } else {
            launchHomeScreen();
        }
    }

    //	viewpager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);

            // With four layouts the last page is position 3.
            if (position == layouts.length - 1) {
                // last page: show the start text and hide skip
                btnNext.setText(getString(R.string.start));
                btnSkip.setVisibility(View.GONE);
            } else {
                // still pages are left
                btnNext.setText(getString(R.string.next));
                btnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Adding few dots at the bottom of the screen
     */
    private void addBottomDots(int currentPage) {
        // removeAllViews clears the old dots first, so repeated calls do not pile them up.
        // Example: currentPage 2 turns the third bullet the active colour and the rest inactive.
        // The length check keeps an empty layout array from being indexed.
        dots = new TextView[layouts.length];

        int colorsActive = getResources().getColor(R.color.dot_active);
        int colorsInactive = getResources().getColor(R.color.dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive);
    }

    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * finish removes the intro from the back stack, so pressing back in MainActivity does not
     * return to it.
     */
    private void launchHomeScreen() {
        startActivity(new Intent(IntroActivity.this, MainActivity.class));
        finish();
    }

    /**
     * View pager adapter
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;
        public ViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated from layouts[position] and added to the container; the
            // returned view is the key that isViewFromObject matches and that destroyItem removes.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);

            TextView textSlide = view.findViewById(R.id.textslide);
            fontUtils.applyFontToView(textSlide, typeface);
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            container.removeView(v);
        }
    }
}
