/*
 * Owns the schema of database db4 at version 23. onCreate builds every table at its current shape
 * and seeds the accounts table, while onUpgrade runs each step newer than oldVersion in order, so
 * an old database passes through all later steps. The upgrade to 18 cannot rewrite rows through
 * DataAccess while the database is still opening, so it only sets needsMigration, and
 * migrateIfNeeded must be called once DataAccess is open to fill derived columns in email, events
 * and sms.
 */
package com.bellator.ActiveLock.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.PhoneNumberUtils;

import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.EventDate;
import com.bellator.ActiveLock.Logger;
import com.bellator.ActiveLock.adapter.SmsAdapter;
import com.bellator.ActiveLock.prefs.Prefs;

import org.apache.http.auth.UsernamePasswordCredentials;

public class DbHelper extends SQLiteOpenHelper {
	
	Context context;

	DbHelper( Context context ) {
		// A schema change needs this version raised, a matching step in onUpgrade, and the same
		// column in onCreate, since fresh installs never run onUpgrade.
		super( context, "db4", null, 23 );
		this.context = context;
	}

	@Override
	public void onCreate( SQLiteDatabase db ) {
		db.execSQL( "create table email"
				+"(_id integer primary key autoincrement,"
				+ " name text,"
				+ " email text,"
				+ " issued text,"
				+ " title text,"
				+ " summary text,"
				+ " formattedDate text,"
				+ " account_id integer,"
				+ " color integer,"
				+ " account_name integer,"
				+ " message_id text,"
				+ "  xxx text"
				+" );" );

		db.execSQL( "create table events"
				+"(_id integer primary key autoincrement,"
				+ " title text,"
				+ " startTime text,"
				+ " endTime text,"
				+ " color integer,"
				+ " formattedDate text,"
				+ " daystart integer,"
				+ " eventId text,"
				+ " location text,"
				+ "  xxx text"
				+" );" );

		db.execSQL( "create table feeds"
				+"(_id integer primary key autoincrement,"
				+ " source_title text,"
				+ " published text,"
				+ " title text,"
				+ " summary text,"
				+ " feed_type text,"
				+ " formattedDate text,"
				+ " url text,"
				+ "  xxx text"
				+" );" );

		db.execSQL( "create table widgets"
				+"(_id integer primary key autoincrement,"
				+ " widget_id integer,"
				+ " row integer,"
				+ " enabled integer,"
				+ "  xxx text"
				+" );" );

		db.execSQL( "create table calendars"
				+"(_id integer primary key autoincrement,"
				+ " title text,"
				+ " url text,"
				+ " enabled integer,"
				+ " color integer,"
				+ "  xxx text"
				+" );" );

		db.execSQL( "create table mywidgets"
				+"(_id integer primary key autoincrement,"
				+ " name text,"
				+ " button text,"
				+ " component text,"
				+ "  xxx text"
				+" );" );

		db.execSQL( "create table sms"
				+"(_id integer primary key autoincrement,"
				+ " person text,"
				+ " date text,"
				+ " body text,"
				+ " address text,"
				+ " type text,"
				+ " extra_id text,"
				+ " thread_id text,"
				+ " formattedDate text,"
				+ " image_uri text,"
				+ "  xxx text"
				+" );" );

		createAccountsTable( db );
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
		Logger.log( "onUpgrade "+oldVersion+" "+newVersion );

		// Steps are cumulative rather than exclusive: oldVersion 15, for example, runs steps 16
		// through 23 in order.
		if ( oldVersion < 2 ) {
			// Creates widgets with only widget_id; steps 3 and 4 then add row and enabled.
			db.execSQL( "create table widgets"
					+"(_id integer primary key autoincrement,"
					+ " widget_id integer,"
					+ "  xxx text"
					+" );" );
		}
		if ( oldVersion < 3 ) {
			db.execSQL( "alter table widgets add column row integer;" );
		}
		if ( oldVersion < 4 ) {
			db.execSQL( "alter table widgets add column enabled integer;" );
		}
		if ( oldVersion < 5 ) {
			db.execSQL( "alter table events add column endTime text;" );
		}
		if ( oldVersion < 6 ) {
			db.execSQL( "create table calendars"
					+"(_id integer primary key autoincrement,"
					+ " title text,"
					+ " url text,"
					+ " enabled integer,"
					+ " color integer,"
					+ "  xxx text"
					+" );" );
		}
		if ( oldVersion < 7 ) {
			db.execSQL( "alter table feeds add column feed_type text;" );
		}
		if ( oldVersion < 8 ) {
			db.execSQL( "alter table feeds add column formattedDate text;" );
			// Back-fills formattedDate for existing feeds; column 0 is _id because a null column
			// list returns the table's columns in declared order.
			Cursor c = db.query( "feeds", null, null, null, null, null, null );
			int publishedColumnIndex = c.getColumnIndex( "published" );
			ContentValues values = new ContentValues();
			for( c.moveToFirst(); !c.isAfterLast(); c.moveToNext() ) {
				long rowId = c.getLong( 0 );
				String published = c.getString( publishedColumnIndex);
				values.clear();
				String datePlusTime = DataAccess.formatDate( published );
				values.put( "formattedDate", datePlusTime );

				db.update( "feeds", values, DataAccess.whereLongEquals( "_id", rowId ), null );
			}
			c.close();
		}
		if ( oldVersion < 9 ) {
			db.execSQL( "alter table email add column formattedDate text;" );
			Cursor c = db.query( "email", null, null, null, null, null, null );
			int issuedColumnIndex = c.getColumnIndex( "issued" );
			ContentValues values = new ContentValues();
			for( c.moveToFirst(); !c.isAfterLast(); c.moveToNext() ) {
				long rowId = c.getLong( 0 );
				String published = c.getString( issuedColumnIndex);
				values.clear();
				String datePlusTime = DataAccess.formatDate( published );
				values.put( "formattedDate", datePlusTime );

				db.update( "email", values, DataAccess.whereLongEquals( "_id", rowId ), null );
			}
			c.close();
		}
		if ( oldVersion < 10 ) {

			// A calendars table created by step 6 in this same run already has color, and adding
			// it again would fail as a duplicate column, so only databases that already had
			// calendars get the alter.
			if ( oldVersion >= 6 ) {
				db.execSQL( "alter table calendars add column color integer;" );
			}

			db.execSQL( "alter table events add column color integer;" );
		}
		if ( oldVersion < 11 ) {
			createAccountsTable( db );
		}
		if ( oldVersion < 12 ) {
			db.execSQL( "alter table email add column account_id integer;" );
			// Existing email rows are deleted because they have no account_id value.
			db.delete( "email", null, null );
		}
		if ( oldVersion < 13 ) {
			db.execSQL( "create table mywidgets"
				+"(_id integer primary key autoincrement,"
				+ " name text,"
				+ " button text,"
				+ " component text,"
				+ "  xxx text"
				+" );" );
		}
		if ( oldVersion < 14 ) {
			// sms is created here without formattedDate, thread_id and image_uri, which steps 18,
			// 21 and 23 add.
			db.execSQL( "create table sms"
				+"(_id integer primary key autoincrement,"
				+ " person text,"
				+ " date text,"
				+ " body text,"
				+ " address text,"
				+ " type text,"
				+ " extra_id text,"
				+ "  xxx text"
				+" );" );
		}
		if ( oldVersion < 15 ) {
			db.execSQL( "alter table feeds add column url text;" );
		}
		if ( oldVersion < 16 ) {
			db.execSQL( "alter table email add column account_name text;" );
			db.execSQL( "alter table email add column color integer;" );
		}
		if ( oldVersion < 17 ) {
			db.execSQL( "alter table events add column formattedDate text;" );
			db.execSQL( "alter table events add column daystart integer;" );
		}
		if ( oldVersion < 18 ) {
			// Row rewriting is deferred because migrateRecords works through DataAccess, whose
			// database is not yet assigned while onUpgrade runs.
			needsMigration = true;
			db.execSQL( "alter table sms add column formattedDate text;" );
		}

		if ( oldVersion < 19 ) {
			db.execSQL( "alter table events add column eventId text;" );
		}

		if ( oldVersion < 20 ) {
			db.execSQL( "alter table email add column message_id text;" );
		}

		if ( oldVersion < 21 ) {
			db.execSQL( "alter table sms add column thread_id text;" );
		}

		if ( oldVersion < 22 ) {
			db.execSQL( "alter table events add column location text;" );
		}

		if ( oldVersion < 23 ) {
			db.execSQL( "alter table sms add column image_uri text;" );
		}
	}

