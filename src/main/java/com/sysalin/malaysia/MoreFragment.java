/*
 * Builds the "More" tab: a fragment whose rows each open an account screen, an in-app browser
 * page, a share chooser, a feedback email or the sign-out flow. initializeLayout wires every row
 * once when the view is created. It also fills the sign-out label and version text from static
 * CommonUtil fields at that moment. Sign-out runs in order: a confirm dialog, a connectivity
 * check, a progress dialog, then LogoutAsyncTask. After the task, a message dialog appears, and
 * dismissing it clears the static session fields and shared preferences and restarts MainActivity
 * on a fresh task. Facebook share results come back through onActivityResult into the
 * callbackManager created in onCreateView.
 */
package com.sysalin.malaysia;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sysalin.malaysia.account.ChangePasswordActivity;
import com.sysalin.malaysia.account.ProfileActivity;
import com.sysalin.malaysia.account.SelectLanguageActivity;
import com.sysalin.malaysia.account.VerifyMobileNoActivity;
import com.sysalin.malaysia.maintools.BrowserActivity;
import com.sysalin.malaysia.utilities.NetworkChecker;
import com.sysalin.malaysia.utilities.ConsumerUrl;
import com.sysalin.malaysia.utilities.LocaleManager;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.sysalin.malaysia.utilities.task.LogoutAsyncTask;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.List;

import timber.log.Timber;

/**
 * Click handlers and onActivityResult use context and callbackManager, which are set only in
 * onCreateView, so they rely on the view having been created first.
 */
public class MoreFragment extends Fragment {
    /**
     * Taken from the inflated view rather than from getActivity. It builds the explicit intents
     * for the account screens and opens the preferences file in clearCache.
     */
    private Context context;
    /**
     * Set only by showProgressDialog and kept after dismissal. cancelProgressDialog reads it from
     * both logout callbacks and from onDestroyView.
     */
    private ProgressDialog progressDialog;
    private TextView mLabelEmail, mTxtVersion;
    /**
     * Each row is a FrameLayout found by id and given a click listener. These fields are read only
     * inside initializeLayout.
     */
    private FrameLayout mButtonDigitalForm, mButtonHistoryLog,
            mButtonSendReceiveGift, mButtonchangeLanguage,
            mButtonChangePassword, mButtonAboutUs, mButtonFeedback,
            mButtonSignOut, mButtonUserGuide, mButtonTellFriends, mButtonPrivacy,
            mButtonTermsCondition;
    private LinearLayout mainLayout;
    /**
     * shareLinkWithFb registers its callback on this manager, and onActivityResult feeds results
     * into it. That routing is what makes the share callbacks fire.
     */
    private CallbackManager callbackManager;

    /**
     * Takes no arguments and sets no bundle, so everything the screen shows comes from CommonUtil
     * static fields and resources when the view is built.
     */
    public static MoreFragment newInstance() {
        return new MoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Created before inflation so it exists whenever a share dialog is opened from this view.
        // Recreating the view replaces it, and any callback registered on the old instance is no
        // longer reached from onActivityResult.
        callbackManager = CallbackManager.Factory.create();

        View view = inflater.inflate(R.layout.fragment_more, container, false);
        context = view.getContext();
        // The sign-out label and version text are computed here once, so later changes to
        // CommonUtil consumer fields do not show until the view is rebuilt.
        initializeLayout(view);

        return view;

    }

    @Override
    public void onDestroyView() {
        // Dismissing the logout progress dialog here, before the view goes, keeps it from
        // outliving the screen that showed it. cancelProgressDialog skips the dismiss when the
        // fragment is no longer attached.
        cancelProgressDialog();
        super.onDestroyView();
    }

