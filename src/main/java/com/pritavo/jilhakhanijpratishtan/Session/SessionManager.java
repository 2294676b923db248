package com.pritavo.jilhakhanijpratishtan.Session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pritavo.jilhakhanijpratishtan.Activity.Activity_Login;

import java.util.HashMap;

/**
 * Keeps three separate login sessions (user, KA, CR) in one preferences file. Each has its own
 * flag, but some keys are shared between them.
 */
public class SessionManager {

	// Shared Preferences
	SharedPreferences pref;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context _context;

	// Shared pref mode
	int PRIVATE_MODE = Context.MODE_PRIVATE;

	// Sharedpref file name
	private static final String PREF_NAME = "Gadchiroli_JKP";

	// All Shared Preferences Keys
	private static final String IS_LOGIN = "IsLoggedIn";
	public static final String KEY_User_Id = "User_Id";
	public static final String KEY_Dept_Id = "Dept_Id";
	/**
	 * Dept_Name, Role and the three label keys are shared. The user, KA and CR detail writers all
	 * store into them, so the session written last wins for every reader.
	 */
	public static final String KEY_DeptName = "Dept_Name";
	public static final String KEY_Role = "Role";
	public static final String KEY_DeptLevelName = "DeptLevel_Name";
	public static final String KEY_Name = "Name";
	public static final String KEY_SubDeptLevelName = "SubDeptLevel_Name";
	public static final String KEY_DeptLevel_Id = "DeptLevel_Id";
	public static final String KEY_PSLabel = "PSLabel";
	public static final String KEY_GPLabel = "GPLabel";
	public static final String KEY_VastiLabel = "VastiLabel";
	public static final String KEY_USubDeptLevel_Id = "U_SubDeptLevel_Id";

	private static final String IS_KALOGIN = "IsKALoggedIn";
	public static final String KEY_KAUser_Id = "KA_UserId";
	public static final String KEY_KAName = "KA_Name";
	public static final String KEY_KADeptLevel_Id = "KA_DeptLevelId";
	public static final String KEY_KADeptLevel_Name = "KA_DeptLevelName";
	public static final String KEY_KASubDeptLevel_Id = "KA_SubDeptLevelId";

	private static final String IS_CRLOGIN = "IsCRLoggedIn";
	public static final String KEY_CR_Id = "CR_Id";
	public static final String KEY_CRName = "CR_Name";

	// Constructor
	public SessionManager(Context context) {
		this._context = context;
		// MODE_PRIVATE means only this app can read the file. Renaming PREF_NAME
		// would lose every stored session.
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// One editor serves every write. Each write method ends in a synchronous commit whose
		// result is ignored.
		editor = pref.edit();
	}

	/**
	 * Create login session
	 * */
	public void createLoginSession(String User_Id) {
		// Storing login value as TRUE
		editor.putBoolean(IS_LOGIN, true);

		// Storing user id in pref
		editor.putString(KEY_User_Id, User_Id);

		// commit changes
		editor.commit();
	}

	public void CreateKALoginSession(String KAUSER_ID) {
		editor.putBoolean(IS_KALOGIN, true);
		editor.putString(KEY_KAUser_Id, KAUSER_ID);
		editor.commit();
	}

	public void CreateCRLoginSession(String CRUSER_ID) {
		editor.putBoolean(IS_CRLOGIN, true);
		editor.putString(KEY_CR_Id, CRUSER_ID);
		editor.commit();
	}

	/**
	 * Check login method wil check user login status If false it will redirect
	 * user to login page Else won't do anything
	 * */
	public void checkLogin() {
		// Check login status
		if (!this.isLoggedIn()) {
			// user is not logged in redirect him to Login Activity
			Intent i = new Intent(_context, Activity_Login.class);
			// Closing all the Activities
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Add new Flag to start new Activity
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// Staring Login Activity
			_context.startActivity(i);
		}

	}

	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getUserDetails() {
		// Every key is always present in the returned map. A value is null when it was never
		// stored or after logout.
		HashMap<String, String> user = new HashMap<String, String>();
		// user id
		user.put(KEY_User_Id, pref.getString(KEY_User_Id, null));
		user.put(KEY_Dept_Id, pref.getString(KEY_Dept_Id, null));
		user.put(KEY_DeptName, pref.getString(KEY_DeptName, null));
		user.put(KEY_Role, pref.getString(KEY_Role, null));
		user.put(KEY_DeptLevelName, pref.getString(KEY_DeptLevelName, null));
		// user name
		user.put(KEY_Name, pref.getString(KEY_Name, null));
		user.put(KEY_SubDeptLevelName,
				pref.getString(KEY_SubDeptLevelName, null));
		// department level id
		user.put(KEY_DeptLevel_Id, pref.getString(KEY_DeptLevel_Id, null));
		user.put(KEY_PSLabel, pref.getString(KEY_PSLabel, null));
		user.put(KEY_GPLabel, pref.getString(KEY_GPLabel, null));
		user.put(KEY_VastiLabel, pref.getString(KEY_VastiLabel, null));
		user.put(KEY_USubDeptLevel_Id,
				pref.getString(KEY_USubDeptLevel_Id, null));
		// return user
		return user;
	}

