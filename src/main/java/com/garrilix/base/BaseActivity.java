package com.garrilix.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's plain activities.
 */
public abstract class BaseActivity extends FragmentActivity {
}
