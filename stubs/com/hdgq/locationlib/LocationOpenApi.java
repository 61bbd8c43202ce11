/* Stand-in for the hdgq ministry freight-location SDK (its platform is not reachable here): a
   local platform. auth needs all four arguments non-empty and is remembered; start keeps the
   given shipping notes (by shipping note number, filling vehicle number and driver name from the
   call when the note has none); send and restart need every note to be running; stop ends them.
   Without auth, with no notes, with a note lacking its number or (send/restart/stop) a note that
   was never started, the answer is onFailure; otherwise onSuccess with the platform's records of
   the notes. Listeners are answered on the main thread. State lives in this process only. */
package com.hdgq.locationlib;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.hdgq.locationlib.listener.OnResultListener;
import com.hdgq.locationlib.listener.OnSendResultListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationOpenApi {
    private static final String CODE_BAD_ARGUMENTS = "100001";
    private static final String CODE_NOT_AUTHORISED = "100002";
    private static final String CODE_NO_NOTES = "100003";
    /** A note that is not running; the app restarts the note on this code. */
    private static final String CODE_NOT_STARTED = "888884";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, ShippingNoteInfo> running = new LinkedHashMap<String, ShippingNoteInfo>();
    private static boolean authorised;

    private LocationOpenApi() {
    }

    public static void init(Application application) {
    }

    public static synchronized void auth(Context context, String appId, String appSecurity, String enterpriseSenderCode,
                                         String environment, OnResultListener listener) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecurity) || TextUtils.isEmpty(enterpriseSenderCode)
                || TextUtils.isEmpty(environment)) {
            authorised = false;
            fail(listener, CODE_BAD_ARGUMENTS, "appId, appSecurity, enterpriseSenderCode and environment are required");
            return;
        }
        authorised = true;
        succeed(listener, new ArrayList<ShippingNoteInfo>(running.values()));
    }

    public static synchronized void start(Context context, String vehicleNumber, String driverName, String remark,
                                          ShippingNoteInfo[] notes, OnResultListener listener) {
        String[] failure = check(notes, false);
        if (failure != null) {
            fail(listener, failure[0], failure[1]);
            return;
        }
        List<ShippingNoteInfo> kept = new ArrayList<ShippingNoteInfo>();
        for (ShippingNoteInfo note : notes) {
            if (TextUtils.isEmpty(note.getVehicleNumber())) {
                note.setVehicleNumber(vehicleNumber);
            }
            if (TextUtils.isEmpty(note.getDriverName())) {
                note.setDriverName(driverName);
            }
            running.put(note.getShippingNoteNumber(), note);
            kept.add(note);
        }
        succeed(listener, kept);
    }

    public static synchronized void send(Context context, String vehicleNumber, String driverName, String remark,
                                         final ShippingNoteInfo[] notes, final OnSendResultListener listener) {
        final String[] failure = check(notes, true);
        if (failure != null) {
            final List<ShippingNoteInfo> unsent = notes == null
                    ? new ArrayList<ShippingNoteInfo>() : new ArrayList<ShippingNoteInfo>(Arrays.asList(notes));
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(failure[0], failure[1], unsent);
                }
            });
            return;
        }
        final List<ShippingNoteInfo> sent = runningNotes(notes);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(sent);
            }
        });
    }

    public static synchronized void restart(Context context, String vehicleNumber, String driverName, String remark,
                                            ShippingNoteInfo[] notes, OnResultListener listener) {
        String[] failure = check(notes, true);
        if (failure != null) {
            fail(listener, failure[0], failure[1]);
            return;
        }
        succeed(listener, runningNotes(notes));
    }

    public static synchronized void stop(Context context, String vehicleNumber, String driverName, String remark,
                                         ShippingNoteInfo[] notes, OnResultListener listener) {
        String[] failure = check(notes, true);
        if (failure != null) {
            fail(listener, failure[0], failure[1]);
            return;
        }
        List<ShippingNoteInfo> stopped = runningNotes(notes);
        for (ShippingNoteInfo note : notes) {
            running.remove(note.getShippingNoteNumber());
        }
        succeed(listener, stopped);
    }

    /** Returns null when the call may go ahead, else {code, message}. */
    private static String[] check(ShippingNoteInfo[] notes, boolean mustBeRunning) {
        if (!authorised) {
            return new String[]{CODE_NOT_AUTHORISED, "not authorised: call auth first"};
        }
        if (notes == null || notes.length == 0) {
            return new String[]{CODE_NO_NOTES, "no shipping notes given"};
        }
        for (ShippingNoteInfo note : notes) {
            if (note == null || TextUtils.isEmpty(note.getShippingNoteNumber())) {
                return new String[]{CODE_NO_NOTES, "a shipping note has no shipping note number"};
            }
            if (mustBeRunning && !running.containsKey(note.getShippingNoteNumber())) {
                return new String[]{CODE_NOT_STARTED, "shipping note not started: " + note.getShippingNoteNumber()};
            }
        }
        return null;
    }

    private static List<ShippingNoteInfo> runningNotes(ShippingNoteInfo[] notes) {
        List<ShippingNoteInfo> list = new ArrayList<ShippingNoteInfo>();
        for (ShippingNoteInfo note : notes) {
            list.add(running.get(note.getShippingNoteNumber()));
        }
        return list;
    }

    private static void succeed(final OnResultListener listener, final List<ShippingNoteInfo> notes) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(notes);
            }
        });
    }

    private static void fail(final OnResultListener listener, final String code, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(code, message);
            }
        });
    }
}
