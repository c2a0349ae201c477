package com.milevan.medex.doctor.activity;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.milevan.medex.doctor.R;

/**
 * A screen under a toolbar with a title and an up button that closes it.
 */
public class ToolbarActivity extends BaseActivity {

    protected void setContent(int layout, String title) {
        setContentView(layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    /** A page of text, in the layout activity_text_page. */
    protected void showPage(String title, CharSequence text) {
        setContent(R.layout.activity_text_page, title);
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
