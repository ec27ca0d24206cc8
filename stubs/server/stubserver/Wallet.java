// Stand-in for the loyalty server: the wallet commands (sync, card and voucher lists, program details,
// reward redemption, store-code redemption and gifts) over Store's programs and wallet entries.
package stubserver;

import static stubserver.StubServer.items;
import static stubserver.StubServer.json;
import static stubserver.StubServer.xml;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store.Account;
import stubserver.Store.Merchant;
import stubserver.Store.Outlet;
import stubserver.Store.Program;
import stubserver.Store.Reward;
import stubserver.Store.Tier;
import stubserver.Store.WalletEntry;
import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

class Wallet {

    static void register(StubServer server) {
        Store store = server.store;
        server.on("CMAWalletSyncNewLayoutVersion1", request -> sync(store, request));
        server.on("CheckStaffORUser", request -> staff(store, request));
        server.on("PoketWalletCmd", request -> list(store, request));
        server.on("PoketWalletCardDetailsCmd", request -> details(store, request));
        server.on("GetProgramCmdWorking", request -> redeemReward(store, request));
        server.on("RedeemVoucherThroughCMACmd", request -> redeemStoreCode(store, request));
        server.on("GiftProgramCmd", request -> gift(store, request));
    }

    private static final String[] CODES = {"", "rm", "rs", "rv"};
    private static final String[] KINDS = {"", "membercard", "storecard", "vouchercard"};

    private static String kind(Program program) {
        return program.cardType.isEmpty() ? KINDS[program.type] : program.cardType;
    }

    /** The consumer's entry for the program; with a serial, the entry with that serial. */
    private static WalletEntry entry(Store store, int consumerId, String programId, String serial) {
        for (WalletEntry entry : store.wallet(consumerId)) {
            if (String.valueOf(entry.programId).equals(programId) && (serial.isEmpty() || entry.serial.equals(serial))) {
                return entry;
            }
        }
        return null;
    }

