/*
 * Click handler whose index picks the action: index 0 sends a local FrameTopBarButtonTapped
 * broadcast with eventType 1, and any other index starts the global chat flow. That flow checks
 * the stored gender profile fields first and then the location. Only when both pass does it open
 * the chat entry screen for a result; otherwise it requests a GPS location by broadcast or shows a
 * profile alert dialog.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import datee.mobi.GlobalChatMessageEntry;
import datee.mobi.MessageBoardFragment;

public final class ProfileClickListener implements View.OnClickListener {
    public final int index;
    final public MessageBoardFragment fragment;

    public ProfileClickListener(MessageBoardFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        int index = this.index;
        MessageBoardFragment fragment = this.fragment;
        switch (index) {
            case 0:
                LocalBroadcaster.getInstance(fragment.getContext()).sendBroadcast(new Intent("FrameTopBarButtonTapped").putExtra("eventType", 1));
                return;
            default:
                // Both keys must be present and hold non-empty text; containsKey runs before each
                // get, so a missing key stops the check before equals is called.
                if (DateeUtils.profileFields.containsKey("gender_self")
                        && DateeUtils.profileFields.containsKey("gender_other")
                        && !DateeUtils.profileFields.get("gender_self").equals("")
                        && !DateeUtils.profileFields.get("gender_other").equals("")) {
                    if (!DateeUtils.hasValidLocation()) {
                        Intent mainCodeImportIntent = new Intent("RequestGPSLocation");
                        LocalBroadcaster.getInstance(fragment.getContext()).sendBroadcast(mainCodeImportIntent);
                    } else {
                        // These shared static fields are cleared before the chat screen is
                        // launched.
                        DateeUtils.chatFlag = false;
                        DateeUtils.statusText = "";
                        Intent mainCodeImportIntent = new Intent(fragment.getContext(), GlobalChatMessageEntry.class);
                        mainCodeImportIntent.setFlags(603979776);
                        // The result returns to the fragment under its chatRequestCode; the intent
                        // flags are passed as given.
                        fragment.startActivityForResult(mainCodeImportIntent, fragment.chatRequestCode, null);
                    }

                } else {
                    HeightPickerDialog fragment1 = HeightPickerDialog.newButtonAlert("\nPlease indicate your gender preferences (man, woman, or other) to ensure your posting gets posted to the correct category.\n", "My Profile", "");
                    // The alert sends its result back to this fragment under
                    // DateeUtils.alertRequestCode.
                    fragment1.setTargetFragment(fragment, DateeUtils.alertRequestCode);
                    try {
                        FragmentManagerCompat fragmentActivity1 = fragment.fragmentManager;
                        // getClass() throws NullPointerException when fragmentManager is null; that
                        // and any failure in show end in the empty catch, so no dialog appears
                        // and nothing is logged.
                        fragmentActivity1.getClass();
                        fragment1.show(new TransactionHelper(fragmentActivity1), "alert:14");
                    } catch (Exception e) {
                    }
                }

        }
    }

}
