package com.tencent.tcic.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.tcic.TCICClassConfig;
import com.tencent.tcic.TCICInitProvider;
import com.tencent.tcic.app.R;
import com.tencent.tcic.pages.TCICClassActivity;

/**
 * Start of a class: takes the class parameters, builds a TCICClassConfig and opens the class
 * screen with it as the extra "tcic_init_config".
 */
public class H5LoginActivity extends Activity {

    private EditText schoolIdView;
    private EditText classIdView;
    private EditText userIdView;
    private EditText tokenView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_login);
        schoolIdView = findViewById(R.id.et_school_id);
        classIdView = findViewById(R.id.et_class_id);
        userIdView = findViewById(R.id.et_user_id);
        tokenView = findViewById(R.id.et_token);
        findViewById(R.id.btn_join).setOnClickListener(v -> joinClass());
    }

    private void joinClass() {
        String schoolId = schoolIdView.getText().toString().trim();
        String classId = classIdView.getText().toString().trim();
        String userId = userIdView.getText().toString().trim();
        String token = tokenView.getText().toString().trim();
        if (TextUtils.isEmpty(classId) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            Toast.makeText(this, R.string.login_fields_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        TCICClassConfig.Builder builder = TCICClassConfig.Builder.Builder()
                .classId(Long.parseLong(classId))
                .userId(userId)
                .token(token)
                .deviceType(TCICInitProvider.deviceType);
        if (!TextUtils.isEmpty(schoolId)) {
            builder.schoolId(Integer.parseInt(schoolId));
        }
        Intent intent = new Intent(this, TCICClassActivity.class);
        intent.putExtra("tcic_init_config", builder.build());
        startActivity(intent);
    }
}
