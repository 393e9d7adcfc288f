/*
 * History list that shows favorite records instead, capped at 999999 rows rather than reading all
 * of them through getAll.
 */
package com.github.tvbox.osc.ui.activity;

import androidx.base.Record;
import androidx.base.ServiceLocator;

import java.util.List;

public class CollectActivity extends HistoryActivity {
    @Override
    public List<? extends Record> records() {
        return ServiceLocator.getInstance().getFavoriteRecordDao().getRecords(999999);
    }
}