    /** action_event 1: the wallet as seven parallel lists; 2: one program. */
    private static Reply sync(Store store, Request request) {
        int consumerId = request.getInt("consumer_id");
        if (request.getInt("action_event") == 2) {
            WalletEntry entry = entry(store, consumerId, request.get("program_id"), request.get("voucher_no"));
            return entry == null ? null : programReply(store, entry);
        }
        List<WalletEntry> entries = store.wallet(consumerId);
        if (entries.isEmpty()) {
            return xml(items("none"), items("none"), items("none"), items("none"), items("none"), items("none"), items("none"));
        }
        List<List<Object>> lists = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            lists.add(new ArrayList<>());
        }
        for (WalletEntry entry : entries) {
            Program program = store.program(entry.programId);
            Object[] row = {entry.programId, program.merchantId, entry.serial, store.wallet.indexOf(entry) + 1,
                    program.countryIndex, entry.stripe ? 1 : 0, CODES[program.type]};
            for (int i = 0; i < 7; i++) {
                lists.get(i).add(row[i]);
            }
        }
        String[] values = new String[7];
        for (int i = 0; i < 7; i++) {
            values[i] = items(lists.get(i).toArray());
        }
        return xml(values);
    }

    /** The 24 values of the program reply; a server country index 0 is sent as "191", as the app compares it. */
    private static Reply programReply(Store store, WalletEntry entry) {
        Program program = store.program(entry.programId);
        Merchant merchant = store.merchant(program.merchantId);
        return xml(items(program.id), items(entry.serial), items(entry.memberId), items(program.merchantId),
                items(program.countryIndex == 0 ? "191" : String.valueOf(program.countryIndex)), items(program.type),
                items(program.category), items(program.title), items(merchant.name), items(entry.points), items(program.expiry),
                items(entry.downloadDate), items(program.textColor), items(1), items(1), items(merchant.logo),
                items(program.image), items(merchant.website), items(program.benefits), items(program.tnc), items(0),
                items(program.price > 0 ? 1 : 0), items(entry.stripe ? 1 : 0), items(0));
    }

    private static Map<String, Object> walletProgram(Store store, WalletEntry entry) {
        Program program = store.program(entry.programId);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("program_id", String.valueOf(program.id));
        item.put("program_title", program.title);
        item.put("member_id", entry.memberId);
        item.put("img_url", program.image);
        item.put("expire_date", program.expiry.endsWith("2099") ? "Lifetime" : program.expiry);
        item.put("program_type", kind(program));
        item.put("balance", program.type == 3 ? "" : String.valueOf(entry.points));
        item.put("country_index", String.valueOf(program.countryIndex));
        item.put("serialNo", entry.serial);
        item.put("merchant_name", store.merchant(program.merchantId).name);
        item.put("merchant_id", String.valueOf(program.merchantId));
        item.put("sub_type", String.valueOf(program.category));
        item.put("card_status", "");
        item.put("staff_id", "");
        return item;
    }

    private static Reply staff(Store store, Request request) {
        Account account = store.account(request.getInt("consumer_id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("card_status", "");
        if (account != null && account.staffProgram != 0) {
            WalletEntry entry = entry(store, account.id, String.valueOf(account.staffProgram), "");
            if (entry != null) {
                data = walletProgram(store, entry);
                data.put("card_status", "single");
                data.put("staff_id", entry.memberId);
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "True");
        reply.put("data", data);
        return json(reply);
    }

    /** Cards and vouchers of the consumer's wallet, in the order order_data asks for. */
    private static Reply list(Store store, Request request) {
        List<WalletEntry> entries = store.wallet(request.getInt("consumer_id"));
        Comparator<WalletEntry> byBrand = Comparator.comparing(e -> store.merchant(store.program(e.programId).merchantId).name);
        switch (request.get("order_data")) {
            case "newest":
                entries.sort(Comparator.comparing((WalletEntry e) -> e.downloadDate).reversed());
                break;
            case "ascend":
                entries.sort(byBrand);
                break;
            case "descend":
                entries.sort(byBrand.reversed());
                break;
            case "expiry":
                entries.sort(Comparator.comparing(e -> date(store.program(e.programId).expiry)));
                break;
            default:
                break;
        }
        List<Object> cards = new ArrayList<>();
        List<Object> vouchers = new ArrayList<>();
        for (WalletEntry entry : entries) {
            (store.program(entry.programId).type == 3 ? vouchers : cards).add(walletProgram(store, entry));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Cards", cards);
        data.put("Vouchers", vouchers);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "True");
        reply.put("data", data);
        return json(reply);
    }

    private static String date(String ddMMyyyy) {
        try {
            return new SimpleDateFormat("yyyyMMdd").format(new SimpleDateFormat("dd-MM-yyyy").parse(ddMMyyyy));
        } catch (Exception e) {
            return "99999999";
        }
    }

    /** Card data (points or credit, punches, tiers, gifting), rewards and participating outlets. */
    private static Reply details(Store store, Request request) {
        WalletEntry entry = entry(store, request.getInt("consumer_id"), request.get("program_id"), "");
        if (entry == null) {
            return null;
        }
        Program program = store.program(entry.programId);
        Merchant merchant = store.merchant(program.merchantId);
        Map<String, Object> circle = new LinkedHashMap<>();
        circle.put("point1", program.type == 2 ? String.format("%.2f", entry.credit) : String.valueOf(entry.points));
        circle.put("desc1", program.type == 2 ? "Credit" : "Points");
        circle.put("currency1", program.type == 2 ? "RM" : "");
        circle.put("points2", String.valueOf(entry.points));
        circle.put("desc2", "Points");
        circle.put("run_no_only", entry.serial);
        circle.put("full_run_no", entry.serial);
        List<Object> tiers = new ArrayList<>();
        String status = "";
        for (Tier tier : program.tiers) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("CardTitle", tier.title);
            item.put("required_amt", String.valueOf(tier.amount));
            item.put("postion", String.valueOf(tiers.size()));
            tiers.add(item);
            status = entry.spending >= tier.amount ? tier.title : status;
        }
        Map<String, Object> spinner = new LinkedHashMap<>();
        spinner.put("spin_array", tiers);
        spinner.put("customeraccumulated_spending", String.valueOf(entry.spending));
        spinner.put("last_postion_amount", program.tiers.isEmpty() ? "0" : String.valueOf(program.tiers.get(program.tiers.size() - 1).amount));
        spinner.put("curent_status", status);
        StringBuilder slots = new StringBuilder();
        for (int i = 0; i < program.totalPunches; i++) {
            slots.append(i == 0 ? "" : ",").append(i < entry.punches ? "tick" : "empty");
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("puncheddata", String.valueOf(entry.punches));
        card.put("totalpunches", program.totalPunches + "-" + entry.punches);
        card.put("punch_slot_status", slots.toString());
        card.put("punchquantity", String.valueOf(entry.punches));
        card.put("can_gift", program.type == 3 ? "Yes" : "No");
        card.put("spinner_data", spinner);
        card.put("ProgramTitleSettings", "1");
        card.put("MerchantLogoSettings", "1");
        card.put("amttopurchase", "");
        card.put("punch_package_desc", entry.punches + " of " + program.totalPunches + " punches");
        card.put("Description", program.benefits);
        card.put("Tnc", program.tnc);
        card.put("renewal_data", "");
        card.put("upgrade_data", "");
        card.put("PointExpiry", program.expiry);
        card.put("circle_data", circle);
        card.put("FontColor", hex(program.textColor));
        card.put("LogoURL", merchant.logo);
        List<Object> rewards = new ArrayList<>();
        for (Reward reward : program.rewards) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("program_id", String.valueOf(reward.id));
            item.put("amt_to_purchase", String.valueOf(reward.points));
            item.put("img_url", program.image);
            item.put("program_title", reward.title);
            item.put("vctnc", reward.description);
            item.put("program_type", "vouchercard");
            rewards.add(item);
        }
        List<Object> outlets = new ArrayList<>();
        for (Outlet outlet : merchant.outlets) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("outlet_name", outlet.name);
            item.put("outlet_building", outlet.building);
            item.put("outlet_address", outlet.address);
            item.put("city_and_postal", outlet.cityAndPostal);
            item.put("outlet_op_hours", outlet.opHours);
            item.put("outlet_contact", outlet.contact);
            outlets.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CardData", card);
        data.put("Rewards", rewards);
        data.put("Locations", outlets);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", data);
        return json(reply);
    }

    /** "R:255G:255B:255" as "FFFFFF". */
    private static String hex(String rgb) {
        String[] parts = rgb.split("[RGB:]+");
        return String.format("%02X%02X%02X", Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
    }

    private static Reply status(boolean ok, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", ok ? "True" : "False");
        reply.put("message", message);
        return json(reply);
    }

    /** Redeems reward program_id of the card card_id: the card's points pay for it. */
    private static Reply redeemReward(Store store, Request request) {
        int consumerId = request.getInt("consumer_id");
        WalletEntry entry = entry(store, consumerId, request.get("card_id"), "");
        Program program = entry == null ? null : store.program(entry.programId);
        Reward reward = null;
        for (Reward each : program == null ? new ArrayList<Reward>() : program.rewards) {
            if (String.valueOf(each.id).equals(request.get("program_id"))) {
                reward = each;
            }
        }
        if (reward == null) {
            return status(false, "This reward is not available.");
        }
        if (entry.points < reward.points) {
            return status(false, "You need " + reward.points + " points for " + reward.title + "; you have " + entry.points + ".");
        }
        entry.points -= reward.points;
        String message = "You redeemed " + reward.title + " for " + reward.points + " points. Balance: " + entry.points + " points.";
        store.push(consumerId, "1stepcard:type=rm;pi=" + program.id + ";ol=0;country_index=" + program.countryIndex, message);
        return status(true, message);
    }

    /** A counter redemption with the merchant's store code: a voucher is used up, a card gets a punch (up to its total). */
    private static Reply redeemStoreCode(Store store, Request request) {
        WalletEntry entry = entry(store, request.getInt("consumer_id"), request.get("program_id"), request.get("serial_no"));
        if (entry == null) {
            return xml(items(0), items("This program is not in your wallet."));
        }
        Program program = store.program(entry.programId);
        Merchant merchant = store.merchant(program.merchantId);
        if (!merchant.storeCode.equalsIgnoreCase(request.get("store_code").trim())) {
            return xml(items(0), items("The store code is not valid."));
        }
        if (program.type == 3) {
            store.wallet.remove(entry);
        } else {
            entry.punches = Math.min(entry.punches + 1, program.totalPunches);
        }
        return xml(items(1), items(program.title + " redeemed at " + merchant.name + "."));
    }

    /**
     * device_type 53 asks whether the consumer may give the program (mobile_no is their own number);
     * any other gives it to the consumer whose number is mobile_no ("code,number").
     */
    private static Reply gift(Store store, Request request) {
        int consumerId = request.getInt("consumer_id");
        WalletEntry entry = entry(store, consumerId, request.get("program_id"), request.get("serial_no"));
        if (entry == null || store.program(entry.programId).type != 3) {
            return xml(items(0), items("This program cannot be given."));
        }
        if (request.getInt("device_type") == 53) {
            return xml(items(1), items("none"));
        }
        String number = request.get("mobile_no").replaceAll("[^0-9]", "");
        Account friend = null;
        for (Account account : store.accounts) {
            if (!account.mobile.isEmpty() && account.mobile.replaceAll("[^0-9]", "").equals(number)) {
                friend = account;
            }
        }
        if (friend == null || friend.id == consumerId) {
            return xml(items(0), items("No other member has the mobile number " + request.get("mobile_no").replace(",", " ") + "."));
        }
        Program program = store.program(entry.programId);
        Account sender = store.account(consumerId);
        entry.consumerId = friend.id;
        store.push(friend.id, "1stepcard:type=gv;pi=" + program.id + ";ol=0;serial=" + entry.serial + ";country_index="
                + program.countryIndex, sender.name + ", sent you " + program.title + ".");
        return xml(items(1), items(program.title + " was sent to " + friend.name + "."));
    }
}
