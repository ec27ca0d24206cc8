// Stand-in for the loyalty server: browsing programs (search by country, type and keyword, paged),
// program details, adding a program to a consumer's wallet (directly or with the one-time code the
// merchant gives), online payment (always unpaid) and rate-and-review.
package stubserver;

import static stubserver.StubServer.items;
import static stubserver.StubServer.json;
import static stubserver.StubServer.xml;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;
import stubserver.Store.Merchant;
import stubserver.Store.Outlet;
import stubserver.Store.Program;
import stubserver.Store.Reward;
import stubserver.Store.WalletEntry;

/**
 * Handlers for the browse commands over the shared Store. Search keeps the programs that match the
 * country, the card or voucher type and the keyword, then returns PAGE_SIZE rows per page_no: page
 * 1, or any lower number, gives rows 0 and 1. A program with an otpCode joins a wallet through the
 * two OTP steps, and its transaction id stays in store.otpTransactions until step 2 succeeds. A
 * free program without a code joins through getProgram. Both paths go through add, which reuses
 * the member id of the consumer's first wallet entry. These handlers take consumer_id straight
 * from the request and never look up store.sessions.
 */
class Browse {

    static final int PAGE_SIZE = 2;

    static void register(StubServer server) {
        Store store = server.store;
        server.on("SearchProgramsAndroidCmd", request -> search(store, request));
        server.on("ViewProgramDetailsCmdNewVersion5", request -> details(store, request));
        server.on("CMAOtpVerificationCmdStep1", request -> otpStep1(store, request));
        server.on("CMAOtpVerificationCmdStep2", request -> otpStep2(store, request));
        server.on("GetProgramCmd", request -> getProgram(store, request));
        server.on("onlinePayment", request -> xml(items("0"), items("Payment not completed.")));
        server.on("RateReviewCmd", request -> rateReview(store, request));
    }

    private static String none(String text) {
        return text == null || text.isEmpty() ? "none" : text;
    }

    private static String price(Program program) {
        return program.price == 0 ? "free" : String.format(Locale.ROOT, "%.2f", program.price);
    }

    private static WalletEntry held(Store store, int consumerId, int programId) {
        for (WalletEntry entry : store.wallet(consumerId)) {
            if (entry.programId == programId) {
                return entry;
            }
        }
        return null;
    }

