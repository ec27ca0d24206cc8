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
    }

    public List<Account> accounts = new ArrayList<>();
    /** Device token id -> consumer id, for each signed-in device. */
    public Map<Integer, Integer> sessions = new HashMap<>();
    public int nextDeviceTokenId = 1;

    void load(JsonObject seed) {
        Gson gson = new Gson();
        accounts = gson.fromJson(seed.get("accounts"), new TypeToken<List<Account>>() { }.getType());
        sessions = new HashMap<>();
        nextDeviceTokenId = 1;
    }

    public Account account(int id) {
        for (Account account : accounts) {
            if (account.id == id) {
                return account;
            }
        }
        return null;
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
