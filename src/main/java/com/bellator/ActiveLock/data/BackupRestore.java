/*
 * Activity that encrypts the app's default shared preferences, its database and an optional
 * Facebook session preferences file to external storage using a password-derived PBE key, and
 * restores them. onCreate wires the buttons, resolves the live file paths and closes DataAccess
 * before any copying. onClick confirms actions through dialogs whose listeners receive this
 * activity. Backup streams each file through a CipherOutputStream. Restore decrypts each file into
 * a private temp file, then either replays preference XML entries through SAX listeners into an
 * editor or copies the database bytes over the live database. It then reloads app state, and the
 * outcome is shown in the status text.
 */
package com.bellator.ActiveLock.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.sax.RootElement;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellator.ActiveLock.ActiveLock;
import com.bellator.ActiveLock.App;
import com.bellator.ActiveLock.LayoutIds;
import com.bellator.ActiveLock.StringIds;
import com.bellator.ActiveLock.Tab;
import com.bellator.ActiveLock.ViewIds;
import com.bellator.ActiveLock.prefs.Prefs;
import com.bellator.ActiveLock.utils.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.DateFormat;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.xml.sax.SAXException;

public class BackupRestore extends Activity implements View.OnClickListener {
	/**
	 * Fixed folder on external storage; backupExists needs the folder plus the prefs and db files,
	 * while the Facebook file is optional.
	 */
	static final File backupDir = new File(Environment.getExternalStorageDirectory(), "com.bellator.ExecAssist.backup");
	static final File prefsBackupFile = new File(backupDir, "prefs.crypt");
	static final File fbPrefsBackupFile = new File(backupDir, "fb_prefs.crypt");
	static final File dbBackupFile = new File(backupDir, "db.crypt");

