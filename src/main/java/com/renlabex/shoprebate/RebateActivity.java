package com.renlabex.shoprebate;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities. className is the tag their requests are sent under.
 */
public class RebateActivity extends AppCompatActivity {

    protected String className = getClass().toString();
}
