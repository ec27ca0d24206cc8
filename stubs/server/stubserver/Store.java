// Stand-in for the loyalty server's data: the in-memory state the commands work on.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {

    public static class Account {
        public int id;
        public String name = "";
        public String email = "";
        public String password = "";
        /** Dial code and number separated by a space, e.g. "60 123456789"; "" when none. */
        public String mobile = "";
        public String gender = "";
        public String dob = "";
        public int verified;
        public String image = "";
        public String facebookId = "";
        public String preferredOutlet = "";
        /** The language id the consumer's app last sent (1 English). */
        public int languageId = 1;
        /** The program whose staff card this consumer holds (CheckStaffORUser "single"); 0 when none. */
        public int staffProgram;
    }

    /** A one-time code sent by SMS: for sign-up (consumerId 0) or for verifying a consumer's number. */
    public static class Code {
        public String transactionId = "";
        public int consumerId;
        /** Dial code and number separated by a space, as Account.mobile. */
        public String mobile = "";
        public String code = "";
    }

    public static class Outlet {
        public int id;
        public String name = "";
        public String building = "";
        public String address = "";
        public String cityAndPostal = "";
        public String opHours = "";
        public String contact = "";
        public double latitude;
        public double longitude;
    }

    public static class Merchant {
        public int id;
        public String name = "";
        public String logo = "";
        public String website = "";
        public String email = "";
        public String description = "";
        public List<Outlet> outlets = new ArrayList<>();
        /** The code the merchant's staff give for a redemption at the counter. */
        public String storeCode = "";
    }

    public static class Reward {
        public int id;
        public String title = "";
        public int points;
        public String description = "";
    }

    /** A membership tier: its title and the spending that reaches it. */
    public static class Tier {
        public String title = "";
        public int amount;
    }

    /** A loyalty program: type 1 membership card, 2 store card, 3 voucher. */
    public static class Program {
        public int id;
        public int merchantId;
        public int type;
        public int category;
        public String title = "";
        public String image = "";
        public String expiry = "";
        public String benefits = "";
        public String tnc = "";
        public String textColor = "R:255G:255B:255";
        public int countryIndex;
        public int totalPunches;
        /** The code the merchant gives for adding this program; "" when none is asked. */
        public String otpCode = "";
        /** The price; 0 for a free program. */
        public double price;
        public String currency = "RM";
        public List<Reward> rewards = new ArrayList<>();
        /** The wallet's card kind (e.g. "punchcard"); "" takes it from the type. */
        public String cardType = "";
        public List<Tier> tiers = new ArrayList<>();
    }

    /** A program in a consumer's wallet. */
    public static class WalletEntry {
        public int consumerId;
        public int programId;
        public String serial = "";
        public String memberId = "";
        public int points;
        public int punches;
        public String downloadDate = "";
        public boolean stripe;
        /** Spending to date (membership tiers) and store-card credit. */
        public int spending;
        public double credit;
    }

    /** A rating (1 to 5) and comment a consumer sent. */
    public static class Review {
        public int rating;
        public String comment = "";
    }

    public static class Service {
        public String name = "";
        public String subbannertype = "";
        public String details = "";
    }

    public static class Banner {
        public int id;
        public String title = "";
        public String bannertype = "";
        public String details = "";
        /** The text shown for a roadassistwithoutcall banner. */
        public String errormessage = "";
        public List<Service> services = new ArrayList<>();
    }

    public static class Message {
        public int id;
        public int consumerId;
        public int merchantId;
        public String title = "";
        public String body = "";
        public String date = "";
        public boolean read;
        /** Program ids of the vouchers the message brings (added to the wallet by the inbox list). */
        public List<String> vouchers = new ArrayList<>();
    }

    /** A push waiting for a consumer: its format ("key=value;..."), message and handled mark. */
    public static class Push {
        public int id;
        public int consumerId;
        public String format = "";
        public String message = "";
        public boolean handled;
        /** The one device this push is for (a device token id); 0 for all the consumer's devices. */
        public int deviceTokenId;
    }

    /** A receipt a consumer submitted for a program. */
    public static class Receipt {
        public String id = "";
        public int programId;
        public int merchantId;
        public int outletId;
        public int uploadMode;
        public String receiptNo = "";
        public double total;
        public String date = "";
    }

    /** A transaction at an outlet (Push.transaction): its share bonus and feedback, each given once. */
    public static class Transaction {
        public int id;
        public int consumerId;
        public int programId;
        public double fbPoints;
        public double feedbackPoints;
        public boolean fbClaimed;
        /** The feedback form as sent; null until given. */
        public Map<String, String> feedback;
    }

    public List<Account> accounts = new ArrayList<>();
    public List<Merchant> merchants = new ArrayList<>();
    public List<Program> programs = new ArrayList<>();
    public List<WalletEntry> wallet = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Push> pushes = new ArrayList<>();
    public List<Receipt> receipts = new ArrayList<>();
    public List<Transaction> transactions = new ArrayList<>();
    /** Device token id -> consumer id, for each signed-in device. */
    public Map<Integer, Integer> sessions = new HashMap<>();
    public int nextDeviceTokenId = 1;
    /** Transaction id -> program id, for each code asked for while adding a program. */
    public Map<String, Integer> otpTransactions = new HashMap<>();
    public List<Review> reviews = new ArrayList<>();
    public List<Code> codes = new ArrayList<>();
    /** Uploaded profile pictures by file name. */
    public Map<String, byte[]> images = new HashMap<>();
    /** E-mails the server sent: address -> text of the latest. */
    public Map<String, String> mails = new HashMap<>();

    void load(JsonObject seed) {
        Gson gson = new Gson();
        accounts = gson.fromJson(seed.get("accounts"), new TypeToken<List<Account>>() { }.getType());
        merchants = gson.fromJson(seed.get("merchants"), new TypeToken<List<Merchant>>() { }.getType());
        programs = gson.fromJson(seed.get("programs"), new TypeToken<List<Program>>() { }.getType());
        wallet = gson.fromJson(seed.get("wallet"), new TypeToken<List<WalletEntry>>() { }.getType());
        banners = gson.fromJson(seed.get("banners"), new TypeToken<List<Banner>>() { }.getType());
        messages = gson.fromJson(seed.get("messages"), new TypeToken<List<Message>>() { }.getType());
        pushes = new ArrayList<>();
        receipts = new ArrayList<>();
        transactions = new ArrayList<>();
        sessions = new HashMap<>();
        nextDeviceTokenId = 1;
        otpTransactions = new HashMap<>();
        reviews = new ArrayList<>();
        codes = new ArrayList<>();
        images = new HashMap<>();
        mails = new HashMap<>();
    }

    public Account account(int id) {
        for (Account account : accounts) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
    }

    public Program program(int id) {
        for (Program program : programs) {
            if (program.id == id) {
                return program;
            }
        }
        return null;
    }

    public Merchant merchant(int id) {
        for (Merchant merchant : merchants) {
            if (merchant.id == id) {
                return merchant;
            }
        }
        return null;
    }

    /** The consumer's wallet entries. */
    public List<WalletEntry> wallet(int consumerId) {
        List<WalletEntry> entries = new ArrayList<>();
        for (WalletEntry entry : wallet) {
            if (entry.consumerId == consumerId) {
                entries.add(entry);
            }
        }
        return entries;
    }

    /** Queues a push for a consumer, as the server does when something the app is told about happens. */
    public Push push(int consumerId, String format, String message) {
        Push push = new Push();
        push.id = 1000 + pushes.size() + 1;
        push.consumerId = consumerId;
        push.format = format;
        push.message = message;
        pushes.add(push);
        return push;
    }

    public Account addAccount() {
        Account account = new Account();
        for (Account other : accounts) {
            account.id = Math.max(account.id, other.id);
        }
        account.id++;
        accounts.add(account);
        return account;
    }
}
