/*
 * Lets the user pick a server host from a fixed list or type one, then stores it and logs out.
 * Tapping the choice field opens SingleChooseDialogActivity with the HOSTS array. The INDEX it
 * returns is mapped back through the same array into chooseHostTv. Confirm then reads both fields,
 * with typed text taking priority.
 */
package com.elvario.taoanservice.test;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elvario.taoanservice.R;
import com.elvario.taoanservice.base.SingleChooseDialogActivity;
import com.elvario.taoanservice.tools.DialogTool;
import com.elvario.taoanservice.tools.SharedPreferenceTool;
import com.elvario.taoanservice.tools.TakeOrdersTool;

public class HostSettingActivity extends AppCompatActivity {
    /**
     * Order matters: the picker returns a position, and onActivityResult reads HOSTS at that
     * position, so the array sent and the array read must match.
     */
    private final static String[] HOSTS = new String[]{"https://service.example/",
            "http://203.0.113.60:7000/"};

    private TextView chooseHostTv;
    private EditText editHostEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_config_layout);
        TextView currentHostTv = findViewById(R.id.currentHostTv);
        // Shows the stored host as it is on entry; the label is not updated after a new choice.
        currentHostTv.setText("当前HOST:" + SharedPreferenceTool.getHost(this.getApplicationContext()));

        chooseHostTv = findViewById(R.id.chooseHostTv);
        editHostEt = findViewById(R.id.editHostEt);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirm();
            }
        });

        chooseHostTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HostSettingActivity.this, SingleChooseDialogActivity.class);
                intent.putExtra("LIST", HOSTS);
                // The result comes back through onActivityResult, which does not check this
                // request code.
                startActivityForResult(intent, 9012);
            }
        });
    }

    private void confirm() {
        // Only when both fields are empty is the user warned; nothing is saved then.
        if (TextUtils.isEmpty(chooseHostTv.getText())
                && TextUtils.isEmpty(editHostEt.getText())
        ) {
            DialogTool.showToast(this, "请选择或设置HOST");
            return;
        }

        String host;
        // A typed host overrides a chosen one, so a non-empty edit box wins even after a list
        // selection.
        if (!TextUtils.isEmpty(editHostEt.getText())) {
            host = editHostEt.getText().toString();
        } else {
            host = chooseHostTv.getText().toString();
        }
        SharedPreferenceTool.saveHost(getApplicationContext(), host);
        // Runs after saveHost, so the new host is already stored when logOut is called.
        TakeOrdersTool.logOut(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            int index = data.getIntExtra("INDEX", -1);
            // -1 is the default when no INDEX extra comes back; any other value indexes HOSTS
            // directly, so it must be a position in that array.
            if (index != -1) {
                // For example, INDEX 1 puts the second entry of HOSTS into the choice field.
                chooseHostTv.setText(HOSTS[index]);
            }
        }
    }


}
