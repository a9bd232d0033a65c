/*
 * Carries an id, a count and a subject through a Bundle: createBundle writes the keys "id",
 * "count" and "subject", and the constructor reads the same keys back, so both must stay in step.
 */
package com.bellator.ActiveLock;

import android.os.Bundle;

public class SubjectInfo {
    public int id;
    public int count;
    public String subject;

    public static Bundle createBundle(int id, int count, String subject) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("subject", subject);
        bundle.putInt("count", count);
        return bundle;
    }

    public SubjectInfo(Bundle bundle) {
        // A missing key reads as 0 for the ints and null for the subject.
        id = bundle.getInt("id");
        count = bundle.getInt("count");
        subject = bundle.getString("subject");
    }
}
