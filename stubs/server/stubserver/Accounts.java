// Stand-in for the loyalty server: the account commands (sign-in, Facebook, sign-up with a one-time
// code, passwords, profile, preferred outlets, profile picture, phone verification, the sign-out push
// for a consumer's other devices).
package stubserver;

import static stubserver.StubServer.items;
import static stubserver.StubServer.json;
import static stubserver.StubServer.png;
import static stubserver.StubServer.xml;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;
import stubserver.Store.Account;
import stubserver.Store.Code;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Registers command handlers on the server by name, and every handler reads and changes the shared
 * Store. Sign-in and sign-up create a new device token id in store.sessions, mapped to the
 * consumer id. The push, password change, profile, picture and phone verification commands then go
 * ahead only when the request's device_token_id maps to its consumer_id. One-time codes share
 * store.codes: sign-up codes carry consumer id 0 and are matched by transaction id, while phone
 * passcodes carry the consumer's id and are matched by code; newCode first drops any earlier code
 * for the same consumer and number, and a code is removed once used. Replies are XML item lists,
 * except the sign-up code and the outlet list, which are JSON. An uploaded picture is parsed out
 * of the raw multipart body and kept in store.images under a name that the image route serves back
 * as a PNG.
 */
class Accounts {

    static void register(StubServer server) {
        server.on("ConsumerLoginCmd", request -> login(server.store, request));
        server.on("serverSendPNSCmd", request -> sendPns(server.store, request));
        server.on("SysalinSignupOTPCmd", request -> signupCode(server.store, request));
        server.on("ConsumerSignUpCmd", request -> signUp(server.store, request));
        server.on("ForgotPasswordCmd", request -> forgotPassword(server.store, request));
        server.on("ConsumerChangePasswordCmd", request -> changePassword(server.store, request));
        server.on("ConsumerProfileCmd", request -> profile(server.store, request));
        server.on("ListPreferedOutletsCmd", request -> outlets(server.store));
        server.on("ConsumerPhotoCmd", request -> photo(server.store, request));
        server.on("profile_images/", request -> image(server.store, request));
        server.on("PhoneNumberVerificationCmd", request -> verifyPhone(server.store, request));
    }

