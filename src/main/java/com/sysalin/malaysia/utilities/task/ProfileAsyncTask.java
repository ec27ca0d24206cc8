package com.sysalin.malaysia.utilities.task;

/**
 * Saves the signed-in consumer's profile through the profile command (action_event 2; GetProfileTask
 * reads it with action_event 1). The result list holds the status at index 0 ("1" or "true" on
 * success) and the server message at index 1.
 */
public class ProfileAsyncTask extends StatusMessageTask {

    /**
     * phoneNo is "countrycode,number", as the profile screen builds it. preferredOutlet is an
     * outlet id, or "" for none.
     */
    public ProfileAsyncTask(String gender, String dateOfBirth, String phoneNo, String fullName, String email,
                            String preferredOutlet, Callback callback) {
        super(2, 2, callback, "action_event", String.valueOf(2), "full_name", fullName, "phone_no", phoneNo,
                "email", email, "gender", gender, "date_of_birth", dateOfBirth, "prefered_outlet_id", preferredOutlet);
    }
}
