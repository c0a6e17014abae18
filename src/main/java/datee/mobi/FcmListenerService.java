/*
 * Handles incoming push messages. The message's string data is copied once into a map, leaving out
 * reserved keys. The hex-encoded "params" entry is decoded and split into key/value pairs. An
 * email-validation ping is handled first and ends processing. Other events are handled only when
 * "rid" equals the current user id: a message starts background tasks and broadcasts
 * MessageReceived, and like, match and flag markers each send their own local broadcast.
 */
package datee.mobi;

import android.content.Intent;
import android.os.BaseBundle;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DataMap;
import unnamed.DateeUtils;
import unnamed.IntentFactory;
import unnamed.LocalBroadcaster;
import unnamed.MessageTask;
import unnamed.QueryBuilder;
import unnamed.StatusTask;
import unnamed.StringDataMap;
import unnamed.e92;

public class FcmListenerService extends FirebaseMessagingService {
	
	public static final int defaultValue = 0;
	
	@Override
	public final void c(e92 message) {
		BaseBundle bundle = message.X;
		bundle.getString("from");
		// The map is built once and stored in message.Y, so later reads reuse it.
		if (message.Y == null) {
			StringDataMap data = new StringDataMap(0);
			// Values that are not Strings are skipped.
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if (value instanceof String) {
					String stringValue = (String) value;
					// Reserved keys such as "from" and keys starting with "google." or "gcm." stay
					// out of the data map.
					if (key.startsWith("google.") || key.startsWith("gcm.") ||
							key.equals("from") || key.equals("message_type") || key.equals("collapse_key")) {
						continue;
					}
					data.put(key, stringValue);
				}
			}
			message.Y = data;
		}
		
		DataMap data = message.Y;
		if (data.containsKey("params")) {
			String params = DateeUtils.hexDecode(data.get("params").toString());
			
			HashMap<String, String> paramsHM = new HashMap<String, String>();
			// For example, the pair "rid":"5" loses its outer quotes to become rid":"5 and then
			// splits on ":" into [rid, 5]. Elements that do not give exactly two parts are
			// dropped.
			for (String element : params.split(", ")) {
				String[] pair = element.replaceAll("^\"", "").replaceAll("\"$", "").split("\":\"");
				if (pair.length == 2) {
					paramsHM.put(pair[0], pair[1]);
				}
			}
			int user_id = 0;
			// Checked on the raw decoded text before the rid filter. This branch always returns,
			// even when no positive user id was found.
			if (params.contains("emailvalid_ping")) {
				Matcher matcher = Pattern.compile("emailvalid_ping:([0-9]+)").matcher(params);
				if (matcher.find()) {
					user_id = DateeUtils.parseIntClamped(0, 0x0, 0x7fffffff, matcher.group(1));
				}
				if (user_id > 0) {
					Intent intent = new Intent("EmailValidated");
					intent.putExtra("user_id", user_id);
					LocalBroadcaster.getInstance(this).sendBroadcast(intent);
				}
				return;
			}
			
			// The stored value is non-null, since only two-part pairs are kept, so equals cannot
			// fail on null here.
			if (paramsHM.containsKey("rid") && paramsHM.get("rid").equals(DateeUtils.userId)) {
				if (paramsHM.containsKey("ts") && paramsHM.containsKey("sid")) {
					String ts = paramsHM.get("ts");
					// A missing or non-numeric ts reaches MessageTask as -1.
					long tsl = -1L;
					try {
						tsl = Long.parseLong(ts);
					} catch (Exception ex) {
					}
					String sid = paramsHM.get("sid");
					String rid = paramsHM.get("rid");
					new Thread(new MessageTask(this, sid, tsl, 2)).start();
					if (paramsHM.containsKey("sts")) {
						String sts = paramsHM.get("sts");
						long stsL = -1L;
						try {
							stsL = Long.parseLong(sts);
						} catch (Exception ex) {
						}
						// The status task starts only for a positive sts; an unparsable value
						// stays at -1 and is skipped.
						if (stsL > 0x0L) new Thread(new StatusTask(this, stsL)).start();
					}
					String body = data.containsKey("body") ? data.get("body").toString() : "";
					Intent intent = new Intent("MessageReceived");
					// The components are joined with the "--#!#--" separator, and the hex-encoded
					// body comes last.
					StringBuilder builder = QueryBuilder.start(ts);
					QueryBuilder.appendAll(builder, "--#!#--", sid, "--#!#--", rid);
					intent.putExtra("msg_components", builder.append("--#!#--").append(DateeUtils.hexEncode(body)).toString());
					LocalBroadcaster.getInstance(this).sendBroadcast(intent);
				}
				if (paramsHM.containsKey("lkts")) {
					String ts = paramsHM.get("ts");
					try {
						Long.parseLong(ts);
					} catch (Exception ex) {
					}
					String sid = paramsHM.get("sid");
					String rid = paramsHM.get("rid");
					String body = data.containsKey("body") ? data.get("body").toString() : "";
					Intent intent = new Intent("LikeReceived");
					intent.putExtra("like_components", ts + "--#!#--" + sid + "--#!#--" + rid + "--#!#--" + DateeUtils.hexEncode(body));
					LocalBroadcaster.getInstance(this).sendBroadcast(intent);
				}
				// Each marker is checked on its own, so one push can send several broadcasts.
				if (paramsHM.containsKey("mtch")) {
					Intent intent = IntentFactory.create("PushMatchReceived", "match_user_id", paramsHM.get("sid"));
					LocalBroadcaster.getInstance(this).sendBroadcast(intent);
				}
				if (paramsHM.containsKey("flg")) {
					String flg = paramsHM.get("flg");
					String body = data.containsKey("body") ? data.get("body").toString() : "";
					Intent intent = new Intent("FlagReceived");
					intent.putExtra("flag_components", QueryBuilder.startWithSeparator(flg, "--#!#--").append(DateeUtils.hexEncode(body)).toString());
					LocalBroadcaster.getInstance(this).sendBroadcast(intent);
				}
			}
		}
	}
	
}
