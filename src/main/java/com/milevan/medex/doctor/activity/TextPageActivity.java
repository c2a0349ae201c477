package com.milevan.medex.doctor.activity;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.milevan.medex.doctor.R;

/**
 * A screen with a toolbar over a page of text.
 */
public class TextPageActivity extends BaseActivity {

    protected void showPage(String title, CharSequence text) {
        setContentView(R.layout.activity_text_page);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        ((TextView) findViewById(R.id.tv_content)).setText(text);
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
