/*
 * Runs one step of a profile screen's save-and-reload chain, chosen by index. Step 0 serializes
 * edited fields into newline-separated "name-:!:-value" lines, saves them through DateeUtils,
 * refreshes the photo-exists analytics parameter and posts step 2, which starts a
 * ProfileHeartTask. Step 1 loads the stored local profile and posts step 3, which refreshes the
 * screen and sends the ServerFetchProfileInfo broadcast. Steps are chained by posting new
 * ProfileTask instances to the UI thread.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import app.datee.core.SettingsStore;
import app.datee.core.SettingsStore.SettingsFile;

import datee.mobi.common.MyProfile;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public final class ProfileTask implements Runnable {
	/**
	 * Selects the step: 0 saves, 1 loads locally, 2 starts ProfileHeartTask, and any other value
	 * refreshes and broadcasts.
	 */
	public final int index;
	public final MyProfile profile;
	
	public ProfileTask(final MyProfile profile, int index) {
		this.index = index;
		this.profile = profile;
	}
	
	@Override
	public final void run() {
		int index = this.index;
		var profile = this.profile;
		switch (index) {
			case 0: {
				// The save runs only while isSaving is false and isLoading is true; isSaving is
				// set here and not cleared in this class, so a repeated step 0 goes straight to
				// the photo check below.
				if (!profile.isSaving && profile.isLoading) {
					String fieldName;
					String selected;
					profile.isSaving = true;
					// With neither field edits nor a photo change nothing is written, but the
					// photo flag and step 2 still follow.
					if (profile.isDirty || profile.photoChanged) {
						DateeUtils.profileChangePending = true;

						final var optionsByGroup = profile.optionsByGroup;
						final var optionIdBase = profile.optionIdBase;
						var localProfileInfo = "";
						final var fieldValues = profile.fieldValues;

						// Each value has the form "type::viewName"; values that do not split into
						// exactly two parts are skipped.
						for (var fieldName2 : fieldValues.keySet()) {
							var idType = fieldValues.get(fieldName2).split("::");
							if (idType.length == 2) {
								var type = idType[0];
								fieldName = idType[1];
								var next = profile.getResources().getIdentifier(fieldName, "id", profile.packageName);
								// Option fields use a synthetic view id instead of the resource
								// looked up by name: an optionIdBase entry of 5 gives 2000 + 5 =
								// 2005.
								if (optionIdBase.containsKey(fieldName2)) {
									next = 2000 + optionIdBase.get(fieldName2).intValue();
								}

								// Fields that name an option group take their value from the selected options, not from a view
								var groupLookup = false;
								if (fieldName2 != null) {
									for (var gid : optionsByGroup.keySet()) {
										var groupParts = optionsByGroup.get(gid).split("__");
										if (groupParts.length >= 1 && fieldName2.equals(groupParts[0])) {
											groupLookup = true;
											break;
										}
									}
								}

								if (groupLookup) {
									int groupId = -1;
									// Unlike the check above, this loop does not break, so when
									// several groups share the name, the last one iterated
									// supplies the options.
									for (var gid : optionsByGroup.keySet()) {
										var groupParts = optionsByGroup.get(gid).split("__");
										if (groupParts.length >= 1 && fieldName2.equals(groupParts[0])) {
											groupId = gid.intValue();
										}
									}
									if (groupId < 0) {
										selected = "";
									} else {
										var groupParts = optionsByGroup.get(groupId).split("__");
										String[] options;
										// The third "__" part lists options by index. For example,
										// "drink__q__never::often::daily" with options 0 and 2
										// selected gives the options "never" and "daily", joined
										// with ", ".
										if (groupParts.length >= 3) {
											options = groupParts[2].split("::");
										} else {
											options = new String[0];
										}
										var chosen = new ArrayList<String>();
										for (int option = 0; option < options.length; option++) {
											if (profile.isOptionSelected(groupId, option)) {
												chosen.add(options[option]);
											}
										}
										selected = StringUtils.join(", ", chosen);
									}
									if (!"n/a".equals(selected)) {
										// hkd and wkd are stored as a flag, "1" only for a
										// case-insensitive "yes"; other group values are
										// hex-encoded.
										if (Pattern.compile("^(hkd|wkd)$").matcher(fieldName2).find()) {
											StringBuilder builder = StringFormatter.startBuilder(localProfileInfo, fieldName2);
											int screenWidth = DateeUtils.screenWidth;
											localProfileInfo = NumberFormatter.appendAll(builder.append("-:!:-"), "yes".equalsIgnoreCase(selected) ? "1" : "0", "\n");
										} else {
											StringBuilder builder = StringFormatter.startBuilder(localProfileInfo, fieldName2);
											int screenWidth = DateeUtils.screenWidth;
											localProfileInfo = builder.append("-:!:-").append(DateeUtils.hexEncode(selected)).append("\n").toString();
										}
									}
								}

								if (!groupLookup) {
									if (type.equals("et")) {
										var editText = profile.findViewById(next);
										if (editText != null) {
											selected = ((EditText)editText).getText().toString();
											String encoded = DateeUtils.hexEncode(selected);
											String value = selected;
											// The email address is kept as typed, and every other
											// text field is hex-encoded.
											if (!"email".equals(fieldName)) {
												value = encoded;
											}

											localProfileInfo += fieldName2 + "-:!:-" + value + "\n";
										}
									} else if (type.equals("sel")) {
										var textView = (Button)profile.findViewById(next);
										if (textView != null) {
											selected = textView.getText().toString();
											// A selector showing "n/a" leaves its field out, so a
											// value in DateeUtils.profileFields may be carried over
											// for it below.
											if (!selected.equals("n/a")) {
												StringBuilder builder = StringFormatter.startBuilder(localProfileInfo, fieldName2);
												int screenWidth = DateeUtils.screenWidth;
												localProfileInfo = builder.append("-:!:-").append(DateeUtils.hexEncode(selected)).append("\n").toString();
											}
										}
									}
								}
							}
						}

						if (profile.selfGender.length() > 0) {
							StringBuilder builder = StringFormatter.startBuilder(localProfileInfo, "gender_self-:!:-");
							int screenWidth = DateeUtils.screenWidth;
							localProfileInfo = NumberFormatter.appendAll(builder, profile.selfGender, "\n");
						}

						if (profile.otherGender.length() > 0) {
							StringBuilder builder = StringFormatter.startBuilder(localProfileInfo, "gender_other-:!:-");
							int screenWidth = DateeUtils.screenWidth;
							localProfileInfo = NumberFormatter.appendAll(builder, profile.otherGender, "\n");
						}

						if (profile.birthDate != null) {
							try {
								// Locale.US keeps the digits and their order fixed whatever the
								// device locale; a formatting failure just omits the birthday
								// line.
								DateFormat df = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
								fieldName = df.format(profile.birthDate);
								int screenWidth = DateeUtils.screenWidth;
								localProfileInfo = localProfileInfo + "birthday-:!:-" + fieldName + "\n";
							} catch (Exception ignored) {
							}
						}

						// Without a new photo, has_photo repeats the flag in profileFields ("1"
						// only when it holds exactly "1"); with one, it is "1" when photoPath is
						// not empty. Either way this line gets no trailing newline.
						if (!profile.photoChanged) {
							StringBuilder builder = StringFormatter.startBuilder(localProfileInfo, "has_photo-:!:-");
							if (!DateeUtils.profileFields.containsKey("has_photo") || !"1".equals(DateeUtils.profileFields.get("has_photo"))) {
								selected = "0";
							} else {
								selected = "1";
							}

							localProfileInfo = builder.append(selected).toString();
						} else {
							StringBuilder builder = StringFormatter.startBuilder(localProfileInfo, "has_photo-:!:-");
							int screenWidth = DateeUtils.screenWidth;
							String value;
							if (!"".equals(profile.photoPath)) {
								value = builder.append("1").toString();
							} else {
								value = builder.append("0").toString();
							}
							localProfileInfo = value;
						}

						// Collects the key of each written line (the text before "-:!:-") so that
						// profileFields entries the form did not produce can be appended.
						var infoFields = new HashMap<String, Boolean>();
						var lines = localProfileInfo.split("\n");
						int numberOfFields = lines.length;

						int i;
						for (i = 0; i < numberOfFields; ++i) {
							var split = lines[i];
							int screenWidth = DateeUtils.screenWidth;
							if (split.contains("-:!:-")) {
								infoFields.put(split.split("-:!:-")[0], true);
							}
						}

						for (var profileField : DateeUtils.profileFields.keySet()) {
							if (!infoFields.containsKey(profileField)) {
								// Because the has_photo line has no newline, one is added before
								// each appended field; these values are copied as they are,
								// without hex encoding.
								if (!localProfileInfo.endsWith("\n")) {
									localProfileInfo = localProfileInfo.concat("\n");
								}
								StringBuilder builder = StringFormatter.startBuilder(localProfileInfo, profileField);
								int screenWidth = DateeUtils.screenWidth;
								localProfileInfo = builder.append("-:!:-").append(DateeUtils.profileFields.get(profileField)).toString();
							}
						}

						DateeUtils.saveLocalProfileInfo(profile, localProfileInfo);
						// Only field edits post the new text to the UI; a photo change separately
						// posts the photo path.
						if (profile.isDirty) {
							DateeUtils.profileInfoUpdated = true;
							profile.runOnUiThread(new ProfileUiUpdate(profile, localProfileInfo));
						}

						if (profile.photoChanged) {
							DateeUtils.profilePhotoUpdated = true;
							String photoPath = profile.photoPath;
							profile.runOnUiThread(new ProfileUiUpdate(photoPath));
						}
					}
				}

				// Runs even when nothing was saved: selfPhotoExists is recomputed from the newest
				// photo for the current user and merged into the common analytics parameters
				// before step 2 is posted.
				DateeUtils.selfPhotoExists = !"".equals(DateeUtils.findLatestPhotoPath(profile, DateeUtils.userId));
				Context context = SettingsStore.appContext;
				var parameters = new HashMap<String, String>();
				parameters.put("selfPhotoExists", DateeUtils.selfPhotoExists ? "1" : "0");
				SettingsStore.writeSettings(SettingsFile.COMMON_PARAMETERS, parameters, profile);
				profile.runOnUiThread(new ProfileTask(profile, 2));
				break;
			}
			case 1: {
				var selfGenderMappingInternal = MyProfile.NO_FLAGS;
				// Reads the stored profile and hands the screen refresh to step 3 on the UI
				// thread.
				DateeUtils.loadLocalProfile(profile);
				profile.runOnUiThread(new ProfileTask(profile, 3));
				break;
			}
			case 2: {
				var selfGenderMappingInternal = MyProfile.NO_FLAGS;
				new ProfileHeartTask(profile, 1).execute(new String[0]);
				break;
			}
			default: {
				var selfGenderMappingInternal = MyProfile.NO_FLAGS;
				// Refreshes the screen from the loaded profile, then sends a local broadcast with
				// the ServerFetchProfileInfo action.
				profile.loadFromProfile();
				var intent = new Intent("ServerFetchProfileInfo");
				LocalBroadcaster.getInstance(profile).sendBroadcast(intent);
			}
		}
	}
}
