/*
 * Reacts to push notifications from the OneSignal SDK by starting an activity with extras taken
 * from the notification's additional data. When a notification arrives while MainActivity.running
 * is true, MainActivity is relaunched with open_dialog true; when the user taps a notification,
 * SplashActivity is started with open_dialog false. On both paths a type of "review" takes
 * precedence over recipe_id, MainActivity.fromNotification is set before the start, and any
 * exception is printed rather than rethrown.
 */
package com.calrolin.ricettesapori.receivers;

import android.content.Context;
import android.content.Intent;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.activities.SplashActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler, OneSignal.NotificationReceivedHandler {
  private Context context = null;

  public OneSignalNotificationOpenedHandler(Context i_Context) {
    context = i_Context;
  }

  @Override
  public void notificationReceived(OSNotification osNotification) {
    JSONObject message = osNotification.payload.additionalData;
    try {
      // Only acts while the main screen is flagged as running; otherwise nothing is started here.
      if (MainActivity.running) {
        String idRecipe = parseMessage(message);
        Intent je;

          je = new Intent(context, MainActivity.class);

        String type = parseMessageForType(message);
        // A "review" type wins even if recipe_id is also present; with neither, MainActivity is
        // still relaunched, only without open_dialog.
        if (type != null && type.equalsIgnoreCase("review")) {
          je.putExtra("open_dialog", true);
          je.putExtra("type", type);

          String alert = parseMessageForAlert(message);
          // An alert key that is present but empty is not forwarded.
          if (alert != null && !alert.isEmpty()) {
            je.putExtra("alert", alert);
          }
        } else if (idRecipe != null) {
          je.putExtra("open_dialog", true);
          je.putExtra("id_recipe", idRecipe);
        }
        // Android requires NEW_TASK when starting an activity from a context that is not an
        // Activity; CLEAR_TOP drops activities above an existing instance of the target.
        je.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        je.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        MainActivity.fromNotification = true;
        context.startActivity(je);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void notificationOpened(OSNotificationOpenResult result) {
    try {
      JSONObject jMessage = result.notification.payload.additionalData;
      // An empty object lets the parse helpers return null instead of failing, so the splash
      // screen still opens, just with no extras.
      if (jMessage == null) {
        jMessage = new JSONObject();
      }
      String type = parseMessageForType(jMessage);

      String idRecipe = null;
      Intent intent = new Intent(context, SplashActivity.class);
      if (type != null && type.equalsIgnoreCase("review")) {
        intent.putExtra("open_dialog", false);
        intent.putExtra("type", type);
      } else {
        // recipe_id is read only when the type is not "review".
        idRecipe = parseMessage(jMessage);
        if (idRecipe != null) {
          intent.putExtra("open_dialog", false);
          intent.putExtra("id_recipe", idRecipe);
        }
      }

      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      MainActivity.fromNotification = true;
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Returns null when the key is absent.
   */
  private String parseMessage(JSONObject jMessage) throws JSONException {
    return jMessage.optString("recipe_id", null);
  }

  private String parseMessageForType(JSONObject jMessage) throws JSONException {
    return jMessage.optString("type", null);
  }

  private String parseMessageForAlert(JSONObject jMessage) throws JSONException {
    return jMessage.optString("alert", null);
  }
}
