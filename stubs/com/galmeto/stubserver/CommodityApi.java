package com.galmeto.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's commodity API (FuncTags 16001-16010): a catalogue of products, which
 * OrderApi's orders are of too, each seller's shelf (his own products and the ones he distributes,
 * each on or off the shelf), the sellers' applications and whether their shelf shows in their room,
 * and the goods a room shows. Money is in cents.
 */
public class CommodityApi {

    static final String OK = "00000000";
    static final String NOT_FOUND = "30016001";
    static final String BAD_PARAM = "30016002";
    static final String BAD_STATE = "30016003";

    /** productId: productName, productPrice, discountPrice, expressPrice, stockNum, supplierId, supportReturn, supportDistribution, distributorCommissionRate. */
    private static final Map<Long, JSONObject> products = new LinkedHashMap<>();
    /** sellerId: his shelf, entries of productId, owner (1 own, 0 distributed), shelfStatus (1 on, 0 off), actorStockNum. */
    private static final Map<Long, List<JSONObject>> shelves = new LinkedHashMap<>();
    /** sellerId: status of his application to sell (1 joined). */
    private static final Map<Long, Integer> applyStatus = new LinkedHashMap<>();
    /** sellerId: 1 when his shelf shows in his room. */
    private static final Map<Long, Integer> showShelf = new LinkedHashMap<>();
    private static long nextProductId;

    static void register(StubServer s) {
        reset();
        s.on(16001, CommodityApi::applyStatus);
        s.on(16002, CommodityApi::counts);
        s.on(16003, p -> reply().put("showShelfStatus", showShelf.getOrDefault(p.optLong("userId"), 0)));
        s.on(16004, CommodityApi::hasDiscount);
        s.on(16005, CommodityApi::setShowShelf);
        s.on(16006, CommodityApi::list);
        s.on(16007, CommodityApi::act);
        s.on(16008, CommodityApi::save);
        s.on(16009, CommodityApi::bringGoods);
        s.on(16010, p -> {
            JSONObject product = product(p.optLong("productId"));
            return product == null ? error(NOT_FOUND) : new JSONObject(product.toString()).put("TagCode", OK);
        });
    }

