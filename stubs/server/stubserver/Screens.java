// Stand-in for the loyalty server: the commands of the remaining wallet screens (receipt submission,
// merchant brand details, card update).
package stubserver;

import static stubserver.StubServer.items;
import static stubserver.StubServer.xml;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;
import stubserver.Store.Merchant;
import stubserver.Store.Outlet;
import stubserver.Store.Program;
import stubserver.Store.Receipt;
import stubserver.Store.WalletEntry;

class Screens {

    static void register(StubServer server) {
        server.on("SROUploadScanningReceiptCmd", request -> submitReceipt(server.store, request));
        server.on("MerchantBrandDetailCmdNewVersion1", request -> brandDetails(server.store, request));
        server.on("CardUpdateCmd", request -> cardUpdate(server.store, request));
    }

    /** No such thing: a reply without an info element. */
    private static final Reply NONE = new Reply("text/xml; charset=utf-8", "<data></data>".getBytes(StandardCharsets.UTF_8));

    private static WalletEntry entry(Store store, Request request, boolean bySerial) {
        for (WalletEntry entry : store.wallet(request.getInt("consumer_id"))) {
            if (String.valueOf(entry.programId).equals(request.get("program_id"))
                    && (!bySerial || entry.serial.equals(request.get("serial_no")))) {
                return entry;
            }
        }
        return null;
    }

    private static Reply submitReceipt(Store store, Request request) {
        WalletEntry entry = entry(store, request, false);
        Program program = entry == null ? null : store.program(entry.programId);
        Merchant merchant = program == null ? null : store.merchant(program.merchantId);
        boolean ownOutlet = false;
        for (Outlet outlet : merchant == null ? new ArrayList<Outlet>() : merchant.outlets) {
            ownOutlet |= String.valueOf(outlet.id).equals(request.get("outlet_id"));
        }
        double total;
        try {
            total = Double.parseDouble(request.get("total_amount").trim());
        } catch (NumberFormatException e) {
            total = 0;
        }
        String refused = program == null ? "This program is not in your wallet."
                : !ownOutlet ? "Please choose an outlet of " + merchant.name + "."
                : request.get("receipt_no").trim().isEmpty() ? "Please enter the receipt number."
                : total <= 0 ? "Please enter the total amount." : null;
        for (Receipt other : store.receipts) {
            if (refused == null && other.merchantId == merchant.id && other.receiptNo.equalsIgnoreCase(request.get("receipt_no").trim())) {
                refused = "This receipt has already been submitted.";
            }
        }
        if (refused != null) {
            return xml(items("0"), items("none"), items(refused));
        }
        Receipt receipt = new Receipt();
        receipt.id = "RC" + (1001 + store.receipts.size());
        receipt.programId = program.id;
        receipt.merchantId = merchant.id;
        receipt.outletId = request.getInt("outlet_id");
        receipt.uploadMode = request.getInt("upload_mode");
        receipt.receiptNo = request.get("receipt_no").trim();
        receipt.total = total;
        receipt.date = request.get("receipt_date");
        store.receipts.add(receipt);
        return xml(items("1"), items(receipt.id), items("Thank you. Your receipt " + receipt.receiptNo + " is being processed."));
    }

    /** The merchant, and one address per outlet in outlet order. */
    private static Reply brandDetails(Store store, Request request) {
        Merchant merchant = store.merchant(request.getInt("merchant_id"));
        if (merchant == null) {
            return NONE;
        }
        List<String> addresses = new ArrayList<>();
        for (Outlet outlet : merchant.outlets) {
            addresses.add(outlet.building + "<br>" + outlet.address + "<br>" + outlet.cityAndPostal);
        }
        return xml(items(merchant.name), items(merchant.logo), items("none"), items(merchant.description), items(merchant.email),
                items(merchant.website), items("none"), items("none"), items("none"),
                items(addresses.isEmpty() ? new Object[] {"none"} : addresses.toArray()));
    }

    /** 60: which of the given programs changed since their download dates; 61: one program. */
    private static Reply cardUpdate(Store store, Request request) {
        if (request.getInt("action_event") == 60) {
            String[] ids = request.get("program_ids").split("\\*", -1);
            String[] dates = request.get("download_dates").split("\\*", -1);
            Object[] changed = new Object[ids.length];
            for (int i = 0; i < ids.length; i++) {
                changed[i] = "0";
                for (WalletEntry entry : store.wallet(request.getInt("consumer_id"))) {
                    if (String.valueOf(entry.programId).equals(ids[i]) && (i >= dates.length || !entry.downloadDate.equals(dates[i]))) {
                        changed[i] = "1";
                    }
                }
            }
            return xml(items(changed));
        }
        WalletEntry entry = entry(store, request, true);
        if (entry == null) {
            return NONE;
        }
        Program program = store.program(entry.programId);
        Merchant merchant = store.merchant(program.merchantId);
        return xml(items(program.id), items(entry.serial), items(entry.memberId), items(merchant.id), items(program.countryIndex),
                items(program.type), items(program.category), items(program.title), items(merchant.name), items(entry.points),
                items(program.expiry), items(entry.downloadDate), items(program.textColor), items("1"), items("1"),
                items(merchant.logo), items(program.image), items(merchant.website), items(program.benefits), items(program.tnc),
                items("0"), items(program.price > 0 ? "1" : "0"), items(entry.stripe ? "1" : "0"), items("0"));
    }
}
