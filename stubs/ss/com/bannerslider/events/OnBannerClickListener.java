// Stand-in for the unserved library BannerSlider: only the members this app calls.
package ss.com.bannerslider.events;

public interface OnBannerClickListener {
    void onClick(int position);
}