	private Button restoreButton;
	private EditText passwordField;
	private TextView statusText;
	private TextView lastBackupText;
	private Button clearBackupButton;
	private File prefsFile;
	private File fbSessionFile;
	private File dbFile;
	/**
	 * Used with 1000 iterations in runBackupOrRestore; backup and restore must use the same salt
	 * and count or decryption cannot reproduce the data.
	 */
	static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };	// placeholder salt
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(LayoutIds.backup_restore);
        findViewById(ViewIds.backup).setOnClickListener(this);
        restoreButton = (Button)findViewById(ViewIds.restore);
        restoreButton.setOnClickListener(this);
        findViewById(ViewIds.open_app).setOnClickListener(this);
        findViewById(ViewIds.close).setOnClickListener(this);
        clearBackupButton = (Button)findViewById(ViewIds.clear_backup);
        clearBackupButton.setOnClickListener(this);
        
        lastBackupText = (TextView)findViewById(ViewIds.last_backup);
        statusText = (TextView)findViewById(ViewIds.status);
        passwordField = (EditText)findViewById(ViewIds.password);
        
    	String packageName = getPackageName();
    	// Builds the path of the default SharedPreferences XML, for example package com.x gives
    	// dataDir/shared_prefs/com.x_preferences.xml.
    	String prefsDir = getApplicationInfo().dataDir + "/shared_prefs/";
        prefsFile = new File(prefsDir + packageName + "_preferences" + ".xml");
        fbSessionFile = new File(prefsDir + "facebook-session" + ".xml");
        dbFile = getDatabasePath("db4");
    	// Closes the database connection so the db file can be copied or overwritten.
    	DataAccess.close();
    	refreshBackupInfo();
    }
	
	public static boolean backupExists() {
		return backupDir.exists() && prefsBackupFile.exists() && dbBackupFile.exists();
	}
	
	/**
	 * The spec carries only the password; salt and iteration count are supplied later by the
	 * PBEParameterSpec at cipher init. Returns null if the algorithm or spec is rejected.
	 */
	SecretKey deriveKey(String password) {
	    try {
	        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray());
	        SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
	        return keyFac.generateSecret(keySpec);
	    } catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
		}
	    return null;
	}
	
	/**
	 * The prefs backup file's modification time stands for the last backup time, and restore and
	 * clear are enabled only when that file exists.
	 */
	void refreshBackupInfo() {
        if (prefsBackupFile.exists()) {
        	DateFormat df = DateFormat.getDateTimeInstance();
        	String lastBackupDate = getString(StringIds.last_backup) + " " + df.format(prefsBackupFile.lastModified());
        	lastBackupText.setText(lastBackupDate);
        	
        	restoreButton.setEnabled(true);
        	clearBackupButton.setEnabled(true);
        } else {
        	lastBackupText.setText(StringIds.no_backup);
        	restoreButton.setEnabled(false);
        	clearBackupButton.setEnabled(false);
        }
	}
	
	/**
	 * One initialized Cipher is shared by every file in the chosen direction, so each file's
	 * stream must be finished before the next one starts. The result or failure text ends up in
	 * statusText.
	 */
	void runBackupOrRestore(BackupAction action) {
		String report;
		try {
	        PBEParameterSpec paramSpec = new PBEParameterSpec(salt, 1000);
	    	SecretKey key = deriveKey(passwordField.getText().toString());
	        Cipher crypt = Cipher.getInstance("PBEWithMD5AndDES");
		    if (action==BackupAction.Backup) {
		        // Creates the backup folder on first use; the return value is ignored.
		        backupDir.mkdirs();
		        crypt.init(Cipher.ENCRYPT_MODE, key, paramSpec);
		        StreamUtil.copy(new FileInputStream(prefsFile), new CipherOutputStream(new FileOutputStream(prefsBackupFile), crypt));
		        StreamUtil.copy(new FileInputStream(dbFile), new CipherOutputStream(new FileOutputStream(dbBackupFile), crypt));
		        if (fbSessionFile.exists()) {
		        	StreamUtil.copy(new FileInputStream(fbSessionFile), new CipherOutputStream(new FileOutputStream(fbPrefsBackupFile), crypt));
		        }
		        report = getString(StringIds.backup_done);
		    }
		    else {
		        crypt.init(Cipher.DECRYPT_MODE, key, paramSpec);
		        
		        // Decrypting into a private temp file gives restorePreferences the FileInputStream
		        // it requires; the temp file is deleted after each use.
		        StreamUtil.copy(new CipherInputStream(new FileInputStream(prefsBackupFile), crypt), openFileOutput("restore_temp", MODE_PRIVATE));
				// Restores into the default preferences editor held by Prefs.
				restorePreferences(openFileInput("restore_temp"), Prefs.prefs.edit());
				deleteFile("restore_temp");
				
				if (fbPrefsBackupFile.exists()) {
			        StreamUtil.copy(new CipherInputStream(new FileInputStream(fbPrefsBackupFile), crypt), openFileOutput("restore_temp", MODE_PRIVATE));
					restorePreferences(openFileInput("restore_temp"), getSharedPreferences("facebook-session", MODE_PRIVATE).edit());
					deleteFile("restore_temp");
				}
				
		        // The database is decrypted completely before the live file is opened for writing,
		        // so an error while decrypting leaves the existing database untouched.
		        StreamUtil.copy(new CipherInputStream(new FileInputStream(dbBackupFile), crypt), openFileOutput("restore_temp", MODE_PRIVATE));
		        StreamUtil.copy(openFileInput("restore_temp"), new FileOutputStream(dbFile));
		        deleteFile("restore_temp");
		        
		        report = getString(StringIds.restore_done);
		        
		        // Reloads text sizes, accounts and tabs so the running app reflects the restored
		        // preferences and data.
		        App.refreshTextSizes();
		        App.reloadAccounts();
		        Tab.refreshAll();
		    }
		} catch (InvalidKeyException e) {
			report = action.toString() + getString(StringIds.failed);
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			report = action.toString() + getString(StringIds.failed);
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			report = action.toString() + getString(StringIds.failed);
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			report = action.toString() + getString(StringIds.failed);
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			report = action.toString() + getString(StringIds.resource_missing);
			e.printStackTrace();
		} catch (IOException e) {
			report = action.toString() + getString(StringIds.failed);
			e.printStackTrace();
		} catch (SAXException e) {
	        report = action.toString() + getString(StringIds.parse_failed);
			e.printStackTrace();
		}
	    statusText.setText(report);
	}
	
	/**
	 * Stored preference XML has a map root with one child per entry; the typed listeners read each
	 * entry from its start element, while strings also need the end-text listener because their
	 * value is element text.
	 */
	private void restorePreferences(FileInputStream input, SharedPreferences.Editor editor) throws IOException, SAXException {
		RootElement root = new RootElement("map");
		root.getChild("int").setStartElementListener(new IntPrefRestorer(this, editor));
		root.getChild("long").setStartElementListener(new LongPrefRestorer(this, editor));
		root.getChild("boolean").setStartElementListener(new BooleanPrefRestorer(this, editor));
		root.getChild("float").setStartElementListener(new FloatPrefRestorer(this, editor));
		StringPrefRestorer stringPrefRestorer = new StringPrefRestorer(this, editor);
		root.getChild("string").setStartElementListener(stringPrefRestorer);
		root.getChild("string").setEndTextElementListener(stringPrefRestorer);
					
		// Clearing first removes entries absent from the backup; since an exception from Xml.parse
		// skips commit, a parse failure leaves the stored preferences unchanged.
		editor.clear();
		try {
			Xml.parse(input, Xml.Encoding.UTF_8, root.getContentHandler());
		} finally {
			input.close();
		}
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.backup) {
	        DialogInterface.OnClickListener backupClickListener = new BackupClickListener(this);
	        // Confirmation is asked only when a backup would be overwritten; otherwise the
	        // listener is called directly with a null dialog and which 0, so it must accept a null
	        // dialog.
	        if (prefsBackupFile.exists()) {
	            new AlertDialog.Builder(this).setTitle(StringIds.overwrite_backup).setMessage(StringIds.confirm).
	                    setPositiveButton(android.R.string.ok, backupClickListener).setNegativeButton(android.R.string.cancel, null).create().show();
	        }
	        else {
	        	backupClickListener.onClick(null, 0);
	        }
		} else if (id == ViewIds.restore) {
	        new AlertDialog.Builder(this).setTitle(StringIds.restore).setMessage(StringIds.restore_warning).
	                setPositiveButton(android.R.string.ok, new RestoreClickListener(this)).setNegativeButton(android.R.string.cancel, null).create().show();
		} else if (id == ViewIds.clear_backup) {
	        new AlertDialog.Builder(this).setTitle(StringIds.delete_backup).setMessage(StringIds.confirm).
	                setPositiveButton(android.R.string.ok, new DeleteBackupClickListener(this)).setNegativeButton(android.R.string.cancel, null).create().show();
		} else if (id == ViewIds.open_app) {
			// Opens the main activity and closes this screen.
			startActivity(new Intent(this, ActiveLock.class));
	        finish();
		} else if (id == ViewIds.close) {
	        finish();
		}
	}
}
