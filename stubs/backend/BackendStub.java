// A stand-in for the app's backend, serving only what the app calls. JDK only: an HttpsServer on
// 127.0.0.1:443 whose replies are computed from in-memory state loaded from a plain text data file
// (system property stub.seed or the first argument, else stubs/seed.txt; its format is described at
// its top). Nothing leaves this machine. Run alone: java stubs/backend/BackendStub.java [seedfile]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStub {
    static final String BASE = "https://shop-backend.example";
    static final char[] PASS = "stubpass".toCharArray();
    static final Map<String, String[]> COLS = new LinkedHashMap<>();
    static {
        String[][] c = {
            {"rep", "id name mobile password email city"},
            {"shop", "id name email shopname address mobile city pincode limit"},
            {"product", "id category code name brand type price mrp discount gst stock offer_details description specifications image image2 image3"},
            {"order", "id shop rep invoice invoiceDate date status process attachment image admin admin_name type"},
            {"line", "id order product qty price outofstock"},
            {"cart", "id shop product qty"},
            {"payment", "id shop invoiceno payment paid date type status"},
            {"feedback", "id line salesrep status type message"}};
        for (String[] k : c) COLS.put(k[0], k[1].split(" "));
    }
    static final List<String> FEEDBACK_STATUS = List.of("waiting", "Contacted", "Completed", "Cancel");
    static HttpsServer server;
    static boolean started;
    /** Set by a test alone: while true, every request gets 503, as from a backend that is down. */
    public static volatile boolean down;

    final Map<String, List<Map<String, String>>> db = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<String> pushes = new ArrayList<>();

    /** Starts the stand-in once; returns quietly when it runs already or port 443 is taken. */
    public static synchronized void start() {
        if (started) return;
        try {
            BackendStub stub = new BackendStub();
            stub.load(Path.of(System.getProperty("stub.seed", "stubs/seed.txt")));
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Path.of(System.getProperty("stub.keystore", "stubs/server.p12")))) {
                ks.load(in, PASS);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASS);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s;
            try {
                s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            } catch (BindException e) {
                started = true;
                return;
            }
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newFixedThreadPool(8, r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", stub::handle);
            Thread t = new Thread(s::start); // its dispatcher thread inherits daemon: the stand-in never keeps a JVM alive
            t.setDaemon(true);
            t.start();
            t.join();
            server = s;
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in could not start: " + e, e);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 0) System.setProperty("stub.seed", args[0]);
        start();
        if (server == null) {
            System.err.println("port 443 on 127.0.0.1 is already in use");
            System.exit(1);
        }
        System.out.println("backend stand-in on https://127.0.0.1:443, data " + System.getProperty("stub.seed", "stubs/seed.txt"));
        Thread.currentThread().join();
    }

    void load(Path file) throws IOException {
        for (String k : COLS.keySet()) db.put(k, new ArrayList<>());
        int n = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            n++;
            if (line.isBlank() || line.strip().startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            String[] cols = COLS.get(f[0].strip());
            if (cols == null) throw new IOException(file + ":" + n + ": unknown record kind " + f[0]);
            Map<String, String> r = new LinkedHashMap<>();
            for (int i = 0; i < cols.length; i++) r.put(cols[i], i + 1 < f.length ? f[i + 1].strip() : "");
            db.get(f[0].strip()).add(r);
        }
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) {
        try {
            int code = 200;
            String type = "application/json; charset=utf-8";
            byte[] body;
            try {
                if (down) throw new IllegalStateException("backend down");
                String path = ex.getRequestURI().getPath();
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
                    p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                String reply = null;
                byte[] pic = null;
                boolean upload = path.startsWith("/JSON/uploads/");
                synchronized (this) {
                    if (upload) pic = uploads.get(path.substring("/JSON/uploads/".length()));
                    else reply = route(path, p);
                }
                if (reply != null) body = reply.getBytes(StandardCharsets.UTF_8);
                else if (pic != null) { body = pic; type = "image/jpeg"; }
                else { code = 404; body = fail("Not found: " + path).getBytes(StandardCharsets.UTF_8); }
            } catch (Exception e) {
                code = down ? 503 : 400;
                body = fail("Bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            ex.sendResponseHeaders(code, head ? -1 : body.length);
            if (!head) ex.getResponseBody().write(body);
        } catch (Exception ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    String route(String path, Map<String, String> p) {
        switch (path) {
            case "/JSON/Sales/login.php": return login(p);
            case "/JSON/Sales/get_shop_details.php": return posts(rows("shop", r -> r.get("id").equals(v(p, "user")), this::shopRow));
            case "/JSON/Sales/find_shop_small.php": {
                String s = v(p, "search").toLowerCase(Locale.ROOT);
                return posts(rows("shop", r -> r.get("city").equalsIgnoreCase(v(p, "city"))
                        && (r.get("shopname").toLowerCase(Locale.ROOT).contains(s) || r.get("mobile").contains(s)), this::shopRow));
            }
            case "/JSON/Customer/product_item.php": return products(p);
            case "/JSON/Customer/total_show_cart.php": return cartTotals(p, "item", "amount");
            case "/JSON/Customer/total_amount.php": return cartTotals(p, "count", "total");
            case "/JSON/Customer/get_order_list.php":
                return posts(rows("cart", r -> r.get("shop").equals(v(p, "kuser")), r -> itemRow(r, num(product(r).get("price")))));
            case "/JSON/Customer/insert_cart_item.php": return addToCart(p);
            case "/JSON/Customer/upload_cart_list.php":
            case "/JSON/Customer/update_cart_order.php": return changeCart(p, false);
            case "/JSON/Customer/delete_cart_item.php": return changeCart(p, true);
            case "/JSON/Customer/single_payment.php":
            case "/JSON/Sales/display_payment_information.php": return paymentSummary(p, path.contains("single"));
            case "/JSON/Customer/insert_order_item.php": return placeOrder(p);
            case "/JSON/Admin/FcmExample/sendMultiplePush.php":
                pushes.add(v(p, "title") + ": " + v(p, "message"));
                return ok("Push recorded (not sent anywhere)", "count", "" + pushes.size());
            case "/JSON/Sales/get_track_order_list.php":
            case "/JSON/Customer/get_track_order_list.php":
                return posts(rows("line", r -> r.get("order").equals(v(p, "orderid")), r -> {
                    Map<String, String> m = itemRow(r, num(r.get("price")));
                    m.put("outofstock", r.get("outofstock").isEmpty() ? "no" : r.get("outofstock"));
                    return m;
                }));
            case "/JSON/Sales/OutOfStock.php": return outOfStock(p);
            case "/JSON/Sales/get_order_history.php":
                return posts(rows("order", o -> o.get("rep").equals(v(p, "kuser")) && o.get("status").equalsIgnoreCase(v(p, "status"))
                        && inMonth(o.get("date"), v(p, "month"), v(p, "year")), this::orderRow));
            case "/JSON/Sales/get_approvel_order.php":
                return posts(rows("order", o -> o.get("status").equals("Pending")
                        && shop(o.get("shop")).getOrDefault("city", "").equalsIgnoreCase(v(p, "city")), this::orderRow));
            case "/JSON/Sales/Payment/get_payment_history.php":
                return posts(rows("order", o -> o.get("rep").equals(v(p, "sales")) && !o.get("status").equals("Cancelled")
                        && paymentState(o).equals("pending"), o -> {
                    Map<String, String> m = orderRow(o);
                    m.put("expire", LocalDate.parse(o.get("date")).plusDays(30).toString());
                    return m;
                }));
            case "/JSON/Admin/payment/get_payment_tracker_order.php":
                return posts(rows("order", o -> o.get("shop").equals(v(p, "user")) && o.get("invoice").equalsIgnoreCase(v(p, "invoice")), this::orderRow));
            case "/JSON/Sales/Payment/get_payment_order_tracker.php":
                return posts(rows("order", o -> o.get("shop").equals(v(p, "kuser")) && o.get("invoice").equalsIgnoreCase(v(p, "invoce")), this::orderRow));
            case "/JSON/Sales/Payment/payment_list.php":
                return posts(rows("payment", r -> r.get("shop").equals(v(p, "kuser")) && r.get("status").equalsIgnoreCase(v(p, "kstatus")), this::paymentRow));
            case "/JSON/Sales/Payment/get_invoice_payment.php": {
                String inv = v(p, "invoice");
                Map<String, String> o = byId("order", inv);
                String byOrder = o == null ? "" : o.get("invoice");
                return posts(rows("payment", r -> !inv.isEmpty() && (r.get("invoiceno").equalsIgnoreCase(inv) || r.get("invoiceno").equals(byOrder)), this::paymentRow));
            }
            case "/JSON/Sales/Payment/payment_search_date.php": {
                String[] d = v(p, "date").split("-");
                LocalDate day = LocalDate.of(Integer.parseInt(d[0].trim()), Integer.parseInt(d[1].trim()), Integer.parseInt(d[2].trim()));
                return posts(rows("payment", r -> r.get("shop").equals(v(p, "kuser")) && LocalDate.parse(r.get("date")).equals(day)
                        && (v(p, "kstatus").isEmpty() || r.get("status").equalsIgnoreCase(v(p, "kstatus"))), this::paymentRow));
            }
            case "/JSON/Sales/feedback.php": {
                String rep = v(p, "salesrep"), st = v(p, "status");
                return posts(rows("feedback", f -> f.get("status").equalsIgnoreCase(st)
                        && (f.get("salesrep").equals(rep) || st.equalsIgnoreCase("waiting") && f.get("salesrep").equals("0")), this::feedbackRow));
            }
            case "/JSON/Sales/update_feedback_accept.php": return acceptFeedback(p);
            case "/JSON/Sales/updated_feedback.php": {
                Map<String, String> f = byId("feedback", v(p, "id"));
                String st = feedbackStatus(v(p, "status"));
                if (f == null) return fail("Unknown feedback");
                if (st == null) return fail("Unknown status " + v(p, "status"));
                f.put("status", st);
                return ok("Feedback set to " + st);
            }
            case "/JSON/Sales/insert_feedback.php": return newFeedback(p);
            default: return null;
        }
    }

    // ---- actions ----

    String login(Map<String, String> p) {
        String u = v(p, "user"), pw = p.getOrDefault("password", "");
        for (Map<String, String> r : db.get("rep"))
            if (!u.isEmpty() && !pw.isEmpty() && (u.equals(r.get("id")) || u.equals(r.get("mobile"))) && pw.equals(r.get("password")))
                return obj("success", "1", "message", "Welcome " + r.get("name"), "logId", r.get("id"),
                        "name", r.get("name"), "email", r.get("email"), "city", r.get("city"));
        return fail("Wrong user or password");
    }

    String products(Map<String, String> p) {
        String shop = v(p, "user");
        return posts(rows("product", r -> r.get("category").equals(v(p, "id"))
                && (v(p, "code").isEmpty() || r.get("code").equalsIgnoreCase(v(p, "code"))), r -> {
            Map<String, String> m = new LinkedHashMap<>();
            for (String k : "id name brand price type mrp discount description specifications image image2 image3 code offer_details gst".split(" "))
                m.put(k, r.get(k));
            m.put("stock", "" + stock(r));
            m.put("stock_detail", stockDetail(r));
            Map<String, String> c = first("cart", x -> x.get("shop").equals(shop) && x.get("product").equals(r.get("id")));
            m.put("button", c == null ? "Add" : "Remove");
            m.put("qtyC", c == null ? "0" : c.get("qty"));
            return m;
        }));
    }

    String cartTotals(Map<String, String> p, String countKey, String amountKey) {
        String shop = v(p, "user");
        if (shop(shop).isEmpty()) return fail("Unknown shop");
        List<Map<String, String>> cart = rows("cart", r -> r.get("shop").equals(shop), r -> r);
        double sum = cart.stream().mapToDouble(r -> num(r.get("qty")) * num(product(r).get("price"))).sum();
        return obj("success", "1", "message", "", countKey, "" + cart.size(), amountKey, money(sum));
    }

    String addToCart(Map<String, String> p) {
        String shop = v(p, "user"), pid = p.containsKey("pro_id") ? v(p, "pro_id") : v(p, "id");
        if (shop(shop).isEmpty()) return fail("Unknown shop");
        Map<String, String> pr = byId("product", pid);
        if (pr == null) return fail("Unknown product");
        if (first("cart", r -> r.get("shop").equals(shop) && r.get("product").equals(pid)) != null) return fail("Already in cart");
        String err = qtyError(v(p, "qty"), pr);
        if (err != null) return fail(err);
        db.get("cart").add(rec("cart", nextId("cart"), shop, pid, "" + Integer.parseInt(v(p, "qty"))));
        return ok("Added to cart");
    }

    /** upload_cart_list / delete_cart_item from ItemProduct name the product (pro_id); CartActivity names the cart line (id). */
    String changeCart(Map<String, String> p, boolean delete) {
        String shop = v(p, "user");
        Map<String, String> c = p.containsKey("pro_id")
                ? first("cart", r -> r.get("shop").equals(shop) && r.get("product").equals(v(p, "pro_id")))
                : first("cart", r -> r.get("shop").equals(shop) && r.get("id").equals(v(p, "id")));
        if (c == null) return fail("This item is not in the cart");
        if (delete) {
            db.get("cart").remove(c);
            return ok("Removed from cart");
        }
        String err = qtyError(v(p, "qty"), product(c));
        if (err != null) return fail(err);
        c.put("qty", "" + Integer.parseInt(v(p, "qty")));
        return ok("Cart updated", "qty", c.get("qty"), "total", money(num(c.get("qty")) * num(product(c).get("price"))));
    }

    String paymentSummary(Map<String, String> p, boolean withLimit) {
        Map<String, String> s = shop(v(p, "user"));
        if (s.isEmpty()) return fail("Unknown shop");
        double owed = 0, paid = 0, total = 0;
        for (Map<String, String> r : db.get("payment")) {
            if (!r.get("shop").equals(s.get("id"))) continue;
            total += num(r.get("payment"));
            paid += num(r.get("paid"));
            if (r.get("status").equalsIgnoreCase("pending")) owed += num(r.get("payment")) - num(r.get("paid"));
        }
        return withLimit
                ? obj("success", "1", "message", "", "payment", money(owed), "paid", money(paid), "limit", money(num(s.get("limit"))))
                : obj("success", "1", "message", "", "paid", money(paid), "payment", money(total), "balance", money(total - paid));
    }

    String placeOrder(Map<String, String> p) {
        Map<String, String> s = shop(v(p, "user"));
        if (s.isEmpty()) return fail("Unknown shop");
        Map<String, String> rep = byId("rep", v(p, "salesid"));
        String attach = p.getOrDefault("attach", "no").trim(), id = nextId("order"), today = LocalDate.now().toString();
        Map<String, String> o = rec("order", id, s.get("id"), v(p, "salesid"), "INV" + id, today, today, "Pending",
                "Waiting for approval", "no", "", "0", "", "Credit");
        if (rep == null && !v(p, "salename").isEmpty()) o.put("repname", v(p, "salename"));
        if (!attach.equals("no")) {
            byte[] pic;
            try {
                pic = Base64.getMimeDecoder().decode(attach.replace(' ', '+'));
            } catch (IllegalArgumentException e) {
                return fail("The picture is not valid Base64");
            }
            if (pic.length == 0) return fail("No picture");
            uploads.put(id + ".jpg", pic);
            o.put("attachment", BASE + "/JSON/uploads/" + id + ".jpg");
            db.get("order").add(o);
            return ok("Order picture uploaded", "orderid", id);
        }
        List<Map<String, String>> cart = rows("cart", r -> r.get("shop").equals(s.get("id")), r -> r);
        if (cart.isEmpty()) return fail("The cart is empty");
        for (Map<String, String> c : cart) {
            String err = qtyError(c.get("qty"), product(c));
            if (err != null) return fail(product(c).get("name") + ": " + err);
        }
        double total = 0;
        for (Map<String, String> c : cart) {
            Map<String, String> pr = product(c);
            db.get("line").add(rec("line", nextId("line"), id, pr.get("id"), c.get("qty"), pr.get("price"), "no"));
            pr.put("stock", "" + (stock(pr) - Integer.parseInt(c.get("qty"))));
            total += num(c.get("qty")) * num(pr.get("price"));
        }
        db.get("cart").removeAll(cart);
        db.get("order").add(o);
        return ok("Order placed", "orderid", id, "total", money(total));
    }

    String outOfStock(Map<String, String> p) {
        Map<String, String> l = byId("line", v(p, "id"));
        if (l == null) return fail("Unknown order item");
        int q;
        try {
            q = Integer.parseInt(v(p, "qity"));
        } catch (NumberFormatException e) {
            return fail("Enter the available quantity");
        }
        if (q < 0) return fail("Enter the available quantity");
        if (num(v(p, "price")) > 0) l.put("price", v(p, "price"));
        l.put("qty", "" + q);
        l.put("outofstock", v(p, "status").isEmpty() ? "yes" : v(p, "status"));
        return ok("Available quantity saved", "total", money(q * num(l.get("price"))));
    }

    String acceptFeedback(Map<String, String> p) {
        Map<String, String> f = byId("feedback", v(p, "id"));
        Map<String, String> rep = byId("rep", v(p, "salerep"));
        String st = feedbackStatus(p.containsKey("status") ? v(p, "status") : "Contacted");
        if (f == null) return fail("Unknown feedback");
        if (rep == null) return fail("Unknown sales rep");
        if (st == null) return fail("Unknown status " + v(p, "status"));
        if (!f.get("salesrep").equals("0") && !f.get("salesrep").equals(rep.get("id"))) return fail("Already accepted by another rep");
        f.put("salesrep", rep.get("id"));
        f.put("status", st);
        return ok("Feedback accepted");
    }

    String newFeedback(Map<String, String> p) {
        Map<String, String> l = byId("line", v(p, "orderid"));
        if (l == null) return fail("Unknown order item");
        String st = order(l).getOrDefault("status", "");
        if (!st.equals("Packing") && !st.equals("Delivered")) return fail("Feedback is only for Packing or Delivered orders");
        if (v(p, "message").isEmpty()) return fail("Enter the message");
        String rep = byId("rep", v(p, "salesrep")) == null ? "0" : v(p, "salesrep"), id = nextId("feedback");
        db.get("feedback").add(rec("feedback", id, l.get("id"), rep, "waiting",
                v(p, "type").isEmpty() ? "Product date is expire" : v(p, "type"), v(p, "message")));
        return ok("Feedback sent", "id", id);
    }

    // ---- rows ----

    Map<String, String> shopRow(Map<String, String> s) {
        return obj2("ksno", s.get("id"), "name", s.get("name"), "email", s.get("email"), "shopname", s.get("shopname"),
                "address", s.get("address"), "mobile", s.get("mobile"), "city", s.get("city"), "pincode", s.get("pincode"));
    }

    /** A cart line or an order line with its product's details. */
    Map<String, String> itemRow(Map<String, String> r, double price) {
        Map<String, String> pr = product(r);
        return obj2("ksno", r.get("id"), "kitem_id", r.get("product"), "kname", pr.get("name"), "kprice", money(price),
                "ktotal", money(price * num(r.get("qty"))), "kqity", r.get("qty"), "kimage", pr.get("image"), "kcode", pr.get("code"),
                "koffer_details", pr.get("offer_details"), "kmrp", pr.get("mrp"), "kgst", pr.get("gst"), "kstock", "" + stock(pr),
                "kdiscount", pr.get("discount"), "kbrand", pr.get("brand"), "ktype", pr.get("type"), "kstock_detail", stockDetail(pr));
    }

    Map<String, String> orderRow(Map<String, String> o) {
        Map<String, String> s = shop(o.get("shop")), rep = byId("rep", o.get("rep"));
        double total = db.get("line").stream().filter(l -> l.get("order").equals(o.get("id")))
                .mapToDouble(l -> num(l.get("qty")) * num(l.get("price"))).sum();
        return obj2("ksno", o.get("id"), "name", s.get("name"), "user", o.get("shop"), "shopname", s.get("shopname"),
                "address", s.get("address"), "mobile", s.get("mobile"), "invoice", o.get("invoice"), "Total", money(total),
                "invoiceDate", o.get("invoiceDate"), "status", o.get("status"), "repid", o.get("rep"),
                "repname", rep != null ? rep.get("name") : o.getOrDefault("repname", ""), "date", o.get("date"),
                "process", o.get("process"), "attachment", o.get("attachment").isEmpty() ? "no" : o.get("attachment"),
                "city", s.get("city"), "image", o.get("image"), "payment", paymentState(o), "admin", o.get("admin"),
                "admin_name", o.get("admin_name"), "type", o.get("type"));
    }

    Map<String, String> paymentRow(Map<String, String> r) {
        return obj2("ksno", r.get("id"), "invoiceno", r.get("invoiceno"), "paid", money(num(r.get("paid"))),
                "payment", money(num(r.get("payment"))), "date", r.get("date"), "type", r.get("type"), "user", r.get("shop"),
                "status", r.get("status"));
    }

    Map<String, String> feedbackRow(Map<String, String> f) {
        Map<String, String> l = byId("line", f.get("line")), o = l == null ? Map.of() : order(l), s = shop(o.get("shop"));
        Map<String, String> pr = l == null ? Map.of() : product(l), rep = byId("rep", f.get("salesrep"));
        return obj2("ksno", f.get("id"), "user", o.get("shop"), "shopname", s.get("shopname"), "name", s.get("name"),
                "itemname", pr.get("name"), "type", f.get("type"), "message", f.get("message"), "status", f.get("status"),
                "image", pr.get("image"), "salesrep", f.get("salesrep"), "salesname", rep == null ? "" : rep.get("name"),
                "invoice", o.get("image"));
    }

    // ---- helpers ----

    /** "paid" when the order's invoice has payments and none is pending, else "pending". */
    String paymentState(Map<String, String> o) {
        List<Map<String, String>> ps = rows("payment", r -> r.get("invoiceno").equals(o.get("invoice")), r -> r);
        return !ps.isEmpty() && ps.stream().allMatch(r -> r.get("status").equalsIgnoreCase("paid")) ? "paid" : "pending";
    }

    static boolean inMonth(String date, String month, String year) {
        LocalDate d = LocalDate.parse(date);
        boolean m = d.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH).equalsIgnoreCase(month)
                || month.equals("" + d.getMonthValue());
        return m && year.equals("" + d.getYear());
    }

    static String qtyError(String qty, Map<String, String> pr) {
        int q;
        try {
            q = Integer.parseInt(qty.trim());
        } catch (NumberFormatException e) {
            return "Enter a quantity";
        }
        if (q < 1) return "Quantity must be at least 1";
        if (q > stock(pr)) return stock(pr) < 1 ? "Out of stock" : "Only " + stock(pr) + " in stock";
        return null;
    }

    static int stock(Map<String, String> pr) {
        return (int) num(pr.get("stock"));
    }

    static String stockDetail(Map<String, String> pr) {
        return stock(pr) > 0 ? stock(pr) + " in stock" : "Out of stock";
    }

    Map<String, String> product(Map<String, String> r) {
        Map<String, String> pr = byId("product", r.get("product"));
        return pr != null ? pr : new HashMap<>();
    }

    Map<String, String> order(Map<String, String> line) {
        Map<String, String> o = byId("order", line.get("order"));
        return o != null ? o : new HashMap<>();
    }

    Map<String, String> shop(String id) {
        Map<String, String> s = byId("shop", id);
        return s != null ? s : new HashMap<>();
    }

    Map<String, String> byId(String kind, String id) {
        return id == null || id.isEmpty() ? null : first(kind, r -> r.get("id").equals(id));
    }

    Map<String, String> first(String kind, Predicate<Map<String, String>> f) {
        return db.get(kind).stream().filter(f).findFirst().orElse(null);
    }

    List<Map<String, String>> rows(String kind, Predicate<Map<String, String>> f,
                                   Function<Map<String, String>, Map<String, String>> as) {
        return db.get(kind).stream().filter(f).map(as).collect(Collectors.toList());
    }

    String nextId(String kind) {
        return "" + (db.get(kind).stream().mapToLong(r -> (long) num(r.get("id"))).max().orElse(0) + 1);
    }

    static Map<String, String> rec(String kind, String... values) {
        Map<String, String> r = new LinkedHashMap<>();
        String[] cols = COLS.get(kind);
        for (int i = 0; i < cols.length; i++) r.put(cols[i], i < values.length ? values[i] : "");
        return r;
    }

    static String feedbackStatus(String s) {
        return FEEDBACK_STATUS.stream().filter(x -> x.equalsIgnoreCase(s)).findFirst().orElse(null);
    }

    static String v(Map<String, String> p, String k) {
        String s = p.get(k);
        return s == null ? "" : s.trim();
    }

    static double num(String s) {
        try {
            return Double.parseDouble(s.trim().replace("%", ""));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(double d) {
        double r = Math.round(d * 100) / 100.0;
        return r == Math.rint(r) ? "" + (long) r : String.format(Locale.ROOT, "%.2f", r);
    }

    // ---- JSON ----

    static Map<String, String> obj2(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static String obj(String... kv) {
        return json(obj2(kv));
    }

    static String ok(String message, String... more) {
        Map<String, String> m = obj2("success", "1", "message", message);
        m.putAll(obj2(more));
        return json(m);
    }

    static String fail(String message) {
        return obj("success", "0", "message", message);
    }

    static String posts(List<Map<String, String>> rows) {
        return rows.stream().map(BackendStub::json).collect(Collectors.joining(",", "{\"posts\":[", "]}"));
    }

    static String json(Map<String, String> m) {
        return m.entrySet().stream().map(e -> q(e.getKey()) + ":" + q(e.getValue())).collect(Collectors.joining(",", "{", "}"));
    }

    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
