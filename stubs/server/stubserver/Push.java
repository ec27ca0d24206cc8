// Stand-in for the loyalty server: the push queue (PPN), member transactions at an outlet with their
// feedback and Facebook share bonus, sign-out, the outlet list, the encoded phone number for the My ID
// barcode, and a plain placeholder picture, coloured by its name, for image URLs.
package stubserver;

import static stubserver.StubServer.items;
import static stubserver.StubServer.json;
import static stubserver.StubServer.png;
import static stubserver.StubServer.xml;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;
import stubserver.Store.Account;
import stubserver.Store.Transaction;
import stubserver.Store.WalletEntry;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Push {

    static void register(StubServer server) {
        Store store = server.store;
        server.on("ConsumerLogoutCmd", request -> logout(store, request));
        server.on("PPNCmdVersion3", request -> ppn(store, request));
        server.on("FeedbackCmdSubmit", request -> feedback(store, request, false));
        server.on("TransactionFeedbackCmd", request -> feedback(store, request, true));
        server.on("TransactionFBPostStatusCmd", request -> fbPost(store, request));
        server.on("GetConsumerEncodedPhoneNumber", request -> encodedPhone(store, request));
        server.on("merchant_images/", request -> placeholder(request.path));
    }

    /** A plain picture of one colour that follows from the image's name, so that each name has its own. */
    private static Reply placeholder(String name) {
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, name.hashCode() & 0xFFFFFF);
        return png(image);
    }

    /** The signed-in consumer of the request's device, or 0 when the session is not theirs. */
    private static int consumer(Store store, Request request) {
        Integer id = store.sessions.get(request.getInt("device_token_id"));
        return id != null && id == request.getInt("consumer_id") ? id : 0;
    }

    /** A phone number's digits as the barcode carries them: in base 36, upper case. */
    public static String encodePhone(String mobile) {
        return Long.toString(Long.parseLong(mobile.replaceAll("[^0-9]", "")), 36).toUpperCase();
    }

    /**
     * What the merchant's side does on a transaction at an outlet: the consumer's card gains the
     * points, the transaction is kept for its feedback and share bonus, and an "mpt" push is queued.
     */
    public static Transaction transaction(Store store, int consumerId, int programId, int outletId, int points,
                                          double fbPoints, double feedbackPoints) {
        Transaction transaction = new Transaction();
        transaction.id = 5000 + store.transactions.size() + 1;
        transaction.consumerId = consumerId;
        transaction.programId = programId;
        transaction.fbPoints = fbPoints;
        transaction.feedbackPoints = feedbackPoints;
        store.transactions.add(transaction);
        addPoints(store, transaction, points);
        store.push(consumerId, "1stepcard:type=mpt;country_index=" + store.program(programId).countryIndex
                        + ";pi=" + programId + ";ol=" + outletId
                        + ";amount_spend_for_lifetime_rnew=" + points + ";fb_points=" + fbPoints + ";queue=0;transaction_id="
                        + transaction.id + ";feedback_points=" + feedbackPoints + ";img_url=https~~//images.example/merchant_images/"
                        + "share_" + programId + ".png;timestamp=" + System.currentTimeMillis(),
                "You earned " + points + " points.");
        return transaction;
    }

    private static void addPoints(Store store, Transaction transaction, double points) {
        for (WalletEntry entry : store.wallet(transaction.consumerId)) {
            if (entry.programId == transaction.programId) {
                entry.points += (int) Math.round(points);
            }
        }
    }

    private static Reply logout(Store store, Request request) {
        if (consumer(store, request) == 0) {
            return xml(items("0"), items("You are not signed in."));
        }
        store.sessions.remove(request.getInt("device_token_id"));
        return xml(items("1"), items("You have signed out successfully"));
    }

    /** action_event 0 lists the consumer's pending pushes ("||" between them); 1 marks one handled. */
    private static Reply ppn(Store store, Request request) {
        int consumerId = consumer(store, request);
        if (consumerId == 0) {
            return xml(items("0"), items("none"), items("Invalid"), items("none"));
        }
        if (request.getInt("action_event") == 1) {
            for (Store.Push push : store.pushes) {
                if (push.consumerId == consumerId && String.valueOf(push.id).equals(request.get("pns_id"))) {
                    push.handled = true;
                    return xml(items("1"));
                }
            }
            return xml(items("0"));
        }
        List<String> formats = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        List<String> messages = new ArrayList<>();
        for (Store.Push push : store.pushes) {
            if (push.consumerId == consumerId && !push.handled
                    && (push.deviceTokenId == 0 || push.deviceTokenId == request.getInt("device_token_id"))) {
                formats.add(push.format + ";pns_id=" + push.id);
                ids.add(String.valueOf(push.id));
                messages.add(push.message);
            }
        }
        if (ids.isEmpty()) {
            return xml(items("1"), items("none"), items("none"), items("none"));
        }
        return xml(items("1"), "[" + String.join("||", formats) + "]", "[" + String.join("||", ids) + "]",
                "[" + String.join("||", messages) + "]");
    }

    /** Feedback on one of the consumer's transactions, once; its feedback points go to the card. */
    private static Reply feedback(Store store, Request request, boolean rating) {
        int consumerId = consumer(store, request);
        Transaction transaction = null;
        for (Transaction each : store.transactions) {
            if (each.consumerId == consumerId && String.valueOf(each.id).equals(request.get("transaction_id"))) {
                transaction = each;
            }
        }
        if (transaction == null) {
            return xml(items("0"), items("No such transaction."));
        }
        if (rating && (request.getInt("rating") < 1 || request.getInt("rating") > 4)) {
            return xml(items("0"), items("Please choose a rating."));
        }
        if (transaction.feedback != null) {
            return xml(items("0"), items("You have already given feedback on this transaction."));
        }
        Map<String, String> feedback = new HashMap<>(request.form);
        transaction.feedback = feedback;
        addPoints(store, transaction, transaction.feedbackPoints);
        return xml(items("1"), items("Thank you for your feedback."));
    }

    /** The share bonus of the consumer's latest transaction on that program, once. */
    private static Reply fbPost(Store store, Request request) {
        int consumerId = consumer(store, request);
        Transaction transaction = null;
        for (Transaction each : store.transactions) {
            if (each.consumerId == consumerId && String.valueOf(each.programId).equals(request.get("program_id"))
                    && !each.fbClaimed && each.fbPoints > 0) {
                transaction = each;
            }
        }
        if (transaction == null) {
            return xml(items("0"), items("No bonus is due for this share."));
        }
        transaction.fbClaimed = true;
        addPoints(store, transaction, transaction.fbPoints);
        return xml(items("1"), items("Thank you for sharing! " + Math.round(transaction.fbPoints) + " bonus points added."));
    }

    private static Reply encodedPhone(Store store, Request request) {
        Account account = store.account(request.getInt("consumer_id"));
        Map<String, String> reply = new HashMap<>();
        if (account == null || account.mobile.isEmpty()) {
            reply.put("status", "Failed");
        } else {
            reply.put("status", "Success");
            reply.put("phone_no", encodePhone(account.mobile));
        }
        return json(reply);
    }
}
