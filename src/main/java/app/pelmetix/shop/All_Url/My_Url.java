/*
 * Holds the backend endpoints and image folders as static strings, computed once when the class is
 * first initialized. Setting the property after that point changes nothing. Because URL comes from
 * a method call, none of these are compile-time constants, so other classes read them at run time
 * instead of inlining the values.
 */
package app.pelmetix.shop.All_Url;

/**
 * Every endpoint and image folder is URL plus a suffix, so changing URL moves them all. For
 * example, GetSettings is URL + "api/GetSettings". URL is read from the system property
 * "shop.url", so a run can point the app at another server; without it the default below holds.
 */
public class My_Url {

  /**
   * Must end with "/" because every suffix below is appended with no separator. For example, a
   * base ending in "app" with no slash would produce "appapi/GetSettings".
   */
  public static final String URL = System.getProperty("shop.url", "https://www.store-backend.example/app/");
  public static final String apiURL = URL + "api/";

    /**
     * Each image folder ends with "/" as well, so image_products works out to URL +
     * "public/upload/products/".
     */
    public static final String imageURL = URL+"public/upload/";
    public static final String image_categories = imageURL+"categories/";
    public static final String image_products = imageURL+"products/";
    public static final String image_shops = imageURL+"shops/";
    public static final String sliders = imageURL+"sliders/";
    public static final String image_prescription = imageURL+"prescription/";

    /**
     * Each endpoint name is appended verbatim to apiURL. For example, GetShopInfo becomes URL +
     * "api/GetShopInfo".
     */
    public static final String GetSettings =  apiURL+ "GetSettings";
    public static final String GetSliders =  apiURL+ "GetSliders";
    public static final String GetCategory =  apiURL+ "GetCategory";
    public static final String getNearestShopProducts =  apiURL+ "getNearestShopProducts";
    public static final String getNearestShop =  apiURL+ "getNearestShop";
    public static final String GetStateCity =  apiURL+ "GetStateCity";
    public static final String GetState =  apiURL+ "GetState";
    public static final String GetProductCategory =  apiURL+ "GetProductCategory";
    public static final String GetShopCategoryProducts =  apiURL+ "GetShopCategoryProducts";
    public static final String GetShopInfo =  apiURL+ "GetShopInfo";
    public static final String GetProductInfo =  apiURL+ "GetProductInfo";
    public static final String GetShopProducts =  apiURL+ "GetShopProducts";
    public static final String GetCategoryShops =  apiURL+ "GetCategoryShops";
    public static final String GetCityRegion =  apiURL+ "GetCityRegion";
    public static final String AddReserve =  apiURL+ "AddReserve";
    public static final String AddInvoice =  apiURL+ "AddInvoice";
    public static final String LoginUser =  apiURL+ "LoginUser";
    public static final String RegisterUser =  apiURL+ "RegisterUser";
    public static final String ConfirmMobile =  apiURL+ "ConfirmMobile";
    public static final String GetMyInvoiceInfo =  apiURL+ "GetMyInvoiceInfo";
    public static final String GetMyReserves =  apiURL+ "GetMyReserves";
    public static final String GetMyInvoices =  apiURL+ "GetMyInvoices";
    public static final String CancelMyInvoice =  apiURL+ "CancelMyInvoice";
    public static final String EditUserPassword =  apiURL+ "EditUserPassword";
    public static final String EditUserInfo =  apiURL+ "EditUserInfo";
    public static final String ContactUs =  apiURL+ "ContactUs";
    public static final String SetToken =  apiURL+ "SetToken";


}
