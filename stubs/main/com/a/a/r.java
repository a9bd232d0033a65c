// Stand-in for the Facebook client's utilities (obfuscated as com.a.a.r): parsing a Graph reply.
package com.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class r {
	/** parseJson: an error reply throws l. */
	public static JSONObject c(String response) throws JSONException {
		if (response.equals("false"))
			throw new l("request failed");
		if (response.equals("true"))
			response = "{value : true}";
		JSONObject json = new JSONObject(response);
		if (json.has("error"))
			throw new l(json.getJSONObject("error").getString("message"));
		return json;
	}
}
