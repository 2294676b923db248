/*
 * Runs the app's entry screen, which either forwards a stored session to its dashboard or lets the
 * user sign in. When no session flag is set, it wires the login form and starts a server version
 * check; both network calls share one progress dialog. Pressing login shows that dialog, validates
 * both fields, then sends the trimmed credentials through the Retrofit user service. The role code
 * in the reply decides which kind of session SessionManager writes and which dashboard opens. The
 * version check runs independently and can raise a dialog that Back cannot close, which either
 * leads to a download link or stays over the screen.
 */
package com.pritavo.jilhakhanijpratishtan.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pritavo.jilhakhanijpratishtan.Activity.Collector.Activity_CRDashBoard;
import com.pritavo.jilhakhanijpratishtan.Activity.Karyakari_Abhiyanta.Activity_KADashBoard;
import com.pritavo.jilhakhanijpratishtan.Activity.User.Activity_UDashBoard;
import com.pritavo.jilhakhanijpratishtan.Pojo.Pojo_AppDetails;
import com.pritavo.jilhakhanijpratishtan.Pojo.Pojo_User;
import com.pritavo.jilhakhanijpratishtan.R;
import com.pritavo.jilhakhanijpratishtan.Services.APIClient;
import com.pritavo.jilhakhanijpratishtan.Services.UserServices;
import com.pritavo.jilhakhanijpratishtan.Session.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login screen and role router. If a session is already stored it jumps to the matching dashboard,
 * otherwise it authenticates against the server. On every launch without a stored session it also
 * asks the server about the installed version.
 */
public class Activity_Login extends AppCompatActivity {

