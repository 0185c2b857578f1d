/*
 * Reads a wishlist stored as Gson JSON in private shared preferences and answers whether a model
 * is in it. loadWishlist parses the stored string once and keeps the result in cachedWishlist, and
 * isInWishlist reads through that cache.
 */
package app.wishlist;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.telvifen.mibandwatchfaces.Model.Model;

import java.util.ArrayList;

public class WishlistManager {
    public static WishlistManager instance;

    public Context context;
    public SharedPreferences preferences;

    /**
     * Stays null until a stored wishlist is found, so every load re-reads preferences until then.
     */
    public Wishlist cachedWishlist;

    public WishlistManager(Context context) {
        this.context = context;
    }

    /**
     * Membership is decided by ArrayList.contains, so it relies on Model.equals. With nothing
     * stored it returns false.
     */
    public boolean isInWishlist(Model model) {
        Wishlist wishlist = loadWishlist();
        if (wishlist == null) {
            return false;
        }

        Log.d("mibandwishcheck1", "length at time of checking var : " + wishlist.models.size());
        Log.d("mibandwishcheck1", String.valueOf(wishlist.models.contains(model)));
        Log.d("mibandwishcheck2", wishlist.models.toString());
        Log.d("mibandwishcheck3", model.toString());

        return wishlist.models.contains(model);
    }

    /**
     * Once filled, the cache is never cleared in this class, so later changes to the stored
     * preference are not seen.
     */
    public final Wishlist loadWishlist() {
        if (cachedWishlist == null) {
            preferences = context.getSharedPreferences("wishlistpref", Context.MODE_PRIVATE);
            String wishlistJson = preferences.getString("wishlist", null);
            if (wishlistJson != null) {
                cachedWishlist = new Gson().fromJson(wishlistJson, Wishlist.class);
            }
        }
        return cachedWishlist;
    }

    public static class Wishlist {
        public ArrayList<Model> models;

        public Wishlist() {
            // Gson calls this no-argument constructor, so JSON without a models field still yields
            // an empty list.
            models = new ArrayList<>();
        }
    }
}
