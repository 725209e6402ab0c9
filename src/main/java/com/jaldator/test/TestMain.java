/*
 * Activity that only sets the test_activity layout after BaseActivity's own onCreate has run.
 */
package com.jaldator.test;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jaldator.ui.activities.BaseActivity;
import com.mcc.thedailystar.R;

public class TestMain extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity);
    }
}
