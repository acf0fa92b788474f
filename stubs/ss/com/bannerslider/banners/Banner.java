// Stand-in for the unserved library BannerSlider: only the members this app calls.
package ss.com.bannerslider.banners;

public abstract class Banner {
}
