package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import shopserver.ShopServer.Params;
import shopserver.ShopServer.Refused;
import shopserver.ShopServer.Reply;

import static shopserver.Catalog.num;
import static shopserver.Catalog.text;
import static shopserver.ShopServer.money;
import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.positiveInt;

/** Users, invoices and reservations, kept in memory as they are made. Callers synchronize. */
class Orders {

    private static final DateTimeFormatter MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** Files stored at run time, by "folder/name" (prescription images). */
    final Map<String, byte[]> files = new HashMap<>();

    private final Catalog catalog;
    private final Supplier<String> codes;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Invoice> invoices = new LinkedHashMap<>();
    private final List<Reserve> reserves = new ArrayList<>();
    private int nextLineId = 1;

    Orders(Catalog catalog, Supplier<String> codes) {
        this.catalog = catalog;
        this.codes = codes;
    }

    private static class User {
        int id;
        String name, mobile, email, password, building, floor, flat, code;
        Integer stateId, cityId, regionId;
        boolean confirmed;
    }

    private static class Invoice {
        int id, userId;
        String status = "waiting", createdAt, address, lat, lng, shopType, note, form, presImg, reason;
        BigDecimal total, deliveryCost;
        List<Line> lines = new ArrayList<>();
    }

    private record Line(int ipId, int qty, String name, BigDecimal total) {
    }

    private record Reserve(int id, int userId, String name, String date, int people, String lat, String lng, String shopType) {
    }

    // ---- users ----

    Reply registerUser(Params p) {
        User u = new User();
        u.name = p.required("name");
        u.mobile = p.required("mobile");
        u.email = p.required("email");
        u.password = p.required("password");
        u.stateId = optionalId(p, "state_id");
        u.cityId = optionalId(p, "city_id");
        u.regionId = optionalId(p, "region_id");
        if (u.stateId != null && !catalog.states.containsKey(u.stateId)) {
            throw new Refused("unknown state_id " + u.stateId);
        }
        Integer stateOfCity = catalog.stateOfCity.get(u.cityId);
        if (u.cityId != null && (stateOfCity == null || !stateOfCity.equals(u.stateId))) {
            throw new Refused("city_id " + u.cityId + " is not a city of the given state");
        }
        Integer cityOfRegion = catalog.cityOfRegion.get(u.regionId);
        if (u.regionId != null && (cityOfRegion == null || !cityOfRegion.equals(u.cityId))) {
            throw new Refused("region_id " + u.regionId + " is not a region of the given city");
        }
        for (User other : users.values()) {
            if (other.mobile.equals(u.mobile)) {
                throw new Refused("mobile already registered");
            }
            if (other.email.equalsIgnoreCase(u.email)) {
                throw new Refused("email already registered");
            }
        }
        u.building = p.get("building_num");
        u.floor = p.get("floor_num");
        u.flat = p.get("flat_num");
        u.id = users.size() + 1;
        u.code = codes.get();
        users.put(u.id, u);
        System.out.println("SMS to " + u.mobile + ": your code is " + u.code);
        return new Reply("Registered; a confirmation code was sent to " + u.mobile, obj("user", userJson(u)));
    }

    /** An optional location id: null when not given. */
    private static Integer optionalId(Params p, String name) {
        return p.get(name).isEmpty() ? null : positiveInt(p.get(name), name);
    }

    private JsonObject userJson(User u) {
        return obj("user_id", String.valueOf(u.id), "user_name", u.name, "user_email", u.email, "user_mobile", u.mobile,
                "user_building_num", u.building, "user_floor_num", u.floor, "user_flat_num", u.flat,
                "state", placeJson(catalog.states.get(u.stateId), u.stateId),
                "city", placeJson(catalog.cities.get(u.cityId), u.cityId),
                "region", placeJson(catalog.regions.get(u.regionId), u.regionId));
    }

