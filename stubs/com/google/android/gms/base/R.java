// Stand-in for the R class of Google Play services base (play-services-base): only id.none, which
// MusicOpBar reads. As with any library R in an app build, its value is the app's merged id.
package com.google.android.gms.base;

public final class R {

    public static final class id {

        public static final int none = com.dorvatro.beauty.videoeditor.R.id.none;
    }
}
