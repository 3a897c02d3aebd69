// Stand-in for the TalkingData SDK (com.tendcloud.tenddata.TCAgent): sends nothing; keeps the last calls
// in memory ("init", "event:<id>", "pageStart:<name>", "pageEnd:<name>") so tests can see them.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class TCAgent {
    private static final int KEEP = 500;
    private static final LinkedList<String> calls = new LinkedList<>();

    private TCAgent() {
    }

    public static void init(Context context) {
        record("init");
    }

    public static void onEvent(Context context, String eventId) {
        record("event:" + eventId);
    }

    public static void onPageStart(Context context, String pageName) {
        record("pageStart:" + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        record("pageEnd:" + pageName);
    }

    /** The calls received so far, oldest first (at most the last 500). */
    public static synchronized List<String> getRecordedCalls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clearRecordedCalls() {
        calls.clear();
    }

    private static synchronized void record(String call) {
        calls.add(call);
        if (calls.size() > KEEP) calls.removeFirst();
    }
}