    private static final Random RANDOM = new SecureRandom();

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
            found.dob = request.get("facebook_birthday").replaceAll("^(\\d\\d)/(\\d\\d)/(\\d{4})$", "$2-$1-$3");
        }
        if (found != null) {
            found.languageId = request.getInt("consumer_language_id");
        }
        if (found == null) {
            String message = mode == 3 ? "Invalid mobile number or password." : "Invalid e-mail or password.";
            return xml(items("0"), items("none"), items("1"), items(message), items("none"), items("none"), items("none"),
                    items("none"), items("none"), items("none"));
        }
        // Signing in elsewhere names the account's other devices; the app then has a sign-out push queued for each.
        int consumerId = found.id;
        String others = store.sessions.entrySet().stream().filter(session -> session.getValue() == consumerId)
                .map(session -> String.valueOf(session.getKey())).collect(Collectors.joining(","));
        int deviceTokenId = store.nextDeviceTokenId++;
        store.sessions.put(deviceTokenId, found.id);
        String status = found.mobile.isEmpty() ? "2" : "1";
        return xml(items(status), items(found.name), items("none"), items("Welcome, " + found.name), items(found.id), items("none"),
                items(deviceTokenId, found.gender, found.mobile, found.verified, 1, found.image,
                        others.isEmpty() ? "none" : "forcelogout:" + others),
                items("none"), items("none"), items("none"));
    }

    /** The signed-in consumer of the request's device (device_token_id and consumer_id), or null. */
    private static Account session(Store store, Request request) {
        Integer consumerId = store.sessions.get(request.getInt("device_token_id"));
        return consumerId != null && consumerId == request.getInt("consumer_id") ? store.account(consumerId) : null;
    }

    private static Reply status(String status, String message) {
        return xml(items(status), items(message));
    }

    private static Reply sessionEnded() {
        return status("0", "Your session has ended. Please sign in again.");
    }

    private static Account byMobile(Store store, String mobile) {
        for (Account account : store.accounts) {
            if (!account.mobile.isEmpty() && digits(account.mobile).equals(digits(mobile))) {
                return account;
            }
        }
        return null;
    }

    private static Account byEmail(Store store, String email) {
        for (Account account : store.accounts) {
            if (!account.email.isEmpty() && account.email.equalsIgnoreCase(email.trim())) {
                return account;
            }
        }
        return null;
    }

    private static Code newCode(Store store, int consumerId, String mobile, int length) {
        Code code = new Code();
        code.transactionId = "T" + Long.toString(RANDOM.nextLong() & Long.MAX_VALUE, 36);
        code.consumerId = consumerId;
        code.mobile = mobile;
        code.code = String.valueOf((int) Math.pow(10, length - 1) + RANDOM.nextInt(9 * (int) Math.pow(10, length - 1)));
        store.codes.removeIf(other -> other.consumerId == consumerId && other.mobile.equals(mobile));
        store.codes.add(code);
        return code;
    }

    /** The push string of the sign-in reply, "forcelogout:<device token id>,...": signs those devices out. */
    private static Reply sendPns(Store store, Request request) {
        Account account = session(store, request);
        String pns = request.get("pns_string");
        if (account == null) {
            return sessionEnded();
        }
        if (pns.startsWith("forcelogout:")) {
            for (String device : pns.substring("forcelogout:".length()).split(",")) {
                store.push(account.id, "1stepcard:type=forcelogout;country_index=0",
                        "You have signed in on another device.").deviceTokenId = Integer.parseInt(device.trim());
            }
        }
        return status("1", "Sent");
    }

    /** Sends a sign-up code by SMS to a number no account has (Retrofit JSON). */
    private static Reply signupCode(Store store, Request request) {
        String dialCode = digits(request.get("country_phone_code"));
        String number = digits(request.get("phone_no"));
        Map<String, String> reply = new LinkedHashMap<>();
        if (dialCode.isEmpty() || number.length() < 6) {
            reply.put("status", "0");
            reply.put("message", "Please enter a valid mobile number.");
        } else if (byMobile(store, dialCode + number) != null) {
            reply.put("status", "0");
            reply.put("message", "This mobile number is already registered. Please sign in.");
        } else {
            Code code = newCode(store, 0, dialCode + " " + number, 4);
            reply.put("status", "1");
            reply.put("message", "A verification code has been sent to +" + code.mobile + ".");
            reply.put("verification_code", code.code);
            reply.put("transaction_id", code.transactionId);
        }
        return json(reply);
    }

    /** Makes the account for a number verified by its sign-up code, and signs it in. */
    private static Reply signUp(Store store, Request request) {
        String mobile = request.get("phone_no").replace(",", " ").trim();
        Code verified = null;
        for (Code code : store.codes) {
            if (code.consumerId == 0 && code.transactionId.equals(request.get("transaction_id")) && digits(code.mobile).equals(digits(mobile))) {
                verified = code;
            }
        }
        String refusal = verified == null ? "Please verify your mobile number first."
                : byMobile(store, mobile) != null ? "This mobile number is already registered."
                : request.get("full_name").trim().isEmpty() || request.get("password").isEmpty() ? "Please fill in your name and password."
                : byEmail(store, request.get("email")) != null ? "This e-mail is already registered." : null;
        if (refusal != null) {
            return xml(items("0"), items("none"), items("1"), items(refusal), items("none"), items("none"), items("none"),
                    items("none"), items("none"), items("none"));
        }
        store.codes.remove(verified);
        Account account = store.addAccount();
        account.name = request.get("full_name").trim();
        account.email = request.get("email").trim();
        account.password = request.get("password");
        account.mobile = mobile;
        account.gender = request.get("gender");
        account.dob = request.get("date_of_birth");
        account.verified = 1;
        account.preferredOutlet = request.get("prefered_outlet_id").equals("0") ? "" : request.get("prefered_outlet_id");
        account.languageId = request.getInt("consumer_language_id");
        int deviceTokenId = store.nextDeviceTokenId++;
        store.sessions.put(deviceTokenId, account.id);
        String session = String.join("@@", String.valueOf(deviceTokenId), account.gender, account.mobile.replace(" ", ","), "1", "0", account.image);
        return xml(items("1"), items(account.name), items("none"), items("Welcome, " + account.name), items(account.id), items("none"),
                items(session), items("none"), items("none"), items("none"));
    }

    /** Gives the account of that e-mail a new password and mails it. */
    private static Reply forgotPassword(Store store, Request request) {
        Account account = byEmail(store, request.get("email"));
        if (account == null) {
            return status("0", "No account is registered with this e-mail.");
        }
        account.password = "P" + (100000 + RANDOM.nextInt(900000));
        store.mails.put(account.email, "Your new password is " + account.password);
        return status("1", "A new password has been sent to " + account.email + ".");
    }

    private static Reply changePassword(Store store, Request request) {
        Account account = session(store, request);
        if (account == null) {
            return sessionEnded();
        }
        if (!account.password.equals(request.get("old_password"))) {
            return status("0", "Your old password is incorrect.");
        }
        if (request.get("new_password").isEmpty()) {
            return status("0", "Please enter a new password.");
        }
        account.password = request.get("new_password");
        return status("1", "Your password has been changed.");
    }

    private static boolean isOutlet(Store store, String outletId) {
        for (Store.Merchant merchant : store.merchants) {
            for (Store.Outlet outlet : merchant.outlets) {
                if (String.valueOf(outlet.id).equals(outletId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * action_event 1 reads the profile: p1 id, p2 full name, p3 (last name) empty, p4 "code,number",
     * p5 e-mail, p6 gender, p7 "imageUrl@@dateOfBirth@@preferredOutletId". 2 saves it.
     */
    private static Reply profile(Store store, Request request) {
        Account account = session(store, request);
        if (request.getInt("action_event") == 1) {
            if (account == null) {
                return new Reply("text/xml; charset=utf-8", "<data></data>".getBytes(StandardCharsets.UTF_8));
            }
            return xml(items(account.id), items(account.name), items(""), items(account.mobile.isEmpty() ? "none" : account.mobile.replace(" ", ",")),
                    items(account.email), items(account.gender),
                    items((account.image.isEmpty() ? "none" : account.image) + "@@" + account.dob + "@@" + account.preferredOutlet));
        }
        if (account == null) {
            return sessionEnded();
        }
        String mobile = request.get("phone_no").replace(",", " ").trim();
        String outlet = request.get("prefered_outlet_id").equals("0") ? "" : request.get("prefered_outlet_id");
        Account owner = byMobile(store, mobile);
        if (request.get("full_name").trim().isEmpty()) {
            return status("0", "Please enter your name.");
        }
        if (digits(mobile).length() < 8 || owner != null && owner != account) {
            return status("0", owner != null ? "This mobile number is used by another account." : "Please enter a valid mobile number.");
        }
        if (!outlet.isEmpty() && !isOutlet(store, outlet)) {
            return status("0", "Please choose an outlet from the list.");
        }
        if (!digits(mobile).equals(digits(account.mobile))) {
            account.verified = 0;
        }
        account.name = request.get("full_name").trim();
        account.mobile = mobile;
        account.gender = request.get("gender");
        account.dob = request.get("date_of_birth");
        account.preferredOutlet = outlet;
        if (account.email.isEmpty()) {
            account.email = request.get("email").trim();
        }
        return status("1", "Your profile has been updated.");
    }

    /** Every outlet of every merchant (Retrofit JSON). */
    private static Reply outlets(Store store) {
        List<Map<String, String>> outlets = new ArrayList<>();
        for (Store.Merchant merchant : store.merchants) {
            for (Store.Outlet outlet : merchant.outlets) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("outlet_id", String.valueOf(outlet.id));
                item.put("outlet_name", outlet.name);
                outlets.add(item);
            }
        }
        Map<String, Object> reply = new HashMap<>();
        reply.put("outlet_data", outlets);
        return json(reply);
    }

    /** A multipart body's parts by name; a file part's name gets ":file". */
    private static Map<String, byte[]> multipart(byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        int end = text.indexOf("\r\n", 2);
        if (end < 0) {
            return parts;
        }
        String delimiter = text.substring(0, end);
        for (int at = text.indexOf(delimiter), next; at >= 0; at = next) {
            int start = text.indexOf("\r\n\r\n", at + delimiter.length());
            next = text.indexOf(delimiter, at + delimiter.length());
            if (start < 0 || next < 0 || start > next) {
                break;
            }
            String headers = text.substring(at + delimiter.length(), start);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                parts.put(name.group(1) + (headers.contains("filename=") ? ":file" : ""),
                        text.substring(start + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8).trim() : "";
    }

    /** Stores the uploaded picture (file part scanning_photo) and hands back its URL. */
    private static Reply photo(Store store, Request request) {
        Map<String, byte[]> parts = multipart(request.body);
        Integer consumerId = store.sessions.get(Integer.parseInt("0" + digits(text(parts, "device_token_id"))));
        byte[] picture = parts.get("scanning_photo:file");
        if (consumerId == null || !String.valueOf(consumerId).equals(text(parts, "consumer_id"))) {
            return xml(items("0"), items("none"), items("Your session has ended. Please sign in again."));
        }
        if (picture == null || picture.length == 0) {
            return xml(items("0"), items("none"), items("No picture was received."));
        }
        String name = consumerId + "_" + (store.images.size() + 1) + ".png";
        store.images.put(name, picture);
        store.account(consumerId).image = "https://images.example/profile_images/" + name;
        return xml(items("1"), items(store.account(consumerId).image), items("Your profile picture has been updated."));
    }

    /** An uploaded picture, served as a PNG. */
    private static Reply image(Store store, Request request) {
        byte[] picture = store.images.get(request.command);
        if (picture == null) {
            return null;
        }
        try {
            BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(picture));
            return png(decoded != null ? decoded : new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** action_event 12 sends a passcode to a number; 13 checks it and makes that the consumer's verified number. */
    private static Reply verifyPhone(Store store, Request request) {
        Account account = session(store, request);
        String mobile = request.get("phone_no").replace(",", " ").trim();
        if (account == null) {
            return xml(items("0"), items("Your session has ended. Please sign in again."), items("none"));
        }
        Account owner = byMobile(store, mobile);
        if (request.getInt("action_event") == 12) {
            if (owner == account && account.verified == 1) {
                return xml(items("3"), items("Your mobile number is already verified."), items("none"));
            }
            if (owner != null && owner != account || digits(mobile).length() < 8) {
                return xml(items("0"), items(owner != null ? "This mobile number is used by another account." : "Please enter a valid mobile number."), items("none"));
            }
            Code code = newCode(store, account.id, mobile, 5);
            return xml(items("1"), items("A passcode has been sent to +" + mobile + "."), items(code.code));
        }
        for (Code code : store.codes) {
            if (code.consumerId == account.id && digits(code.mobile).equals(digits(mobile)) && code.code.equals(request.get("passcode"))) {
                store.codes.remove(code);
                account.mobile = mobile;
                account.verified = 1;
                return xml(items("1"), items("Your mobile number is verified."), items("none"));
            }
        }
        return xml(items("0"), items("Wrong passcode."), items("none"));
    }
}
