package com.pellevia.UI;

import com.pellevia.Activities.BaseActivity;
import com.pellevia.UIUtils.listeners.OnProgressChangedListener;

// SKELETON: to be written by the issue 5 work.
public class SouratesIndexesActivity extends BaseActivity implements OnProgressChangedListener {
    @Override
    public void getProgress(int progress) {
    }
}