    /** The great-circle distance in km from a point to the outlet. */
    private static double km(double latitude, double longitude, Outlet outlet) {
        double a = Math.pow(Math.sin(Math.toRadians(outlet.latitude - latitude) / 2), 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(outlet.latitude)) * Math.pow(Math.sin(Math.toRadians(outlet.longitude - longitude) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /**
     * program_type 1 lists cards (types 1, 2), 2 vouchers (3, 4), of the request's country; keyword matches title or
     * merchant. Each row names the merchant's outlet nearest to latitude and longitude, and its distance ("" without a
     * location).
     */
    private static Reply search(Store store, Request request) {
        int consumerId = request.getInt("consumer_id");
        double latitude = request.getDouble("latitude");
        double longitude = request.getDouble("longitude");
        boolean vouchers = request.getInt("program_type") == 2;
        String keyword = request.get("keyword").trim().toLowerCase();
        // The app numbers Malaysia 191, the server 0, as the app compares the server's "0".
        int country = request.getInt("country_index") == 191 ? 0 : request.getInt("country_index");
        List<String> rows = new ArrayList<>();
        for (Program program : store.programs) {
            Merchant merchant = store.merchant(program.merchantId);
            if (program.countryIndex != country || (program.type >= 3) != vouchers
                    || !(program.title + " " + merchant.name).toLowerCase().contains(keyword)) {
                continue;
            }
            Outlet outlet = merchant.outlets.stream().min(Comparator.comparingDouble(o -> km(latitude, longitude, o))).orElse(new Outlet());
            String distance = merchant.outlets.isEmpty() || latitude == 0 && longitude == 0 ? ""
                    : String.format(Locale.ROOT, "%.1f km", km(latitude, longitude, outlet));
            rows.add(String.join("@@", String.valueOf(program.id), String.valueOf(merchant.id), "0",
                    String.valueOf(program.type), program.title, price(program), price(program), program.currency,
                    String.valueOf(outlet.id), outlet.name, distance, String.valueOf(program.countryIndex), merchant.name,
                    program.image, program.image, program.rewards.isEmpty() ? "none" : program.rewards.get(0).title,
                    held(store, consumerId, program.id) == null ? "No" : "Yes"));
        }
        int from = (Math.max(request.getInt("page_no"), 1) - 1) * PAGE_SIZE;
        List<String> page = from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
        return xml(page.isEmpty() ? items("none") : items(page.toArray()));
    }

    private static Reply details(Store store, Request request) {
        Program program = store.program(request.getInt("program_id"));
        if (program == null) {
            return null;
        }
        Merchant merchant = store.merchant(program.merchantId);
        List<String> rewards = new ArrayList<>();
        for (Reward reward : program.rewards) {
            rewards.add(reward.points + "@@" + reward.title + ": " + reward.description + "@@" + program.expiry);
        }
        List<String> outlets = new ArrayList<>();
        List<String> addresses = new ArrayList<>();
        for (Outlet outlet : merchant.outlets) {
            outlets.add(String.join("@@", String.valueOf(outlet.id), outlet.name, outlet.building, outlet.address,
                    outlet.opHours, outlet.contact, String.valueOf(outlet.latitude), String.valueOf(outlet.longitude)));
            addresses.add(outlet.building + "<br>" + outlet.address + "<br>" + outlet.cityAndPostal);
        }
        return xml(items(program.expiry), items(none(program.benefits)), items(none(program.tnc)),
                items(none(program.image)), items(program.title + ":1"), items("1"),
                rewards.isEmpty() ? items("none") : items(rewards.toArray()),
                outlets.isEmpty() ? items("none") : items(outlets.toArray()),
                items(merchant.name), items(none(merchant.logo)), items("none"), items(none(merchant.description)),
                items(none(merchant.email)), items(none(merchant.website)), items("none"), items("none"), items("none"),
                addresses.isEmpty() ? items("none") : items(addresses.toArray()));
    }

    /**
     * p1 "1" when the program asks for a code; then p2 "1" refuses with the message p3, else p4 to
     * p6 hold the code the merchant gives, the transaction and the consumer's mobile number.
     */
    private static Reply otpStep1(Store store, Request request) {
        Program program = store.program(request.getInt("program_id"));
        Store.Account account = store.account(request.getInt("consumer_id"));
        if (program == null || account == null) {
            return xml(items("1"), items("1"), items("This program is not available."), items("none"), items("none"), items("none"));
        }
        if (program.otpCode.isEmpty()) {
            return xml(items("0"), items("0"), items("none"), items("none"), items("none"), items("none"));
        }
        if (held(store, account.id, program.id) != null) {
            return xml(items("1"), items("1"), items(program.title + " is already in your wallet."), items("none"), items("none"), items("none"));
        }
        if (account.mobile.isEmpty()) {
            return xml(items("1"), items("1"), items("Add your mobile number to receive the code."), items("none"), items("none"), items("none"));
        }
        String transactionId = "OTP" + (store.otpTransactions.size() + 1);
        store.otpTransactions.put(transactionId, program.id);
        return xml(items("1"), items("0"), items("Enter the code from " + store.merchant(program.merchantId).name + "."),
                items(program.otpCode), items(transactionId), items(account.mobile.replace(" ", ",")));
    }

    private static Reply otpStep2(Store store, Request request) {
        Program program = store.program(request.getInt("program_id"));
        Integer asked = store.otpTransactions.get(request.get("transaction_id"));
        if (program == null || asked == null || asked != program.id || !program.otpCode.equals(request.get("otp_code").trim())) {
            return xml(items("0"), items("The code is not correct."));
        }
        store.otpTransactions.remove(request.get("transaction_id"));
        return xml(items("1"), items(add(store, request.getInt("consumer_id"), program)));
    }

    /** Adds a free program that asks for no code (Retrofit: JSON status "True"/"False" and message). */
    private static Reply getProgram(Store store, Request request) {
        Program program = store.program(request.getInt("program_id"));
        Map<String, String> reply = new HashMap<>();
        reply.put("status", "False");
        if (program == null) {
            reply.put("message", "This program is not available.");
        } else if (!program.otpCode.isEmpty() || program.price > 0) {
            reply.put("message", program.title + " cannot be added without " + (program.price > 0 ? "payment." : "its code."));
        } else if (held(store, request.getInt("consumer_id"), program.id) != null) {
            reply.put("message", program.title + " is already in your wallet.");
        } else {
            reply.put("status", "True");
            reply.put("message", add(store, request.getInt("consumer_id"), program));
        }
        return json(reply);
    }

    /** Puts the program in the consumer's wallet under the member id the consumer already has. */
    private static String add(Store store, int consumerId, Program program) {
        WalletEntry entry = new WalletEntry();
        entry.consumerId = consumerId;
        entry.programId = program.id;
        entry.serial = "B-" + consumerId + "-" + program.id;
        List<WalletEntry> entries = store.wallet(consumerId);
        entry.memberId = entries.isEmpty() ? String.valueOf(100000 + consumerId) : entries.get(0).memberId;
        entry.downloadDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        store.wallet.add(entry);
        return program.title + " is now in your wallet.";
    }

    private static Reply rateReview(Store store, Request request) {
        int rating = request.getInt("rating");
        if (rating < 1 || rating > 5 || store.account(request.getInt("consumer_id")) == null) {
            return xml(items("0"), items("Choose a rating from 1 to 5."));
        }
        Store.Review review = new Store.Review();
        review.rating = rating;
        review.comment = request.get("review_comment");
        store.reviews.add(review);
        return xml(items("1"), items("Thank you for your review."));
    }
}
