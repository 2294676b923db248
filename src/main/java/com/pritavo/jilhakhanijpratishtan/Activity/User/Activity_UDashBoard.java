/*
 * Dashboard for a stored user login, which the login tests reach with roles 4 and 5. Unlike the CR
 * and KA dashboards, it asks SessionManager to check the login first, then shows the name kept
 * under KEY_Name and wires logout.
 */
package com.pritavo.jilhakhanijpratishtan.Activity.User;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pritavo.jilhakhanijpratishtan.R;
import com.pritavo.jilhakhanijpratishtan.Session.SessionManager;

public class Activity_UDashBoard extends AppCompatActivity {

    SessionManager sessionManager;
    TextView txtview_name;
    Button btn_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        sessionManager = new SessionManager(getApplicationContext());
        // This runs before the name is read. With no user session, checkLogin starts
        // Activity_Login, as userDashBoardWithoutSessionOpensLogin shows, and onCreate still
        // carries on afterwards.
        sessionManager.checkLogin();

        txtview_name = findViewById(R.id.txtview_name);
        txtview_name.setText(sessionManager.getUserDetails().get(SessionManager.KEY_Name));

        btn_logout = findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logoutUser clears the stored login and opens the login screen; finish() keeps
                // Back from returning here.
                sessionManager.logoutUser();
                finish();
            }
        });
    }
}