	/**
	 * Static, so a flag set while the database opens is still visible when migrateIfNeeded runs
	 * later in the same process.
	 */
	public static boolean needsMigration = false;

	public static void migrateIfNeeded() {
		if ( needsMigration )
			migrateRecords();
	}
	/**
	 * Requires DataAccess.instance to be open. Copies each account's color and username into the
	 * email rows with that account_id, marks events titled !!DAYSTART!! as day starts with an
	 * empty title, gives other events daystart 0 and EventDate text, and rewrites the sms person,
	 * address and formattedDate.
	 */
	public static void migrateRecords() {

		Cursor c = DataAccess.query( "accounts", null );

		ContentValues values = new ContentValues();

		int usernameIndex = c.getColumnIndex( "username" );
		int colorIndex = c.getColumnIndex( "color" );

		for( c.moveToFirst(); !c.isAfterLast(); c.moveToNext() ) {
			long rowId = c.getLong( 0 );
			values.clear();
			values.put( "color", c.getInt( colorIndex) );
			values.put( "account_name", c.getString( usernameIndex) );
			DataAccess.update( "email", values, DataAccess.whereLongEquals( "account_id", rowId ) );
		}
		c.close();

		// Events are read without ordering, and each row is rewritten in place by its _id.
		c = DataAccess.query( "events", null );
		int titlePos = c.getColumnIndex( "title" );
		int startTimePos = c.getColumnIndex( "startTime" );
		int endTimePos = c.getColumnIndex( "endTime" );

		for( c.moveToFirst(); !c.isAfterLast(); c.moveToNext() ) {
			values.clear();
			String title = c.getString( titlePos );
			String startTime= c.getString( startTimePos );
			if ( title.equals( "!!DAYSTART!!" ) ) {
				values.put( "daystart", 8 );
				values.put( "title", "" );
				values.put( "formattedDate", App.formatDate(startTime) );
			}
			else {
				values.put( "daystart", 0 );
				String endTime= c.getString( endTimePos );
				EventDate d = new EventDate( startTime, endTime );
				Logger.log( "formattedDate = "+d.text+" = "+startTime );
				values.put( "formattedDate", d.text );
			}

			long rowId = c.getLong( 0 );
			DataAccess.update( "events", values, DataAccess.whereLongEquals( "_id", rowId ) );
		}
		c.close();

		c = DataAccess.query( "sms", null );
		int datePos = c.getColumnIndex( "date" );
		int addressPos = c.getColumnIndex( "address" );
		int personPos = c.getColumnIndex( "person" );

		for( c.moveToFirst(); !c.isAfterLast(); c.moveToNext() ) {
			values.clear();
			String address = c.getString( addressPos );
			String person = c.getString( personPos );

			person = SmsAdapter.getContactName( person, address );

			address = PhoneNumberUtils.formatNumber( address );

			values.put( "address", address );
			values.put( "person", person );

			// The sms date column is read as epoch milliseconds for App.formatDateTime.
			long millis = c.getLong( datePos );
			String formattedDate = App.formatDateTime( millis );
			values.put( "formattedDate", formattedDate );

			long rowId = c.getLong( 0 );
			DataAccess.update( "sms", values, DataAccess.whereLongEquals( "_id", rowId ) );
		}
		c.close();
	}