    private static JsonObject placeJson(JsonObject place, Integer id) {
        return obj("id", id == null ? "" : String.valueOf(id), "name", place == null ? "" : text(place, "name"));
    }

    private User user(Params p) {
        User u = users.get(p.id("user_id"));
        if (u == null) {
            throw new Refused("unknown user_id " + p.get("user_id"));
        }
        return u;
    }

    Reply confirmMobile(Params p) {
        User u = user(p);
        if (!p.required("code").equals(u.code)) {
            throw new Refused("wrong code");
        }
        u.confirmed = true;
        return new Reply("Your mobile is confirmed", new JsonArray());
    }

    /** "mobile" may hold the user's mobile or e-mail. */
    Reply loginUser(Params p) {
        String login = p.required("mobile");
        String password = p.required("password");
        for (User u : users.values()) {
            if ((u.mobile.equals(login) || u.email.equalsIgnoreCase(login)) && u.password.equals(password)) {
                return new Reply("Welcome " + u.name, obj("user", userJson(u)));
            }
        }
        throw new Refused("wrong mobile or password");
    }

    Reply editUserPassword(Params p) {
        String mobile = p.required("mobile");
        String password = p.required("password");
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                u.password = password;
                return new Reply("Your password was changed", new JsonArray());
            }
        }
        throw new Refused("no user with mobile " + mobile);
    }

    // ---- invoices ----

    Reply addInvoice(Params p) {
        User u = user(p);
        JsonObject shop = catalog.shop(p.id("shop_id"));
        Invoice inv = new Invoice();
        inv.id = invoices.size() + 1;
        inv.form = p.required("inv_form");
        inv.deliveryCost = catalog.deliveryCost;
        if (inv.form.equals("invoice")) {
            addLines(inv, p.required("pros"), num(shop, "shop_id"));
            BigDecimal sum = inv.deliveryCost;
            for (Line line : inv.lines) {
                sum = sum.add(line.total());
            }
            inv.total = sum;
        } else if (inv.form.equals("prescription")) {
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(p.required("pres_img"));
            } catch (IllegalArgumentException e) {
                throw new Refused("pres_img is not valid Base64");
            }
            if (image.length == 0) {
                throw new Refused("pres_img is empty");
            }
            inv.presImg = "pres_" + inv.id + ".jpg";
            files.put("prescription/" + inv.presImg, image);
            inv.total = BigDecimal.ZERO;
        } else {
            throw new Refused("inv_form must be invoice or prescription");
        }
        inv.userId = u.id;
        inv.createdAt = LocalDateTime.now().format(MINUTES);
        inv.address = address(u);
        inv.lat = p.get("inv_lat");
        inv.lng = p.get("inv_lng");
        inv.shopType = catalog.shopType(shop);
        inv.note = p.get("note").isEmpty() ? null : p.get("note");
        invoices.put(inv.id, inv);
        return new Reply("Your order was sent", obj("inv_id", inv.id));
    }

    /** Prices every line from the stored product price; client prices are never read. */
    private void addLines(Invoice inv, String pros, int shopId) {
        JsonArray items;
        try {
            items = JsonParser.parseString(pros).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Refused("pros must be a JSON array");
        }
        if (items.isEmpty()) {
            throw new Refused("pros has no products");
        }
        int ipId = nextLineId;
        for (JsonElement e : items) {
            JsonObject item = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String proText = item.has("pro_id") && !item.get("pro_id").isJsonNull() ? item.get("pro_id").getAsString() : "";
            JsonObject product = proText.matches("\\d{1,9}") ? catalog.product(Integer.parseInt(proText)) : null;
            if (product == null) {
                throw new Refused("unknown product " + proText);
            }
            if (num(product, "shop_id") != shopId) {
                throw new Refused("product " + proText + " is not sold by this shop");
            }
            String qtyText = item.has("pro_qua") && !item.get("pro_qua").isJsonNull() ? item.get("pro_qua").getAsString() : "";
            int qty = positiveInt(qtyText, "pro_qua");
            inv.lines.add(new Line(ipId++, qty, text(product, "name"), catalog.price(product).multiply(BigDecimal.valueOf(qty))));
        }
        nextLineId = ipId;
    }

    /** Region, city and state names of the user, e.g. "Old Town, Riverside, North State". */
    private String address(User u) {
        List<String> parts = new ArrayList<>();
        for (JsonObject place : new JsonObject[] {catalog.regions.get(u.regionId), catalog.cities.get(u.cityId),
                catalog.states.get(u.stateId)}) {
            if (place != null) {
                parts.add(text(place, "name"));
            }
        }
        return String.join(", ", parts);
    }

    private Invoice ownInvoice(Params p) {
        User u = user(p);
        Invoice inv = invoices.get(p.id("inv_id"));
        if (inv == null || inv.userId != u.id) {
            throw new Refused("you have no invoice " + p.get("inv_id"));
        }
        return inv;
    }

    Reply getMyInvoices(Params p) {
        User u = user(p);
        JsonArray list = new JsonArray();
        List<Invoice> all = new ArrayList<>(invoices.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Invoice inv = all.get(i);
            if (inv.userId == u.id) {
                list.add(obj("inv_id", inv.id, "inv_status", inv.status, "inv_address", inv.address, "created_at", inv.createdAt,
                        "inv_total", money(inv.total), "inv_lat", inv.lat, "inv_lng", inv.lng, "shop_type", inv.shopType));
            }
        }
        return new Reply("invoices", list);
    }

    Reply getMyInvoiceInfo(Params p) {
        Invoice inv = ownInvoice(p);
        int qty = 0;
        JsonArray products = new JsonArray();
        for (Line line : inv.lines) {
            qty += line.qty();
            products.add(obj("ip_id", line.ipId(), "pro_qua", String.valueOf(line.qty()), "pro_name", line.name(),
                    "pro_total", money(line.total())));
        }
        JsonObject invoice = obj("inv_id", inv.id, "inv_total", money(inv.total), "created_at", inv.createdAt,
                "inv_status", inv.status, "inv_qua", String.valueOf(qty), "delivery_cost", money(inv.deliveryCost),
                "inv_note", inv.note, "inv_form", inv.form, "pres_img", inv.presImg);
        return new Reply("invoice", obj("invoice", invoice, "products", products));
    }

    Reply cancelMyInvoice(Params p) {
        Invoice inv = ownInvoice(p);
        String reason = p.required("reason");
        if (!inv.status.equals("waiting")) {
            throw new Refused("only a waiting order can be cancelled; this one is " + inv.status);
        }
        inv.status = "cancelled";
        inv.reason = reason;
        return new Reply("Your order was cancelled", new JsonArray());
    }

    // ---- reservations ----

    Reply addReserve(Params p) {
        User u = user(p);
        JsonObject shop = catalog.shop(p.id("shop_id"));
        String name = p.required("reserve_name");
        String date = p.required("reserve_date");
        int people = p.id("reserve_i_num");
        Reserve r = new Reserve(reserves.size() + 1, u.id, name, date, people, text(shop, "lat"), text(shop, "lng"),
                catalog.shopType(shop));
        reserves.add(r);
        return new Reply("Your reservation was sent", obj("reserve_id", r.id()));
    }

    Reply getMyReserves(Params p) {
        User u = user(p);
        JsonArray list = new JsonArray();
        for (int i = reserves.size() - 1; i >= 0; i--) {
            Reserve r = reserves.get(i);
            if (r.userId() == u.id) {
                list.add(obj("reserve_id", r.id(), "reserve_name", r.name(), "reserve_date", r.date(),
                        "reserve_i_num", String.valueOf(r.people()), "reserve_status", "waiting",
                        "reserve_lat", r.lat(), "reserve_lng", r.lng(), "shop_type", r.shopType()));
            }
        }
        return new Reply("reservations", list);
    }
}
