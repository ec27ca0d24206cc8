package com.sysalin.malaysia.account;

/**
 * The Facebook user read from the Graph "me" request. dob is the birthday text as Facebook sends
 * it (MM/dd/yyyy); a field the user did not share is "".
 */
public class User {

    private final String id;
    private final String name;
    private final String email;
    private final String dob;
    private final String gender;

    public User(String id, String name, String email, String dob, String gender) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.dob = dob;
        this.gender = gender;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }
}
