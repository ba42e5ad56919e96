// Stand-in for the app's REST backend, which cannot be had: serves its API and media from data.json.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

public class StandInServer {
    private interface Route { JsonElement run(Map<String, String> p); }

    private static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final JsonObject d;
    private final int wantedPort;
    private HttpServer server;

    public StandInServer(int port) {
        this(port, System.getProperty("standin.data", "stubs/server/backend/data.json"));
    }

    public StandInServer(int port, String dataPath) {
        wantedPort = port;
        try (Reader r = new InputStreamReader(new FileInputStream(dataPath), StandardCharsets.UTF_8)) {
            d = new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataPath, e);
        }
        String api = "/rest-api/v130/";
        routes.put("GET /json/", p -> o("status", "success", "countryCode", s(d.getAsJsonObject("config"), "country_code")));
        routes.put("GET " + api + "test", p -> o("status", "success"));
        routes.put("GET " + api + "config", p -> config());
        routes.put("POST " + api + "free_sub_register", p -> {
            boolean ok = user(p) != null && !p.get("device_id").isEmpty() && freeSubDevice(p.get("device_id")) == null;
            if (ok) d.getAsJsonArray("free_sub_devices").add(o("device_id", p.get("device_id"), "user_id", p.get("user_id"), "via", "register", "date", now()));
            return o("status", ok ? "success" : "false");
        });
        routes.put("GET " + api + "active_status_new", this::activeStatus);
        routes.put("GET " + api + "active_status", this::activeStatus);
        routes.put("GET " + api + "verify_insta_tel", p -> {
            JsonObject u = user(p);
            return rating(String.valueOf(u != null && has(u, "offers", "insta")), String.valueOf(u != null && has(u, "offers", "telegram")),
                    String.valueOf(u != null && has(u, "offers", "shareapp")));
        });
        routes.put("POST " + api + "add_telegram_insta_free_sub", p -> {
            JsonObject u = user(p);
            if (u == null || !Arrays.asList("insta", "telegram", "shareapp").contains(p.get("type")))
                return rating("error", "درخواست نامعتبر است", "");
            if (has(u, "offers", p.get("type"))) return rating("error", "این هدیه قبلاً دریافت شده است", "");
            u.getAsJsonArray("offers").add(p.get("type"));
            return rating("success", "درخواست شما ثبت شد و پس از بررسی، اشتراک هدیه فعال می‌شود", "");
        });
        routes.put("GET " + api + "invite_code", p -> {
            JsonObject u = user(p);
            return u == null ? rating("error", "کاربر پیدا نشد", "") : rating("success", s(u, "invite_code"), s(u, "invited_count"));
        });
        routes.put("GET " + api + "device_free_sub", p -> p.get("device_id").isEmpty() ? rating("error", "شناسه‌ی دستگاه نامعتبر است", "")
                : rating("success", freeSubDevice(p.get("device_id")) != null ? "have_free_sub" : "no_free_sub", ""));
        routes.put("GET " + api + "check_user_invited", p -> {
            JsonObject u = user(p);
            return u != null && !s(u, "invited_by").isEmpty() ? rating("success", "کد دعوت قبلاً ثبت شده است", "") : rating("false", "", "");
        });
        routes.put("POST " + api + "use_invite_code", this::useInviteCode);
        routes.put("GET " + api + "active_devices", p -> {
            JsonObject u = user(p);
            return json(u == null ? Stream.empty() : list("devices", u).stream().map(v -> o("id", s(v, "id"), "user_id", s(u, "id"),
                    "device_code", s(v, "device_id").equals(p.get("device_id")) ? "yes" : "no", "device_type", s(v, "device_type"),
                    "device_model", s(v, "device_model"), "last_login", s(v, "last_login"))));
        });
        routes.put("POST " + api + "login_check_number", p -> {
            JsonObject u = byLogin(p.get("user"));
            return u == null ? o("status", "error", "data", "کاربری با این شماره پیدا نشد")
                    : o("status", "success", "data", deviceOk(u, p.get("device_id")) ? "user_device_is_ok" : "user_device_limit", "user_id", s(u, "id"));
        });
        routes.put("POST " + api + "login", this::login);
        routes.put("POST " + api + "update_profile", p -> {
            JsonObject u = user(p);
            if (u == null) return rating("error", "کاربر پیدا نشد", "");
            if (p.get("name").trim().isEmpty() || p.get("province").trim().isEmpty()) return rating("error", "نام و استان را وارد کنید", "");
            u.addProperty("name", p.get("name").trim());
            u.addProperty("province", p.get("province").trim());
            return rating("success", "پروفایل ذخیره شد", "");
        });
        routes.put("GET " + api + "home_content_for_android", p -> home());
        routes.put("GET " + api + "blog", p -> json(list("blog", null).stream()));
        routes.put("POST " + api + "log_out_user", p -> logout(user(p), "device_id", p.get("android_id")));
        routes.put("POST " + api + "log_out_device", p -> logout(user(p), "id", p.get("device_id")));
        routes.put("POST " + api + "movie_request", p -> {
            if (p.get("movie_name").isEmpty()) throw new Fail(400, "movie_name is required");
            d.getAsJsonArray("movie_requests").add(o("name", p.get("name"), "email", p.get("email"), "movie_name", p.get("movie_name"),
                    "message", p.get("message"), "date", now()));
            return o("status", "success", "message", "درخواست شما ثبت شد");
        });
        routes.put("GET " + api + "content_by_star_id", p -> json(list("videos", null).stream()
                .filter(v -> has(v, "stars", p.get("id"))).sorted(by(v -> year(v)))
                .skip((Math.max(num(p, "page"), 1) - 1) * 15L).limit(15).map(this::video)));
        routes.put("GET " + api + "content_by_genre_id", p -> page(p, v -> has(v, "genre", p.get("id"))));
        routes.put("GET " + api + "content_by_country_id", p -> page(p, v -> has(v, "country", p.get("id"))));
        routes.put("GET " + api + "movies", p -> page(p, v -> s(v, "is_tvseries").equals("0")));
        routes.put("GET " + api + "tvseries", p -> page(p, v -> s(v, "is_tvseries").equals("1")));
        routes.put("GET " + api + "all_stars", p -> json(list("stars", null).stream().map(x -> pick(x, "star_id", "star_name", "image_url"))));
        routes.put("GET " + api + "all_country", p -> json(list("countries", null).stream().map(x -> pick(x, "country_id", "name", "image_url"))));
        routes.put("GET " + api + "all_tv_channel", p -> json(list("channels", null).stream().map(this::channel)));
        routes.put("GET " + api + "search", this::search);
        routes.put("GET " + api + "single_details", this::details);
        routes.put("POST " + api + "like", p -> {
            JsonObject v = need(find("videos", "videos_id", p.get("videos_id")), p.get("videos_id"));
            String uid = s(need(user(p), p.get("user_id")), "id"), on = p.get("type").equals("like") ? "likes" : "dislikes";
            boolean was = has(v, on, uid);
            remove(v.getAsJsonArray("likes"), uid);
            remove(v.getAsJsonArray("dislikes"), uid);
            if (!was) v.getAsJsonArray(on).add(uid);
            return likes(v, uid);
        });
        routes.put("GET " + api + "all_comments", p -> comments(c -> s(c, "videos_id").equals(p.get("id")) && s(c, "parent_id").isEmpty()));
        routes.put("GET " + api + "all_replies", p -> comments(c -> s(c, "parent_id").equals(p.get("id")) && !p.get("id").isEmpty()));
        routes.put("POST " + api + "comments", p -> addComment(p, ""));
        routes.put("POST " + api + "add_replay", p -> addComment(p, s(need(find("comments", "comments_id", p.get("comments_id")), p.get("comments_id")), "comments_id")));
        routes.put("GET " + api + "favorite", p -> {
            JsonObject u = user(p);
            return json(u == null ? Stream.empty() : list("videos", null).stream().filter(v -> has(u, "favorites", s(v, "videos_id"))).map(this::video));
        });
        routes.put("POST " + api + "add_favorite", p -> {
            JsonObject u = need(user(p), p.get("user_id"));
            need(find("videos", "videos_id", p.get("videos_id")), p.get("videos_id"));
            if (!has(u, "favorites", p.get("videos_id"))) u.getAsJsonArray("favorites").add(p.get("videos_id"));
            return rating("success", "به علاقه‌مندی‌ها اضافه شد", "");
        });
        routes.put("POST " + api + "remove_favorite", p -> {
            remove(need(user(p), p.get("user_id")).getAsJsonArray("favorites"), p.get("videos_id"));
            return rating("success", "از علاقه‌مندی‌ها حذف شد", "");
        });
        routes.put("POST " + api + "add_report", p -> {
            JsonObject u = need(user(p), p.get("user_id")), v = need(find("videos", "videos_id", p.get("videos_id")), p.get("videos_id"));
            String msg = String.join(" - ", Stream.of(p.get("video"), p.get("audio"), p.get("subtitle"), p.get("message").trim())
                    .filter(x -> !x.isEmpty()).toArray(String[]::new));
            if (msg.isEmpty()) return rating("error", "مشکل را انتخاب یا توضیح دهید", "");
            d.getAsJsonArray("reports").add(o("id", String.valueOf(d.getAsJsonArray("reports").size() + 1), "user_id", s(u, "id"), "video_id", s(v, "videos_id"),
                    "video_type", s(v, "is_tvseries").equals("1") ? "tvseries" : "movie", "name", s(v, "title"), "message", msg, "admin_reply", "",
                    "status", "pending", "date", now().substring(0, 10)));
            return rating("success", "گزارش شما ثبت شد", "");
        });
        routes.put("GET " + api + "user_reports", p -> json(list("reports", null).stream().filter(r -> s(r, "user_id").equals(p.get("user_id")))
                .map(r -> pick(r, "name", "date", "message", "admin_reply", "status", "video_id", "video_type"))));
        routes.put("GET " + api + "user_payments", p -> json(list("payments", null).stream().filter(r -> s(r, "user_id").equals(p.get("user_id")))
                .map(r -> pick(r, "name", "date", "video_id", "video_type"))));
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port() + "/"; }

    /** Test hook: gives the user a plan until the given time. */
    public synchronized void grantPlan(String userId, String packageTitle, long expireEpochSeconds) {
        need(find("users", "id", userId), userId).add("plan", o("package_title", packageTitle, "expire_time", expireEpochSeconds));
    }

    /** Test hook: records a paid purchase of the title for the user. */
    public synchronized void grantPurchase(String userId, String videoId) {
        need(find("users", "id", userId), userId);
        JsonObject v = need(find("videos", "videos_id", videoId), videoId);
        d.getAsJsonArray("payments").add(o("user_id", userId, "video_id", videoId, "video_type", s(v, "is_tvseries").equals("1") ? "tvseries" : "movie",
                "name", s(v, "title"), "date", now()));
    }

    /** Test hook: the live state (data.json plus every change made since start). */
    public synchronized JsonObject data() { return d; }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8095);
        s.start();
        System.out.println(s.url());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
        try {
            if (path.startsWith("/media/") || path.equals("/uploads/error.mp4")) {
                media(ex, path.substring(path.lastIndexOf('/') + 1));
                return;
            }
            Map<String, String> p = new HashMap<String, String>() {
                @Override public String get(Object k) { return getOrDefault(k, ""); }
            };
            form(ex.getRequestURI().getRawQuery(), p);
            if (ex.getRequestMethod().equals("POST")) form(new String(readAll(ex), StandardCharsets.UTF_8), p);
            Route r = routes.get(ex.getRequestMethod() + " " + path);
            if (r == null) throw new Fail(404, "not found");
            if (path.startsWith("/rest-api/") && !p.get("API-KEY").equals(s(d.getAsJsonObject("config"), "api_key")))
                throw new Fail(403, "invalid API-KEY");
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(r.run(p)).replace("\"media/", "\"" + base + "media/"));
        } catch (Fail f) {
            send(ex, f.code, "application/json; charset=utf-8", GSON.toJson(o("status", "error", "message", f.getMessage())));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(o("status", "error", "message", String.valueOf(e))));
        }
    }

    private void media(HttpExchange ex, String file) throws IOException {
        int dot = file.lastIndexOf('.');
        String stem = dot < 0 ? file : file.substring(0, dot), ext = dot < 0 ? "" : file.substring(dot + 1);
        switch (ext) {
            case "png": case "jpg":
                BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                int[] px = new int[48 * 48];
                Arrays.fill(px, stem.hashCode() & 0xFFFFFF);
                img.setRGB(0, 0, 48, 48, px, 0, 48);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
                break;
            case "vtt":
                send(ex, 200, "text/vtt; charset=utf-8", "WEBVTT\n\n00:00:00.000 --> 00:00:05.000\nزیرنویس نمونه " + stem + "\n");
                break;
            case "srt":
                send(ex, 200, "application/x-subrip; charset=utf-8", "1\n00:00:00,000 --> 00:00:05,000\nزیرنویس نمونه " + stem + "\n");
                break;
            case "m3u8":
                send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                        + "#EXTINF:1.045,\n" + stem + ".mp3\n#EXT-X-ENDLIST\n");
                break;
            case "mp4": case "mp3":
                // about one second of silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono)
                byte[] b = new byte[417 * 40];
                for (int i = 0; i < b.length; i += 417) {
                    b[i] = (byte) 0xFF; b[i + 1] = (byte) 0xFB; b[i + 2] = (byte) 0x90; b[i + 3] = (byte) 0xC4;
                }
                send(ex, 200, "audio/mpeg", b);
                break;
            case "html":
                JsonObject pages = d.getAsJsonObject("pages");
                send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>" + stem
                        + "</title></head><body>" + (pages.has(stem) ? "<p>" + s(pages, stem) + "</p>"
                        : "<video src=\"" + stem + ".mp4\" controls autoplay></video>") + "</body></html>");
                break;
            default:
                send(ex, 404, "text/plain", "not found");
        }
    }

    private JsonObject config() {
        JsonObject c = d.getAsJsonObject("config");
        JsonObject r = o("app_config", c.get("app_config"), "payment_config", c.get("payment_config"), "apk_update_info", c.get("apk_update_info"));
        r.add("genre", json(list("genres", null).stream().map(g -> o("genre_id", s(g, "genre_id"), "name", s(g, "name"), "url", s(g, "image_url")))));
        r.add("country", json(list("countries", null).stream().map(g -> pick(g, "country_id", "name"))));
        r.add("tv_category", json(list("tv_categories", null).stream().map(g -> pick(g, "live_tv_category_id", "live_tv_category"))));
        return r;
    }

    private JsonObject activeStatus(Map<String, String> p) {
        JsonObject u = user(p);
        JsonObject plan = u != null && u.has("plan") ? u.getAsJsonObject("plan") : null;
        long exp = plan == null ? 0 : plan.get("expire_time").getAsLong();
        boolean on = exp > System.currentTimeMillis() / 1000;
        return o("status", on ? "active" : "inactive", "package_title", on ? s(plan, "package_title") : "",
                "expire_date", on ? new SimpleDateFormat("dd-MM-yyyy").format(new Date(exp * 1000)) : "",
                "expire_time", on ? String.valueOf(exp) : "0000000000", "user_valid_id", u == null ? "0" : "1",
                "user_province", u == null ? "" : s(u, "province"));
    }

    private JsonObject useInviteCode(Map<String, String> p) {
        JsonObject u = user(p);
        JsonObject owner = list("users", null).stream().filter(x -> s(x, "invite_code").equalsIgnoreCase(p.get("code").trim())).findFirst().orElse(null);
        if (u == null) return rating("error", "کاربر پیدا نشد", "");
        if (owner == null) return rating("error", "کد دعوت نامعتبر است", "");
        if (owner == u) return rating("error", "نمی‌توانید کد دعوت خودتان را وارد کنید", "");
        if (!s(u, "invited_by").isEmpty()) return rating("error", "شما قبلاً کد دعوت وارد کرده‌اید", "");
        if (p.get("device_id").isEmpty() || freeSubDevice(p.get("device_id")) != null)
            return rating("error", "این دستگاه قبلاً هدیه‌ی دعوت را گرفته است", "");
        u.addProperty("invited_by", s(owner, "id"));
        owner.addProperty("invited_count", owner.get("invited_count").getAsInt() + 1);
        d.getAsJsonArray("free_sub_devices").add(o("device_id", p.get("device_id"), "user_id", s(u, "id"), "via", "invite", "date", now()));
        return rating("success", "کد دعوت با موفقیت ثبت شد", "");
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject u = byLogin(p.get("user"));
        if (u == null) return o("status", "error", "data", "کاربری با این مشخصات پیدا نشد");
        if (!s(u, "password").equals(p.get("pass"))) return o("status", "error", "data", "رمز عبور اشتباه است");
        if (!deviceOk(u, p.get("device_id"))) return o("status", "error", "data", "تعداد دستگاه‌های فعال این حساب به حد مجاز رسیده است");
        JsonObject dev = find(u.getAsJsonArray("devices"), "device_id", p.get("device_id"));
        if (dev == null) {
            int id = 0;
            for (JsonObject x : list("users", null)) for (JsonObject y : list("devices", x)) id = Math.max(id, Integer.parseInt(s(y, "id")));
            u.getAsJsonArray("devices").add(dev = o("id", String.valueOf(id + 1), "device_id", p.get("device_id")));
        }
        dev.addProperty("device_type", p.get("platform"));
        dev.addProperty("device_model", p.get("device_name"));
        dev.addProperty("last_login", now());
        dev.addProperty("token", UUID.randomUUID().toString());
        return o("status", "success", "data", "", "user_id", s(u, "id"), "name", s(u, "name"), "email", s(u, "email"),
                "image_url", s(u, "image_url"), "token", s(dev, "token"));
    }

    private JsonObject logout(JsonObject u, String key, String value) {
        if (u != null) for (Iterator<JsonElement> it = u.getAsJsonArray("devices").iterator(); it.hasNext(); )
            if (s(it.next().getAsJsonObject(), key).equals(value)) {
                it.remove();
                return rating("success", "user_loged_out", "");
            }
        return rating("error", "device_not_found", "");
    }

    private JsonObject home() {
        JsonObject sl = d.getAsJsonObject("sliders");
        JsonObject r = o("slider", sl.get("slider"), "slider_second", sl.get("slider_second"),
                "notification", o("slider_type", "notification", "slide", d.get("notifications")));
        r.add("all_genre", json(list("genres", null).stream().map(g -> pick(g, "genre_id", "name", "description", "image_url"))));
        r.add("all_country", json(list("countries", null).stream().map(g -> pick(g, "country_id", "name", "image_url"))));
        r.add("popular_stars", json(list("stars", null).stream().filter(x -> x.get("popular").getAsBoolean()).map(x -> pick(x, "star_id", "star_name", "image_url"))));
        r.add("featured_tv_channel", json(list("channels", null).stream().filter(x -> x.get("featured").getAsBoolean()).map(this::channel)));
        r.add("features_genre_and_movie", json(list("home_sections", null).stream().map(h -> {
            String desc = s(h, "description");
            JsonObject x = h.deepCopy();
            x.add("videos", json(list("videos", null).stream().filter(v -> desc.equals("movies") ? s(v, "is_tvseries").equals("0")
                    : desc.equals("series") ? s(v, "is_tvseries").equals("1") : has(v, "genre", s(h, "genre_id")))
                    .sorted(by(v -> Double.parseDouble(s(v, "videos_id")))).limit(10).map(this::video)));
            return x;
        })));
        return r;
    }

    private JsonObject search(Map<String, String> p) {
        String q = p.get("q").trim().toLowerCase(), type = p.get("type");
        int page = Math.max(num(p, "page"), 1), genre = num(p, "genre_id"), country = num(p, "country_id"), tv = num(p, "tv_category_id"),
                dubbed = num(p, "dubbed"), sort = num(p, "sort");
        int yMin = num(p, "year_min"), yMax = p.get("year_max").isEmpty() ? 9999 : num(p, "year_max");
        double iMin = num(p, "imdb_min"), iMax = p.get("imdb_max").isEmpty() ? 10 : num(p, "imdb_max");
        JsonArray movies = json(list("videos", null).stream()
                .filter(v -> q.isEmpty() || s(v, "title").toLowerCase().contains(q) || s(v, "slug").contains(q))
                .filter(v -> !type.equals("movie") && !type.equals("tvseries") || s(v, "is_tvseries").equals(type.equals("movie") ? "0" : "1"))
                .filter(v -> !type.equals("tv") && year(v) >= yMin && year(v) <= yMax)
                .filter(v -> Double.parseDouble(s(v, "imdb_rating")) >= iMin && Double.parseDouble(s(v, "imdb_rating")) <= iMax)
                .filter(v -> (genre == 0 || has(v, "genre", String.valueOf(genre))) && (country == 0 || has(v, "country", String.valueOf(country))))
                .filter(v -> dubbed == 0 || s(v, "dubbed").equals(dubbed == 1 ? "1" : "0"))
                .sorted(by(v -> sort == 2 ? Double.parseDouble(s(v, "imdb_rating")) : sort == 3 ? year(v)
                        : sort == 4 ? Double.parseDouble(s(v, "total_view")) : Double.parseDouble(s(v, "videos_id"))))
                .skip((page - 1) * 10L).limit(10)
                .map(v -> pick(v, "videos_id", "title", "release", "imdb_rating", "thumbnail_url", "is_tvseries", "is_persian")));
        boolean channels = page == 1 && (type.isEmpty() || type.equals("all") || type.equals("tv")) && (!q.isEmpty() || tv > 0);
        JsonArray tvs = json(!channels ? Stream.empty() : list("channels", null).stream()
                .filter(c -> (q.isEmpty() || s(c, "tv_name").toLowerCase().contains(q)) && (tv == 0 || s(c, "category_id").equals(String.valueOf(tv))))
                .map(this::channel));
        return o("movie", movies, "tv_channels", tvs);
    }

    private JsonObject details(Map<String, String> p) {
        if (p.get("type").equals("tv")) return channelDetails(p);
        JsonObject v = find("videos", "videos_id", p.get("id"));
        if (v == null || !s(v, "is_tvseries").equals(p.get("type").equals("tvseries") ? "1" : "0")) throw new Fail(404, "not found");
        int vid = Integer.parseInt(s(v, "videos_id"));
        JsonObject r = video(v), u = user(p);
        r.add("genre", json(list("genres", null).stream().filter(g -> has(v, "genre", s(g, "genre_id")))
                .map(g -> o("genre_id", s(g, "genre_id"), "name", s(g, "name"), "url", s(g, "image_url")))));
        r.add("country", json(list("countries", null).stream().filter(c -> has(v, "country", s(c, "country_id"))).map(c -> pick(c, "country_id", "name"))));
        r.add("cast", json(list("stars", null).stream().filter(x -> has(v, "stars", s(x, "star_id"))).map(x -> pick(x, "star_id", "star_name", "image_url"))));
        r.add("videos", sources(v, "servers", vid * 100));
        r.add("download_links", sources(v, "downloads", vid * 100 + 50));
        r.add("season", json((v.has("seasons") ? list("seasons", v) : new ArrayList<JsonObject>()).stream()
                .map(se -> o("seasons_name", s(se, "name"), "episodes", json(list("episodes", se).stream().map(e -> o("id", s(e, "id"), "label", s(e, "name"),
                        "file_type", s(e, "type"), "file_url", s(e, "url"), "image_url", s(e, "thumbnail_url"), "is_paid", s(e, "is_paid"),
                        "download", s(e, "download"), "add_date", s(e, "add_date"), "subtitle", e.get("subtitles"))))))));
        likes(v, u == null ? "" : s(u, "id")).entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
        r.addProperty("is_favorite", String.valueOf(u != null && has(u, "favorites", s(v, "videos_id"))));
        r.addProperty("user_bought", String.valueOf(u != null && list("payments", null).stream()
                .anyMatch(x -> s(x, "user_id").equals(s(u, "id")) && s(x, "video_id").equals(s(v, "videos_id")))));
        return r;
    }

    /** A live channel in single_details' shape: its stream is the one entry in videos, and it has no other lists. */
    private JsonObject channelDetails(Map<String, String> p) {
        JsonObject c = find("channels", "live_tv_id", p.get("id"));
        if (c == null) throw new Fail(404, "not found");
        return o("title", s(c, "tv_name"), "description", s(c, "description"), "slug", "", "release", "", "runtime", "", "video_quality", "",
                "imdb_rating", "", "is_paid", "0", "total_view", "0", "thumbnail_url", s(c, "thumbnail_url"), "poster_url", s(c, "thumbnail_url"),
                "genre", new JsonArray(), "country", new JsonArray(), "cast", new JsonArray(), "download_links", new JsonArray(), "season", new JsonArray(),
                "like_count", "0", "dislike_count", "0", "user_like", "2", "is_favorite", "false", "user_bought", "false",
                "videos", json(Stream.of(o("id", s(c, "live_tv_id"), "label", s(c, "tv_name"), "file_type", s(c, "stream_from"),
                        "file_url", s(c, "stream_url"), "image_url", s(c, "thumbnail_url"), "is_paid", "0", "subtitle", new JsonArray()))));
    }

    private JsonArray sources(JsonObject v, String key, int firstId) {
        List<JsonObject> l = v.has(key) ? list(key, v) : new ArrayList<>();
        return json(java.util.stream.IntStream.range(0, l.size()).mapToObj(i -> o("id", String.valueOf(firstId + i + 1), "label", s(l.get(i), "label"),
                "file_type", s(l.get(i), "type"), "file_url", s(l.get(i), "url"), "image_url", s(v, "thumbnail_url"), "is_paid", s(v, "is_paid"), "download", "1", "subtitle", v.get("subtitles"))));
    }

    private JsonObject likes(JsonObject v, String uid) {
        return o("like_count", String.valueOf(v.getAsJsonArray("likes").size()), "dislike_count", String.valueOf(v.getAsJsonArray("dislikes").size()),
                "user_like", has(v, "likes", uid) ? "1" : has(v, "dislikes", uid) ? "0" : "2");
    }

    private JsonArray comments(java.util.function.Predicate<JsonObject> which) {
        return json(list("comments", null).stream().filter(which).map(c -> {
            JsonObject u = find("users", "id", s(c, "user_id")), v = find("videos", "videos_id", s(c, "videos_id"));
            JsonObject plan = u != null && u.has("plan") ? u.getAsJsonObject("plan") : null;
            return o("comments_id", s(c, "comments_id"), "videos_id", s(c, "videos_id"), "user_id", s(c, "user_id"),
                    "user_name", u != null ? s(u, "name") : s(c, "user_name"), "user_img_url", u != null ? s(u, "image_url") : "", "comments", s(c, "comments"),
                    "comment_at", s(c, "comment_at"), "reply_count", String.valueOf(list("comments", null).stream().filter(x -> s(x, "parent_id").equals(s(c, "comments_id"))).count()),
                    "is_admin", s(c, "is_admin"), "is_subscriber", plan != null && plan.get("expire_time").getAsLong() > System.currentTimeMillis() / 1000 ? "1" : "0",
                    "is_liked", v == null ? "2" : likes(v, s(c, "user_id")).get("user_like").getAsString(), "spoil", s(c, "spoil"));
        }));
    }

    private JsonObject addComment(Map<String, String> p, String parentId) {
        JsonObject u = need(user(p), p.get("user_id"));
        need(find("videos", "videos_id", p.get("videos_id")), p.get("videos_id"));
        if (p.get("comment").trim().isEmpty()) return rating("error", "متن نظر خالی است", "");
        d.getAsJsonArray("comments").add(o("comments_id", String.valueOf(list("comments", null).stream().mapToInt(c -> Integer.parseInt(s(c, "comments_id"))).max().orElse(0) + 1),
                "videos_id", p.get("videos_id"), "user_id", s(u, "id"), "parent_id", parentId, "comments", p.get("comment").trim(), "comment_at", now(),
                "spoil", p.get("spoil").equals("1") ? "1" : "0", "is_admin", "0", "likes", new JsonArray()));
        return rating("success", "نظر شما ثبت شد", "");
    }

    private static void remove(JsonArray a, String value) {
        for (Iterator<JsonElement> it = a.iterator(); it.hasNext(); ) if (it.next().getAsString().equals(value)) it.remove();
    }

    private JsonArray page(Map<String, String> p, java.util.function.Predicate<JsonObject> keep) {
        return json(list("videos", null).stream().filter(keep).sorted(by(v -> Double.parseDouble(s(v, "videos_id"))))
                .skip((Math.max(num(p, "page"), 1) - 1) * 10L).limit(10).map(this::video));
    }

    private JsonObject video(JsonObject v) {
        return pick(v, "videos_id", "title", "description", "slug", "release", "runtime", "video_quality", "imdb_rating", "is_tvseries",
                "is_paid", "is_persian", "total_view", "thumbnail_url", "poster_url");
    }

    private JsonObject channel(JsonObject c) {
        return pick(c, "live_tv_id", "tv_name", "thumbnail_url", "stream_from", "stream_url");
    }

    private JsonObject rating(String status, String message, String count) {
        return o("status", status, "message", message, "user_rates_count", count);
    }

    private JsonObject user(Map<String, String> p) { return find("users", "id", p.get("user_id")); }

    private JsonObject byLogin(String login) {
        return list("users", null).stream().filter(u -> !login.trim().isEmpty()
                && (s(u, "phone").equals(login.trim()) || s(u, "email").equalsIgnoreCase(login.trim()))).findFirst().orElse(null);
    }

    private boolean deviceOk(JsonObject u, String deviceId) {
        int limit = Integer.parseInt(s(d.getAsJsonObject("config").getAsJsonObject("app_config"), "login_limit"));
        return u.getAsJsonArray("devices").size() < limit || find(u.getAsJsonArray("devices"), "device_id", deviceId) != null;
    }

    private JsonObject freeSubDevice(String deviceId) { return find("free_sub_devices", "device_id", deviceId); }

    private List<JsonObject> list(String key, JsonObject in) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : (in != null ? in : d).getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject find(String key, String field, String value) { return find(d.getAsJsonArray(key), field, value); }

    private static JsonObject find(JsonArray a, String field, String value) {
        for (JsonElement e : a) if (s(e.getAsJsonObject(), field).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private static <T> T need(T found, String id) {
        if (found == null) throw new IllegalArgumentException("no such id: " + id);
        return found;
    }

    private static boolean has(JsonObject o, String arrayKey, String value) {
        for (JsonElement e : o.getAsJsonArray(arrayKey)) if (e.getAsString().equals(value)) return true;
        return false;
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static int year(JsonObject v) { return Integer.parseInt(s(v, "release").substring(0, 4)); }

    private static int num(Map<String, String> p, String k) {
        try {
            return p.get(k).isEmpty() ? k.equals("page") ? 1 : 0 : Integer.parseInt(p.get(k));
        } catch (NumberFormatException e) {
            throw new Fail(400, "bad number: " + k);
        }
    }

    private static Comparator<JsonObject> by(Function<JsonObject, Number> key) {
        return Comparator.comparingDouble((JsonObject v) -> key.apply(v).doubleValue()).reversed();
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (src.has(k)) o.add(k, src.get(k).deepCopy());
        return o;
    }

    private static JsonArray json(Stream<? extends JsonElement> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    private static void form(String raw, Map<String, String> p) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
