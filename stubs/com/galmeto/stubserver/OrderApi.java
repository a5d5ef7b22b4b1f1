package com.galmeto.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's order and address API (FuncTags 15001-15014). It keeps the users'
 * addresses, a few coupons, and the orders of CommodityApi's products, each sold by its supplier;
 * a submitted order is stored with its state and totals, and each request reads or changes it.
 * Order states: 1 wait paid, 2 wait shipped, 3 shipped, 4 received, 5 refunding, 6 refunded,
 * 7 closed unpaid, 8 a refund the platform handles. Money is in cents.
 */
public class OrderApi {

    static final String OK = "00000000";
    /** Error codes of this area. */
    static final String NOT_FOUND = "30015001";
    static final String BAD_PARAM = "30015002";
    static final String BAD_STATE = "30015003";
    static final String SOLD_OUT = "30015004";

    private static final Map<Long, JSONObject> addresses = new LinkedHashMap<>();
    private static final Map<String, JSONObject> coupons = new LinkedHashMap<>();
    private static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private static long nextAddressId;
    private static int nextOrderNo;

    static void register(StubServer s) {
        reset();
        s.on(15001, OrderApi::getAddress);
        s.on(15002, OrderApi::setAddress);
        s.on(15003, OrderApi::usableCouponCountByProduct);
        s.on(15004, OrderApi::submitOrder);
        s.on(15005, OrderApi::getOrder);
        s.on(15006, OrderApi::usableCouponCountByOrder);
        s.on(15007, OrderApi::useCoupon);
        s.on(15008, OrderApi::setOrderAddress);
        s.on(15009, OrderApi::receiveOrder);
        s.on(15010, OrderApi::orderCounts);
        s.on(15011, OrderApi::orderList);
        s.on(15012, OrderApi::shipOrder);
        s.on(15013, OrderApi::cancelOrder);
        s.on(15014, OrderApi::couponList);
    }

