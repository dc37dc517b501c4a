/*
 * The base class calls setContentView, initView, bindData and setOnClickListener. bindData
 * restores the state from DataStore, and the click writes it back. The signed-in flag is stored as
 * the text "true", not as a boolean. The click sets BeanApplication.isLogin and the stored value
 * together, so the in-memory and saved states agree. The screen then finishes, so Back from
 * HomeActivity does not return here.
 */
package com.example.medicineclient.model.loginregister.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.medicineclient.BeanApplication;
import com.example.medicineclient.R;
import com.example.medicineclient.base.activity.BaseActivity;
import com.example.medicineclient.model.home.activity.HomeActivity;
import com.example.medicineclient.tools.DataStore;

/**
 * Stand-in for the sign-in screen: the sign-in service is not rebuilt, so the one button "登录"
 * marks the user signed in (BeanApplication.isLogin and the stored "Success" flag), keeps the user
 * name typed in its one field under "username" (the push alias) and opens HomeActivity.
 */
public class LoginActivity extends BaseActivity {
    private Button buttonLoginConfirm;
    private EditText edittextUsername;
    /**
     * Created in initView and used by both bindData and the click, so initView must run before
     * either.
     */
    private DataStore dataStore;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initView() {
        buttonLoginConfirm = (Button) findViewById(R.id.button_login_confirm);
        edittextUsername = (EditText) findViewById(R.id.edittext_username);
        dataStore = new DataStore(this);
    }

    @Override
    public void bindData() {
        super.bindData();
        // A logout stores "Success" = "false", so it is seen here as signed out.
        BeanApplication.isLogin = "true".equals(dataStore.getValue("Success"));
        // Logout keeps "username", so the last user's name is offered again.
        edittextUsername.setText(dataStore.getValue("username"));
    }

    @Override
    public void setOnClickListener() {
        super.setOnClickListener();
        buttonLoginConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BeanApplication.isLogin = true;
                dataStore.addValue("Success", "true");
                // The name is stored exactly as typed, without trimming.
                dataStore.addValue("username", edittextUsername.getText().toString());
                // An open HomeActivity is replaced, so that only one is left.
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing removes this screen from the back stack.
                finish();
            }
        });
    }
}
