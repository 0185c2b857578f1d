/*
 * Screen that lists saved favourites. onCreate binds the views and calls loadWishlist. That method
 * reads a JSON string from private shared preferences, parses it with Gson into
 * WishlistManager.Wishlist, and either shows its models through a new WatchFaceAdapter or hides
 * the list and shows an empty message. The wasPaused flag makes onResume reload after the screen
 * has been left, so changes made elsewhere appear on return.
 */
package com.telvifen.mibandwatchfaces;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import app.ui.adapter.WatchFaceAdapter;
import app.wishlist.WishlistManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.telvifen.mibandwatchfaces.Model.Model;

import java.util.ArrayList;

public class WishlistActivity extends AppCompatActivity {
    public ArrayList<Model> wishlist;
    public TextView emptyView;
    public RecyclerView recyclerView;
    public WatchFaceAdapter adapter;
    /**
     * Starts false, so the onResume that follows onCreate does not load the list a second time.
     */
    public Boolean wasPaused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Favourites");
        recyclerView = findViewById(R.id.wishlistrv);
        emptyView = findViewById(R.id.wishlisttv);
        // Stays hidden until loadWishlist finds nothing to show.
        emptyView.setVisibility(View.GONE);
        wishlist = new ArrayList<>();
        loadWishlist();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ( item.getItemId() ) {
            case android.R.id.home:
                getOnBackPressedDispatcher().onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    public final void loadWishlist() {
        // Creates the shared manager with this activity as its context only if none exists yet.
        // The preferences below are opened through that manager's context.
        if (WishlistManager.instance == null) {
            WishlistManager.instance = new WishlistManager(this);
        }
        // The favourites are stored as JSON in shared preferences
        SharedPreferences preferences = WishlistManager.instance.context.getSharedPreferences("wishlistpref", Context.MODE_PRIVATE);
        ArrayList<Model> savedList = null;
        // Returns null when nothing was ever saved, which leaves savedList null.
        String json = preferences.getString("wishlist", null);
        if (json != null) {
            savedList = new Gson().fromJson(json, WishlistManager.Wishlist.class).models;
        }
        // Replaces the list set up by the caller, and may set it to null.
        wishlist = savedList;
        // A missing list and an empty list both show the message. The early return skips creating
        // an adapter.
        if(wishlist == null || wishlist.size() < 1) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setText("Nothing here!");
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        // A new adapter is built on every successful load, over the newly parsed list.
        adapter = new WatchFaceAdapter(wishlist, this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // True only after onPause or onStop has run, that is, when the user comes back to this
        // screen.
        if(wasPaused) {
            wishlist = new ArrayList<>();
            loadWishlist();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        wasPaused = true;
    }
}