    /**
     * Finds each menu row and attaches its action, applies the regular font to the content layout,
     * then sets the sign-out label and the version line. All of it runs synchronously during
     * onCreateView.
     */
    private void initializeLayout(View view) {
        mButtonDigitalForm = (FrameLayout) view
                .findViewById(R.id.buttonDigitalForm);
        // gotoProfile checks connectivity itself; without a connection it shows a toast and does
        // not navigate.
        mButtonDigitalForm.setOnClickListener(v -> gotoProfile());

        mButtonHistoryLog = (FrameLayout) view
                .findViewById(R.id.buttonHistoryLog);
        mButtonHistoryLog.setOnClickListener(v -> {
            // Goes through openBrowser, which checks connectivity before starting BrowserActivity
            // with the localized title.
            String url = "https://loyalty.example/app/consumer/CMAHistoryLogCmd";
            openBrowser(url, getString(R.string.more_history_title));
        });

        mButtonSendReceiveGift = (FrameLayout) view
                .findViewById(R.id.buttonSendReceiveGift);
        // Unlike the browser rows, this row has no connectivity check. VerifyMobileNoActivity
        // receives an extra naming this fragment as the caller.
        mButtonSendReceiveGift.setOnClickListener(v -> verifyMobileNumber());

        mButtonchangeLanguage = (FrameLayout) view.findViewById(R.id.buttonchangeLanguage);
        mButtonchangeLanguage.setOnClickListener(v -> gotoSelectLanguage());

        mButtonChangePassword = (FrameLayout) view
                .findViewById(R.id.buttonChangePassword);
        mButtonChangePassword.setOnClickListener(v -> gotoChangePassword());

        mButtonAboutUs = (FrameLayout) view.findViewById(R.id.buttonAboutUs);
        mButtonAboutUs.setOnClickListener(v -> {
            String url = "https://loyalty.example/app/newapi//AboutUsCmd";
            openBrowser(url, getString(R.string.more_about_us_title));
        });

        mButtonFeedback = (FrameLayout) view.findViewById(R.id.buttonFeedback);
        mainLayout = (LinearLayout) view.findViewById(R.id.layoutContent);
        // getActivity is non-null here because this runs inside onCreateView. The font is loaded
        // from assets each time the layout is built and handed with mainLayout to TypefaceUtility.
        Typeface fontRegular = Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.REGULAR_FONT);
        TypefaceUtility.SetTypefaceOfView(mainLayout, fontRegular);
        mButtonFeedback.setOnClickListener(v -> {
            // device details placed at the top of the feedback mail
            StringBuilder sb = new StringBuilder();
            // Build.MODEL holds the model name and Build.MANUFACTURER the maker; the OS release
            // and the app version from CommonUtil follow.
            String deviceBrand = Build.MODEL;
            String deviceMan = Build.MANUFACTURER;
            String deviceOs = Build.VERSION.RELEASE;
            String deviceVersion = CommonUtil.APP_VERSION;

            String newline = "\n";
            // Each value line ends with a space before its break. With manufacturer M, model P and
            // OS 13, the body reads "\nM \nModel: P \nOS: 13 \nVersion: " plus the app version,
            // and four more line breaks are added when the extra is set.
            String lineEnd = " \n";

            sb.append(newline)
                    .append(deviceMan)
                    .append(lineEnd)
                    .append("Model: ")
                    .append(deviceBrand)
                    .append(lineEnd)
                    .append("OS: ")
                    .append(deviceOs)
                    .append(lineEnd)
                    .append("Version: ")
                    .append(deviceVersion);

            String message = sb.toString();

            try {
                // A bare mailto URI with ACTION_SENDTO limits handlers to apps for that scheme.
                // The recipient comes from a string resource through EXTRA_EMAIL, not from the
                // URI. If startActivity throws ActivityNotFoundException, the catch turns it into
                // a toast.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_us)});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.consumer_feedback));
                sendIntent.putExtra(Intent.EXTRA_TEXT, message + "  \n \n \n \n");
                startActivity(Intent.createChooser(sendIntent, "Send mail..."));
            } catch (ActivityNotFoundException e) {
                showShortToast(getString(R.string.no_email_Acc));
            }
        });

        mButtonUserGuide = (FrameLayout) view.findViewById(R.id.buttonUserGuide);
        mButtonUserGuide.setOnClickListener(v -> {
            // Same connectivity-gated browser path as the history and about-us rows, with the
            // user-guide title.
            String url = "http://vendor.example/user-guide/";
            openBrowser(url, getString(R.string.more_user_guide_title));
        });

