// Stand-in for the news API (POST /news/get?channel&appkey&num&start) and its article pages, for local runs and tests.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Education news built from the seed's titles; "start" is the 0-based offset, "num" the page size. */
final class News {
    static final class SeedNews {
        String channel;
        String src;
        List<String> titles;
    }

    private final SeedNews seed;
    private final StubServer server;
    private final List<String> times = new ArrayList<>();

    News(SeedNews seed, StubServer server) {
        this.seed = seed;
        this.server = server;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        for (int i = 0; i < seed.titles.size(); i++) {
            times.add(f.format(new Date(now - (i + 1) * 3600_000L * 5)));
            server.oss.seed(picKey(i + 1));
        }
    }

    Map<String, Object> get(Map<String, String> query) {
        int num = intOf(query.get("num"), 10);
        int start = intOf(query.get("start"), 0);
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(start, 0); i < seed.titles.size() && list.size() < num; i++) {
            int id = i + 1;
            String pageUrl = server.url() + "/news/page/" + id;
            list.add(StubServer.map(
                    "title", seed.titles.get(i),
                    "time", times.get(i),
                    "src", seed.src,
                    "category", seed.channel,
                    "pic", server.objectUrl(picKey(id)),
                    "content", "<p>" + seed.titles.get(i) + "</p>",
                    "url", pageUrl,
                    "weburl", pageUrl));
        }
        return StubServer.map("status", 0, "msg", "ok",
                "result", StubServer.map("channel", seed.channel, "num", list.size(), "list", list));
    }

    /** A small HTML page for news item id (1-based), or null. */
    String page(String id) {
        int i = intOf(id, 0) - 1;
        if (i < 0 || i >= seed.titles.size()) {
            return null;
        }
        String title = seed.titles.get(i);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + seed.src + " " + times.get(i) + "</p><img src=\"" + server.objectUrl(picKey(i + 1))
                + "\" width=\"100%\"><p>" + title + "。</p></body></html>";
    }

    private static String picKey(int id) {
        return "news/" + id + ".png";
    }

    static int intOf(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
