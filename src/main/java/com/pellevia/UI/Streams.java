package com.pellevia.UI;

import com.pellevia.Activities.BaseActivity;

// SKELETON: to be written by the issue 8 work.
public class Streams extends BaseActivity {
}