        mButtonTellFriends = (FrameLayout) view
                .findViewById(R.id.buttonTellFriends);
        mButtonTellFriends.setOnClickListener(clickedView -> {
            // Indexes 0, 1 and 2 in the item handler below map to email, SMS and the Facebook link
            // share. Reordering this array changes which action each label runs.
            final CharSequence[] items = {getString(R.string.email), getString(R.string.sms), getString(R.string.programdetails_merchantinfofbtitle)};
            AlertDialog.Builder builder = new AlertDialog.Builder(clickedView.getContext());
            builder.setTitle(getString(R.string.more_share_info));
            // With a null listener, Cancel only closes the dialog.
            builder.setNegativeButton(R.string.cancel, null);
            builder.setItems(items, (dialog, item) -> {
                if (item == 0) {
                    shareEmailFunction();
                } else if (item == 1) {
                    shareSMSFunction();
                } else if (item == 2) {
                    shareLinkWithFb();
                }
            });
            final AlertDialog dialog = builder.create();
            // Runs once the dialog is showing, when getListView returns the list with its original
            // adapter. The anonymous wrapper forwards every call to that adapter and changes only
            // getView.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ListView lv = ((AlertDialog) dialog).getListView();
                    final ListAdapter originalAdapter = lv.getAdapter();
                    // wraps the dialog's adapter to apply the regular font to each item
                    ListAdapter listAdapter = new ListAdapter() {

                        @Override
                        public int getCount() {
                            return originalAdapter.getCount();
                        }

                        @Override
                        public Object getItem(int id) {
                            return originalAdapter.getItem(id);
                        }

                        @Override
                        public long getItemId(int id) {
                            return originalAdapter.getItemId(id);
                        }

                        @Override
                        public int getItemViewType(int id) {
                            return originalAdapter.getItemViewType(id);
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {

                            // The cast assumes each item view is a TextView. Setting the typeface
                            // on every getView call also covers recycled convertViews, not only
                            // newly inflated ones.
                            View v = originalAdapter.getView(position, convertView, parent);
                            ((TextView) v).setTypeface(CommonUtil.FONTREGULAR);
                            return v;
                        }

                        @Override
                        public int getViewTypeCount() {
                            return originalAdapter.getViewTypeCount();
                        }

                        @Override
                        public boolean hasStableIds() {
                            return originalAdapter.hasStableIds();
                        }

                        @Override
                        public boolean isEmpty() {
                            return originalAdapter.isEmpty();
                        }

                        @Override
                        public void registerDataSetObserver(
                                DataSetObserver observer) {
                            // Registering observers on the original adapter keeps its change
                            // notifications reaching the list after the adapter swap.
                            originalAdapter.registerDataSetObserver(observer);
                        }

                        @Override
                        public void unregisterDataSetObserver(
                                DataSetObserver observer) {
                            originalAdapter
                                    .unregisterDataSetObserver(observer);
                        }

                        @Override
                        public boolean areAllItemsEnabled() {
                            return originalAdapter.areAllItemsEnabled();
                        }

                        @Override
                        public boolean isEnabled(int position) {
                            return originalAdapter.isEnabled(position);
                        }

                    };
                    // Replacing the adapter makes the list rebuild its item views through the
                    // wrapper, so the font applies to the items already on screen.
                    lv.setAdapter(listAdapter);
                }
            });
            // The views looked up below are fetched only after show(), once the dialog's content
            // has been created.
            dialog.show();

            View titleDivider = dialog
                    .findViewById(android.R.id.custom);
            View body = dialog
                    .findViewById(android.R.id.content);

            // android.R.id.button2 is the dialog's negative button, the Cancel set above.
            Button negative = dialog.findViewById(android.R.id.button2);

