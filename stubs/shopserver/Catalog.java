package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer.Params;
import shopserver.ShopServer.Refused;
import shopserver.ShopServer.Reply;

import static shopserver.ShopServer.money;
import static shopserver.ShopServer.obj;

/** The seed data of data.json (read-only) and the endpoints that only read it. */
class Catalog {

    final BigDecimal deliveryCost;
    final Map<Integer, JsonObject> states = new LinkedHashMap<>();
    final Map<Integer, JsonObject> cities = new LinkedHashMap<>();
    final Map<Integer, JsonObject> regions = new LinkedHashMap<>();
    final Map<Integer, Integer> stateOfCity = new LinkedHashMap<>();
    final Map<Integer, Integer> cityOfRegion = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> shops = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> productCategories = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> products = new LinkedHashMap<>();

    Catalog(JsonObject root) {
        deliveryCost = new BigDecimal(root.getAsJsonObject("settings").get("delivery_cost").getAsString());
        for (JsonElement s : root.getAsJsonArray("locations")) {
            JsonObject state = s.getAsJsonObject();
            int stateId = state.get("state_id").getAsInt();
            states.put(stateId, state);
            for (JsonElement c : state.getAsJsonArray("cities")) {
                JsonObject city = c.getAsJsonObject();
                int cityId = city.get("city_id").getAsInt();
                cities.put(cityId, city);
                stateOfCity.put(cityId, stateId);
                for (JsonElement r : city.getAsJsonArray("regions")) {
                    int regionId = r.getAsJsonObject().get("region_id").getAsInt();
                    regions.put(regionId, r.getAsJsonObject());
                    cityOfRegion.put(regionId, cityId);
                }
            }
        }
        index(root, "categories", "cat_id", categories);
        index(root, "shops", "shop_id", shops);
        index(root, "product_categories", "procat_id", productCategories);
        index(root, "products", "pro_id", products);
    }

    private static void index(JsonObject root, String list, String idKey, Map<Integer, JsonObject> into) {
        for (JsonElement e : root.getAsJsonArray(list)) {
            into.put(e.getAsJsonObject().get(idKey).getAsInt(), e.getAsJsonObject());
        }
    }

