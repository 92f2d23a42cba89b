package com.pellevia.UI;

import android.preference.PreferenceActivity;

// SKELETON: to be written by the issue 8 work.
public class Preferences extends PreferenceActivity {
}