    EditText edtxt_username, edtxt_password;
    SessionManager sessionManager;
    Button btn_login;
    TextView txtview_devlopedby;
    /**
     * One instance serves both the login request and the version check, so every callback path
     * dismisses it whichever call finishes first.
     */
    ProgressDialog progressDialog;
    /**
     * Hold the trimmed credentials of the latest login attempt; they are written only after
     * validation passes and just before the request is built.
     */
    String UserName, Password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__login);
        try {

            // Built on the application context, so the stored session flags can be read before any
            // view or dialog exists.
            sessionManager = new SessionManager(getApplicationContext());

            // Each redirect returns from onCreate, so only the first stored session found opens its
            // dashboard and the version check does not run.
            if (sessionManager.isLoggedIn()) {
                /* Creating an Intent object for second activity */
                Intent openUserDashBoard = new Intent(this, Activity_UDashBoard.class);
                startActivity(openUserDashBoard);
                // Finishing removes the login screen from the back stack, so pressing Back on the
                // dashboard leaves the app instead of coming back here.
                finish();
                return;
            }
            if (sessionManager.isKALoggedIn()) {
                /* Creating an Intent object for second activity */
                Intent openKADashBoard = new Intent(this, Activity_KADashBoard.class);
                startActivity(openKADashBoard);
                finish();
                return;
            }
            if (sessionManager.isCRLoggedIn()) {
                /* Creating an Intent object for second activity */
                Intent openCRDashBoard = new Intent(this, Activity_CRDashBoard.class);
                startActivity(openCRDashBoard);
                finish();
                return;
            }

            // The dialog is created only when no session was found, and before getAppDeatils runs,
            // because that method's callbacks dismiss it and would fail on a null field.
            progressDialog = new ProgressDialog(Activity_Login.this, R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage("कृपया प्रतीक्षा करा..");

            edtxt_username = findViewById(R.id.edtxt_username);
            edtxt_password = findViewById(R.id.edtxt_password);

            btn_login = findViewById(R.id.btn_login);
            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shown before Login runs, so Validation must dismiss it on each early return
                    // or the spinner would stay on screen.
                    progressDialog.show();
                    Login();
                }
            });

            txtview_devlopedby = findViewById(R.id.txtview_devlopedby);
            txtview_devlopedby.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://developer.example/pgeHome.aspx"));
                    startActivity(browser);
                }
            });

            // Started last so the views and the progress dialog already exist when its
            // asynchronous reply arrives.
            getAppDeatils();

        } catch (Exception e) {
            // Any setup failure is only toasted, so the screen stays open with whatever listeners
            // were attached before the exception.
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the trimmed username first, then the password; only the first empty field is
     * reported. Input of spaces alone, such as "   ", counts as empty. Each failure dismisses the
     * dialog shown by the click handler and returns false.
     */
    public boolean Validation() {

        if (edtxt_username.getText().toString().trim().isEmpty()) {
            progressDialog.dismiss();
            Toast.makeText(this, "कृपया युजरनेम भरा", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtxt_password.getText().toString().trim().isEmpty()) {
            progressDialog.dismiss();
            Toast.makeText(this, "कृपया पासवर्ड भरा", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;


    }

    /**
     * Sends one login request per click after validation. The reply arrives later on the main
     * thread, where the role code routes the user; this method itself returns right after
     * enqueueing.
     */
    public void Login() {
        try {
            if (!Validation()) {
                return;

            } else {
                try {

                    UserName = edtxt_username.getText().toString().trim();
                    Password = edtxt_password.getText().toString().trim();


                    // A fresh service proxy is built from APIClient's client on every attempt;
                    // nothing is cached in this activity.
                    UserServices service = APIClient.getClient().create(UserServices.class);
                    Call<Pojo_User> call = service.login(UserName, Password);
                    call.enqueue(new Callback<Pojo_User>() {
                        @Override
                        public void onResponse(Call<Pojo_User> call, Response<Pojo_User> response) {
                            progressDialog.dismiss();
                            response.body();
                            // Retrofit returns a null body both for non-2xx replies and for an
                            // empty successful one, so rejected credentials and server errors both
                            // show the same toast.
                            if (response.body() == null) {
                                progressDialog.dismiss();
                                Toast.makeText(Activity_Login.this, "Unauthorized User", Toast.LENGTH_SHORT).show();

                            } else {
                                progressDialog.dismiss();
                                int User_Id = response.body().getPSUserId();
                                int Dept_Id = response.body().getDeptId();
                                String Dept_Name = response.body().getDeptName();
                                // The role is turned into text so it can be compared with "1"
                                // through "6"; for example, a role of 4 becomes "4" and takes the
                                // user branch.
                                String Role = String.valueOf(response.body().getRole());
                                String DeptLevel_Name = response.body().getDeptLevelName();
                                String SubDeptLevel_Name = response.body().getSubDeptLevel();
                                String Name = response.body().getName();
                                int DeptLevelId = response.body().getDeptLevelId();
                                String PSLable = response.body().getPSlabel();
                                String GPLable = response.body().getGPlabel();
                                String VastiLable = response.body().getVastilabel();
                                int Sub_DeptLevelId = response.body().getSubDeptLevelId();

                                // Role 1 goes to the CR dashboard, roles 2, 3 and 6 to the KA
                                // dashboard, and roles 4 and 5 to the user dashboard. These are
                                // separate ifs, but the values cannot overlap, so at most one
                                // branch runs.
                                if (Role.equals("1")) {
                                    // The CR session keeps only the user id, the name and the
                                    // three labels; department fields are not stored for this
                                    // role.
                                    sessionManager.CreateCRLoginSession(String.valueOf(User_Id));
                                    sessionManager.CreateSessionforCR_Details(Name, PSLable, GPLable, VastiLable);
                                    Intent intent = new Intent(Activity_Login.this, Activity_CRDashBoard.class);
                                    startActivity(intent);
                                    finish();
                                }
                                if (Role.equals("2")) {
                                    // Roles 2, 3 and 6 write an identical KA session, but the role
                                    // text itself is stored, so a later screen can still tell them
                                    // apart.
                                    sessionManager.CreateKALoginSession(String.valueOf(User_Id));
                                    sessionManager.CreateSessionforKA_Details(Name, Dept_Name, Role, String.valueOf(DeptLevelId), DeptLevel_Name, PSLable, GPLable, VastiLable, String.valueOf(Sub_DeptLevelId));
                                    Intent intent = new Intent(Activity_Login.this, Activity_KADashBoard.class);
                                    startActivity(intent);
                                    finish();
                                }
                                if (Role.equals("3")) {
                                    sessionManager.CreateKALoginSession(String.valueOf(User_Id));
                                    sessionManager.CreateSessionforKA_Details(Name, Dept_Name, Role, String.valueOf(DeptLevelId), DeptLevel_Name, PSLable, GPLable, VastiLable, String.valueOf(Sub_DeptLevelId));
                                    Intent intent = new Intent(Activity_Login.this, Activity_KADashBoard.class);
                                    startActivity(intent);
                                    finish();
                                }

                                if (Role.equals("4")) {
                                    // The user session for roles 4 and 5 is the fullest one: it
                                    // also stores the department id and the sub-level name, which
                                    // the KA session leaves out.
                                    sessionManager.createLoginSession(String.valueOf(User_Id));
                                    sessionManager.createSessionforUser_Details(String.valueOf(User_Id), String.valueOf(Dept_Id), Dept_Name, Role, DeptLevel_Name, Name, SubDeptLevel_Name, String.valueOf(DeptLevelId), PSLable, GPLable, VastiLable, String.valueOf(Sub_DeptLevelId));
                                    Intent intent = new Intent(Activity_Login.this, Activity_UDashBoard.class);
                                    startActivity(intent);
                                    finish();
                                }

                                if (Role.equals("5")) {
                                    sessionManager.createLoginSession(String.valueOf(User_Id));
                                    sessionManager.createSessionforUser_Details(String.valueOf(User_Id), String.valueOf(Dept_Id), Dept_Name, Role, DeptLevel_Name, Name, SubDeptLevel_Name, String.valueOf(DeptLevelId), PSLable, GPLable, VastiLable, String.valueOf(Sub_DeptLevelId));
                                    Intent intent = new Intent(Activity_Login.this, Activity_UDashBoard.class);
                                    startActivity(intent);
                                    finish();
                                }
                                if (Role.equals("6")) {
                                    sessionManager.CreateKALoginSession(String.valueOf(User_Id));
                                    sessionManager.CreateSessionforKA_Details(Name, Dept_Name, Role, String.valueOf(DeptLevelId), DeptLevel_Name, PSLable, GPLable, VastiLable, String.valueOf(Sub_DeptLevelId));
                                    Intent intent = new Intent(Activity_Login.this, Activity_KADashBoard.class);
                                    startActivity(intent);
                                    finish();
                                }

                                // The fields are cleared for every non-null reply. With an unknown
                                // role no session is written and no message appears, so the user
                                // stays here with empty fields.
                                edtxt_username.setText("");
                                edtxt_password.setText("");
                            }
                        }

                        @Override
                        public void onFailure(Call call, Throwable t) {
                            // Covers network and response conversion errors; the throwable's
                            // message is shown as it is.
                            progressDialog.dismiss();
                            Toast.makeText(Activity_Login.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    // Catches synchronous errors raised while building or enqueueing the request,
                    // so the spinner is not left showing.
                    progressDialog.dismiss();
                    Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Reads the installed version code from the package manager and passes it to the overload. For
     * example, a build with version code 7 asks the server about 7.
     */
    public void getAppDeatils() {
        try {
            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
            int versionCode = info.versionCode;
            getAppDeatils(versionCode);

        } catch (Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the server about the given version code. A non-2xx reply only shows a toast, a null
     * body raises the update dialog, and a detail value of "1" raises the work-in-progress dialog.
     */
    public void getAppDeatils(int Version_Code) {
        try {

            UserServices service = APIClient.getClient().create(UserServices.class);
            Call<Pojo_AppDetails> call = service.getAppDetails(Version_Code);
            call.enqueue(new Callback<Pojo_AppDetails>() {
                @Override
                public void onResponse(Call<Pojo_AppDetails> call, Response<Pojo_AppDetails> response) {
                    progressDialog.dismiss();
                    response.body();
                    // Checked before the body because an unsuccessful reply also has a null body
                    // and would otherwise be read as an outdated version.
                    if (!response.isSuccessful()) {
                        Toast.makeText(Activity_Login.this, "" + response.message(), Toast.LENGTH_SHORT).show();
                    } else if (response.body() == null) {
                        progressDialog.dismiss();
                        // A successful reply without details for this version code: the installed
                        // version is outdated
                        showUpdateAppDialog();

                    } else {
                        progressDialog.dismiss();
                        String VersionDetails = response.body().getVersionDetails();
                        // Only the exact text "1" blocks the screen; any other value leaves the
                        // login form usable.
                        if (VersionDetails.equals("1")) {
                            showWorkInProgressDialog();
                        }

                    }
                }

                @Override
                public void onFailure(Call call, Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(Activity_Login.this, "" + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a dialog with no title and a transparent window background, so only the layout's own
     * drawing shows. Because it cannot be cancelled, the update button is the only way out.
     */
    private void showUpdateAppDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_alert);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);

            TextView btn_update = dialog.findViewById(R.id.btn_update);
            btn_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The download address comes from the apk_path string resource and opens in
                    // whatever app handles ACTION_VIEW for it.
                    String Link = getResources().getString(R.string.apk_path);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(Link));
                    startActivity(intent);
                    // Finishing the activity means the user must relaunch the app after updating,
                    // and that relaunch repeats the version check.
                    finish();
                    dialog.dismiss();

                }
            });

            dialog.show();
        } catch (Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled and has no listeners attached, so once the server
     * reports "1", nothing in this activity closes it.
     */
    private void showWorkInProgressDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_workinprogress);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);

            dialog.show();
        } catch (Exception e) {
            Toast.makeText(this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


}
