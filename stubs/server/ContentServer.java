// Replacement for the app's content server (themes API behind APIClient), which can't be had: a
// small HTTP server on 127.0.0.1 that computes every answer from the catalogue in
// stubs/server/catalogue/ and serves the files the answers point to (theme and song zips,
// thumbnails, sounds), all generated at start-up. Zips are Blowfish-encrypted with the key that
// the app derives from its signing certificate (Base64 SHA-1, as BundleFiles.getSignatureKey).
//
//   java -cp target/classes:$(cat target/classpath.txt) server.ContentServer [--port 8089]
//        [--catalogue stubs/server/catalogue] [--cert signing.der | --key <Base64 SHA-1>]
//   ... server.ContentServer --encrypt <in> <out> (--cert ... | --key ...)   encrypts one file
//
// The app reaches it when the system property beely.api.base is http://127.0.0.1:<port>/master/api/.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Answers the catalogue API and serves generated files from memory. The constructor loads five
 * catalogue JSON files, and start must run next. It sets filesUrl before generateFiles, because
 * every answer and every link-page name is built from that URL. Requests under /master/api/ are
 * dispatched on their last path segment to one answer builder each. Each builder reads the
 * catalogue trees and wraps its data in a status object. Requests under /files/ are looked up by
 * bare file name in the files map, which generateFiles fills once and nothing changes afterwards.
 */
public final class ContentServer {
    /**
     * The themes catalogue: a "sections" object keyed by section id, each holding categories of
     * themes, plus the catalogue-wide "page_size".
     */
    final JsonObject themes;
    final JsonArray languages;
    final JsonArray apps;
    final JsonArray wallpapers;
    final JsonArray sounds;
    final String signingKey;
    /**
     * Every servable file by bare name (for example "t12.zip" or "w3-0-big.png"); one flat
     * namespace, so equal names from different sections overwrite each other.
     */
    final Map<String, byte[]> files = new HashMap<>();
    /**
     * The base every answer points files at; null until start has run.
     */
    String filesUrl;

