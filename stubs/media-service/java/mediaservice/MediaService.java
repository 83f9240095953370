// Stand-in for the app's media service: a local HTTP server doing the real work on its own data.
package mediaservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class MediaService {
    private static final int PAGE = 4, MAX_PROFILES = 5;
    private static final String CLIP_LENGTH = "00:00:03";

    static final class Account {
        String id, first, last, email, password, code = "", resetCode = "";
        boolean active, resetOk;
        final List<Profile> profiles = new ArrayList<>();
    }

    static final class Profile {
        String id, name, maturity, picture = "", created, updated;
        final LinkedHashSet<String> watch = new LinkedHashSet<>(), fav = new LinkedHashSet<>();
        final LinkedHashMap<String, String[]> cont = new LinkedHashMap<>();
        final LinkedList<String> recent = new LinkedList<>();
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path outbox, pictures;
    private final String root;
    private final JsonObject cat;
    private final Map<String, JsonObject> titles = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] placeholder, clip;
    private int nextId = 1;

    private MediaService(int port, Path stateDir) throws IOException {
        outbox = Files.createDirectories(stateDir.resolve("outbox"));
        pictures = Files.createDirectories(stateDir.resolve("pictures"));
        try (InputStreamReader r = new InputStreamReader(resource("catalogue.json"), UTF_8)) {
            cat = JsonParser.parseReader(r).getAsJsonObject();
        }
        try (InputStream a = resource("placeholder.png"); InputStream b = resource("sample.mp4")) {
            placeholder = a.readAllBytes();
            clip = b.readAllBytes();
        }
        for (JsonElement m : cat.getAsJsonArray("movies")) index(m.getAsJsonObject(), "movie", null);
        for (JsonElement t : cat.getAsJsonArray("tvshows")) {
            index(t.getAsJsonObject(), "tvshow", null);
            for (JsonElement e : t.getAsJsonObject().getAsJsonArray("episodes")) index(e.getAsJsonObject(), "episode", s(t.getAsJsonObject(), "id"));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "media-service");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        root = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public static MediaService start(int port, Path stateDir) throws IOException {
        return new MediaService(port, stateDir);
    }

    public String baseUrl() {
        return root + "api/";
    }

    public Path outbox() {
        return outbox;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dir = args.length > 1 ? Paths.get(args[1]) : Files.createTempDirectory("media-service");
        System.out.println(start(port, dir).baseUrl());
        Thread.currentThread().join();
    }

    private static InputStream resource(String name) throws IOException {
        InputStream in = MediaService.class.getResourceAsStream("/" + name);
        if (in == null) throw new IOException(name + " is not on the class path");
        return in;
    }

    private void index(JsonObject v, String kind, String show) {
        v.addProperty("kind", kind);
        if (show != null) v.addProperty("show", show);
        titles.put(s(v, "id"), v);
    }

    // ---- HTTP ----

    private void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Map<String, String> f = new HashMap<>();
                form(x.getRequestURI().getRawQuery(), f);
                form(new String(x.getRequestBody().readAllBytes(), UTF_8), f);
                String auth = x.getRequestHeaders().getFirst("Authorization");
                String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
                JsonObject out;
                synchronized (this) {
                    out = api(path.substring(5), f, token);
                }
                byte[] b = (out == null ? fail("Unknown endpoint") : out).toString().getBytes(UTF_8);
                x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                x.sendResponseHeaders(out == null ? 404 : 200, b.length);
                x.getResponseBody().write(b);
            } else if (path.startsWith("/media/video/")) {
                file(x, clip, "video/mp4");
            } else if (path.equals("/media/placeholder.png")) {
                file(x, placeholder, "image/png");
            } else if (path.startsWith("/media/pictures/") && path.substring(16).matches("[\\w-]+\\.(jpg|png)")
                    && Files.isRegularFile(pictures.resolve(path.substring(16)))) {
                file(x, Files.readAllBytes(pictures.resolve(path.substring(16))), path.endsWith("png") ? "image/png" : "image/jpeg");
            } else {
                x.sendResponseHeaders(404, -1);
            }
        } catch (Exception e) {
            byte[] b = fail("Server error: " + e).toString().getBytes(UTF_8);
            x.sendResponseHeaders(500, b.length);
            x.getResponseBody().write(b);
        } finally {
            x.close();
        }
    }

    private static void form(String s, Map<String, String> f) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) f.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    /** Sends bytes with Content-Length, answering a single "Range: bytes=a-b" with 206. */
    private static void file(HttpExchange x, byte[] b, String type) throws IOException {
        Headers h = x.getResponseHeaders();
        h.set("Content-Type", type);
        h.set("Accept-Ranges", "bytes");
        int from = 0, to = b.length - 1, code = 200;
        String range = x.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d*-\\d*")) {
            String[] r = range.substring(6).split("-", -1);
            if (r[0].isEmpty()) from = Math.max(0, b.length - Integer.parseInt(r[1]));
            else {
                from = Integer.parseInt(r[0]);
                if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
            }
            if (from > to) {
                h.set("Content-Range", "bytes */" + b.length);
                x.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + b.length);
        }
        if (x.getRequestMethod().equals("HEAD")) {
            h.set("Content-Length", "" + (to - from + 1));
            x.sendResponseHeaders(code, -1);
            return;
        }
        x.sendResponseHeaders(code, to - from + 1);
        x.getResponseBody().write(b, from, to - from + 1);
    }

    // ---- JSON helpers ----

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            j.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Boolean
                    ? new JsonPrimitive((Boolean) v) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return j;
    }

    private static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject j = o("response", true, "message", msg);
        if (data != null) j.add("data", data);
        return j;
    }

    private static JsonObject fail(String msg) {
        return o("response", false, "message", msg);
    }

    // ---- catalogue views ----

    private String image() {
        return root + "media/placeholder.png";
    }

    private String playLink(String id) {
        return root + "media/video/" + id + ".mp4";
    }

    private List<JsonObject> all(String kind, Predicate<JsonObject> keep) {
        return titles.values().stream().filter(v -> s(v, "kind").equals(kind) && keep.test(v)).collect(Collectors.toList());
    }

    private boolean inGenre(JsonObject v, String genre) {
        for (JsonElement g : v.getAsJsonArray("genres")) if (g.getAsString().equals(genre)) return true;
        return false;
    }

    private String genreNames(JsonObject v) {
        List<String> n = new ArrayList<>();
        for (JsonElement g : v.getAsJsonArray("genres"))
            for (JsonElement c : cat.getAsJsonArray("genres"))
                if (s(c.getAsJsonObject(), "id").equals(g.getAsString())) n.add(s(c.getAsJsonObject(), "name"));
        return String.join(", ", n);
    }

    /** The movie or show a list entry stands for: an episode stands for its show. */
    private JsonObject title(String id) {
        JsonObject v = titles.get(id);
        return v != null && s(v, "kind").equals("episode") ? titles.get(s(v, "show")) : v;
    }

    private JsonObject item(JsonObject v, Profile p) {
        String id = s(v, "id");
        return o("data_id", id, "data_title", s(v, "title"), "data_description", s(v, "description"),
                "banner_image", image(), "poster_image", image(), "data_type", s(v, "kind"),
                "publish_date", s(v, "publish_date"), "watchlist", p != null && p.watch.contains(id),
                "favourite", p != null && p.fav.contains(id));
    }

    private List<JsonObject> items(List<JsonObject> l, Profile p) {
        return l.stream().map(v -> item(v, p)).collect(Collectors.toList());
    }

    private List<JsonObject> newest(String kind, Profile p) {
        List<JsonObject> l = all(kind, v -> true);
        l.sort(Comparator.comparing((JsonObject v) -> s(v, "publish_date")).reversed());
        return items(l.subList(0, Math.min(6, l.size())), p);
    }

    /** A page of list: {key:[...], paginate:{next_page_url, current_page, total}}; the next URL repeats the fields. */
    private JsonObject page(String path, Map<String, String> f, String key, List<JsonObject> list) {
        int page = Math.max(1, num(f.get("page"), 1)), size = Math.min(PAGE, Math.max(1, num(f.get("limit"), PAGE)));
        if ("false".equals(f.get("paginate"))) size = Math.max(1, list.size());
        int from = Math.min(list.size(), (page - 1) * size), to = Math.min(list.size(), from + size);
        StringBuilder next = new StringBuilder();
        if (to < list.size()) {
            next.append(baseUrl()).append(path).append("?page=").append(page + 1);
            for (Map.Entry<String, String> e : new java.util.TreeMap<>(f).entrySet())
                if (!e.getKey().equals("page"))
                    next.append('&').append(URLEncoder.encode(e.getKey(), UTF_8)).append('=').append(URLEncoder.encode(e.getValue(), UTF_8));
        }
        JsonObject d = new JsonObject();
        d.add(key, arr(list.subList(from, to)));
        d.add("paginate", o("next_page_url", next.toString(), "current_page", page, "total", list.size()));
        return d;
    }

    private static int num(String v, int dflt) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }

    // ---- accounts ----

    private String code() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    private void mail(Account a, String subject, String text) throws IOException {
        Files.writeString(outbox.resolve(a.email + ".txt"),
                "To: " + a.email + "\nSubject: " + subject + "\n\nHello " + a.first + ",\n\n" + text + "\n");
    }

    private String token(Account a) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String t = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(t, a);
        return t;
    }

    private JsonObject user(Account a, String token) {
        return o("user_id", a.id, "email", a.email, "first_name", a.first, "last_name", a.last, "profile_pic", "",
                "child_mode", "0", "signup_type", "email", "user_subscription", "free", "token", token);
    }

    private Account account(Map<String, String> f) {
        return accounts.get(f.getOrDefault("email", "").trim().toLowerCase());
    }

    private JsonObject api(String path, Map<String, String> f, String bearer) throws IOException {
        String email = f.getOrDefault("email", "").trim(), password = f.getOrDefault("password", "");
        Account acc = account(f);
        switch (path) {
            case "registeruser": {
                String first = f.getOrDefault("first_name", "").trim(), last = f.getOrDefault("last_name", "").trim();
                if (first.isEmpty() || last.isEmpty() || password.isEmpty() || !email.matches("[^@\\s/\\\\]+@[^@\\s/\\\\]+"))
                    return fail("Enter your name, a valid email and a password");
                if (acc != null && acc.active) return fail("Email already registered");
                if (acc == null) {
                    acc = new Account();
                    acc.id = "" + nextId++;
                    accounts.put(email.toLowerCase(), acc);
                }
                acc.first = first;
                acc.last = last;
                acc.email = email;
                acc.password = password;
                acc.code = code();
                mail(acc, "Activate your account", "Your activation code is " + acc.code + ".");
                return ok("Registered: enter the code we mailed to " + email, user(acc, token(acc)));
            }
            case "activeaccount":
                if (acc == null || acc.code.isEmpty() || !acc.code.equals(f.getOrDefault("otp", "").trim())) return fail("Invalid code");
                acc.active = true;
                acc.code = "";
                return ok("Account activated", user(acc, token(acc)));
            case "login":
                if (acc == null) return fail("No account found for this email");
                if (!acc.password.equals(password)) return fail("Wrong password");
                if (!acc.active) return fail("Account not activated: enter the code mailed to you");
                return ok("Login successful", user(acc, token(acc)));
            case "forgotpassword":
                if (acc == null) return fail("Email not registered");
                acc.resetCode = code();
                acc.resetOk = false;
                mail(acc, "Reset your password", "Your password reset code is " + acc.resetCode + ".");
                return ok("Code sent to your email", null);
            case "forgotlink":
                if (acc == null || acc.resetCode.isEmpty() || !acc.resetCode.equals(f.getOrDefault("otp", "").trim())) return fail("Invalid code");
                acc.resetCode = "";
                acc.resetOk = true;
                return ok("Code verified", o("user_id", acc.id));
            case "changepassord": {
                Account a = accounts.values().stream().filter(x -> x.id.equals(f.get("user_id"))).findFirst().orElse(null);
                if (a == null || !a.resetOk) return fail("Verify the code mailed to you first");
                if (password.isEmpty() || !password.equals(f.get("confirm_password"))) return fail("Passwords do not match");
                a.password = password;
                a.resetOk = false;
                return ok("Password changed", null);
            }
            default:
        }
        Account a = tokens.get(bearer);
        if (a == null) return fail("Unauthorized");
        String pid = f.getOrDefault("profile_id", "");
        Profile p = a.profiles.stream().filter(x -> x.id.equals(pid)).findFirst().orElse(null);
        if (p == null && !pid.isEmpty()) return fail("Profile not found");
        return authed(path, f, a, p, bearer);
    }

    // ---- calls that need a token ----

    private JsonObject authed(String path, Map<String, String> f, Account a, Profile p, String bearer) throws IOException {
        String id = f.getOrDefault("data_id", "").trim(), key = f.getOrDefault("search_key", "").trim().toLowerCase();
        Predicate<JsonObject> match = v -> s(v, "title").toLowerCase().contains(key);
        switch (path) {
            case "logout":
                tokens.remove(bearer);
                return ok("Logged out", null);
            case "close": {
                String rid = f.getOrDefault("reason_id", "").trim();
                if (f.getOrDefault("reason", "").trim().isEmpty()
                        && cat.getAsJsonArray("reasons").asList().stream().noneMatch(r -> s(r.getAsJsonObject(), "id").equals(rid)))
                    return fail("Select a reason");
                for (Profile x : a.profiles) dropPicture(x);
                accounts.values().remove(a);
                tokens.values().removeIf(x -> x == a);
                return ok("Account closed", null);
            }
            case "reason": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement r : cat.getAsJsonArray("reasons"))
                    l.add(o("id", s(r.getAsJsonObject(), "id"), "label", s(r.getAsJsonObject(), "label")));
                return ok("Reasons", arr(l));
            }
            case "maturitylevel": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement m : cat.getAsJsonArray("maturity_levels")) l.add(o("maturity_level", m.getAsString()));
                return ok("Maturity levels", arr(l));
            }
            case "profilelist":
                return ok(a.profiles.isEmpty() ? "No profiles yet" : "Profiles",
                        arr(a.profiles.stream().map(x -> profile(a, x)).collect(Collectors.toList())));
            case "profilecreate":
            case "profileupdate": {
                boolean create = path.equals("profilecreate");
                String name = f.getOrDefault("profile_name", "").trim(), level = maturity(f.getOrDefault("maturity_level", ""));
                String img = f.getOrDefault("profile_image", "").trim();
                if (!create && p == null) return fail("Profile not found");
                if (create && a.profiles.size() >= MAX_PROFILES) return fail("You can add at most " + MAX_PROFILES + " profiles");
                if (name.isEmpty()) return fail("Enter a profile name");
                if (level == null) return fail("Choose a maturity level");
                byte[] pic;
                try {
                    pic = Base64.getMimeDecoder().decode(img);
                } catch (IllegalArgumentException e) {
                    return fail("The picture is not valid base64");
                }
                if (create) {
                    p = new Profile();
                    p.id = "" + nextId++;
                    a.profiles.add(p);
                }
                p.name = name;
                p.maturity = level;
                if (pic.length > 0) {
                    dropPicture(p);
                    p.picture = "profile" + p.id + "-" + nextId++ + (pic[0] == (byte) 0x89 ? ".png" : ".jpg");
                    Files.write(pictures.resolve(p.picture), pic);
                }
                p.updated = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                if (create) p.created = p.updated;
                return ok(create ? "Profile created" : "Profile updated", profile(a, p));
            }
            case "profileremove":
                if (p == null) return fail("Profile not found");
                dropPicture(p);
                a.profiles.remove(p);
                return ok("Profile removed", null);
            case "genreslist": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement g : cat.getAsJsonArray("genres"))
                    l.add(o("genres_id", s(g.getAsJsonObject(), "id"), "genres_name", s(g.getAsJsonObject(), "name"), "genres_image", image()));
                return ok("Genres", arr(l));
            }
            case "movies":
            case "tvshows": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement g : cat.getAsJsonArray("genres")) {
                    String gid = s(g.getAsJsonObject(), "id");
                    List<JsonObject> v = items(all(path.equals("movies") ? "movie" : "tvshow", x -> inGenre(x, gid)), p);
                    if (!v.isEmpty()) l.add(o("genres_id", gid, "genres_name", s(g.getAsJsonObject(), "name"), "videos", arr(v)));
                }
                return ok("Titles by genre", arr(l));
            }
            case "genresvideo":
            case "genrestvshow": {
                String gid = f.getOrDefault("genres_id", "");
                return ok("Titles of the genre", page(path, f, "video",
                        items(all(path.equals("genresvideo") ? "movie" : "tvshow", v -> inGenre(v, gid)), p)));
            }
            case "movie/newrelease":
                return ok("New releases", arr(newest("movie", p)));
            case "tvshow/newrelease":
                return ok("New releases", arr(newest("tvshow", p)));
            case "movie/tranding":
                return ok("Trending", arr(items(all("movie", v -> v.get("trending").getAsBoolean()), p)));
            case "tvshow/trending":
                return ok("Trending", arr(items(all("tvshow", v -> v.get("trending").getAsBoolean()), p)));
            case "movieslidervideos":
            case "tvshowslidervideos": {
                List<JsonObject> l = all(path.startsWith("movie") ? "movie" : "tvshow", v -> v.get("slider").getAsBoolean()).stream()
                        .map(v -> o("data_id", s(v, "id"), "data_title", s(v, "title"), "data_type", s(v, "kind"), "banner_image", image()))
                        .collect(Collectors.toList());
                return l.isEmpty() ? fail("Nothing to show") : ok("Slider", arr(l));
            }
            case "morelikethis/movies": {
                JsonObject m = titles.get(id);
                if (m == null || !s(m, "kind").equals("movie")) return fail("Video not found");
                return ok("More like this", arr(items(all("movie", v -> v != m
                        && v.getAsJsonArray("genres").asList().stream().anyMatch(g -> inGenre(m, g.getAsString()))), p)));
            }
            case "videodetails": {
                JsonObject v = titles.get(id);
                if (v == null || s(v, "kind").equals("tvshow")) return fail("Video not found");
                JsonObject t = title(id);
                long likes = accounts.values().stream().flatMap(x -> x.profiles.stream()).filter(x -> x.fav.contains(s(t, "id"))).count();
                JsonObject d = o("data_id", id, "data_title", s(v, "title"), "data_type", s(v, "kind"), "genres", genreNames(t),
                        "banner_image", image(), "poster_image", image(), "video_link", playLink(id),
                        "data_description", s(v, "description"), "publish_date", s(t, "publish_date"), "rating", s(t, "rating"),
                        "total_likes", likes, "is_like", p != null && p.fav.contains(s(t, "id")) ? "1" : "0",
                        "is_rate_lock", "0", "is_age_lock", "0", "is_buy", "1", "price", "0", "duration", CLIP_LENGTH,
                        "watchlist", p != null && p.watch.contains(s(t, "id")), "favourite", p != null && p.fav.contains(s(t, "id")));
                if (!v.equals(t)) d.add("tvshow_id", new JsonPrimitive(s(t, "id")));
                return ok("Video details", d);
            }
            case "tvshowdetails": {
                JsonObject v = titles.get(f.getOrDefault("tvshow_id", ""));
                if (v == null || !s(v, "kind").equals("tvshow")) return fail("TV show not found");
                JsonObject d = item(v, p);
                d.addProperty("genres", genreNames(v));
                d.addProperty("release_date", s(v, "publish_date"));
                d.addProperty("rating", s(v, "rating"));
                return ok("TV show details", d);
            }
            case "tvshowepisodes": {
                JsonObject v = titles.get(f.getOrDefault("tvshow_id", ""));
                if (v == null || !s(v, "kind").equals("tvshow")) return fail("No episodes found");
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : v.getAsJsonArray("episodes")) {
                    JsonObject x = e.getAsJsonObject();
                    l.add(o("id", s(x, "id"), "tvshow_id", s(v, "id"), "data_title", s(x, "title"), "data_description", s(x, "description"),
                            "season_number", s(x, "season"), "episode_number", s(x, "episode"), "main_episode", playLink(s(x, "id")),
                            "episode_image", image(), "data_type", "episode",
                            "watchlist", p != null && p.watch.contains(s(v, "id")), "favourite", p != null && p.fav.contains(s(v, "id"))));
                }
                l.sort(Comparator.comparing((JsonObject x) -> num(s(x, "season_number"), 0)).thenComparing(x -> num(s(x, "episode_number"), 0)));
                return l.isEmpty() ? fail("No episodes found") : ok("Episodes", arr(l));
            }
            case "search": {
                JsonObject d = new JsonObject();
                d.add("movie", arr(items(all("movie", match), p)));
                d.add("tvshow", arr(items(all("tvshow", match), p)));
                List<JsonObject> cast = new ArrayList<>();
                for (JsonElement c : cat.getAsJsonArray("cast"))
                    if (s(c.getAsJsonObject(), "name").toLowerCase().contains(key))
                        cast.add(o("data_id", s(c.getAsJsonObject(), "id"), "data_title", s(c.getAsJsonObject(), "name"), "image", image()));
                d.add("castandcrew", arr(cast));
                return ok("Search results", d);
            }
            case "search/movies":
            case "search/tvshow": {
                boolean movies = path.endsWith("movies");
                List<JsonObject> l = items(all(movies ? "movie" : "tvshow", match), p);
                if (l.isEmpty()) return fail(movies ? "No movie found" : "No TV show found");
                return ok("Search results", page(path, f, movies ? "movie" : "tvshow", l));
            }
            default:
        }
        return perProfile(path, f, p, id);
    }

    private JsonObject profile(Account a, Profile p) {
        return o("profile_id", p.id, "user_id", a.id, "profile_name", p.name, "maturity_level", p.maturity,
                "profile_image", p.picture.isEmpty() ? image() : root + "media/pictures/" + p.picture,
                "child_mode", "0", "created_at", p.created, "updated_at", p.updated);
    }

    private void dropPicture(Profile p) throws IOException {
        if (!p.picture.isEmpty()) Files.deleteIfExists(pictures.resolve(p.picture));
    }

    /** "+13", "13+" or "13" in, "13+" out, if the list holds "+13"; "All" stays. */
    private String maturity(String level) {
        String n = level.replace("+", "").trim();
        for (JsonElement m : cat.getAsJsonArray("maturity_levels")) {
            String v = m.getAsString();
            if (v.replace("+", "").equalsIgnoreCase(n) && !n.isEmpty()) return v.startsWith("+") ? n + "+" : v;
        }
        return null;
    }

    // ---- a profile's own lists ----

    private JsonObject perProfile(String path, Map<String, String> f, Profile p, String id) {
        switch (path) {
            case "addtowatchlist":
            case "addtofavourites": {
                boolean watch = path.equals("addtowatchlist");
                if (p == null) return fail("Select a profile first");
                JsonObject t = title(id);
                if (t == null || !s(t, "kind").equals(f.getOrDefault("data_type", "").trim().toLowerCase())) return fail("Title not found");
                LinkedHashSet<String> set = watch ? p.watch : p.fav;
                boolean on = !set.remove(s(t, "id"));
                if (on) set.add(s(t, "id"));
                String what = watch ? "My List" : "favourites";
                return ok((on ? "Added to " : "Removed from ") + what, o(watch ? "watchlist" : "favourite", on));
            }
            case "userwatchlist":
            case "userfavourites": {
                if (p == null) return fail("Select a profile first");
                List<String> ids = new ArrayList<>(path.equals("userwatchlist") ? p.watch : p.fav);
                java.util.Collections.reverse(ids);
                if (ids.isEmpty()) return fail(path.equals("userwatchlist") ? "Your list is empty" : "No favourites yet");
                return ok("Your titles", page(path, f, "video", items(ids.stream().map(titles::get).collect(Collectors.toList()), p)));
            }
            case "recentsearch": {
                if (p == null) return fail("Select a profile first");
                JsonObject t = title(id);
                if (t == null) return fail("Title not found");
                p.recent.remove(s(t, "id"));
                p.recent.addFirst(s(t, "id"));
                while (p.recent.size() > 20) p.recent.removeLast();
                return ok("Added to recent searches", null);
            }
            case "recentsearch/list":
                if (p == null) return fail("Select a profile first");
                return ok("Recent searches", page(path, f, "video", items(p.recent.stream().map(titles::get).collect(Collectors.toList()), p)));
            case "addcontinuewatching": {
                if (p == null) return fail("Select a profile first");
                String vid = f.getOrDefault("video_id", id).trim(), last = f.getOrDefault("last_duration", "").trim();
                JsonObject v = titles.get(vid);
                boolean movie = "movie".equalsIgnoreCase(f.getOrDefault("video_type", f.getOrDefault("data_type", "")).trim());
                if (v == null || !s(v, "kind").equals(movie ? "movie" : "episode")) return fail("Video not found");
                p.cont.remove(vid);
                if (last.matches("[0:]*") && f.getOrDefault("total_duration", "").trim().matches("[0:]*")) return ok("Removed from continue watching", null);
                p.cont.put(vid, new String[]{last, f.getOrDefault("total_duration", "").trim()});
                return ok("Position saved", null);
            }
            case "continuewatching":
            case "continuewatching/movies":
            case "continuewatching/tvshow": {
                List<JsonObject> l = new ArrayList<>();
                if (p != null) {
                    List<String> ids = new ArrayList<>(p.cont.keySet());
                    java.util.Collections.reverse(ids);
                    LinkedHashSet<String> shows = new LinkedHashSet<>();
                    for (String vid : ids) {
                        boolean movie = s(titles.get(vid), "kind").equals("movie");
                        if (movie ? path.endsWith("tvshow") : path.endsWith("movies") || !shows.add(s(titles.get(vid), "show"))) continue;
                        l.add(continued(vid, p.cont.get(vid), p));
                    }
                }
                JsonObject r = ok(l.isEmpty() ? "Nothing to continue" : "Continue watching", arr(l));
                r.add("paginate", o("next_page_url", null));
                return r;
            }
            default:
                return null;
        }
    }

    /** A continue-watching entry in both layouts the app reads: nested (data_type, *_data) and flat (video_id / episode_id). */
    private JsonObject continued(String vid, String[] pos, Profile p) {
        JsonObject v = titles.get(vid), t = title(vid), e = item(t, p);
        e.addProperty("last_duration", pos[0]);
        e.addProperty("total_duration", pos[1]);
        if (s(v, "kind").equals("movie")) {
            e.addProperty("video_link", playLink(vid));
            e.add("movie_data", o("last_duration", pos[0], "total_duration", pos[1]));
            e.add("video_id", new JsonPrimitive(vid));
            e.addProperty("video_title", s(v, "title"));
            e.addProperty("video_type", "movie");
        } else {
            e.addProperty("episode_link", playLink(vid));
            e.add("episode_data", o("data_id", vid, "data_title", s(v, "title"), "season_number", s(v, "season"),
                    "episode_number", s(v, "episode"), "last_duration", pos[0], "total_duration", pos[1], "data_type", "episode"));
            e.addProperty("episode_id", vid);
            e.addProperty("episode_title", s(v, "title"));
            e.addProperty("video_type", "episode");
            e.addProperty("tvshow_id", s(t, "id"));
            e.addProperty("tvshow_title", s(t, "title"));
        }
        return e;
    }
}
