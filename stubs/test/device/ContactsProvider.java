// Stand-in for the phone's contacts provider (com.android.contacts), as far as phone lookup goes:
// rows put in content://com.android.contacts/phone_lookup (number, display_name) are found by
// content://com.android.contacts/phone_lookup/<number>, the number compared without separators.
package device;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import java.util.List;

public class ContactsProvider extends StoringProvider {
	@Override
	protected String where(Uri uri, List<String> args) {
		List<String> path = uri.getPathSegments();
		if (path.size() == 2 && path.get(0).equals("phone_lookup")) {
			args.add(PhoneNumberUtils.stripSeparators(path.get(1)));
			return "number = ?";
		}
		return super.where(uri, args);
	}
}
