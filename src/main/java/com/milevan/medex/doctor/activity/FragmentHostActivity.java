package com.milevan.medex.doctor.activity;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.milevan.medex.doctor.R;

/**
 * A screen with a toolbar over one fragment.
 */
public class FragmentHostActivity extends BaseActivity {

    protected void host(String title, Fragment fragment) {
        setContentView(R.layout.activity_fragment_host);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
