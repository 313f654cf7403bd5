/*
 * Serves JSON replies for a shop app from data loaded at construction, where each order gets its
 * pay time, an optional refund time one hour after its time of day, and a total from its goods'
 * shop prices. One handler merges query and POST form parameters, collapses repeated slashes in
 * the path, and calls answer() under the object's lock, unless breakPath has set a raw body for
 * that path. Login, the chat, SMS, butler and member-check paths need no token; every other path
 * needs one that login issued. An unknown path with a valid token gets a 404 envelope.
 */
package shopserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the shop's HTTP server, which can't be had here: a small working replacement on
 * the JDK's HTTP server, built with the tests. It listens on a loopback port, answers by path
 * (whatever host and double slashes the URL had), starts from shop-data.json beside it (order
 * dates are day offsets from the day it is given as today), keeps the changes that calls ask for
 * in memory and computes every reply from that data.
 */
public class ShopServer {
    private static final int PAGE_SIZE = 20;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Gson gson = new Gson();
    private final LocalDate today;
    private final Data data;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> broken = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;

    public ShopServer(LocalDate today) throws IOException {
        this.today = today;
        try (Reader reader = new InputStreamReader(ShopServer.class.getResourceAsStream("/shop-data.json"),
                StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
        for (Order order : data.orders) {
            order.payTime = today.plusDays(order.day).atTime(LocalTime.parse(order.time));
            if (order.refundDay != null) {
                order.refundTime = today.plusDays(order.refundDay).atTime(LocalTime.parse(order.time)).plusHours(1);
            }
            for (Item item : order.goods) {
                order.total += Double.parseDouble(goods(item.id).shop_price) * item.num;
            }
        }
    }

    /** Starts listening on the loopback address; port 0 takes a free one. Returns the base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The code that sendMsg made for a phone: what an SMS would have carried. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** For tests: from now on a path answers this raw body, as a failing server would. */
    public synchronized void breakPath(String path, String body) {
        broken.put(path, body);
    }

    public synchronized Order order(String serialId) {
        for (Order order : data.orders) {
            if (order.serialId.equals(serialId)) {
                return order;
            }
        }
        return null;
    }

    public synchronized Goods goods(String id) {
        for (Goods goods : data.goods) {
            if (goods.id.equals(id)) {
                return goods;
            }
        }
        return null;
    }

    private void reply(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
        }
        // "//shopApp/x" would read as a host "shopApp", so the path comes from the raw target
        String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
        Object answer;
        String raw;
        synchronized (this) {
            raw = broken.get(path);
            answer = raw != null ? raw : answer(path, params);
        }
        byte[] body = (raw != null ? raw : gson.toJson(answer == null ? result("404", "ERROR", "没有这个接口", null) : answer))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> p) {
        Shop shop = data.shop;
        switch (path) {
            case "/shopApp/login":
                if (!shop.account.equals(p.get("account")) || !shop.password.equals(p.get("password"))) {
                    return result("400", "ERROR", "账号或密码错误", null);
                }
                String token = Long.toHexString(random.nextLong());
                tokens.add(token);
                Map<String, String> login = new LinkedHashMap<>();
                login.put("token", token);
                login.put("shopId", shop.shopId);
                return result("200", "OK", "登录成功", login);
            case "/img/getHeadSculpture":
                if (!shop.shopId.equals(p.get("primaryKey"))) {
                    return chat(404, "data", null);
                }
                Map<String, String> head = new LinkedHashMap<>();
                head.put("username", shop.shopName);
                head.put("imgUrl", shop.shopUrl);
                return chat(200, "data", map("result", head));
            case "/rc/getToken":
                return shop.shopId.equals(p.get("userId")) ? chat(200, "token", "rc-" + shop.shopId) : chat(404, "token", null);
            case "/rc/getUserInfo":
                Map<String, String> user = new LinkedHashMap<>();
                Customer customer = customer(p.get("userId"));
                user.put("userName", customer == null ? "" : customer.userName);
                user.put("userPortrait", customer == null ? "" : customer.userPortrait);
                return user;
            case "/shopApp/getIsOpenButler":
                return ok(data.butler);
            case "/app/user/sendMsg":
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(p.get("phone"), code);
                System.out.println("ShopServer sendMsg: code " + code + " for " + p.get("phone"));
                return map("result", "OK");
            case "/shopApp/checkHuiyuan":
                if (p.get("vCode") == null || !p.get("vCode").equals(smsCodes.get(p.get("phone")))) {
                    return result("400", "ERROR", "验证码错误", null);
                }
                return result("200", "OK", "验证成功", String.valueOf(data.vipPhones.contains(p.get("phone"))));
        }
        if (!tokens.contains(p.get("token"))) {
            return result("401", "ERROR", "登录已失效，请重新登录", null);
        }
        switch (path) {
            case "/shopApp/getShopInfo":
                return ok(shop.info());
            case "/shopApp/saveShopInfo":
                shop.remark = p.get("remark");
                return result("200", "OK", "保存成功", null);
            case "/shopApp/updatePassword":
                if (!shop.password.equals(p.get("oldPwd"))) {
                    return result("400", "ERROR", "原密码错误", null);
                }
                if (p.get("newPwd") == null || !p.get("newPwd").equals(p.get("newPwdAgain"))) {
                    return result("400", "ERROR", "两次输入的新密码不一致", null);
                }
                shop.password = p.get("newPwd");
                return result("200", "OK", "密码修改成功", null);
            case "/shopApp/receiptOrder":
            case "/shopApp/refundOrder":
                List<Map<String, Object>> orders = new ArrayList<>();
                for (Order order : byPayTime()) {
                    // status 2 asks for every order being handled: 2, 3, 9 and 4
                    boolean handled = "2".equals(p.get("status")) && "2 3 9 4".contains(String.valueOf(order.status));
                    if (handled || String.valueOf(order.status).equals(p.get("status"))) {
                        orders.add(indent(order));
                    }
                }
                return ok(page(orders, p.get("currentPage")));
            case "/shopApp/updateOrder":
                return setStatus(p.get("serialId"), Integer.parseInt(p.get("status")));
            case "/shopApp/shopAppFahuo":
                return setStatus(p.get("serialId"), p.containsKey("status") ? Integer.parseInt(p.get("status")) : 5);
            case "/shopApp/updateRefundStatus":
                Order approved = order(p.get("id"));
                if (approved == null || approved.status != 6) {
                    return result("400", "ERROR", "订单不在退款中", null);
                }
                approved.refundTime = today.atTime(LocalTime.now());
                return setStatus(approved.serialId, Integer.parseInt(p.get("status")));
            case "/shopApp/updateRefund":
                Order refused = order(p.get("id"));
                if (refused == null || refused.status != 6) {
                    return result("400", "ERROR", "订单不在退款中", 0);
                }
                refused.status = 8;
                refused.refuseReason = p.get("reason");
                return ok(1);
            case "/shopApp/getEditGoods":
                List<Goods> goodsList = new ArrayList<>();
                for (Goods goods : data.goods) {
                    if ("10".equals(p.get("goodsStatus")) || String.valueOf(goods.status).equals(p.get("goodsStatus"))) {
                        goodsList.add(goods);
                    }
                }
                return ok(page(goodsList, p.get("currentPage")));
            case "/shopApp/searchGoods":
                List<Goods> found = new ArrayList<>();
                for (Goods goods : data.goods) {
                    if (goods.name.contains(p.get("goodName"))) {
                        found.add(goods);
                    }
                }
                return ok(found);
            case "/shopApp/saveGoods":
                return saveGoods(p);
            case "/shopApp/queryShouyi":
                return ok(java.util.Collections.singletonList(shouyi()));
            case "/shopApp/querySellOrderToday":
                return incomes(false, today, today);
            case "/shopApp/querySellOrder":
                return incomes(false, today.withDayOfMonth(1), today);
            case "/shopApp/querySellOrderByChance":
                return incomes(false, LocalDate.parse(p.get("begin")), LocalDate.parse(p.get("end")));
            case "/shopApp/queryRefund":
                if (p.containsKey("beginTime")) {
                    return incomes(true, LocalDate.parse(p.get("beginTime").replace('/', '-')),
                            LocalDate.parse(p.get("endTime").replace('/', '-')));
                }
                return incomes(true, today.withDayOfMonth(1), today);
        }
        return null;
    }

    private Object setStatus(String serialId, int status) {
        Order order = order(serialId);
        if (order == null) {
            return result("400", "ERROR", "没有这个订单", null);
        }
        order.status = status;
        return result("200", "OK", "修改成功", null);
    }

    private Object saveGoods(Map<String, String> p) {
        Goods goods = goods(p.get("id"));
        try {
            double price = Double.parseDouble(p.get("price"));
            double shopPrice = Double.parseDouble(p.get("shop_price"));
            int status = Integer.parseInt(p.get("status"));
            if (goods == null || price < 0 || shopPrice < 0 || (status != 0 && status != 1)) {
                return result("400", "FAIL", "商品信息有误", null);
            }
            goods.price = String.format("%.2f", price);
            goods.shop_price = String.format("%.2f", shopPrice);
            goods.status = status;
            goods.remark = p.get("remark");
            return result("200", "SECCESS", "修改成功", null);
        } catch (RuntimeException e) {
            return result("400", "FAIL", "商品信息有误", null);
        }
    }

    /** Sales are paid orders that are not refunded or being refunded; paid out are the completed. */
    private Map<String, String> shouyi() {
        double todayIncome = 0, monthIncome = 0, todayRefund = 0, monthRefund = 0, paid = 0, unpaid = 0;
        for (Order order : data.orders) {
            if (order.sold()) {
                todayIncome += order.payTime.toLocalDate().equals(today) ? order.total : 0;
                monthIncome += YearMonth.from(order.payTime).equals(YearMonth.from(today)) ? order.total : 0;
                paid += order.status == 5 ? order.total : 0;
                unpaid += order.status == 5 ? 0 : order.total;
            } else if (order.status == 7) {
                todayRefund += order.refundTime.toLocalDate().equals(today) ? order.total : 0;
                monthRefund += YearMonth.from(order.refundTime).equals(YearMonth.from(today)) ? order.total : 0;
            }
        }
        Map<String, String> shouyi = new LinkedHashMap<>();
        shouyi.put("todayIncome", money(todayIncome));
        shouyi.put("todayRefund", money(todayRefund));
        shouyi.put("monthIncome", money(monthIncome));
        shouyi.put("monthRefund", money(monthRefund));
        shouyi.put("yiDaoprice", money(paid));
        shouyi.put("weidaoPrice", money(unpaid));
        shouyi.put("totalIncome", money(paid + unpaid));
        return shouyi;
    }

    /** Sales by pay time, or refunds by refund time, between two days inclusive, with their total. */
    private Object incomes(boolean refunds, LocalDate begin, LocalDate end) {
        List<Map<String, Object>> list = new ArrayList<>();
        double total = 0;
        for (Order order : byPayTime()) {
            LocalDateTime time = refunds ? order.refundTime : order.payTime;
            boolean counted = refunds ? order.status == 7 : order.sold();
            if (counted && !time.toLocalDate().isBefore(begin) && !time.toLocalDate().isAfter(end)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("serialId", order.serialId);
                row.put("username", customer(order.customer).userName);
                row.put("totalPrice", Double.valueOf(money(order.total)));
                row.put(refunds ? "refundTime" : "payTime", TIME.format(time));
                list.add(row);
                total += order.total;
            }
        }
        Map<String, Object> income = new LinkedHashMap<>();
        income.put("totalMoney", Double.valueOf(money(total)));
        income.put("order", list);
        return ok(income);
    }

    private Map<String, Object> indent(Order order) {
        Customer customer = customer(order.customer);
        List<Map<String, String>> goodsList = new ArrayList<>();
        for (Item item : order.goods) {
            Goods goods = goods(item.id);
            Map<String, String> good = new LinkedHashMap<>();
            good.put("goodsName", goods.name);
            good.put("goodsNum", String.valueOf(item.num));
            good.put("goodsPrice", goods.shop_price);
            good.put("guige", goods.guige);
            good.put("imgUrl", goods.mainImgUrl);
            goodsList.add(good);
        }
        Map<String, Object> indent = new LinkedHashMap<>();
        indent.put("serialId", order.serialId);
        indent.put("orderId", order.serialId);
        indent.put("ship_type", String.valueOf(order.ship_type));
        indent.put("orderStatus", String.valueOf(order.status));
        indent.put("username", customer.userName);
        indent.put("phone", customer.phone);
        indent.put("orderRemark", order.remark);
        indent.put("payTime", TIME.format(order.payTime));
        if (order.ship_type == 1) {
            indent.put("city", customer.address.city);
            indent.put("county", customer.address.county);
            indent.put("district", customer.address.district);
            indent.put("street", customer.address.street);
        }
        indent.put("goods", goodsList);
        return indent;
    }

    private List<Order> byPayTime() {
        List<Order> orders = new ArrayList<>(data.orders);
        orders.sort(Comparator.comparing((Order order) -> order.payTime).reversed());
        return orders;
    }

    private Customer customer(String id) {
        for (Customer customer : data.customers) {
            if (customer.id.equals(id)) {
                return customer;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> list, String currentPage) {
        int from = (currentPage == null ? 0 : Integer.parseInt(currentPage) - 1) * PAGE_SIZE;
        return list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size()));
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    private static Map<String, Object> ok(Object data) {
        return result("200", "OK", "数据正常", data);
    }

    private static Map<String, Object> result(String code, String result, String mes, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("CODE", code);
        reply.put("RESULT", result);
        reply.put("MES", mes);
        reply.put("DATA", data);
        return reply;
    }

    /** The chat calls answer in the chat service's lower-case form. */
    private static Map<String, Object> chat(int code, String key, Object value) {
        Map<String, Object> reply = map("code", code);
        reply.put(key, value);
        return reply;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static class Data {
        Shop shop;
        int butler;
        List<String> vipPhones;
        List<Customer> customers;
        List<Goods> goods;
        List<Order> orders;
    }

    static class Address {
        String city;
        String county;
        String district;
        String street;
    }

    static class Shop {
        String account;
        String password;
        String shopId;
        String shopName;
        String phone;
        String remark;
        String shopUrl;
        String beginTime;
        String endTime;
        Address address;

        Map<String, Object> info() {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("shopId", shopId);
            info.put("shopName", shopName);
            info.put("phone", phone);
            info.put("remark", remark);
            info.put("shopUrl", shopUrl);
            info.put("beginTime", beginTime);
            info.put("endTime", endTime);
            info.put("address", address);
            return info;
        }
    }

    static class Customer {
        String id;
        String userName;
        String userPortrait;
        String phone;
        Address address;
    }

    public static class Goods {
        public String id;
        public String name;
        public String price;
        public String shop_price;
        public int status;
        public String remark;
        String guige;
        String mainImgUrl;
    }

    static class Item {
        String id;
        int num;
    }

    public static class Order {
        public String serialId;
        public int status;
        public String refuseReason;
        String customer;
        int ship_type;
        int day;
        String time;
        Integer refundDay;
        String remark;
        List<Item> goods;
        transient LocalDateTime payTime;
        transient LocalDateTime refundTime;
        transient double total;

        boolean sold() {
            return status != 6 && status != 7;
        }
    }
}
