// Stand-in for the loyalty server: the account commands (sign-in).
package stubserver;

import static stubserver.StubServer.items;
import static stubserver.StubServer.xml;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;
import stubserver.Store.Account;

class Accounts {

    static void register(StubServer server) {
        server.on("ConsumerLoginCmd", request -> login(server.store, request));
    }

    private static String digits(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    /** Modes: 1 e-mail and password, 2 Facebook, 3 mobile number and password. */
    private static Reply login(Store store, Request request) {
        Account found = null;
        int mode = request.getInt("login_mode");
        for (Account account : store.accounts) {
            String number = account.mobile.contains(" ") ? account.mobile.substring(account.mobile.indexOf(' ') + 1) : account.mobile;
            if (mode == 1 && account.email.equalsIgnoreCase(request.get("consumer_email").trim())
                    && account.password.equals(request.get("consumer_password"))
                    || mode == 3 && !account.mobile.isEmpty() && account.password.equals(request.get("mobile_password"))
                    && (digits(account.mobile).equals(digits(request.get("mobile_no"))) || digits(number).equals(digits(request.get("mobile_no"))))
                    || mode == 2 && !account.facebookId.isEmpty() && account.facebookId.equals(request.get("facebook_id"))) {
                found = account;
            }
        }
        if (found == null && mode == 2 && !request.get("facebook_id").isEmpty()) {
            found = store.addAccount();
            found.facebookId = request.get("facebook_id");
            found.name = request.get("facebook_firstname");
            found.email = request.get("facebook_email");
            found.dob = request.get("facebook_birthday");
        }
        if (found == null) {
            String message = mode == 3 ? "Invalid mobile number or password." : "Invalid e-mail or password.";
            return xml(items("0"), items("none"), items("1"), items(message), items("none"), items("none"), items("none"),
                    items("none"), items("none"), items("none"));
        }
        // Signing in elsewhere signs the account's other devices out.
        int consumerId = found.id;
        StringBuilder others = new StringBuilder();
        store.sessions.entrySet().removeIf(session -> session.getValue() == consumerId
                && others.append(others.length() == 0 ? "" : ",").append(session.getKey()) != null);
        int deviceTokenId = store.nextDeviceTokenId++;
        store.sessions.put(deviceTokenId, found.id);
        String status = found.mobile.isEmpty() ? "2" : "1";
        return xml(items(status), items(found.name), items("none"), items("Welcome, " + found.name), items(found.id), items("none"),
                items(deviceTokenId, found.gender, found.mobile, found.verified, 1, found.image,
                        others.length() == 0 ? "none" : "forcelogout:" + others),
                items("none"), items("none"), items("none"));
    }
}
