/*
 * A full-width search dialog pinned to the top of the screen with the keyboard shown. Each text
 * change goes to LockSearchPresenter, and its callback puts the matching CommLockInfo list into
 * LockSearchAdapter. Clearing the input empties the list without asking the presenter. The
 * LockSearchView methods and animator getters do nothing or return null, so results reach the
 * screen only through the search callback.
 */
package com.garrilix.wifi.vfun.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.vfun.adapter.LockSearchAdapter;
import com.garrilix.wifi.vfun.contract.LockSearchView;
import com.garrilix.wifi.vfun.model.CommLockInfo;
import com.garrilix.wifi.vfun.presenter.LockSearchPresenter;

import java.util.ArrayList;
import java.util.List;

public class LockSearchDialog extends BaseDialog implements LockSearchView {
    public Context context;
    public LockSearchPresenter presenter;
    public RecyclerView recyclerView;
    public LockSearchAdapter adapter;
    public EditText searchInput;
    public ImageView backButton;

    public LockSearchDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gravity is written into the window's current attributes object. The soft keyboard is
        // requested visible whenever the window gets input focus.
        getWindow().getAttributes().gravity = Gravity.TOP;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    @Override
    public float getWidthRatio() {
        return 1.0f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_lock_search;
    }

    @Override
    public void initViews() {
        // The presenter takes this dialog as its view, along with the constructor's context, which
        // also serves the layout manager and adapter.
        presenter = new LockSearchPresenter(this, context);
        recyclerView = findViewById(R.id.recycler_view);
        searchInput = findViewById(R.id.edit_search);
        backButton = findViewById(R.id.btn_back);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new LockSearchAdapter(context);
        recyclerView.setAdapter(adapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(@NonNull Editable editable) {
                // Empty input shows an empty list. For example, typing "ab" searches "a" and then
                // "ab"; deleting both letters searches "a" again and then clears the list.
                if (editable.length() == 0) {
                    adapter.setData(new ArrayList<>());
                } else {
                    presenter.search(editable.toString(), lockInfos -> showResults(lockInfos));
                }
            }

            private void showResults(List<CommLockInfo> data) {
                adapter.setData(data);
            }
        });
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    @Override
    public void showLocks(List<CommLockInfo> list) {

    }

    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    @Nullable
    public AnimatorSet getShowAnimator() {
        return null;
    }

    @Override
    @Nullable
    public AnimatorSet getDismissAnimator() {
        return null;
    }
}