    /** signingKey as BundleFiles.getSignatureKey gives it (see signingKey(byte[])), or null for plain zips. */
    public ContentServer(Path catalogue, String signingKey) throws IOException {
        themes = read(catalogue.resolve("themes.json")).getAsJsonObject();
        languages = read(catalogue.resolve("languages.json")).getAsJsonArray();
        apps = read(catalogue.resolve("apps.json")).getAsJsonArray();
        wallpapers = read(catalogue.resolve("wallpapers.json")).getAsJsonArray();
        sounds = read(catalogue.resolve("sounds.json")).getAsJsonArray();
        this.signingKey = signingKey;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Map<String, String> options = new HashMap<>();
        List<String> rest = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            // Any "--name" followed by another argument is taken as an option with that value,
            // except "--encrypt", which stays positional. For example "--encrypt in out --key K"
            // gives options {--key: K} and rest [--encrypt, in, out]. A trailing "--name" with
            // nothing after it also lands in rest.
            if (args[i].startsWith("--") && !args[i].equals("--encrypt") && i + 1 < args.length) options.put(args[i], args[++i]);
            else rest.add(args[i]);
        }
        // --cert wins when both are given; a typed --key gets the trailing newline that signingKey
        // produces, so both routes yield the same cipher key.
        String key = options.containsKey("--cert") ? keyFromCertificate(Paths.get(options.get("--cert")))
                : options.containsKey("--key") ? withNewline(options.get("--key")) : null;
        // Encrypt mode does one file and exits without starting the server; it needs a key and
        // exactly the input and output paths.
        if (!rest.isEmpty() && rest.get(0).equals("--encrypt")) {
            if (key == null || rest.size() != 3) throw new IllegalArgumentException("--encrypt <in> <out> needs --cert or --key");
            Files.write(Paths.get(rest.get(2)), encrypt(Files.readAllBytes(Paths.get(rest.get(1))), key));
            return;
        }
        if (key == null) System.err.println("ContentServer: no --cert or --key given, zips are served unencrypted");
        ContentServer server = new ContentServer(Paths.get(options.getOrDefault("--catalogue", "stubs/server/catalogue")), key);
        // Passing --port 0 lets the system choose, so the real port is read back from the bound
        // address.
        int port = server.start(Integer.parseInt(options.getOrDefault("--port", "8089"))).getAddress().getPort();
        System.out.println("ContentServer listening on http://127.0.0.1:" + port + "/master/api/");
    }

    /** Generates the files and starts serving on 127.0.0.1 (port 0 picks a free port). */
    public HttpServer start(int port) throws IOException {
        // Backlog 0 leaves the queue length to the system default; with no executor set, requests
        // are handled one at a time on the server's own thread.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Must precede generateFiles: link() prefixes filesUrl and generateFiles strips exactly
        // filesUrl.length() back off to name the page files.
        filesUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/files/";
        generateFiles();
        http.createContext("/master/api/", this::api);
        http.createContext("/files/", this::file);
        http.start();
        return http;
    }

    // ---- API ----

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only the last segment counts and case is ignored, so ".../master/api/GetAllThemes" and
        // ".../getallthemes" reach the same case; query keys stay case-sensitive.
        String endpoint = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        JsonObject answer;
        switch (endpoint) {
            case "homepage":
                answer = homepage(q.getOrDefault("app_id_for_theme", ""), q.getOrDefault("lang_ids", ""));
                break;
            case "getallthemes":
                answer = allThemes(q.getOrDefault("Application_Id", ""), intOf(q.get("page")), q.getOrDefault("languages", ""), q.get("category_id"));
                break;
            case "searchtheme":
                answer = search(q.getOrDefault("Application_Id", ""), q.getOrDefault("name", ""));
                break;
            case "getlanguage":
                answer = languageList();
                break;
            case "getmoreapps":
                answer = moreApps();
                break;
            case "getwallpaper":
                answer = wallpapers(intOf(q.get("page")), null);
                break;
            case "loadmorewallpaper":
                answer = wallpapers(intOf(q.get("page")), q.get("category_id"));
                break;
            case "getsounds":
                answer = soundList();
                break;
            default:
                // Unknown endpoints get a 404 with a JSON body; known ones always answer 200, even
                // when their status field is false.
                send(exchange, 404, "application/json", "{\"status\":false,\"message\":\"unknown endpoint\"}".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * sectionIds is a comma list; ids are trimmed, unknown ones are skipped and repeats are
     * answered once, so "1, 2,1" yields keys "1" and "2". Each category carries its
     * language-filtered count as a string and only its first page. A synthetic "New" category with
     * Id 0 comes last in every section, holding every filtered theme marked nr "1" across all of
     * that section's categories, unpaged.
     */
    JsonObject homepage(String sectionIds, String languageIds) {
        JsonObject bySection = new JsonObject();
        for (String id : sectionIds.split(",")) {
            JsonObject section = section(id.trim());
            if (section == null || bySection.has(id.trim())) continue;
            JsonArray categories = new JsonArray();
            JsonArray fresh = new JsonArray();
            for (JsonElement c : section.getAsJsonArray("categories")) {
                JsonObject category = c.getAsJsonObject();
                List<JsonObject> list = filter(category, languageIds);
                JsonObject out = new JsonObject();
                out.addProperty("Id", category.get("Id").getAsInt());
                out.addProperty("cn", category.get("cn").getAsString());
                out.addProperty("ttc", String.valueOf(list.size()));
                JsonArray first = new JsonArray();
                for (JsonObject theme : page(section, list, 0)) first.add(shortTheme(id.trim(), category, theme));
                for (JsonObject theme : list) if ("1".equals(str(theme, "nr", "0"))) fresh.add(shortTheme(id.trim(), category, theme));
                out.add("themes", first);
                categories.add(out);
            }
            JsonObject newest = new JsonObject();
            newest.addProperty("Id", 0);
            newest.addProperty("cn", "New");
            newest.add("themes", fresh);
            categories.add(newest);
            bySection.add(id.trim(), categories);
        }
        JsonObject data = new JsonObject();
        data.add("themes_path", paths());
        data.add("themes", bySection);
        JsonObject answer = status(true);
        answer.add("data", data);
        return answer;
    }

    /**
     * Unlike homepage, the file paths are merged into the top level of the answer and each theme
     * is written with long keys. An unknown section still answers, with status false. When
     * categoryId is given, only the category whose Id matches it as a string is kept.
     */
    JsonObject allThemes(String sectionId, int page, String languageIds, String categoryId) {
        JsonObject section = section(sectionId);
        JsonObject answer = status(section != null);
        for (Map.Entry<String, JsonElement> e : paths().entrySet()) answer.add(e.getKey(), e.getValue());
        JsonArray data = new JsonArray();
        if (section != null) {
            for (JsonElement c : section.getAsJsonArray("categories")) {
                JsonObject category = c.getAsJsonObject();
                if (categoryId != null && !categoryId.equals(category.get("Id").getAsString())) continue;
                List<JsonObject> list = filter(category, languageIds);
                JsonObject out = new JsonObject();
                out.addProperty("Id", category.get("Id").getAsInt());
                out.addProperty("cn", category.get("cn").getAsString());
                out.addProperty("ttc", String.valueOf(list.size()));
                JsonArray themesOut = new JsonArray();
                // A section that no home page opens (the games) counts its pages from its first_page.
                for (JsonObject theme : page(section, list, page - intOf(str(section, "first_page", "0")))) themesOut.add(longTheme(sectionId, category, theme));
                out.add("themes", themesOut);
                data.add(out);
            }
        }
        // Keeps data non-empty: an unknown section or category still yields one element holding an
        // empty themes array.
        if (data.size() == 0) {
            JsonObject empty = new JsonObject();
            empty.add("themes", new JsonArray());
            data.add(empty);
        }
        answer.add("data", data);
        return answer;
    }

    /**
     * Case-insensitive substring match on theme names across every category of the section, with
     * no language filter and no paging; a blank name finds nothing, and an empty result has status
     * false.
     */
    JsonObject search(String sectionId, String name) {
        JsonObject section = section(sectionId);
        JsonArray found = new JsonArray();
        String wanted = name.toLowerCase(Locale.ROOT).trim();
        if (section != null && !wanted.isEmpty()) {
            for (JsonElement c : section.getAsJsonArray("categories")) {
                for (JsonElement t : c.getAsJsonObject().getAsJsonArray("themes")) {
                    if (t.getAsJsonObject().get("tn").getAsString().toLowerCase(Locale.ROOT).contains(wanted)) {
                        found.add(longTheme(sectionId, c.getAsJsonObject(), t.getAsJsonObject()));
                    }
                }
            }
        }
        JsonObject answer = status(found.size() > 0);
        for (Map.Entry<String, JsonElement> e : paths().entrySet()) answer.add(e.getKey(), e.getValue());
        answer.add("data", found);
        return answer;
    }

    JsonObject languageList() {
        JsonArray data = new JsonArray();
        for (JsonElement l : languages) {
            // Copied so that adding lang_img leaves the loaded catalogue untouched for later
            // requests.
            JsonObject language = l.getAsJsonObject().deepCopy();
            // Here the image is a full URL, whereas moreApps, wallpapers and sounds give bare
            // names with the base in a separate path field.
            language.addProperty("lang_img", filesUrl + "l" + language.get("lang_id").getAsInt() + ".png");
            data.add(language);
        }
        JsonObject answer = status(true);
        answer.add("data", data);
        return answer;
    }

    JsonObject moreApps() {
        JsonArray data = new JsonArray();
        for (JsonElement a : apps) {
            JsonObject app = a.getAsJsonObject().deepCopy();
            app.addProperty("Img_url", "a" + app.get("GetMore_Id").getAsInt() + ".png");
            // Every app is reported active, whatever the catalogue says.
            app.addProperty("Status", "1");
            data.add(app);
        }
        JsonObject answer = status(true);
        answer.addProperty("getmore_image_path", filesUrl);
        answer.add("data", data);
        return answer;
    }

    /**
     * Paging uses the catalogue-wide page_size, never a section's. Example: count 25, size 10,
     * page 2 gives items 20 to 24; page 3 gives an empty list but still lists the category. A
     * given categoryId leaves out every other category.
     */
    JsonObject wallpapers(int page, String categoryId) {
        JsonArray data = new JsonArray();
        int size = themes.get("page_size").getAsInt();
        for (JsonElement w : wallpapers) {
            JsonObject category = w.getAsJsonObject();
            String id = category.get("id").getAsString();
            if (categoryId != null && !categoryId.equals(id)) continue;
            int count = category.get("count").getAsInt();
            JsonObject out = new JsonObject();
            out.addProperty("id", id);
            out.addProperty("name", category.get("name").getAsString());
            out.addProperty("wallpaper_count", count);
            JsonArray items = new JsonArray();
            // The item names built here match the ones generateFiles stores, so each listed
            // thumbnail can be fetched.
            for (int i = page * size; i < Math.min(count, (page + 1) * size); i++) {
                JsonObject item = new JsonObject();
                item.addProperty("id", id + "-" + i);
                item.addProperty("big_thumb", "w" + id + "-" + i + "-big.png");
                item.addProperty("small_thumb", "w" + id + "-" + i + "-small.png");
                items.add(item);
            }
            out.add("wallpaper", items);
            data.add(out);
        }
        JsonObject answer = status(true);
        answer.addProperty("category_image_path", filesUrl);
        answer.addProperty("big_image_path", filesUrl);
        answer.addProperty("small_image_path", filesUrl);
        answer.add("data", data);
        return answer;
    }

    JsonObject soundList() {
        JsonArray data = new JsonArray();
        for (JsonElement s : sounds) {
            JsonObject category = s.getAsJsonObject();
            int id = category.get("Sound_Category_Id").getAsInt();
            JsonArray names = category.getAsJsonArray("sounds");
            JsonObject out = new JsonObject();
            // Category-level numbers are strings while item-level ids are numbers, matching the
            // answer shape.
            out.addProperty("Sound_Category_Id", String.valueOf(id));
            out.addProperty("Category_Name", category.get("Category_Name").getAsString());
            out.addProperty("sound_total_count", String.valueOf(names.size()));
            JsonArray items = new JsonArray();
            for (int i = 0; i < names.size(); i++) {
                JsonObject item = new JsonObject();
                // Example: category 3, fourth sound (i = 3) gets id 303; ids stay unique only
                // while no category has more than 100 sounds.
                item.addProperty("Sound_Id", id * 100 + i);
                item.addProperty("Sound_Category_Id", id);
                item.addProperty("Sound_Name", names.get(i).getAsString());
                item.addProperty("Sound_full_url", "s" + id + "-" + i + ".mp3");
                items.add(item);
            }
            out.add("sounds", items);
            data.add(out);
        }
        JsonObject answer = status(true);
        answer.addProperty("sound_path", filesUrl);
        answer.add("data", data);
        return answer;
    }

    // ---- catalogue ----

    JsonObject section(String id) {
        JsonObject sections = themes.getAsJsonObject("sections");
        // Null for an unknown id; every caller checks or tolerates that.
        return sections.has(id) ? sections.getAsJsonObject(id) : null;
    }

    /** Themes whose language is asked; a list naming no catalogue language filters nothing. */
    List<JsonObject> filter(JsonObject category, String languageIds) {
        // Spaces are dropped before splitting, so "1, 7" asks for {"1","7"}. An empty string asks
        // for {""}.
        Set<String> asked = new HashSet<>(Arrays.asList(languageIds.replace(" ", "").split(",")));
        boolean known = false;
        // Filtering applies only if at least one asked id is a catalogue language: with languages
        // 1 and 2, "1, 7" keeps themes whose tl is "1", while "99" or "" keeps every theme.
        for (JsonElement l : languages) known |= asked.contains(l.getAsJsonObject().get("lang_id").getAsString());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement t : category.getAsJsonArray("themes")) {
            // A theme without tl compares as "" and so is dropped whenever filtering applies.
            if (!known || asked.contains(str(t.getAsJsonObject(), "tl", ""))) list.add(t.getAsJsonObject());
        }
        return list;
    }

    /** A section's own page_size (the songs', whose short rows need more to fill a screen), else the catalogue's. */
    List<JsonObject> page(JsonObject section, List<JsonObject> list, int page) {
        // Example with size 10: 25 themes, page 2 gives themes 20 to 24, page 5 gives none, a
        // negative page gives the first ten.
        int size = (section.has("page_size") ? section : themes).get("page_size").getAsInt();
        int from = Math.min(list.size(), Math.max(0, page) * size);
        // A view into the caller's list, not a copy; the callers only iterate it.
        return list.subList(from, Math.min(list.size(), from + size));
    }

    JsonObject paths() {
        JsonObject p = new JsonObject();
        // All five bases are the same URL because every file sits flat under /files/.
        for (String key : new String[]{"bundle_path", "thumb_big_path", "thumb_small_path", "category_path", "sound_path"}) {
            p.addProperty(key, filesUrl);
        }
        return p;
    }

    static String bundleName(JsonObject theme) {
        return "t" + theme.get("Id").getAsInt() + ".zip";
    }

    /** A song's big "thumbnail" is its zip, the way the song lists read it. */
    static String bigThumbName(String sectionId, JsonObject theme) {
        return "1".equals(sectionId) ? bundleName(theme) : "t" + theme.get("Id").getAsInt() + "-big.png";
    }

    static String gameObject(JsonObject theme) {
        // Uses the theme's own "g" when present, else its name with everything but ASCII letters
        // and digits removed, so "Neon Ball!" becomes "NeonBall".
        return str(theme, "g", theme.get("tn").getAsString().replaceAll("[^A-Za-z0-9]", ""));
    }

    /** The theme's page here where its section has one (the games' "link"), else its name. */
    String link(JsonObject section, JsonObject theme) {
        // Example: link "game-{g}.html" and game object "NeonBall" give filesUrl +
        // "game-NeonBall.html", which generateFiles stores as "game-NeonBall.html".
        return section != null && section.has("link") ? filesUrl + section.get("link").getAsString().replace("{g}", gameObject(theme)) : theme.get("tn").getAsString();
    }

    /**
     * Short-key form with the catalogue's optional fields defaulted (av "1", ip, tc and nr "0", tl
     * ""); a theme's own "ti" overrides the link.
     */
    JsonObject shortTheme(String sectionId, JsonObject category, JsonObject theme) {
        JsonObject t = new JsonObject();
        t.addProperty("Id", theme.get("Id").getAsInt());
        t.addProperty("ci", category.get("Id").getAsInt());
        t.addProperty("av", str(theme, "av", "1"));
        t.addProperty("tn", theme.get("tn").getAsString());
        t.addProperty("ti", str(theme, "ti", link(section(sectionId), theme)));
        t.addProperty("g", gameObject(theme));
        t.addProperty("ip", str(theme, "ip", "0"));
        t.addProperty("tc", str(theme, "tc", "0"));
        t.addProperty("nr", str(theme, "nr", "0"));
        t.addProperty("tl", str(theme, "tl", ""));
        t.addProperty("b", bundleName(theme));
        t.addProperty("tb", bigThumbName(sectionId, theme));
        t.addProperty("ts", "t" + theme.get("Id").getAsInt() + "-small.png");
        return t;
    }

    JsonObject longTheme(String sectionId, JsonObject category, JsonObject theme) {
        // Built from the short form so both forms share the same defaults and file names; only the
        // key names differ, plus the per-theme sound file.
        JsonObject s = shortTheme(sectionId, category, theme);
        JsonObject t = new JsonObject();
        t.addProperty("Id", s.get("Id").getAsInt());
        t.addProperty("Cat_Id", s.get("ci").getAsInt());
        t.addProperty("App_Version", s.get("av").getAsString());
        t.addProperty("Theme_Name", s.get("tn").getAsString());
        t.addProperty("Theme_Info", s.get("ti").getAsString());
        t.addProperty("GameobjectName", s.get("g").getAsString());
        t.addProperty("Is_Preimum", s.get("ip").getAsString());
        t.addProperty("Theme_Counter", s.get("tc").getAsString());
        t.addProperty("isNewRealise", s.get("nr").getAsString());
        t.addProperty("Theme_lang", s.get("tl").getAsString());
        t.addProperty("Theme_Bundle", s.get("b").getAsString());
        t.addProperty("Thumnail_Big", s.get("tb").getAsString());
        t.addProperty("Thumnail_Small", s.get("ts").getAsString());
        t.addProperty("SoundFile", "t" + theme.get("Id").getAsInt() + ".mp3");
        return t;
    }

    // ---- files ----

    void generateFiles() throws IOException {
        // Walks every section, not just those a home page asks for, so every bundle, thumbnail and
        // sound an answer can name exists.
        for (Map.Entry<String, JsonElement> e : themes.getAsJsonObject("sections").entrySet()) {
            JsonObject section = e.getValue().getAsJsonObject();
            for (JsonElement c : section.getAsJsonArray("categories")) {
                JsonObject category = c.getAsJsonObject();
                // Category icons are keyed by Id alone, so categories sharing an Id in different
                // sections end up with one icon, whichever is written last.
                files.put("c" + category.get("Id").getAsInt() + ".png", png(category.get("cn").getAsString()));
                for (JsonElement t : category.getAsJsonArray("themes")) {
                    JsonObject theme = t.getAsJsonObject();
                    int id = theme.get("Id").getAsInt();
                    byte[] zip = zip(section.getAsJsonArray("zip"), theme);
                    // Without a key the zip is served as built; with one the whole zip is
                    // Blowfish-encrypted.
                    files.put(bundleName(theme), signingKey == null ? zip : encrypt(zip, signingKey));
                    files.put("t" + id + "-big.png", png(theme.get("tn").getAsString()));
                    files.put("t" + id + "-small.png", png(theme.get("tn").getAsString()));
                    files.put("t" + id + ".mp3", mp3());
                    // Only sections with a link template get a page per theme, named by removing
                    // the base URL from link().
                    if (section.has("link")) {
                        String name = theme.get("tn").getAsString();
                        files.put(link(section, theme).substring(filesUrl.length()), ("<!DOCTYPE html><title>" + name + "</title><h1>" + name + "</h1>\n").getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        }
        // Language, app, wallpaper and sound names mirror the ones languageList, moreApps,
        // wallpapers and soundList put in their answers.
        for (JsonElement l : languages) files.put("l" + l.getAsJsonObject().get("lang_id").getAsInt() + ".png", png(l.getAsJsonObject().get("lang_title").getAsString()));
        for (JsonElement a : apps) files.put("a" + a.getAsJsonObject().get("GetMore_Id").getAsInt() + ".png", png(a.getAsJsonObject().get("Name").getAsString()));
        for (JsonElement w : wallpapers) {
            JsonObject category = w.getAsJsonObject();
            for (int i = 0; i < category.get("count").getAsInt(); i++) {
                String name = "w" + category.get("id").getAsString() + "-" + i;
                files.put(name + "-big.png", png(name));
                files.put(name + "-small.png", png(name));
            }
        }
        for (JsonElement s : sounds) {
            JsonObject category = s.getAsJsonObject();
            for (int i = 0; i < category.getAsJsonArray("sounds").size(); i++) {
                files.put("s" + category.get("Sound_Category_Id").getAsInt() + "-" + i + ".mp3", mp3());
            }
        }
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only the last path segment is looked up, so "/files/x/t3.zip" serves the same bytes as
        // "/files/t3.zip".
        byte[] body = files.get(path.substring(path.lastIndexOf('/') + 1));
        if (body == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The type follows the requested name's suffix; zips and anything else go out as
        // octet-stream.
        String type = path.endsWith(".png") ? "image/png" : path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".html") ? "text/html" : "application/octet-stream";
        send(exchange, 200, type, body);
    }

    /** The theme's zip: each entry of the section's layout, {g} and {tn} filled from the theme. */
    static byte[] zip(JsonArray layout, JsonObject theme) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (JsonElement e : layout) {
                // Layout entries are name templates; if two resolve to the same name,
                // ZipOutputStream rejects the second with a ZipException.
                String name = e.getAsString().replace("{g}", gameObject(theme)).replace("{tn}", theme.get("tn").getAsString());
                zip.putNextEntry(new ZipEntry(name));
                // Content is picked by extension: audio, a picture, or a JSON with the theme name
                // and an empty "lines" array; any other extension gets a line of text naming the
                // entry.
                if (name.endsWith(".mp3")) zip.write(mp3());
                else if (name.endsWith(".png")) zip.write(png(theme.get("tn").getAsString()));
                else if (name.endsWith(".jpg")) zip.write(picture(theme.get("tn").getAsString(), "jpg"));
                else if (name.endsWith(".json")) {
                    JsonObject lyrics = new JsonObject();
                    lyrics.addProperty("name", theme.get("tn").getAsString());
                    lyrics.add("lines", new JsonArray());
                    zip.write(lyrics.toString().getBytes(StandardCharsets.UTF_8));
                } else zip.write(("placeholder asset bundle " + name + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static byte[] png(String name) throws IOException {
        return picture(name, "png");
    }

    /** A 16x16 picture (png, jpg) in a colour taken from the name. */
    static byte[] picture(String name, String format) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // The hue comes from the low 8 bits of the name's hash, giving 256 hues: equal names
        // always share a colour, and different names can collide.
        g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f)));
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** About half a second of silence: 20 MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz. */
    static byte[] mp3() {
        // 20 frames of 417 bytes each, 8340 bytes in all; only the first four bytes of each frame
        // are set and the rest stay zero.
        byte[] frames = new byte[20 * 417];
        for (int i = 0; i < 20; i++) {
            frames[i * 417] = (byte) 0xFF;
            frames[i * 417 + 1] = (byte) 0xFB;
            frames[i * 417 + 2] = (byte) 0x90;
            frames[i * 417 + 3] = (byte) 0x44;
        }
        return frames;
    }

    // ---- key and cipher ----

    static String keyFromCertificate(Path certificate) throws Exception {
        byte[] der = Files.readAllBytes(certificate);
        String text = new String(der, StandardCharsets.US_ASCII);
        // Accepts DER as is or PEM: armour lines and all whitespace are removed and the rest is
        // Base64-decoded.
        if (text.contains("-----BEGIN")) {
            String body = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            der = Base64.getDecoder().decode(body);
        }
        return signingKey(der);
    }

    /** The key as BundleFiles.getSignatureKey makes it from a DER certificate: Base64 (with Android's newline) of SHA-1. */
    public static String signingKey(byte[] certificate) throws Exception {
        // A 20-byte SHA-1 digest encodes to 28 Base64 characters; with the newline the key is 29
        // bytes, within Blowfish's key range.
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate)) + "\n";
    }

    static String withNewline(String key) {
        return key.endsWith("\n") ? key : key + "\n";
    }

    static byte[] encrypt(byte[] plain, String key) {
        try {
            // "Blowfish" alone takes the provider's default mode and padding (ECB with PKCS5
            // padding in the standard JDK provider), so ciphertext is padded to a multiple of 8
            // bytes.
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "Blowfish"));
            return cipher.doFinal(plain);
        } catch (Exception e) {
            // Checked cipher errors become unchecked so the file generator and main can call this
            // directly.
            throw new IllegalStateException(e);
        }
    }

    // ---- plumbing ----

    static JsonObject status(boolean ok) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", ok);
        // error mirrors status as 1 or 0, and message is empty on success.
        answer.addProperty("error", ok ? 0 : 1);
        answer.addProperty("message", ok ? "" : "not found");
        return answer;
    }

    static String str(JsonObject object, String key, String fallback) {
        // Falls back only when the key is absent.
        return object.has(key) ? object.get(key).getAsString() : fallback;
    }

    static int intOf(String value) {
        try {
            // Missing or malformed numbers read as 0, so "2 " gives 2 and "abc" gives page 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without "=" are skipped and a later repeat of a key overwrites the earlier
            // one; "name=neon+ball&page=2" gives name "neon ball" and page "2".
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static JsonElement read(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // Every body passed here is non-empty, so the exact length is sent; a 0 would make the
        // server switch to chunked encoding.
        exchange.sendResponseHeaders(code, body.length);
        // Closing the response stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