	/**
	 * Creates accounts and inserts at most one row from preferences. When the mail protocol is in
	 * use and PopImapAccount is set, the row is a mail_provider one holding only that username.
	 * Otherwise, if the stored credentials have a non-empty username, the row holds the username
	 * and password and is typed get_from_google when contact_google is true, else gmail.
	 * account_type stores the constant's name, and color is left unset.
	 */
	void createAccountsTable( SQLiteDatabase db ) {
		db.execSQL( "create table accounts"
			+"(_id integer primary key autoincrement,"
			+ " username text,"
			+ " password text,"
			+ " color integer,"
			+ " account_type text,"
			+ "  xxx text"
			+" );" );

		AccountType accountType;
		String mailAccount = null;
		if ( Prefs.usesMailProtocol(context) ) {
			mailAccount = Prefs.prefs.getString( "PopImapAccount", null );
			if ( mailAccount != null ) {
				ContentValues values = new ContentValues();
				values.put( "username", mailAccount );
				values.put( "account_type", AccountType.mail_provider.toString() );

				db.insert( "accounts", null, values );
			}
		}
		if ( mailAccount == null ) {
			UsernamePasswordCredentials login = Prefs.getMailCredentials();
			String username = login.getUserName();

			if ( username != null && username.length() > 0 ) {
				ContentValues values = new ContentValues();
				values.put( "username", username );
				values.put( "password", login.getPassword() );
				boolean getFromGoogle = Prefs.prefs.getBoolean( "contact_google", false );
				if ( getFromGoogle )
					accountType = AccountType.get_from_google;
				else
					accountType = AccountType.gmail;

				values.put( "account_type", accountType.toString() );

				db.insert( "accounts", null, values );
			}
		}
	}
}
