/*
 * A lazily created singleton that turns SDK event names into Adjust events. setEventsMap installs
 * the table from caller-side names to Adjust event tokens. trackEvent and trackRevenueEvent reject
 * any name missing from that table, so nothing is sent before it is set. trackSpecialEvent skips
 * the table and uses the event's own value as its token, and in every path the payload entries
 * become partner parameters before Adjust.trackEvent sends the event.
 */
package com.velsavik.sdk.adjust.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.velsavik.sdk.adjust.GoatAdjust;
import com.velsavik.sdk.event.SDKSpecialEvent;

import java.util.HashMap;
import java.util.Map;

public class TrackEvent {
    private static volatile TrackEvent instance;

    private Map<String, String> mEventsMap;

    private TrackEvent() {
    }

    /**
     * This is double-checked locking. The volatile field makes a fully built instance visible to
     * other threads, and the second null check under the lock keeps two threads from each creating
     * one.
     */
    public static TrackEvent getInstance() {
        if (instance == null) {
            synchronized (TrackEvent.class) {
                if (instance == null) {
                    instance = new TrackEvent();
                }
            }
        }
        return instance;
    }

    public void trackEvent(Context context, String event, Map<String, Object> payload) {
        if (invalidEventName(event)) {
            Log.e(GoatAdjust.TAG, "invalid event name :" + event);
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(transformByName(event));
        if (payload != null) {
            for (Map.Entry<String, Object> entry : payload.entrySet()) {
                // Values are turned into strings by concatenation, so a null value is sent as the
                // text "null" and the number 3 as "3".
                adjustEvent.addPartnerParameter(entry.getKey(), entry.getValue() + "");
            }
        }
        Adjust.trackEvent(adjustEvent);
    }

    public void trackSpecialEvent(Context context, SDKSpecialEvent specialEvent, HashMap<String,
            Object> payload) {
        if (TextUtils.isEmpty(specialEvent.eventValue)){
            Log.e(GoatAdjust.TAG, "adjust invalid trackSpecialEvent :" + specialEvent.eventName);
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(specialEvent.eventValue);
        if (payload != null) {
            for (Map.Entry<String, Object> entry : payload.entrySet()) {
                adjustEvent.addPartnerParameter(entry.getKey(), entry.getValue() + "");
            }
        }

        // The same event is sent executeTimes times: a count of 3 sends three identical events,
        // and zero or a negative count sends none.
        for (int i = 0; i < specialEvent.executeTimes; i++) {
            Adjust.trackEvent(adjustEvent);
        }
    }

    public void trackRevenueEvent(String revenueEvent, double revenue, String currency,
                                  Map<String, String> payload) {
        // Currency and a positive revenue are checked before the name, so revenue 0 or -1.5 is
        // rejected even for a mapped event.
        if (TextUtils.isEmpty(currency) || revenue <= 0) {
            Log.e(GoatAdjust.TAG, "Missing Event Token or Currency");
            return;
        }
        if (invalidEventName(revenueEvent)) {
            Log.e(GoatAdjust.TAG, "invalid event name :" + revenueEvent);
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(transformByName(revenueEvent));
        if (payload != null) {
            for (Map.Entry<String, String> entry : payload.entrySet()) {
                adjustEvent.addPartnerParameter(entry.getKey(), entry.getValue());
            }
        }
        adjustEvent.setRevenue(revenue, currency);
        Adjust.trackEvent(adjustEvent);
    }

    private String transformByName(String eventName) {
        return mEventsMap.get(eventName);
    }

    private boolean invalidEventName(String eventName) {
        // A null table and an unknown key both count as invalid, which is why transformByName can
        // look the name up without a null check.
        return mEventsMap == null || !mEventsMap.containsKey(eventName);
    }

    public void setEventsMap(Map<String, String> inputEvents) {
        // The map is stored by reference, not copied, so later changes the caller makes to it
        // change which names are accepted.
        mEventsMap = inputEvents;
    }
}
