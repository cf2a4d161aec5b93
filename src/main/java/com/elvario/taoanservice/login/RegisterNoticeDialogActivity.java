package com.elvario.taoanservice.login;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Registration notice the user accepts (RESULT_OK) or declines, shown before the account is created.
 */
public class RegisterNoticeDialogActivity extends AppCompatActivity {
}