    static String text(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    JsonObject shop(int shopId) {
        JsonObject shop = shops.get(shopId);
        if (shop == null) {
            throw new Refused("unknown shop_id " + shopId);
        }
        return shop;
    }

    /** The product, or null when there is none with this id. */
    JsonObject product(int proId) {
        return products.get(proId);
    }

    /** The shop's category type: market, pharmacy, restaurant or cafe. */
    String shopType(JsonObject shop) {
        return text(categories.get(num(shop, "cat_id")), "type");
    }

    BigDecimal price(JsonObject product) {
        return new BigDecimal(text(product, "price"));
    }

    Reply getState() {
        JsonArray list = new JsonArray();
        for (JsonObject state : states.values()) {
            list.add(obj("state_id", num(state, "state_id"), "name", text(state, "name")));
        }
        return new Reply("states", list);
    }

    /** Cities of a state; the app reads every level's id under "state_id". */
    Reply getStateCity(Params p) {
        JsonObject state = states.get(p.id("state_id"));
        if (state == null) {
            throw new Refused("unknown state_id " + p.get("state_id"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement c : state.getAsJsonArray("cities")) {
            list.add(obj("state_id", num(c.getAsJsonObject(), "city_id"), "name", text(c.getAsJsonObject(), "name")));
        }
        return new Reply("cities", list);
    }

    Reply getCityRegion(Params p) {
        JsonObject city = cities.get(p.id("city_id"));
        if (city == null) {
            throw new Refused("unknown city_id " + p.get("city_id"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement r : city.getAsJsonArray("regions")) {
            list.add(obj("state_id", num(r.getAsJsonObject(), "region_id"), "name", text(r.getAsJsonObject(), "name")));
        }
        return new Reply("regions", list);
    }

    Reply getSettings() {
        return new Reply("settings", obj("delivery_cost", money(deliveryCost)));
    }

    Reply getCategory() {
        JsonArray list = new JsonArray();
        for (JsonObject c : categories.values()) {
            list.add(obj("cat_id", num(c, "cat_id"), "name", text(c, "name"), "cat_img", text(c, "cat_img"),
                    "type", text(c, "type")));
        }
        return new Reply("categories", list);
    }

    /**
     * The category's shops. With lat and lng both given: nearest first, and only those within kilo
     * km when kilo is given. Otherwise in stored order.
     */
    Reply getNearestShop(Params p) {
        int catId = p.id("cat_id");
        if (!categories.containsKey(catId)) {
            throw new Refused("unknown cat_id " + catId);
        }
        Double lat = number(p, "lat");
        Double lng = number(p, "lng");
        Double kilo = number(p, "kilo");
        boolean near = lat != null && lng != null;
        record Found(JsonObject shop, double km) {
        }
        List<Found> found = new ArrayList<>();
        for (JsonObject shop : shops.values()) {
            if (num(shop, "cat_id") != catId) {
                continue;
            }
            double km = near ? haversineKm(lat, lng, Double.parseDouble(text(shop, "lat")), Double.parseDouble(text(shop, "lng"))) : 0;
            if (near && kilo != null && km > kilo) {
                continue;
            }
            found.add(new Found(shop, km));
        }
        found.sort(Comparator.comparingDouble(Found::km));
        JsonArray list = new JsonArray();
        for (Found f : found) {
            list.add(obj("shop_id", num(f.shop(), "shop_id"), "shop_name", text(f.shop(), "name"), "shop_img", text(f.shop(), "img")));
        }
        return new Reply("shops", list);
    }

    /** An optional number param: null when empty, refused when not a number. */
    private static Double number(Params p, String name) {
        String value = p.get(name);
        if (value.isEmpty()) {
            return null;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Refused(name + " must be a number");
        }
    }

    static double haversineKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }

    /** The shop's product categories; the "type" param is not needed. */
    Reply getProductCategory(Params p) {
        int shopId = num(shop(p.id("shop_id")), "shop_id");
        JsonArray list = new JsonArray();
        for (JsonObject pc : productCategories.values()) {
            if (num(pc, "shop_id") == shopId) {
                list.add(obj("procat_id", num(pc, "procat_id"), "name", text(pc, "name"), "procat_img", text(pc, "img")));
            }
        }
        return new Reply("product categories", list);
    }

    Reply getShopCategoryProducts(Params p) {
        JsonObject shop = shop(p.id("shop_id"));
        int shopId = num(shop, "shop_id");
        int procatId = p.id("procat_id");
        JsonObject procat = productCategories.get(procatId);
        if (procat == null || num(procat, "shop_id") != shopId) {
            throw new Refused("procat_id " + procatId + " is not a product category of this shop");
        }
        JsonArray list = new JsonArray();
        for (JsonObject pro : products.values()) {
            if (num(pro, "procat_id") == procatId) {
                list.add(obj("pro_id", num(pro, "pro_id"), "pro_name", text(pro, "name"), "pro_price", money(price(pro)),
                        "pro_price_before_discount", money(new BigDecimal(text(pro, "price_before_discount"))),
                        "pro_img", text(pro, "img"), "shop_id", String.valueOf(shopId), "type", shopType(shop)));
            }
        }
        return new Reply("products", list);
    }

    Reply getShopInfo(Params p) {
        JsonObject shop = shop(p.id("shop_id"));
        JsonArray info = new JsonArray();
        info.add(obj("shop_id", num(shop, "shop_id"), "name", text(shop, "name"), "shop_admin_name", text(shop, "admin_name"),
                "shop_mobile", text(shop, "mobile"), "is_active", text(shop, "is_active"), "shop_img", text(shop, "img"),
                "shop_lat", text(shop, "lat"), "shop_lng", text(shop, "lng")));
        JsonArray gallery = new JsonArray();
        for (JsonElement g : shop.getAsJsonArray("gallery")) {
            gallery.add(obj("sg_id", num(g.getAsJsonObject(), "sg_id"), "shop_gall", text(g.getAsJsonObject(), "file")));
        }
        return new Reply("shop", obj("shop", info, "gallery", gallery));
    }

    Reply getProductInfo(Params p) {
        int proId = p.id("pro_id");
        JsonObject pro = product(proId);
        if (pro == null) {
            throw new Refused("unknown pro_id " + proId);
        }
        JsonObject shop = shop(num(pro, "shop_id"));
        JsonArray info = new JsonArray();
        info.add(obj("pro_id", proId, "name", text(pro, "name"), "shop_id", String.valueOf(num(shop, "shop_id")),
                "type", shopType(shop), "shop_img", text(shop, "img"), "shop_lat", text(shop, "lat"),
                "shop_lng", text(shop, "lng"), "shop_mobile", text(shop, "mobile")));
        JsonArray gallery = new JsonArray();
        for (JsonElement g : pro.getAsJsonArray("gallery")) {
            gallery.add(obj("pg_id", num(g.getAsJsonObject(), "pg_id"), "pro_gall", text(g.getAsJsonObject(), "file")));
        }
        return new Reply("product", obj("product", info, "gallery", gallery));
    }
}
