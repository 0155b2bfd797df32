/*
 * Receives Firebase Cloud Messaging pushes, turns their data payloads into system notifications
 * and reports refreshed tokens to the backend. A data message with an "isPublic" key becomes a
 * general notice that is stored in ChatDatabase and opens NotificationsActivity. Any other data
 * message is parsed from its "data" entry into an FcmMessage and shown as a game request. The two
 * paths use separate channels but the same notification id, and both read the "notification"
 * setting to decide on sound.
 */
package com.evvodor.ludo.fcm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evvodor.ludo.R;
import com.evvodor.ludo.activities.GameActivity;
import com.evvodor.ludo.activities.LudoGameActivity;
import com.evvodor.ludo.activities.NotificationsActivity;
import com.evvodor.ludo.common.AppUtils;
import com.evvodor.ludo.common.SettingsStore;
import com.evvodor.ludo.common.data.Score;
import com.evvodor.ludo.common.data.User;
import com.evvodor.ludo.common.model.SaveToken;
import com.evvodor.ludo.common.response.FcmMessage;

import java.util.Map;

import session.SessionManager;

import chatstore.ChatDatabase;

import api.ApiClient;

public class CrossFirebaseMessagingService extends FirebaseMessagingService{

    /**
     * Only the data map is read, so a push with an empty data map does nothing. The "isPublic" key
     * is tested for presence only; even the value "false" still selects the general notice. Any
     * exception is printed and swallowed, so a bad payload drops just that one message.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            if (remoteMessage.getData().size() > 0) {

                if (!remoteMessage.getData().keySet().contains("isPublic")) {
                    FcmMessage fcm = (FcmMessage) AppUtils.parseJson(remoteMessage.getData().get("data"), FcmMessage.class);

                    // A null parse result skips the notification without raising an error.
                    if (fcm != null)
                        showGameRequestNotification(fcm);
                }else{
                    showMessageNotification(remoteMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The note is written to ChatDatabase before anything is shown, so it is stored even when a
     * null manager means no notification is posted.
     */
    private void showMessageNotification(RemoteMessage remoteMessage) {

        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("body");

        new ChatDatabase(this).insertNote(title,body);

        Intent intent = new Intent(this, NotificationsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT cancels any earlier matching pending intent with request code 0
        // before creating the new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        // When the setting is off, the URI is null and the notification has no sound.
        Uri defaultSoundUri = SettingsStore.getBooleanSetting(this, "notification") ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : null;
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. On those versions the channel's sound governs, which is
        // why the builder's setSound runs only below O. Creating channel "12345" again with the
        // same id updates only its name and description, so it keeps the sound set when it was
        // first created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "12345";

            @SuppressLint("WrongConstant")
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setLightColor(Color.GRAY);
            channel.enableLights(true);
            channel.setDescription(getString(R.string.notification_channel_description));
            channel.setSound(defaultSoundUri,
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build());
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "12345")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("title")
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setLights(Color.BLUE, 300, 1000)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            mBuilder.setSound(defaultSoundUri);
        }

        if (notificationManager != null) {
            // Both kinds of notification post with id 1, so a new notice of either kind replaces
            // the one currently shown.
            notificationManager.notify(1, mBuilder.build());
        }
    }

    /**
     * The static flag LudoGameActivity.destroy picks the target activity: true opens
     * LudoGameActivity and false opens GameActivity. The FcmMessage travels in the "fcm" extra,
     * with "online" set to true.
     */
    private void showGameRequestNotification(final FcmMessage fcm) {
        Class activity = LudoGameActivity.destroy ? LudoGameActivity.class : GameActivity.class;

        Intent intent = new Intent(this, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("fcm", fcm);
        intent.putExtra("online", true);


        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

        // Stays empty when no user is logged in, so the notification then shows a title only.
        String body = "";

        if (SessionManager.isLoggedIn(this)) {
            User user = SessionManager.getUser(this);

            Map<String, Score> scores = fcm.getScores();

            // Uses the name of the Score under the first key the map yields, so when there are
            // several entries the choice follows the map's iteration order. With one entry whose
            // name is N, body becomes the gameRequstFrom string, a space and then N. With no
            // scores, body ends in a bare space.
            if (scores != null && scores.keySet().size() > 0)
                body = scores.get(scores.keySet().toArray()[0]).getName();

            body = getString(R.string.gameRequstFrom) + " " + body;
        }

        // On this path channel "12347" and the builder stay silent. The sound is played separately
        // by playNotificationSound, so it does not depend on channel settings.
        Uri defaultSoundUri = null;
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String channelId = "12347";
            @SuppressLint("WrongConstant")
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setLightColor(Color.GRAY);
            channel.enableLights(true);
            channel.setDescription(getString(R.string.notification_channel_description));
            channel.setSound(null,
                    new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build());
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "12347")
                        .setSmallIcon(R.drawable.ic_stat_dot)
                        .setTicker("title")
                        .setContentTitle(getString(R.string.gameRequst))
                        .setContentText(body)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setLights(Color.BLUE, 300, 1000)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(Notification.PRIORITY_DEFAULT);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            mBuilder.setSound(defaultSoundUri);
        }

        // playNotificationSound checks the same setting again, so this outer test only avoids
        // making the call.
        Boolean notificationIsOn = SettingsStore.getBooleanSetting(this, "notification");
        if (notificationIsOn) {
            playNotificationSound();
        }

        if (notificationManager != null)
            notificationManager.notify(1, mBuilder.build());
    }

    /**
     * Plays this package's raw resource "solemn" as a Ringtone, and only while the "notification"
     * setting is on. Any exception along the way is printed and ignored.
     */
    public void playNotificationSound() {
        try {
            Boolean notificationIsOn = SettingsStore.getBooleanSetting(this, "notification");
            if (notificationIsOn) {
                Uri alarmSound = Uri.parse("android.resource://" + getPackageName() + "/raw/solemn");
                Ringtone r = RingtoneManager.getRingtone(this, alarmSound);
                r.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the new token to the backend with the stored username and password, but only while a
     * user is logged in. A token issued while logged out is not sent from here.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        if (SessionManager.isLoggedIn(this)) {

            SaveToken saveToken = new SaveToken();
            User user = SessionManager.getUser(CrossFirebaseMessagingService.this);

            saveToken.setToken(token);
            saveToken.setUsername(user.getUsername());
            saveToken.setPassword(user.getPassword());

            ApiClient.saveToken(getApplicationContext(), saveToken, Boolean.class, null);
        }
    }



}
