package com.nortalix.alldocument.opener;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The screen after the splash: it shows the home grid.
 */
public class Lal_StarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Lal_HomeFragment()).commit();
        }
    }
}
