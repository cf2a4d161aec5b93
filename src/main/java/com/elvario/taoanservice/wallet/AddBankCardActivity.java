package com.elvario.taoanservice.wallet;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Binds a bank card to the wallet.
 */
public class AddBankCardActivity extends AppCompatActivity {
}
