// Stand-in for the base.app analytics SDK (AnalyticsAgent): records and sends nothing.
package base.app.analytics.sdk.core;

import android.content.Context;

public class AnalyticsAgent {

    public static void enableTestMode() {
    }

    public static void enableDebugLog() {
    }

    public static void init(Context context) {
    }
}
