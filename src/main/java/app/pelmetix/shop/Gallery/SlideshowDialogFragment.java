/*
 * Shows a list of images full screen in a ViewPager built in code, with one ImageView per page.
 * Each page is loaded with Glide from the folder URL followed by the image name. The list and the
 * start position come from arguments the caller sets, and newInstance sets none, so they must be
 * added before the dialog is shown.
 */
package app.pelmetix.shop.Gallery;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.R;
import app.pelmetix.shop.Row.Row_Image;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

/**
 * Full-screen, swipeable gallery. Arguments: "images" (ArrayList of Row_Image), "position", the
 * image shown first, and "folder", the URL the files are under (the products folder when absent).
 */
public class SlideshowDialogFragment extends DialogFragment {
    private ArrayList<Row_Image> images;

    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen theme without a title bar makes the dialog cover the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An unchecked cast: the "images" argument must hold an ArrayList of Row_Image.
        images = (ArrayList<Row_Image>) getArguments().getSerializable("images");
        ViewPager viewPager = new ViewPager(getActivity());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup pager, int position) {
                ImageView imageView = new ImageView(getActivity());
                Glide.with(SlideshowDialogFragment.this)
                        .setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.holder_image).error(R.drawable.holder_image))
                        .load(getArguments().getString("folder", My_Url.image_products) + images.get(position).getImage())
                        .into(imageView);
                // The pager needs the view added here, and the returned view doubles as the page
                // key that isViewFromObject compares by identity.
                pager.addView(imageView);
                return imageView;
            }

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup pager, int position, Object object) {
                pager.removeView((View) object);
            }
        });
        // false skips the scroll animation. A missing "position" reads as 0, and ViewPager clamps
        // an index past the last page.
        viewPager.setCurrentItem(getArguments().getInt("position"), false);
        return viewPager;
    }
}
