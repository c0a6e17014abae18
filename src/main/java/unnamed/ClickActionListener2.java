/*
 * Routes a view click to one of the actions in onClick, chosen by the integer kind fixed at
 * construction; target holds the object that action works on. Most actions read or change state on
 * the target and then reach the rest of the app by broadcasting Intents through LocalBroadcaster.
 * Several of those Intents take a fresh request id from the shared DateeUtils.requestCounter.
 * Several actions also read shared DateeUtils state, such as location, profile fields and the
 * email-validated flag. The kind and the runtime type of target must agree, because each case
 * casts target to the type it expects; a mismatch throws ClassCastException only when the click
 * happens.
 */
package unnamed;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import app.datee.core.AccountDialogFragment;
import app.datee.core.DeleteAccountDialog;
import app.datee.core.DialogResultListener;

import datee.mobi.GlobalChatMessageEntry;
import datee.mobi.R;
import datee.mobi.Subscription_Selector;
import datee.mobi.TopTodayFragment;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public final class ClickActionListener2 implements View.OnClickListener {
    /**
     * The object the selected action casts and acts on; its expected type depends on kind.
     */
    public final Object target;
    /**
     * Selects the switch branch in onClick; a kind without a case does nothing.
     */
    public final int kind;

    /**
     * Unchecked constructor: the caller must pass a target whose type matches the case for kind,
     * e.g. kind 2 needs a HeightPickerDialog.
     */
    public ClickActionListener2(int i, Object object) {
        super();
        this.kind = i;
        this.target = object;
    }

    // Dispatches the click to the action selected by kind.
    @Override
    public final void onClick(View view) {
        // Read once here and used by the membership checks in cases 3 and 12.
        MembershipLevel gold = MembershipLevel.Gold;
        switch (this.kind) {
            case 2: {
                HeightPickerDialog dialog = (HeightPickerDialog) this.target;
                // A target fragment takes priority; the host activity is tried only when none is
                // found.
                Fragment targetFragment = dialog.getTargetFragment();
                if (targetFragment != null) {
                    Intent intent = new Intent();
                    // The result carries the dialog tag and the clicked view id joined by ":__:",
                    // e.g. name "x" and id 7 give "x:__:7".
                    intent.putExtra("embeddedButton", dialog.getTag() + ":__:" + view.getId());
                    targetFragment.onActivityResult(dialog.getTargetRequestCode(), 1, intent);
                } else {
                    DialogResultListener listener = null;
                    try {
                        // A host activity that is not a DialogResultListener throws ClassCastException
                        // here; it is swallowed and listener stays null.
                        listener = (DialogResultListener) dialog.getHostActivity();
                    } catch (Exception e) {
                        // host does not listen for alert results
                    }

                    if (listener != null) {
                        listener.onDialogResult(dialog.getTag(), false, "embeddedButton:" + view.getId());
                    }
                }

                // Set before the dismissal, whether or not any receiver was found.
                dialog.resultSent = true;
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    // dialog already gone
                }
                return;
            }
            case 3: {
                CurrentlyOnlineFragment fragment = (CurrentlyOnlineFragment) this.target;
                // Asks for a location fix, then re-checks the location before deciding.
                if (!DateeUtils.hasValidLocation()) {
                    Intent intent = new Intent("RequestGPSLocation");
                    LocalBroadcaster.getInstance(fragment.getHostActivity()).sendBroadcast(intent);
                }

                boolean inRegion = DateeUtils.hasValidLocation()
                        && DateeUtils.isInExcludedRegion(DateeUtils.latitude, DateeUtils.longitude);
                // The toggle is allowed if the fragment is already global, the position is in the
                // excluded region, or the user has the Gold level; otherwise the subscription
                // screen opens for result instead.
                if (!fragment.globalRegion && !inRegion && !Membership.hasLevel(gold)) {
                    Activity2 activity = fragment.getHostActivity();
                    if (activity != null) {
                        Intent intent = new Intent(activity, Subscription_Selector.class);
                        intent.setFlags(603979776);
                        intent.putExtra("SubscriptionClass", 3);
                        intent.putExtra("SubscriptionForUSAMatches", "1");
                        intent.putExtra("topTitle", "Get exclusive access to USA-based people with Lumo Gold!");
                        activity.startActivityForResult(intent, DateeUtils.subscriptionRequestCode);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                } else {
                    // XOR with true flips the flag, so each allowed click switches between global
                    // and regional matches.
                    fragment.globalRegion ^= true;
                    fragment.loadMatches();
                    fragment.showMatches();
                }
                return;
            }
            case 4: {
                BaseFragment handler = (DeleteAccountDialog) this.target;
                // The value of DateeUtils.colorSecondaryId is sent as the yes_no_alert_code.
                int alertCode = DateeUtils.colorSecondaryId;
                Intent intent = new Intent("MainScreenAlert");
                intent.putExtra("alert_message", "\nWould you like to permanently delete your Lumo account?\n\nAll your messages, chats, and likes will be permanently lost.\n\nThis action is not reversible.\n");
                intent.putExtra("yes_no_alert_code", alertCode);
                LocalBroadcaster.getInstance(handler.getHostActivity()).sendBroadcast(intent);
                return;
            }
            case 5: {
                AccountDialogFragment handler = (AccountDialogFragment) this.target;
                // The view id is offset by one, so a view with id 4041 takes the first branch.
                int buttonId = view.getId() - 1;
                if (buttonId == 4040) {
                    // While dating is active the click only asks for confirmation; while paused it
                    // activates at once.
                    if (DateeUtils.activeDating) {
                        int alertCode = DateeUtils.colorPrimaryId;
                        Intent intent = new Intent("MainScreenAlert");
                        intent.putExtra("alert_message", "Pausing your dating will remove your dating profile from the matches and will prevent other users from contacting you. Are you sure you would like to pause your dating?");
                        intent.putExtra("yes_no_alert_code", alertCode);
                        LocalBroadcaster.getInstance(handler.getHostActivity()).sendBroadcast(intent);
                    } else {
                        View rootView = handler.getView();
                        if (rootView != null) {
                            // Visibility 0 is View.VISIBLE, showing the progress overlay until the
                            // request finishes.
                            rootView.findViewById(R.id.progressLayout).setVisibility(0);
                        }

                        Intent intent = IntentFactory.createRequestIntent("DateeHttpRequest", "requestType", "activate_dating");
                        intent.putExtra("paramStr", "user_id-:!:-" + DateeUtils.userId);
                        // Incremented before use so every request gets a new id.
                        DateeUtils.requestCounter++;
                        intent.putExtra("requestId", "" + DateeUtils.requestCounter);
                        LocalBroadcaster.getInstance(handler.getHostActivity()).sendBroadcast(intent);
                    }
                } else if (buttonId == 4050) {
                    Intent intent = new Intent("OpenDeleteAccountSettings");
                    LocalBroadcaster.getInstance(handler.getHostActivity()).sendBroadcast(intent);
                }
                return;
            }
            case 6: {
                GlobalChatMessageEntry entry = (GlobalChatMessageEntry) this.target;
                // retryLimit serves as the minimum word count here.
                int minWords = entry.retryLimit;
                String text = entry.messageEditText.getText().toString();
                // Newlines become spaces and empty tokens are skipped, so "hi  there\nyou" splits
                // into "hi", "", "there", "you" and counts as 3 words.
                String[] words = text.replace("\n", " ").split(" ");
                int wordCount = 0;
                for (String word : words) {
                    if (word.length() > 0) {
                        wordCount++;
                    }
                }

                if (wordCount < minWords) {
                    entry.showAlert(5, "Your message is too short. Please write at least " + minWords + " words.");
                    return;
                }

                int length = text.length();
                int maxLength = entry.maxLength;
                // Over-long text is cut to maxLength minus 4 characters plus "...", e.g. maxLength
                // 100 turns 150 characters into 96 plus "..." for 99.
                if (length > maxLength) {
                    maxLength -= 4;
                    text = text.substring(0, maxLength).concat("...");
                }

                // Posting needs a validated email and then a location; each missing condition
                // triggers its own request and stops the post.
                if (!DateeUtils.emailValidated) {
                    Intent intent = IntentFactory.createRequestIntent("DateeHttpRequest", "requestType", "check_email_validated");
                    DateeUtils.requestCounter++;
                    intent.putExtra("requestId", "" + DateeUtils.requestCounter);
                    LocalBroadcaster.getInstance(entry).sendBroadcast(intent);

                    try {
                        // Any failure while building or wiring the alert is swallowed, so the
                        // validation request above is still sent.
                        BaseDialogFragment alert = HeightPickerDialog.newViewAlert("posting", R.layout.email_validation_alert, false, false);
                        FragmentManagerCompat host = entry.getFragmentHost();
                        alert.show(new TransactionHelper(host), "alert:49");
                    } catch (Exception e) {
                        // alert could not be shown
                    }
                } else if (!DateeUtils.hasValidLocation()) {
                    Intent intent = new Intent("RequestGPSLocation");
                    LocalBroadcaster.getInstance(entry).sendBroadcast(intent);
                } else {
                    entry.findViewById(R.id.progressLayout).setVisibility(0);
                    String encodedText = DateeUtils.hexEncode(text);
                    // Each profile field falls back to a default when absent or empty: "" for name
                    // and location, "m" and "w" for the genders, "0" for birthday.
                    String firstName = DateeUtils.profileFields.containsKey("first_name")
                            && ((String) DateeUtils.profileFields.get("first_name")).length() > 0
                            ? (String) DateeUtils.profileFields.get("first_name") : "";
                    String location = DateeUtils.profileFields.containsKey("location")
                            && ((String) DateeUtils.profileFields.get("location")).length() > 0
                            ? (String) DateeUtils.profileFields.get("location") : "";
                    String genderSelf = DateeUtils.profileFields.containsKey("gender_self")
                            && ((String) DateeUtils.profileFields.get("gender_self")).length() > 0
                            ? (String) DateeUtils.profileFields.get("gender_self") : "m";
                    String genderOther = DateeUtils.profileFields.containsKey("gender_other")
                            && ((String) DateeUtils.profileFields.get("gender_other")).length() > 0
                            ? (String) DateeUtils.profileFields.get("gender_other") : "w";
                    // Longitude comes first, then latitude, each with 8 decimals.
                    String coordinates = String.format(Locale.US, "%.8f,%.8f", DateeUtils.longitude, DateeUtils.latitude);
                    String birthday = DateeUtils.profileFields.containsKey("birthday")
                            && ((String) DateeUtils.profileFields.get("birthday")).length() > 0
                            ? (String) DateeUtils.profileFields.get("birthday") : "0";

                    long birthdaySeconds = 0L;
                    try {
                        birthdaySeconds = Long.parseLong(birthday);
                    } catch (Exception e) {
                        // keep 0 for an unparsable birthday
                    }

                    String[] fields = new String[10];
                    // The birthday is read as seconds and scaled to milliseconds for Date; an
                    // unparsable value leaves 0.
                    String age = DateeUtils.computeAge(new Date(birthdaySeconds * 1000L));
                    fields[0] = IntentFactory.timestampToken("", System.currentTimeMillis() / 1000L);
                    fields[1] = DateeUtils.userId;
                    fields[2] = firstName;
                    fields[3] = location;
                    fields[4] = age;
                    fields[5] = "";
                    fields[6] = encodedText;
                    fields[7] = coordinates;
                    fields[8] = genderSelf;
                    fields[9] = genderOther;
                    // The ten fields are joined with ":=_=:" in this fixed order, so index
                    // positions must be kept.
                    DateeUtils.statusText = StringUtils.join(":=_=:", Arrays.asList(fields));
                    DateeUtils.requestCounter++;
                    // The same id is stored on the entry and sent with the request below.
                    entry.pendingMessage = "" + DateeUtils.requestCounter;
                    Intent intent = IntentFactory.createRequestIntent("DateeHttpRequest", "requestType", "new_posting");
                    // The title is always the encoding of an empty string; the description uses
                    // the possibly truncated text.
                    intent.putExtra("paramStr", "title-:!:-" + DateeUtils.hexEncode("") + "\ndescription-:!:-" + DateeUtils.hexEncode(text));
                    intent.putExtra("requestId", entry.pendingMessage);
                    LocalBroadcaster.getInstance(entry).sendBroadcast(intent);
                }
                return;
            }
            case 8: {
                NotificationSettingsDialog dialog = (NotificationSettingsDialog) this.target;
                View root = dialog.getView();
                // Falls back to inflatedView when dialogView is null; nothing is saved if neither
                // exists or the holder view is missing.
                if (root == null) {
                    root = dialog.inflatedView;
                }

                if (root != null && (RelativeLayout) root.findViewById(R.id.mainHolderView) != null) {
                    String settings = "";
                    for (int i = 0; i < dialog.settingNames.length; i++) {
                        // Checkbox ids are the setting index plus 2500; a setting with no box
                        // (disabled, so not shown) keeps the value it came with, so three shown
                        // settings with only the second unchecked give ":1::0::1:".
                        CompoundButton checkBox = (AppCompatCheckBox) root.findViewById(i + 2500);
                        if (checkBox == null) {
                            settings = settings.concat("0".equals(dialog.settingNames[i]) ? ":0:" : ":1:");
                        } else if (!checkBox.isChecked()) {
                            settings = settings.concat(":0:");
                        } else {
                            settings = settings.concat(":1:");
                        }
                    }

                    dialog.setSaveButtonVisible(false);
                    Intent intent = new Intent("DateeHttpRequest");
                    intent.putExtra("requestType", "save_notification_settings");
                    intent.putExtra("paramStr", "t=".concat(settings));
                    DateeUtils.requestCounter++;
                    intent.putExtra("requestId", "" + DateeUtils.requestCounter);
                    LocalBroadcaster.getInstance(dialog.getHostActivity()).sendBroadcast(intent);
                }
                return;
            }
            case 9: {
                BaseFragment fragment = (SettingsAlertDialogFragment) this.target;
                Intent intent = new Intent("FAQ");
                LocalBroadcaster.getInstance(fragment.getHostActivity()).sendBroadcast(intent);
                return;
            }
            // The target is a View whose tag holds a SubscriptionRowViewHolder.
            case 10:
                ((SubscriptionRowViewHolder) ((View) this.target).getTag()).dispatchClick();
                return;
            case 12: {
                // Same location check and gold gating as case 3, but on the popular-today page,
                // which refreshes through refreshGrid and loadMatches.
                TopTodayFragment matchList = (TopTodayFragment) this.target;
                if (!DateeUtils.hasValidLocation()) {
                    Intent intent = new Intent("RequestGPSLocation");
                    LocalBroadcaster.getInstance(matchList.getHostActivity()).sendBroadcast(intent);
                }

                boolean inRegion = DateeUtils.hasValidLocation()
                        && DateeUtils.isInExcludedRegion(DateeUtils.latitude, DateeUtils.longitude);
                if (!matchList.globalRegion && !inRegion && !Membership.hasLevel(gold)) {
                    Activity2 activity = matchList.getHostActivity();
                    if (activity != null) {
                        Intent intent = new Intent(activity, Subscription_Selector.class);
                        intent.setFlags(603979776);
                        intent.putExtra("SubscriptionClass", 3);
                        intent.putExtra("SubscriptionForUSAMatches", "1");
                        intent.putExtra("topTitle", "Get exclusive access to USA-based people with Lumo Gold!");
                        activity.startActivityForResult(intent, DateeUtils.subscriptionRequestCode);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                } else {
                    matchList.globalRegion ^= true;
                    matchList.refreshGrid();
                    matchList.loadMatches();
                }
                return;
            }
        }
    }
}