    /** The data set: seller 10000001 (joined) with 12 products on his shelf, 2 off it and one of
     * 10000002's that he distributes; supplier 10000002 (joined) with 3 products to distribute;
     * 10000003 whose application is under review; Rosa (1001, joined), whose room shows her shelf:
     * 2 scarves on it (one sold out), 1 off it, and 10000002's tea tray that she distributes. */
    public static synchronized void reset() {
        products.clear();
        shelves.clear();
        applyStatus.clear();
        showShelf.clear();
        nextProductId = 601;
        try {
            for (int i = 1; i <= 14; i++) {
                long id = addProduct(10000001, "Tea " + i, 1000 + i * 100, 20, i == 1 ? 1 : 0);
                shelf(10000001).add(new JSONObject().put("productId", id).put("owner", 1).put("shelfStatus", i <= 12 ? 1 : 0)
                        .put("actorStockNum", i == 2 ? 3 : 0));
            }
            products.get(602L).put("discountPrice", 900);
            nextProductId = 701;
            long carried = addProduct(10000002, "Teapot", 8800, 5, 1);
            products.get(carried).put("expressPrice", 500);
            addProduct(10000002, "Tea tray", 4500, 8, 1);
            addProduct(10000002, "Tea towel", 1200, 0, 1);
            for (long id = 701; id <= 703; id++) {
                shelf(10000002).add(new JSONObject().put("productId", id).put("owner", 1).put("shelfStatus", 1).put("actorStockNum", 0));
            }
            shelf(10000001).add(new JSONObject().put("productId", carried).put("owner", 0).put("shelfStatus", 1).put("actorStockNum", 0));
            nextProductId = 801;
            for (int i = 1; i <= 3; i++) {
                long id = addProduct(1001, "Scarf " + i, 3000 + i * 500, i == 2 ? 0 : 10, 0);
                shelf(1001).add(new JSONObject().put("productId", id).put("owner", 1).put("shelfStatus", i <= 2 ? 1 : 0).put("actorStockNum", 0));
            }
            shelf(1001).add(new JSONObject().put("productId", 702).put("owner", 0).put("shelfStatus", 1).put("actorStockNum", 0));
            applyStatus.put(10000001L, 1);
            applyStatus.put(10000002L, 1);
            applyStatus.put(10000003L, 2);
            applyStatus.put(1001L, 1);
            showShelf.put(10000001L, 1);
            showShelf.put(1001L, 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A product of the catalogue, or null. */
    static synchronized JSONObject product(long productId) {
        return products.get(productId);
    }

    private static long addProduct(long supplierId, String name, long price, int stock, int supportDistribution) throws JSONException {
        long id = nextProductId++;
        products.put(id, new JSONObject().put("productId", id).put("productName", name).put("productPrice", price)
                .put("discountPrice", -1).put("expressPrice", 0).put("stockNum", stock).put("supplierId", supplierId).put("supportReturn", 1)
                .put("supportDistribution", supportDistribution).put("distributorCommissionRate", 10)
                .put("productUrl", ""));
        return id;
    }

    private static List<JSONObject> shelf(long sellerId) {
        return shelves.computeIfAbsent(sellerId, k -> new ArrayList<>());
    }

    /** Takes what is sold off the product's stock, a pick-up's off what the seller holds himself; false when too few are left. */
    static synchronized boolean takeStock(long sellerId, long productId, int count, boolean pickUp) throws JSONException {
        JSONObject stock = pickUp ? entry(sellerId, productId) : products.get(productId);
        String key = pickUp ? "actorStockNum" : "stockNum";
        if (stock.getInt(key) < count) return false;
        stock.put(key, stock.getInt(key) - count);
        return true;
    }

    /** The seller's entry of the product on his shelf, or null. */
    static synchronized JSONObject entry(long sellerId, long productId) {
        for (JSONObject entry : shelf(sellerId)) {
            if (entry.optLong("productId") == productId) {
                return entry;
            }
        }
        return null;
    }

    private static JSONObject reply() throws JSONException {
        return new JSONObject().put("TagCode", OK);
    }

    private static JSONObject error(String code) throws JSONException {
        return new JSONObject().put("TagCode", code);
    }

    /** A row of a list: the product with the seller's entry and what he earns distributing it. */
    private static JSONObject row(long sellerId, JSONObject product, JSONObject entry) throws JSONException {
        JSONObject row = new JSONObject(product.toString());
        long supplierId = product.getLong("supplierId");
        row.put("distributorCommissionAmount", product.getLong("productPrice") * product.getInt("distributorCommissionRate") / 100);
        row.put("owner", supplierId == sellerId ? 1 : 0);
        row.put("proxy", supplierId == sellerId ? 3 : entry != null ? 1 : 2);
        if (entry != null) {
            row.put("shelfStatus", entry.getInt("shelfStatus")).put("actorStockNum", entry.getInt("actorStockNum"));
        }
        return row;
    }

    static synchronized JSONObject applyStatus(JSONObject p) throws JSONException {
        Integer status = applyStatus.get(p.optLong("userId"));
        return status == null ? reply() : reply().put("applyInfo", new JSONObject().put("status", status));
    }

    static synchronized JSONObject counts(JSONObject p) throws JSONException {
        int selling = 0;
        int off = 0;
        for (JSONObject entry : shelf(p.optLong("userId"))) {
            if (entry.getInt("shelfStatus") == 1) selling++;
            else off++;
        }
        return reply().put("sellingProjectNum", selling).put("offShelvesProjectNum", off);
    }

    static synchronized JSONObject hasDiscount(JSONObject p) throws JSONException {
        boolean discount = false;
        for (JSONObject entry : shelf(p.optLong("userId"))) {
            discount |= products.get(entry.getLong("productId")).getLong("discountPrice") > -1;
        }
        return reply().put("hasDiscount", discount);
    }

    static synchronized JSONObject setShowShelf(JSONObject p) throws JSONException {
        int status = p.optInt("showShelfStatus", -1);
        if (status != 0 && status != 1) return error(BAD_PARAM);
        if (!Integer.valueOf(1).equals(applyStatus.get(p.optLong("userId")))) return error(BAD_STATE);
        showShelf.put(p.optLong("userId"), status);
        return reply();
    }

    /** sourceType 1: the products to distribute; 2 / 4: on the shelf; 3: off the shelf. */
    static synchronized JSONObject list(JSONObject p) throws JSONException {
        int type = p.optInt("sourceType");
        long sellerId = type == 4 ? p.optLong("targetUserId") : p.optLong("userId");
        String keyword = p.optString("keyword", "");
        List<JSONObject> rows = new ArrayList<>();
        if (type == 1) {
            for (JSONObject product : products.values()) {
                if (product.getInt("supportDistribution") == 1) {
                    rows.add(row(sellerId, product, entry(sellerId, product.getLong("productId"))));
                }
            }
        } else if (type >= 2 && type <= 4) {
            int wanted = type == 3 ? 0 : 1;
            for (JSONObject entry : shelf(sellerId)) {
                if (entry.getInt("shelfStatus") == wanted) {
                    rows.add(row(sellerId, products.get(entry.getLong("productId")), entry));
                }
            }
        } else {
            return error(BAD_PARAM);
        }
        rows.removeIf(row -> !row.optString("productName").contains(keyword));
        int start = Math.max(0, p.optInt("start"));
        int num = p.optInt("num", 10);
        JSONArray page = new JSONArray();
        for (int i = start; i < rows.size() && i < start + num; i++) {
            page.put(rows.get(i));
        }
        return reply().put("commodityList", page).put("count", rows.size());
    }

    /** action 1 on the shelf, 2 off it (own products), 3 stop distributing, 4 delete, 5 distribute. */
    static synchronized JSONObject act(JSONObject p) throws JSONException {
        long sellerId = p.optLong("userId");
        long productId = p.optLong("productId");
        JSONObject product = products.get(productId);
        JSONObject entry = entry(sellerId, productId);
        int action = p.optInt("action");
        if (product == null || (entry == null && action != 5)) return error(NOT_FOUND);
        switch (action) {
            case 1:
            case 2:
                if (entry.getInt("owner") != 1 || entry.getInt("shelfStatus") != (action == 1 ? 0 : 1)) return error(BAD_STATE);
                entry.put("shelfStatus", action == 1 ? 1 : 0);
                break;
            case 3:
                if (entry.getInt("owner") != 0) return error(BAD_STATE);
                shelf(sellerId).remove(entry);
                break;
            case 4:
                shelf(sellerId).remove(entry);
                if (entry.getInt("owner") == 1) {
                    // the product is gone, and with it from every shelf that distributed it
                    products.remove(productId);
                    for (List<JSONObject> other : shelves.values()) {
                        other.removeIf(e -> e.optLong("productId") == productId);
                    }
                }
                break;
            case 5:
                if (entry != null || product.getInt("supportDistribution") != 1 || product.getLong("supplierId") == sellerId) {
                    return error(BAD_STATE);
                }
                shelf(sellerId).add(new JSONObject().put("productId", productId).put("owner", 0).put("shelfStatus", 1).put("actorStockNum", 0));
                break;
            default:
                return error(BAD_PARAM);
        }
        return reply();
    }

    /** productId 0 adds a product to the seller's shelf; another id updates his own product. */
    static synchronized JSONObject save(JSONObject p) throws JSONException {
        long sellerId = p.optLong("userId");
        String name = p.optString("productName").trim();
        long price = p.optLong("productPrice", -1);
        int stock = p.optInt("stockNum", -1);
        if (name.isEmpty() || price < 0 || stock < 0) return error(BAD_PARAM);
        long productId = p.optLong("productId");
        JSONObject product;
        if (productId == 0) {
            productId = addProduct(sellerId, name, price, stock, 0);
            shelf(sellerId).add(new JSONObject().put("productId", productId).put("owner", 1).put("shelfStatus", 1).put("actorStockNum", 0));
            product = products.get(productId);
        } else {
            product = products.get(productId);
            if (product == null || product.getLong("supplierId") != sellerId) return error(NOT_FOUND);
        }
        product.put("productName", name).put("productPrice", price).put("stockNum", stock)
                .put("expressPrice", p.optLong("expressPrice")).put("productDetailDesc", p.optString("productDetailDesc"));
        return reply().put("productId", productId);
    }

    /** The goods an actor's room shows: his shelf when he shows it, else none. */
    static synchronized JSONObject bringGoods(JSONObject p) throws JSONException {
        long actorId = p.optLong("actorId");
        JSONArray goods = new JSONArray();
        if (showShelf.getOrDefault(actorId, 0) == 1) {
            for (JSONObject entry : shelf(actorId)) {
                if (entry.getInt("shelfStatus") != 1) continue;
                JSONObject product = products.get(entry.getLong("productId"));
                long price = product.getLong("discountPrice") > -1 ? product.getLong("discountPrice") : product.getLong("productPrice");
                goods.put(new JSONObject().put("itemId", product.getLong("productId")).put("itemName", product.getString("productName"))
                        .put("itemPicUrl", product.optString("productUrl")).put("itemPrice", price).put("stockNum", product.getInt("stockNum"))
                        .put("miniProgram", "pages/goods/index?id=" + product.getLong("productId") + "&actorId=" + actorId));
            }
        }
        return reply().put("goodsList", goods);
    }
}