    /** The data set: buyer 10000001 with an address and a coupon, orders of each state of products of sellers 10000002 and 10000001, and orders distributed by 10000001; the catalogue is reset with it. */
    public static synchronized void reset() {
        CommodityApi.reset();
        addresses.clear();
        coupons.clear();
        orders.clear();
        nextAddressId = 1;
        nextOrderNo = 1;
        try {
            JSONObject address = new JSONObject().put("consigneeName", "Li Lei").put("consigneeMobile", "13800138000")
                    .put("province", "Zhejiang ").put("city", "Hangzhou ").put("district", "Xihu ").put("detailAddress", "1 Lake Road");
            storeAddress(10000001, address);
            coupons.put("C1000", new JSONObject().put("couponCode", "C1000").put("couponAmount", 1000).put("userId", 10000001)
                    .put("sellerId", 10000002).put("used", false));
            // the Teapot bought by 10000001 from 10000002: 2026000001 unpaid, 2026000002 shipped, 2026000003 refunding
            seedOrder(10000001, 701, 1, 1);
            seedOrder(10000001, 701, 1, 3);
            refund(seedOrder(10000001, 701, 2, 2), 5, "Lid broken").getJSONObject("refundInfo")
                    .put("refundUrls", new JSONArray().put(new JSONObject().put("phoneSmall", StubServer.url("/p1s.png")).put("phoneBig", StubServer.url("/p1b.png")))
                            .put(new JSONObject().put("phoneSmall", StubServer.url("/p2s.png")).put("phoneBig", StubServer.url("/p2b.png"))));
            // Tea 1 sold by 10000001 to 10000002: 2026000004 to 2026000007
            seedOrder(10000002, 601, 1, 1);
            seedOrder(10000002, 601, 1, 2);
            seedOrder(10000002, 601, 2, 2);
            seedOrder(10000002, 601, 1, 3);
            // Tea trays bought by 10000001 from 10000002: 2026000008 paid, 2026000009 refunded,
            // 2026000010 closed unpaid, 2026000011 a refund the platform handles
            seedOrder(10000001, 702, 1, 2);
            refund(seedOrder(10000001, 702, 1, 2), 6, "Wrong colour");
            seedOrder(10000001, 702, 3, 7);
            refund(seedOrder(10000001, 702, 1, 2), 8, "Never arrived");
            // Teapots Tom (1002) bought through 10000001's shelf, which distributes them: 2026000012
            // paid, 2026000013 shipped, 2026000014 received, 2026000015 closed unpaid
            for (int state : new int[]{2, 3, 4, 7}) {
                distributed(seedOrder(1002, 701, 1, state), 10000001);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject seedOrder(long buyerId, long productId, int count, int state) throws JSONException {
        if (!addresses.containsKey(buyerId)) {
            storeAddress(buyerId, new JSONObject().put("consigneeName", "Han Meimei").put("consigneeMobile", "13900139000")
                    .put("detailAddress", "2 Hill Road"));
        }
        JSONObject order = newOrder(buyerId, CommodityApi.product(productId), count, addresses.get(buyerId), null);
        long now = System.currentTimeMillis();
        if (state > 1 && state != 7) {
            order.put("payMoney", order.getLong("waitPayMoney")).put("payTime", now).put("paymentName", "Balance");
        }
        if (state == 3 || state == 4) {
            order.put("sendTime", now).put("expressInfo", new JSONObject().put("courierCompany", "SF Express").put("waybillNumber", "SF" + order.getString("orderNo")));
        }
        order.put("orderState", state);
        return order;
    }

    /** The order was placed through the distributor's shelf (orderType 4), who earns the product's commission. */
    private static void distributed(JSONObject order, long distributorId) throws JSONException {
        JSONObject line = order.getJSONArray("products").getJSONObject(0);
        int rate = CommodityApi.product(line.getLong("productId")).getInt("distributorCommissionRate");
        line.put("distributorCommissionRate", rate).put("distributorCommissionAmount", order.getLong("orderMoney") * rate / 100);
        order.put("orderType", 4).put("distributorId", distributorId);
    }

    /** The order becomes a refund of what was paid, in the given state. */
    private static JSONObject refund(JSONObject order, int state, String reason) throws JSONException {
        long paid = order.getLong("payMoney");
        return order.put("orderState", state).put("refundMoney", paid)
                .put("refundInfo", new JSONObject().put("refundPrice", paid).put("refundDesc", reason));
    }

    private static void storeAddress(long userId, JSONObject address) throws JSONException {
        address.put("addressId", nextAddressId++);
        addresses.put(userId, address);
    }

    private static JSONObject reply() throws JSONException {
        return new JSONObject().put("TagCode", OK);
    }

    private static JSONObject error(String code) throws JSONException {
        return new JSONObject().put("TagCode", code);
    }

    private static JSONObject copy(JSONObject source, JSONObject target) throws JSONException {
        for (java.util.Iterator<String> it = source.keys(); it.hasNext(); ) {
            String key = it.next();
            target.put(key, source.get(key));
        }
        return target;
    }

    static synchronized JSONObject getAddress(JSONObject p) throws JSONException {
        JSONObject address = addresses.get(p.optLong("userId"));
        return address == null ? reply() : copy(address, reply());
    }

    /** A mobile is 11 digits starting with 1; name, mobile and detail address are required. */
    static synchronized JSONObject setAddress(JSONObject p) throws JSONException {
        String name = p.optString("consigneeName").trim();
        String mobile = p.optString("consigneeMobile").trim();
        String detail = p.optString("detailAddress").trim();
        if (name.isEmpty() || detail.isEmpty() || !mobile.matches("1\\d{10}")) {
            return error(BAD_PARAM);
        }
        long userId = p.optLong("userId");
        JSONObject address = new JSONObject().put("consigneeName", name).put("consigneeMobile", mobile).put("detailAddress", detail);
        for (String key : new String[]{"province", "city", "district"}) {
            if (p.has(key)) address.put(key, p.getString(key));
        }
        JSONObject old = addresses.get(userId);
        if (old != null && old.getLong("addressId") == p.optLong("addressId")) {
            address.put("addressId", old.getLong("addressId"));
            addresses.put(userId, address);
        } else {
            storeAddress(userId, address);
        }
        return reply().put("addressId", address.getLong("addressId"));
    }

    private static List<JSONObject> usableCoupons(long userId, long sellerId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject coupon : coupons.values()) {
            if (coupon.optLong("userId") == userId && coupon.optLong("sellerId") == sellerId && !coupon.optBoolean("used")) {
                list.add(coupon);
            }
        }
        return list;
    }

    static synchronized JSONObject usableCouponCountByProduct(JSONObject p) throws JSONException {
        JSONObject product = CommodityApi.product(p.optLong("productId"));
        if (product == null) return error(NOT_FOUND);
        return reply().put("count", usableCoupons(p.optLong("userId"), product.getLong("supplierId")).size());
    }

    /** The coupons usable on the order, else on the product: by its supplier, as they are counted. */
    static synchronized JSONObject couponList(JSONObject p) throws JSONException {
        JSONObject order = orders.get(p.optString("orderNo"));
        JSONObject product = CommodityApi.product(p.optLong("productId"));
        if (order == null && product == null) return error(NOT_FOUND);
        long sellerId = order != null ? order.getLong("sellerId") : product.getLong("supplierId");
        JSONArray list = new JSONArray();
        for (JSONObject coupon : usableCoupons(p.optLong("userId"), sellerId)) {
            list.put(new JSONObject().put("couponCode", coupon.get("couponCode")).put("couponAmount", coupon.get("couponAmount")));
        }
        return reply().put("couponList", list);
    }

    /** The order money is the product's price (its discount price when it has one) times the count. */
    private static JSONObject newOrder(long buyerId, JSONObject product, int count, JSONObject address, JSONObject coupon) throws JSONException {
        long price = product.getLong("discountPrice") > -1 ? product.getLong("discountPrice") : product.getLong("productPrice");
        long orderMoney = price * count;
        long sellerId = product.getLong("supplierId");
        long couponAmount = coupon == null ? 0 : coupon.getLong("couponAmount");
        long express = product.getLong("expressPrice");
        String orderNo = String.format("2026%06d", nextOrderNo++);
        JSONObject productLine = new JSONObject().put("productId", product.get("productId")).put("productName", product.get("productName"))
                .put("productPrice", price).put("productCount", count).put("supportReturn", product.get("supportReturn"));
        JSONObject order = new JSONObject().put("orderNo", orderNo).put("orderState", 1).put("orderType", 3)
                .put("buyerId", buyerId).put("sellerId", sellerId).put("sellerNickname", CoreApi.getUser(sellerId).nickname)
                .put("consigneeName", address.optString("consigneeName"))
                .put("products", new JSONArray().put(productLine)).put("addrInfo", new JSONObject(address.toString()))
                .put("orderMoney", orderMoney).put("expressMoney", express).put("couponAmount", couponAmount)
                .put("waitPayMoney", Math.max(0, orderMoney - couponAmount) + express).put("addTime", System.currentTimeMillis());
        orders.put(orderNo, order);
        return order;
    }

    /**
     * An order of the product from its supplier, placed through the shelf of the seller the app
     * names (the room's host): a product she distributes makes it her distribution order; his own
     * product the buyer orders from himself (the app's pick-up; it sends no mark) is a pick-up,
     * which costs only its express. What is sold comes off the stock (a pick-up's off what he
     * holds); too few left is refused (SOLD_OUT).
     */
    static synchronized JSONObject submitOrder(JSONObject p) throws JSONException {
        long userId = p.optLong("userId");
        long sellerId = p.optLong("sellerId");
        JSONObject product = CommodityApi.product(p.optLong("productId"));
        int count = p.optInt("productCount");
        JSONObject address = addresses.get(userId);
        if (product == null || count <= 0) return error(NOT_FOUND);
        if (address == null || address.getLong("addressId") != p.optLong("addressId")) return error(BAD_PARAM);
        JSONObject coupon = null;
        if (p.has("couponCode")) {
            coupon = coupons.get(p.getString("couponCode"));
            if (coupon == null || !usableCoupons(userId, product.getLong("supplierId")).contains(coupon)) return error(BAD_PARAM);
        }
        JSONObject entry = CommodityApi.entry(sellerId, product.getLong("productId"));
        boolean pickUp = sellerId == userId && product.getLong("supplierId") == userId;
        if (!CommodityApi.takeStock(sellerId, product.getLong("productId"), count, pickUp)) return error(SOLD_OUT);
        if (coupon != null) coupon.put("used", true);
        JSONObject order = newOrder(userId, product, count, address, coupon);
        if (pickUp) {
            order.put("orderMoney", 0).put("waitPayMoney", order.getLong("expressMoney"));
        } else if (entry != null && entry.getInt("owner") == 0) {
            distributed(order, sellerId);
        }
        return reply().put("payInfo", order.getString("orderNo"));
    }

    /** The buyer, the seller and the distributor may read an order. */
    private static JSONObject findOrder(JSONObject p) {
        JSONObject order = orders.get(p.optString("orderNo"));
        long userId = p.optLong("userId");
        if (order == null || (order.optLong("buyerId") != userId && order.optLong("sellerId") != userId
                && order.optLong("distributorId") != userId)) return null;
        return order;
    }

    static synchronized JSONObject getOrder(JSONObject p) throws JSONException {
        JSONObject order = findOrder(p);
        return order == null ? error(NOT_FOUND) : copy(order, reply());
    }

    static synchronized JSONObject usableCouponCountByOrder(JSONObject p) throws JSONException {
        JSONObject order = findOrder(p);
        if (order == null) return error(NOT_FOUND);
        return reply().put("count", usableCoupons(p.optLong("userId"), order.getLong("sellerId")).size());
    }

    static synchronized JSONObject useCoupon(JSONObject p) throws JSONException {
        JSONObject order = findOrder(p);
        JSONObject coupon = coupons.get(p.optString("couponCode"));
        if (order == null || coupon == null) return error(NOT_FOUND);
        if (order.getInt("orderState") != 1 || order.getLong("couponAmount") > 0
                || !usableCoupons(p.optLong("userId"), order.getLong("sellerId")).contains(coupon)) return error(BAD_STATE);
        coupon.put("used", true);
        long orderMoney = order.getLong("orderMoney");
        order.put("couponAmount", coupon.getLong("couponAmount"))
                .put("waitPayMoney", Math.max(0, orderMoney - coupon.getLong("couponAmount")) + order.getLong("expressMoney"));
        return reply();
    }

    static synchronized JSONObject setOrderAddress(JSONObject p) throws JSONException {
        JSONObject order = findOrder(p);
        JSONObject address = addresses.get(p.optLong("userId"));
        if (order == null || address == null || address.getLong("addressId") != p.optLong("addressId")) return error(NOT_FOUND);
        if (order.getInt("orderState") != 1) return error(BAD_STATE);
        order.put("addrInfo", new JSONObject(address.toString())).put("consigneeName", address.optString("consigneeName"));
        return reply();
    }

    static synchronized JSONObject receiveOrder(JSONObject p) throws JSONException {
        JSONObject order = findOrder(p);
        if (order == null || order.optLong("buyerId") != p.optLong("userId")) return error(NOT_FOUND);
        if (order.getInt("orderState") != 3) return error(BAD_STATE);
        order.put("orderState", 4).put("receiveTime", System.currentTimeMillis());
        return reply();
    }

    static synchronized JSONObject shipOrder(JSONObject p) throws JSONException {
        JSONObject order = findOrder(p);
        if (order == null || order.optLong("sellerId") != p.optLong("userId")) return error(NOT_FOUND);
        if (order.getInt("orderState") != 2) return error(BAD_STATE);
        String company = p.optString("courierCompany").trim();
        String waybill = p.optString("waybillNumber").trim();
        if (company.isEmpty() || waybill.isEmpty()) return error(BAD_PARAM);
        order.put("orderState", 3).put("sendTime", System.currentTimeMillis())
                .put("expressInfo", new JSONObject().put("courierCompany", company).put("waybillNumber", waybill));
        return reply();
    }

    /** The buyer cancels a paid, unshipped order: it becomes a refund of what was paid. */
    static synchronized JSONObject cancelOrder(JSONObject p) throws JSONException {
        JSONObject order = findOrder(p);
        if (order == null || order.optLong("buyerId") != p.optLong("userId")) return error(NOT_FOUND);
        if (order.getInt("orderState") != 2) return error(BAD_STATE);
        refund(order, 5, p.optString("reason"));
        return reply();
    }

    /** Counts of the orders the user sells, by state. */
    static synchronized JSONObject orderCounts(JSONObject p) throws JSONException {
        long userId = p.optLong("userId");
        int[] byState = new int[9];
        for (JSONObject order : orders.values()) {
            if (order.optLong("sellerId") == userId) byState[order.getInt("orderState")]++;
        }
        return reply().put("waitPayOrderNum", byState[1]).put("waitShipOrderNum", byState[2])
                .put("waitReciveOrderNum", byState[3]).put("refundingOrderNum", byState[5])
                .put("processingOrderNum", byState[1] + byState[2] + byState[3] + byState[5]);
    }

    /**
     * firstStatus: 0 bought, 1 sold, 2 distributed. secondStatus: 1 all, 2 wait paid, 3 wait shipped,
     * 4 shipped, 5 refunds (5 and 6), 6 received, 7 closed, 8 under way. Newest first, a page of "offset" from "start".
     */
    static synchronized JSONObject orderList(JSONObject p) throws JSONException {
        long userId = p.optLong("userId");
        int firstStatus = p.optInt("firstStatus");
        String owner = firstStatus == 1 ? "sellerId" : firstStatus == 2 ? "distributorId" : "buyerId";
        int filter = p.optInt("secondStatus", 1);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject order : orders.values()) {
            int state = order.getInt("orderState");
            boolean match;
            switch (filter) {
                case 2: match = state == 1; break;
                case 3: match = state == 2; break;
                case 4: match = state == 3; break;
                case 5: match = state == 5 || state == 6; break;
                case 6: match = state == 4; break;
                case 7: match = state == 7 || state == 8; break;
                case 8: match = state == 1 || state == 2 || state == 3 || state == 5; break;
                default: match = true;
            }
            if (match && order.optLong(owner) == userId) list.add(0, order);
        }
        int start = Math.max(0, p.optInt("start"));
        int end = Math.min(list.size(), start + Math.max(1, p.optInt("offset", 20)));
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) page.put(list.get(i));
        return reply().put("orderList", page).put("total", list.size());
    }
}
