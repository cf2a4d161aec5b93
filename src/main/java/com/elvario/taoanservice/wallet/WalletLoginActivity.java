package com.elvario.taoanservice.wallet;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Wallet entry: asks for the withdraw password before the wallet opens.
 */
public class WalletLoginActivity extends AppCompatActivity {
}
