// Stand-in for the loyalty server: the content commands (home banners and their services, the
// consumer's inbox with its message pages, and the plain web pages of the More tab).
package stubserver;

import static stubserver.StubServer.html;
import static stubserver.StubServer.items;
import static stubserver.StubServer.json;
import static stubserver.StubServer.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;
import stubserver.Store.Banner;
import stubserver.Store.Merchant;
import stubserver.Store.Message;
import stubserver.Store.Service;

class Content {

    /** Messages per inbox page. */
    static final int PAGE_SIZE = 10;

    /** The web pages by command name: title and text. */
    private static final String[][] PAGES = {
            {"AboutUsCmd", "About us", "A wallet for the loyalty cards and vouchers of your favourite shops."},
            {"PrivacyCmd", "Privacy policy", "We keep your profile and wallet to run your loyalty programs."},
            {"TermsCoditionsCmd", "Terms and conditions", "Programs and rewards are given by each merchant."},
            {"CMAHistoryLogCmd", "History log", "Your recent wallet activity."},
            {"user-guide", "User guide", "Add a program, show your card, collect points and redeem rewards."},
            {"vendor-japan-privacy-policy", "Privacy policy (Japan)", "Privacy policy for Japan."},
            {"vendor-japan-terms-and-conditions", "Terms and conditions (Japan)", "Terms for Japan."},
            {"japan-privacy-policy", "Privacy policy (Japan)", "Privacy policy for Japan."},
            {"japan-terms-and-conditions", "Terms and conditions (Japan)", "Terms for Japan."},
    };

    static void register(StubServer server) {
        Store store = server.store;
        server.on("PoketListBrowseBannersCmd", request -> banners(store));
        server.on("PoketItemListViewCmd", request -> services(store, request));
        server.on("InboxListCmdVersion3", request -> inbox(store, request));
        server.on("getwebview/", request -> messagePage(store, request));
        for (String[] page : PAGES) {
            server.on(page[0], request -> html("<h1>" + page[1] + "</h1><p>" + page[2] + "</p>"));
        }
    }

    private static Reply banners(Store store) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Banner banner : store.banners) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("id", String.valueOf(banner.id));
            item.put("title", banner.title);
            item.put("bannertype", banner.bannertype);
            item.put("details", banner.details);
            item.put("errormessage", banner.errormessage);
            list.add(item);
        }
        return json(Map.of("MainBanners", list));
    }

    /** The services of the banner given as main_category_id. */
    private static Reply services(Store store, Request request) {
        List<Service> list = new ArrayList<>();
        for (Banner banner : store.banners) {
            if (String.valueOf(banner.id).equals(request.get("main_category_id"))) {
                list.addAll(banner.services);
            }
        }
        return json(Map.of("SubBanners", list));
    }

    private static List<Message> messages(Store store, int consumerId) {
        List<Message> list = new ArrayList<>();
        for (Message message : store.messages) {
            if (message.consumerId == consumerId) {
                list.add(message);
            }
        }
        list.sort(Comparator.comparing((Message message) -> message.date).reversed());
        return list;
    }

    /** p1 the unread count, p2 the page's messages (newest first), p3 each message's vouchers. */
    private static Reply inbox(Store store, Request request) {
        List<Message> all = messages(store, request.getInt("consumer_id"));
        int unread = 0;
        for (Message message : all) {
            unread += message.read ? 0 : 1;
        }
        int from = Math.max(0, request.getInt("page_no") - 1) * PAGE_SIZE;
        List<Message> page = all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size()));
        if (page.isEmpty()) {
            return xml(items(unread), items("none"), items("none"));
        }
        Object[] rows = new Object[page.size()];
        Object[] vouchers = new Object[page.size()];
        for (int i = 0; i < page.size(); i++) {
            Message message = page.get(i);
            Merchant merchant = store.merchant(message.merchantId);
            String logo = merchant == null || merchant.logo.isEmpty() ? "none" : merchant.logo;
            rows[i] = String.join("@@", request.get("country_index"), String.valueOf(message.merchantId),
                    merchant == null ? "" : merchant.name, logo, String.valueOf(message.id), "1", "1", message.title,
                    message.date, "none", message.read ? "1" : "0");
            vouchers[i] = message.vouchers.isEmpty() ? "none" : String.join("@@", message.vouchers);
        }
        return xml(items(unread), items(rows), items(vouchers));
    }

    /** .../showwebview/getwebview/{consumer id}/{message id}/...: the message as a page; reading it marks it read. */
    private static Reply messagePage(Store store, Request request) {
        List<String> segments = Arrays.asList(request.path.split("/"));
        int at = segments.indexOf("getwebview");
        if (at < 0 || segments.size() < at + 3) {
            return null;
        }
        for (Message message : store.messages) {
            if (String.valueOf(message.consumerId).equals(segments.get(at + 1))
                    && String.valueOf(message.id).equals(segments.get(at + 2))) {
                message.read = true;
                return html("<h2>" + message.title + "</h2><p>" + message.date + "</p><p>" + message.body + "</p>");
            }
        }
        return null;
    }
}
