// Stand-in for the ad SDK's internal start-up hook that AdSystem calls (an ad service): does nothing.
package com.db.android.api;

class a {
    static void a() {
    }
}
