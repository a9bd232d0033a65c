package com.bellator.ActiveLock.voice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Google Voice sign-in: fetch signs in with ClientLogin (service grandcentral), then GETs the
 * page with the token.
 */
public class AuthCredentials
{
	final String user;
	final String password;

	public AuthCredentials(String user, String password)
	{
		this.user = user;
		this.password = password;
	}

	String login() throws IOException
	{
		HttpURLConnection http = (HttpURLConnection)new URL("https://www.google.com/accounts/ClientLogin").openConnection();
		http.setReadTimeout(15000);
		http.setConnectTimeout(15000);
		http.setDoOutput(true);
		http.setRequestMethod("POST");
		OutputStreamWriter os = new OutputStreamWriter(http.getOutputStream());
		os.write("accountType=HOSTED_OR_GOOGLE&Email=" + URLEncoder.encode(user, "UTF-8")
				+ "&Passwd=" + URLEncoder.encode(password, "UTF-8") + "&service=grandcentral&source=ActiveLock");
		os.close();
		boolean ok = http.getResponseCode() == 200;
		String reply = read(ok ? http.getInputStream() : http.getErrorStream());
		for(String line : reply.split("\n"))
		{
			if(ok && line.startsWith("Auth="))
				return line.substring(5).trim();
			if(!ok && line.startsWith("Error="))
				for(AuthError error : AuthError.values())
					if(error.name().equals(line.substring(6).trim()))
						throw new AuthException(error);
		}
		throw new AuthException(AuthError.Unknown);
	}

	public String fetch(String url) throws IOException
	{
		String token = login();
		HttpURLConnection http = (HttpURLConnection)new URL(url).openConnection();
		http.setReadTimeout(15000);
		http.setConnectTimeout(15000);
		http.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
		return read(http.getInputStream());
	}

	static String read(InputStream in) throws IOException
	{
		StringBuilder text = new StringBuilder();
		if(in == null)
			return "";
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		while((line = reader.readLine()) != null)
			text.append(line).append('\n');
		reader.close();
		return text.toString();
	}
}
