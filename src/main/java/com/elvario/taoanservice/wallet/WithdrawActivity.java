package com.elvario.taoanservice.wallet;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Withdraws wallet balance to the bound bank card.
 */
public class WithdrawActivity extends AppCompatActivity {
}