	public HashMap<String, String> getKADetails() {

		HashMap<String, String> user = new HashMap<String, String>();
		// ka user id
		user.put(KEY_KAUser_Id, pref.getString(KEY_KAUser_Id, null));
		user.put(KEY_KAName, pref.getString(KEY_KAName, null));
		// This reads the same Dept_Name, Role and label entries as getUserDetails, so they hold
		// whichever session wrote them last.
		user.put(KEY_DeptName, pref.getString(KEY_DeptName, null));
		user.put(KEY_KADeptLevel_Id, pref.getString(KEY_KADeptLevel_Id, null));
		user.put(KEY_KADeptLevel_Name,
				pref.getString(KEY_KADeptLevel_Name, null));
		user.put(KEY_PSLabel, pref.getString(KEY_PSLabel, null));
		user.put(KEY_GPLabel, pref.getString(KEY_GPLabel, null));
		user.put(KEY_VastiLabel, pref.getString(KEY_VastiLabel, null));
		user.put(KEY_Role, pref.getString(KEY_Role, null));
		user.put(KEY_KASubDeptLevel_Id,
				pref.getString(KEY_KASubDeptLevel_Id, null));
		return user;
	}

	public HashMap<String, String> getCRDetails() {

		HashMap<String, String> user = new HashMap<String, String>();
		// cr user id
		user.put(KEY_CR_Id, pref.getString(KEY_CR_Id, null));
		user.put(KEY_CRName, pref.getString(KEY_CRName, null));
		user.put(KEY_PSLabel, pref.getString(KEY_PSLabel, null));
		user.put(KEY_GPLabel, pref.getString(KEY_GPLabel, null));
		user.put(KEY_VastiLabel, pref.getString(KEY_VastiLabel, null));
		return user;
	}

	/**
	 * Clear session details
	 * */
	public void logoutUser() {
		// Clearing all data from Shared Preferences
		editor.clear();
		// clear() wipes all three sessions, not only the main user, before the login screen opens.
		editor.commit();

		// After logout redirect user to Loing Activity
		Intent i = new Intent(_context, Activity_Login.class);
		// Closing all the Activities
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Add new Flag to start new Activity
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Staring Login Activity
		_context.startActivity(i);
	}

	/**
	 * Quick check for login
	 * */
	// Get Login State
	public boolean isLoggedIn() {
		// This reads only the main user flag. KA and CR sessions have their own checks, and
		// checkLogin ignores them.
		return pref.getBoolean(IS_LOGIN, false);
	}

	public boolean isKALoggedIn() {
		return pref.getBoolean(IS_KALOGIN, false);
	}

	public boolean isCRLoggedIn() {
		return pref.getBoolean(IS_CRLOGIN, false);
	}

	/**
	 * This stores profile fields only; the logged-in flag is set only by createLoginSession.
	 * User_Id is written again here, replacing the value from login.
	 */
	public void createSessionforUser_Details(String User_Id, String Dept_Id,
			String Department_Name, String Role, String VibhagStar_Name,
			String Name, String SubDeptLevel_Name, String DeptLevelId,
			String PSLabel, String GPLabel, String VastiLabe,
			String USubDeptLevel_Id) {
		editor.putString(KEY_User_Id, User_Id);
		editor.putString(KEY_Dept_Id, Dept_Id);
		editor.putString(KEY_DeptName, Department_Name);
		editor.putString(KEY_Role, Role);
		editor.putString(KEY_DeptLevelName, VibhagStar_Name);
		editor.putString(KEY_Name, Name);
		editor.putString(KEY_SubDeptLevelName, SubDeptLevel_Name);
		editor.putString(KEY_DeptLevel_Id, DeptLevelId);
		editor.putString(KEY_PSLabel, PSLabel);
		editor.putString(KEY_GPLabel, GPLabel);
		editor.putString(KEY_VastiLabel, VastiLabe);
		editor.putString(KEY_USubDeptLevel_Id, USubDeptLevel_Id);
		editor.commit();

	}

	/**
	 * The KA user id is not stored here; only CreateKALoginSession sets it. Calling this also
	 * overwrites the shared Dept_Name, Role and label keys.
	 */
	public void CreateSessionforKA_Details(String KA_Name,
			String Department_Name, String Role, String DeptLevelId,
			String DeptLevel_Name, String PSLabel, String GPLabel,
			String VastiLabe, String Sub_DeptLevelId) {
		editor.putString(KEY_KAName, KA_Name);
		editor.putString(KEY_DeptName, Department_Name);
		editor.putString(KEY_Role, Role);
		editor.putString(KEY_KADeptLevel_Id, DeptLevelId);
		editor.putString(KEY_KADeptLevel_Name, DeptLevel_Name);
		editor.putString(KEY_PSLabel, PSLabel);
		editor.putString(KEY_GPLabel, GPLabel);
		editor.putString(KEY_VastiLabel, VastiLabe);
		editor.putString(KEY_KASubDeptLevel_Id, Sub_DeptLevelId);
		editor.commit();
	}

	/**
	 * The CR id is set only by CreateCRLoginSession. This overwrites the shared label keys used by
	 * the other two sessions.
	 */
	public void CreateSessionforCR_Details(String CR_Name, String PSLabel,
			String GPLabel, String VastiLabe) {
		editor.putString(KEY_CRName, CR_Name);
		editor.putString(KEY_PSLabel, PSLabel);
		editor.putString(KEY_GPLabel, GPLabel);
		editor.putString(KEY_VastiLabel, VastiLabe);
		editor.commit();

	}

}
