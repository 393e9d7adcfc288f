/*
 * Lists stored records by name in the page's ListView; init, run from onCreate, fills the list
 * from records(), which subclasses override to pick another table.
 */
package com.github.tvbox.osc.ui.activity;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.base.Record;
import androidx.base.ServiceLocator;

import com.github.tvbox.osc.base.BaseActivity;

import java.util.List;

import live.huaren.tv.R;

public class HistoryActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_page;
    }

    @Override
    public void init() {
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, records()));
    }

    /**
     * Default list: every watch record.
     */
    public List<? extends Record> records() {
        return ServiceLocator.getInstance().getWatchRecordDao().getAll();
    }
}
