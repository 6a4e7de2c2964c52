// Stand-in for the Firebase Realtime Database client: the placeholder that becomes the time of
// the write (milliseconds since 1970) when it is stored. Not the real SDK.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
