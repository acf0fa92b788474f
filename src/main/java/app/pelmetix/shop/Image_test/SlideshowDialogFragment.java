/*
 * Shows one image full screen. Glide fetches it from the prescription image base URL plus a file
 * name taken from the arguments. onCreate sets the dialog theme, and onCreateView supplies the
 * bare ImageView that Glide draws into.
 */
package app.pelmetix.shop.Image_test;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.pelmetix.shop.All_Url.My_Url;
import app.pelmetix.shop.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shows one prescription image full screen. Argument: "image_view", the image's file name.
 */
public class SlideshowDialogFragment extends DialogFragment {

    /**
     * Creates the fragment with no arguments, so the caller must set a Bundle holding "image_view"
     * before it is shown; otherwise getArguments() in onCreateView returns null.
     */
    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is built, for the full-screen no-title
        // theme to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        Glide.with(this)
                .setDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.holder_image).error(R.drawable.holder_image))
                .load(My_Url.image_prescription + getArguments().getString("image_view"))
                .into(imageView);
        return imageView;
    }
}