            // Runs on click while the fragment is attached, so getActivity is available. The
            // custom panel and the window content root get the font from assets, and Cancel gets
            // the shared CommonUtil font.
            Typeface dialogFont = Typeface.createFromAsset(getActivity().getAssets(), CommonUtil.REGULAR_FONT);
            TypefaceUtility.SetTypefaceOfView(body, dialogFont);
            TypefaceUtility.SetTypefaceOfView(titleDivider, dialogFont);
            negative.setTypeface(CommonUtil.FONTREGULAR);


        });

        mButtonPrivacy = (FrameLayout) view.findViewById(R.id.buttonPrivacy);
        mButtonPrivacy.setOnClickListener(v -> {
            // The selected language is compared case-insensitively with the localized English and
            // Japanese name strings. Only the Japanese match opens its own privacy page; English
            // and any other value get the same page.
            if (CommonUtil.SELECTEDLANGUAGE.equalsIgnoreCase(getResources().getString(R.string.langu_english))) {
                String url = "https://loyalty.example/app/newapi//PrivacyCmd";
                openBrowserPrivacy(url, getString(R.string.more_privacy_title));
            } else if (CommonUtil.SELECTEDLANGUAGE.equalsIgnoreCase(getResources().getString(R.string.langu_jappanese))) {
                String url = "https://vendor.example/vendor-japan-privacy-policy/";
                openBrowserPrivacy(url, getString(R.string.more_privacy_title));
            } else {
                String url = "https://loyalty.example/app/newapi//PrivacyCmd";
                openBrowserPrivacy(url, getString(R.string.more_privacy_title));
            }

        });

        mButtonTermsCondition = (FrameLayout) view.findViewById(R.id.buttonTermsCondition);
        mButtonTermsCondition.setOnClickListener(v -> {
            // Same selection as the privacy row: the Japanese match gets its own terms page, and
            // every other language gets the page the English branch opens.
            if (CommonUtil.SELECTEDLANGUAGE.equalsIgnoreCase(getResources().getString(R.string.langu_english))) {
                String url = "https://loyalty.example/app/newapi//TermsCoditionsCmd";
                openBrowserTerms(url, getString(R.string.more_terms_and_condition_title));
            } else if (CommonUtil.SELECTEDLANGUAGE.equalsIgnoreCase(getResources().getString(R.string.langu_jappanese))) {
                String url = "https://vendor.example/vendor-japan-terms-and-conditions/";
                openBrowserTerms(url, getString(R.string.more_terms_and_condition_title));
            } else {
                String url = "https://loyalty.example/app/newapi//TermsCoditionsCmd";
                openBrowserTerms(url, getString(R.string.more_terms_and_condition_title));
            }
        });

        mButtonSignOut = (FrameLayout) view.findViewById(R.id.buttonSignOut);
        mLabelEmail = (TextView) view.findViewById(R.id.labelEmail);
        mButtonSignOut.setOnClickListener(v -> actionSignOut());

        // When the stored email is blank after trimming, the consumer name is shown instead.
        // Either value is wrapped in parentheses inside a fixed-color font tag. For example, a
        // blank email with name user1 yields " (user1)" inside that tag.
        String email = (CommonUtil.CONSUMER_Email.trim().equals("")) ? "<font color='#757575'>" + " (" + CommonUtil.CONSUMER_Name + ")" + "</font>"
                : "<font color='#757575'>" + " (" + CommonUtil.CONSUMER_Email + ")" + "</font>";
        // The HTML fragment is spliced into the resource as a format argument, and Html.fromHtml
        // then turns the font tag into styled text.
        String signOutText = getString(R.string.sign_out_with_text, email);
        mLabelEmail.setText(Html.fromHtml(signOutText));

        mTxtVersion = (TextView) view.findViewById(R.id.txtVersion);
        // The dev-labelled version string is used only when the ConsumerUrl base URL starts with
        // the dev host prefix; otherwise the normal label is used. Both are formatted with
        // CommonUtil.APP_VERSION.
        if (ConsumerUrl.getBaseUrl().startsWith("https://loyaltydev")) {
            mTxtVersion.setText(getString(R.string.dev_version_number, CommonUtil.APP_VERSION));
        } else {
            mTxtVersion.setText(getString(R.string.version_number, CommonUtil.APP_VERSION));
        }
    }

    /**
     * Sends the invite body as HTML-derived text through ACTION_SEND with a chooser. An
     * ActivityNotFoundException becomes the no-email toast.
     */
    private void shareEmailFunction() {
        try {
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/html");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
            emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(getString(R.string.email_body)));
            startActivity(Intent.createChooser(emailIntent,
                    getResources().getString(R.string.send_mail)));
        } catch (ActivityNotFoundException e) {
            showShortToast(getString(R.string.no_email_Acc));
        }
    }

    /**
     * Uses the SMS MIME type with an sms_body extra and reuses the email body resource as raw
     * text, without Html.fromHtml. If no app handles the intent, a toast reports that SMS is
     * unavailable.
     */
    private void shareSMSFunction() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("sms_body", getString(R.string.email_body));
            startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            showShortToast(getResources().getString(R.string.no_sms));
        }
    }

    /**
     * The extra tells ProfileActivity which screen opened it. When offline, only the toast is
     * shown.
     */
    private void gotoProfile() {
        boolean isEnabled = NetworkChecker
                .isInternetConnected(getActivity());
        if (isEnabled) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("profilecomefrom", "MoreFragment");
            startActivity(intent);
        } else
            showShortToast(getString(R.string.no_internet_connection));
    }


    private void gotoChangePassword() {
        // Plain navigation with no extras and no connectivity check, using the context saved in
        // onCreateView; gotoSelectLanguage below works the same way.
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        startActivity(intent);
    }

    private void gotoSelectLanguage() {
        Intent intent = new Intent(context, SelectLanguageActivity.class);
        startActivity(intent);
    }

    private void verifyMobileNumber() {
        // Passes the caller name under its own extra key, distinct from the key gotoProfile uses.
        Intent intent = new Intent(context, VerifyMobileNoActivity.class);
        intent.putExtra("verifycomefrom", "MoreFragment");
        startActivity(intent);
    }

    /**
     * To navigate to BrowserActivity
     */
    private void openBrowser(String url, String title) {
        // BrowserActivity.start builds the intent from the activity, url and title. When there is
        // no connection, only a toast appears.
        if (NetworkChecker
                .isInternetConnected(getActivity())) {
            startActivity(BrowserActivity.start(getActivity(), url, title));
        } else {
            showShortToast(getString(R.string.no_internet_connection));
        }
    }

    /**
     * To navigate to BrowserActivity
     */
    private void openBrowserPrivacy(String url, String title) {
        // Same body as openBrowser; only the privacy row calls it.
        if (NetworkChecker
                .isInternetConnected(getActivity())) {
            startActivity(BrowserActivity.start(getActivity(), url, title));
        } else {
            showShortToast(getString(R.string.no_internet_connection));
        }
    }

    /**
     * To navigate to BrowserActivity
     */
    private void openBrowserTerms(String url, String title) {
        // Same body as openBrowser; only the terms row calls it.
        if (NetworkChecker
                .isInternetConnected(getActivity())) {
            startActivity(BrowserActivity.start(getActivity(), url, title));
        } else {
            showShortToast(getString(R.string.no_internet_connection));
        }
    }

    private void showProgressDialog() {
        // Each call creates a new dialog and overwrites the field, so only the latest one can be
        // dismissed through cancelProgressDialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        // The dialog is not cancelable, so it stays until the logout task reports success or
        // error, or the view goes.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    private void cancelProgressDialog() {
        // The getActivity check lets callbacks that arrive after the fragment detaches return
        // without touching the dialog.
        if (getActivity() != null && progressDialog != null)
            progressDialog.dismiss();
    }

    private void actionSignOut() {
        // The confirm dialog's sign-out button starts the network logout; Cancel only closes it.
        // After show(), the message and both buttons get the shared regular font.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.sign_out_msg)
                .setPositiveButton(R.string.sign_out,
                        (dialog, id) -> {
                            dialog.dismiss();
                            // Connectivity is checked only after the user confirms, so an offline
                            // user sees the toast after choosing to sign out.
                            boolean isEnabled = NetworkChecker
                                    .isInternetConnected(getActivity());
                            if (isEnabled) {
                                showProgressDialog();
                                LogoutAsyncTask task = new LogoutAsyncTask(
                                        new LogoutAsyncTask.Callback() {
                                            @Override
                                            public void onSuccess(List<String> result) {
                                                cancelProgressDialog();
                                                // The progress dialog is closed first. Then, if the
                                                // fragment has detached, the method returns, because
                                                // the dialogs below need an activity.
                                                if (getActivity() == null) return;
                                                // When the first element equals "1", the second
                                                // element becomes the dialog message; any other
                                                // first value shows the second element as a toast.
                                                // The list needs at least two entries or get throws.
                                                if (result.get(0).equals("1")) {
                                                    String signOutMessage = result.get(1);
                                                    // Only this exact sentence, ignoring case, is
                                                    // swapped for the localized signed_out string; any
                                                    // other text is shown as received.
                                                    if (signOutMessage.equalsIgnoreCase("You have signed out successfully"))
                                                        signOutMessage = getString(R.string.signed_out);
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                                            getActivity());
                                                    builder.setMessage(signOutMessage)
                                                            .setPositiveButton(
                                                                    "ok",
                                                                    (dialog, id) -> dialog.dismiss());
                                                    final AlertDialog alertDialog = builder.create();
                                                    alertDialog.show();
                                                    // Looked up after show() so the message view and OK
                                                    // button exist when their typeface is set.
                                                    TextView alertDialogView = alertDialog
                                                            .findViewById(android.R.id.message);
                                                    Button positive = alertDialog
                                                            .findViewById(android.R.id.button1);

                                                    alertDialogView
                                                            .setTypeface(CommonUtil.FONTREGULAR);
                                                    positive.setTypeface(CommonUtil.FONTREGULAR);
                                                    // Session clearing waits until this message dialog
                                                    // is dismissed, whether by OK or by back. A Facebook
                                                    // logout runs first only for Facebook sessions.
                                                    // clearCache returns true in every case, so gotoMain
                                                    // always follows.
                                                    alertDialog.setOnDismissListener(dialog -> {
                                                        if (CommonUtil.LOGINBYFACEBOOK)
                                                            LoginManager.getInstance()
                                                                    .logOut();
                                                        if (clearCache())
                                                            gotoMain();
                                                    });
                                                } else {
                                                    showShortToast(result.get(1));
                                                }
                                            }

                                            @Override
                                            public void onError(String error) {
                                                // The error path only closes the progress dialog and
                                                // logs. The stored session is untouched and the user
                                                // sees no message.
                                                cancelProgressDialog();
                                                Timber.e(error);
                                            }
                                        });
                                // The logout endpoint is fixed here rather than built from
                                // ConsumerUrl. The callbacks above handle the result.
                                task.execute("https://loyalty.example/app/newapi/ConsumerLogoutCmd");
                            } else {
                                showShortToast(getString(R.string.no_internet_connection));
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        (dialog, id) -> dialog.dismiss());
        // Like the share dialog, this one has its message and both buttons looked up after show()
        // and given the shared regular font.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        TextView alertDialogView = alertDialog
                .findViewById(android.R.id.message);
        Button positive = alertDialog
                .findViewById(android.R.id.button1);
        Button negative = alertDialog
                .findViewById(android.R.id.button2);

        alertDialogView.setTypeface(CommonUtil.FONTREGULAR);
        positive.setTypeface(CommonUtil.FONTREGULAR);
        negative.setTypeface(CommonUtil.FONTREGULAR);
    }

    /**
     * Uses getActivity as the context, so callers run it from listeners and callbacks while the
     * fragment is attached.
     */
    private void showShortToast(String mess) {
        Toast.makeText(getActivity(), mess, Toast.LENGTH_SHORT)
                .show();
    }

    private void gotoMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // CLEAR_TASK together with NEW_TASK drops the whole back stack, so back cannot return to
        // screens from the signed-out session.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    private boolean clearCache() {
        // The in-memory session fields in CommonUtil are reset first, then the matching keys in
        // the preferences file. inboxCount and WALLETPROGRAMAVAILABILITY are reset only in memory.
        CommonUtil.LOGINBYFACEBOOK = false;
        CommonUtil.CONSUMER_ID = 0;
        CommonUtil.CONSUMER_Email = "";
        CommonUtil.CONSUMER_Password = "";
        CommonUtil.CONSUMER_Name = "";
        CommonUtil.CONSUMER_Gender = "";
        CommonUtil.CONSUMER_MobileNo = "";
        CommonUtil.CONSUMER_MobileVerifiedFlag = 0;
        CommonUtil.CONSUMER_ProfPicURL = "";
        CommonUtil.WALLETPROGRAMAVAILABILITY = 0;
        CommonUtil.DEVICE_TOKEN_ID = 0;
        CommonUtil.DEVICE_TOKEN = "";
        CommonUtil.inboxCount = 0;


        // The same file and keys used to persist the login. LoginStatus is set false, the password
        // key is removed rather than blanked, and the remaining keys are zeroed or emptied.
        SharedPreferences pref = context.getSharedPreferences(
                "PoketSharedPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putBoolean("LoginStatus", false);
        ed.putBoolean("LOGINBYFACEBOOK", false);
        ed.putInt("CONSUMER_ID", 0);
        ed.putString("CONSUMER_Email", "");
        ed.remove("CONSUMER_Password");
        ed.putString("CONSUMER_Name", "");
        ed.putString("CONSUMER_Gender", "");
        ed.putString("CONSUMER_MobileNo", "");
        ed.putInt("CONSUMER_MobileVerifiedFlag", 0);
        ed.putString("CONSUMER_ProfPicURL", "");
        ed.putInt("DEVICE_TOKEN_ID", 0);
        ed.putString("DEVICE_TOKEN", "");
        // apply() writes to disk asynchronously and reports no failure, which is why this method
        // can return true unconditionally.
        ed.apply();

        return true;
    }


    /**
     * Inflates a layout with a radio group and OK and Cancel buttons. The current locale from
     * LocaleManager preselects a radio: "en" checks rbEnglish and "ja" checks rbThai. Any other
     * code leaves both unchecked.
     */
    public void showLanguageDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_language, null);
        dialogBuilder.setView(dialogView);

        AlertDialog dialog = dialogBuilder.create();

        RadioGroup rgLanguage = (RadioGroup) dialogView.findViewById(R.id.rgLanguage);
        RadioButton rbEnglish = (RadioButton) dialogView.findViewById(R.id.rbEnglish);
        RadioButton rbThai = (RadioButton) dialogView.findViewById(R.id.rbThai);
        Button btOk = (Button) dialogView.findViewById(R.id.btOk);
        Button btCancel = (Button) dialogView.findViewById(R.id.btCancel);

        String currentLanguage = LocaleManager.getLanguage(getActivity());
        if (currentLanguage.equalsIgnoreCase("en")) {
            rbEnglish.setChecked(true);
        } else if (currentLanguage.equalsIgnoreCase("ja")) {
            rbThai.setChecked(true);
        }

        // If no radio is checked, OK leaves the locale unchanged but still dismisses and restarts
        // through gotoSync.
        btOk.setOnClickListener(view -> {
            int selectedId = rgLanguage.getCheckedRadioButtonId();
            if (selectedId == R.id.rbEnglish) {
                LocaleManager.setNewLocale(getActivity(), "en");
            } else if (selectedId == R.id.rbThai) {
                LocaleManager.setNewLocale(getActivity(), "ja");
            }
            dialog.dismiss();
            gotoSync();
        });

        btCancel.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }

    private void gotoSync() {
        // Clears the task like gotoMain, so every activity is recreated under the locale just
        // saved.
        Intent intent = new Intent(getActivity(), AutoSyncActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    private void shareLinkWithFb() {
        // Built on this fragment so the share result comes back through this fragment's
        // onActivityResult.
        ShareDialog shareDialog = new ShareDialog(this);
        // A callback is registered on every tap against the current callbackManager; success,
        // cancel and error each only show a toast.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {

                showShortToast(getResources().getString(R.string.thank_you_for_sharing));
            }

            @Override
            public void onCancel() {

                showShortToast(getResources().getString(R.string.cancelled));
            }

            @Override
            public void onError(FacebookException error) {

                showShortToast(getString(R.string.something_wrong));
            }
        });
        // When link content cannot be shown, the method ends silently, with no toast and no
        // fallback share.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse("https://www.restaurant.example"))

                    .build();
            shareDialog.show(linkContent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Feeding the result to callbackManager is what delivers the share outcome to the callback
        // registered in shareLinkWithFb.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
