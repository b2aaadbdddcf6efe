// Stand-in for the manga site and its update page, which can't be reached here: a small HTTP
// server on localhost that computes every page the app reads from ../catalogue.tsv and
// ../update.properties. The start and the tests run it in their own JVM on a free port.
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Site {
    static final String DIR = "stubs/site/";
    static final int PER_PAGE = 12;

    public static class Series {
        public String title, slug, status, author, score, updated, synopsis;
        public List<String> genres;
        public int views, chapters;
    }

    public final List<Series> catalogue = new ArrayList<>();
    /** What the update page publishes; a run may publish another version. */
    public String version, download;
    private final HttpServer server;

    public Site() throws IOException {
        for (String line : Files.readAllLines(Paths.get(DIR + "catalogue.tsv"))) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 9) {
                continue;
            }
            Series s = new Series();
            s.title = f[0];
            s.slug = slug(f[0]);
            s.genres = Arrays.asList(f[1].split(","));
            s.status = f[2];
            s.author = f[3];
            s.score = f[4];
            s.views = Integer.parseInt(f[5]);
            s.updated = f[6];
            s.chapters = Integer.parseInt(f[7]);
            s.synopsis = f[8];
            catalogue.add(s);
        }
        Properties update = new Properties();
        try (FileInputStream in = new FileInputStream(DIR + "update.properties")) {
            update.load(in);
        }
        version = update.getProperty("version");
        download = update.getProperty("download");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The site's root address, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String updateUrl() {
        return url() + "p/update.html";
    }

    public void stop() {
        server.stop(0);
    }

    public static String slug(String text) {
        return text.toLowerCase().replaceAll("[^a-z0-9]+", "-");
    }

    public List<Series> byUpdate() {
        return sorted(Comparator.comparing((Series s) -> s.updated).reversed());
    }

    public List<Series> byViews() {
        return sorted(Comparator.comparingInt((Series s) -> s.views).reversed());
    }

    public List<Series> where(Predicate<Series> filter) {
        return byUpdate().stream().filter(filter).collect(Collectors.toList());
    }

    private List<Series> sorted(Comparator<Series> order) {
        List<Series> list = new ArrayList<>(catalogue);
        list.sort(order);
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String search = query != null && query.startsWith("s=") ? URLDecoder.decode(query.substring(2), "UTF-8") : null;
        Matcher m;
        String body = null;
        if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", Files.readAllBytes(Paths.get(DIR + "cover.png")));
            return;
        } else if (path.equals("/p/update.html")) {
            body = "<div class=\"update\"><a tittle=\"" + version + "\" href=\"" + download + "\">Update</a></div>";
        } else if (path.equals("/") && search != null) {
            body = listing(where(s -> s.slug.contains(search)), 1);
        } else if (path.equals("/")) {
            body = home();
        } else if ((m = match("/genres/([a-z-]+)/page/(\\d+)/?", path)) != null) {
            String genre = m.group(1);
            body = listing(where(s -> s.genres.stream().anyMatch(g -> slug(g).equals(genre))), Integer.parseInt(m.group(2)));
        } else if ((m = match("/manga/page/(\\d+)/?", path)) != null && query != null) {
            List<Series> order = query.equals("order=update") ? byUpdate() : query.equals("order=popular") ? byViews() : null;
            body = order == null ? null : listing(order, Integer.parseInt(m.group(1)));
        } else if ((m = match("/manga/([a-z0-9-]+)/", path)) != null) {
            body = series(find(m.group(1)));
        } else if ((m = match("/chapter/([a-z0-9-]+)-(\\d+)/", path)) != null) {
            body = chapter(find(m.group(1)), Integer.parseInt(m.group(2)));
        }
        if (body == null) {
            send(exchange, 404, "text/html", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Series find(String slug) {
        return catalogue.stream().filter(s -> s.slug.equals(slug)).findFirst().orElse(null);
    }

    public String address(Series s) {
        return url() + "manga/" + s.slug + "/";
    }

    public String cover(Series s) {
        return url() + "img/" + s.slug + ".png";
    }

    private static String page(String inner) {
        return "<div id=\"content\"><div class=\"wrapper\">" + inner + "</div></div>";
    }

    private String home() {
        StringBuilder latest = new StringBuilder();
        for (Series s : byUpdate().subList(0, PER_PAGE)) {
            latest.append("<div class=\"utao\"><div class=\"uta\"><div class=\"imgu\"><a href=\"").append(address(s))
                    .append("\"><img src=\"").append(cover(s)).append("\"></a></div><div class=\"luf\"><a href=\"")
                    .append(address(s)).append("\"><h3>").append(s.title).append("</h3></a><ul>");
            for (int n = s.chapters; n > Math.max(0, s.chapters - 3); n--) {
                latest.append("<li><a href=\"").append(url()).append("chapter/").append(s.slug).append('-').append(n)
                        .append("/\">Ch. ").append(n).append("</a></li>");
            }
            latest.append("</ul></div></div></div>");
        }
        StringBuilder popular = new StringBuilder();
        for (Series s : byViews().subList(0, 10)) {
            popular.append("<li><div class=\"imgseries\"><a href=\"").append(address(s)).append("\"><img src=\"")
                    .append(cover(s)).append("\"></a></div><div class=\"leftseries\"><h2><a href=\"")
                    .append(address(s)).append("\">").append(s.title).append("</a></h2></div></li>");
        }
        return page("<div class=\"postbody\"><div class=\"bixbox\">Announcements</div><div class=\"bixbox\">Hot</div>"
                + "<div class=\"bixbox\">Recommended</div><div class=\"bixbox\"><div class=\"listupd\">" + latest
                + "</div></div></div><div id=\"sidebar\"><div class=\"section\"><div class=\"serieslist\"><ul>"
                + popular + "</ul></div></div></div>");
    }

    private String listing(List<Series> series, int number) {
        int from = (number - 1) * PER_PAGE;
        if (number < 1 || (number > 1 && from >= series.size())) {
            return null;
        }
        StringBuilder items = new StringBuilder();
        for (Series s : series.subList(from, Math.min(from + PER_PAGE, series.size()))) {
            items.append("<div class=\"bs\"><div class=\"bsx\"><a href=\"").append(address(s))
                    .append("\"><div class=\"limit\"><img src=\"").append(cover(s))
                    .append("\"></div><div class=\"bigor\"><div class=\"tt\">").append(s.title)
                    .append("</div><div class=\"adds\"><div class=\"epxs\">Ch. ").append(s.chapters)
                    .append("</div></div></div></a></div></div>");
        }
        return page("<div class=\"postbody\"><div class=\"bixbox\"><div class=\"listupd\">" + items + "</div></div></div>");
    }

    private String series(Series s) {
        if (s == null) {
            return null;
        }
        StringBuilder genres = new StringBuilder();
        for (String g : s.genres) {
            genres.append("<a href=\"").append(url()).append("genres/").append(slug(g)).append("/\">").append(g).append("</a> ");
        }
        StringBuilder chapters = new StringBuilder();
        for (int n = s.chapters; n >= 1; n--) {
            chapters.append("<li><span class=\"lchx\"><a href=\"").append(url()).append("chapter/").append(s.slug)
                    .append('-').append(n).append("/\">Chapter ").append(n).append("</a></span></li>");
        }
        return page("<div class=\"postbody\"><article><div class=\"bixbox\"><div class=\"bigcontent\">"
                + "<div class=\"thumb\"><img src=\"" + cover(s) + "\"></div><div class=\"infox\"><h1>" + s.title
                + "</h1><div class=\"desc\">" + s.synopsis + "</div></div><div class=\"rt\"><div class=\"rating\"><strong>"
                + s.score + "</strong></div></div><div class=\"spe\"><span>" + genres + "</span><span>" + s.status
                + "</span><span>" + s.author + "</span></div></div></div><div class=\"bixbox\"><div class=\"bxcl\"><ul>"
                + chapters + "</ul></div></div></article></div>");
    }

    private String chapter(Series s, int number) {
        if (s == null || number < 1 || number > s.chapters) {
            return null;
        }
        StringBuilder pages = new StringBuilder();
        for (int p = 1; p <= 4; p++) {
            pages.append("<img src=\"").append(url()).append("img/").append(s.slug).append('/').append(number)
                    .append('/').append(p).append(".png\">");
        }
        return page("<div class=\"chapterbody\"><div id=\"readerarea\">" + pages + "</div></div>");
    }
}
