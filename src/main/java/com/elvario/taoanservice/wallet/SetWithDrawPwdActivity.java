package com.elvario.taoanservice.wallet;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the wallet's withdraw password.
 */
public class SetWithDrawPwdActivity extends AppCompatActivity {
}
