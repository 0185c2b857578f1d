/*
 * Bottom-sheet menu that inflates fragment_bottom_sheet and wires five rows to actions: open
 * WishlistActivity, open this app's store listing, share a promotional text, show installation
 * steps in a dialog, and open an email composer. Each listener is attached in onCreateView and
 * calls getActivity() when clicked, so it relies on the fragment still being attached at that
 * moment.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.telvifen.mibandwatchfaces.R;
import com.telvifen.mibandwatchfaces.WishlistActivity;

public class BottomSheetFragment  extends BottomSheetDialogFragment {
    public LinearLayout allFavouritesLayout;
    public LinearLayout contactUsLayout;
    public LinearLayout rateUsLayout;
    public LinearLayout shareAppLayout;
    public LinearLayout helpLayout;

    @Override
    public View onCreateView
            (LayoutInflater inflater, ViewGroup container,
             Bundle savedInstanceState) {

        // Get the view of fragment_bottom_sheet
        View v = inflater.inflate(R.layout.fragment_bottom_sheet,
                container, false);

        // The casts assume each id exists in the layout as a LinearLayout. A missing id gives
        // null, and the setOnClickListener calls below then throw.
        allFavouritesLayout = (LinearLayout) v.findViewById(R.id.allfavourites);
        rateUsLayout = (LinearLayout)v.findViewById(R.id.rateus);
        shareAppLayout = (LinearLayout)v.findViewById(R.id.shareApp);
        helpLayout = (LinearLayout) v.findViewById(R.id.help);
        contactUsLayout = (LinearLayout) v.findViewById(R.id.contactus);
        allFavouritesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WishlistActivity.class);
                startActivity(intent);
            }
        });
        rateUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A store app handles market: URIs. If none resolves, startActivity throws
                // ActivityNotFoundException and the catch opens the same listing over https in a
                // browser.
                try {
                    Intent openWebPage = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName()));
                    startActivity(openWebPage);
                } catch (android.content.ActivityNotFoundException notPlayStoreInstalled) {
                    Intent openWebPage = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                    startActivity(openWebPage);
                }
            }
        });

        shareAppLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The package name is appended so the link points to whichever build is installed.
                String shareBody = "Hey! Checkout this cool Application to download unlimited  Mi band watch Faces for free \uD83D\uDD25\uD83D\uDD25 Link : https://play.google.com/store/apps/details?id=" +
                        getActivity().getPackageName();
                String shareSub = "Share";
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // createChooser shows the app picker with this title on every click, even if the
                // user set a default app for sharing text.
                startActivity(Intent.createChooser(shareIntent, "Best Application to download unlimited  Mi band watch Faces for free"));
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new builder and dialog are made on each click.
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setIcon(R.drawable.ic_baseline_help_24);
                alertDialog.setTitle("Installation Instructions \uD83D\uDD25");
                String htmlString = "1. Download the Watch Face you like<br>2. Open Mi Fit App<br>3. Click on profile" +
                        "<br>4. Click on Mi Smart Band.<br>5. Click on Manager.<br>6. Select the watch face you downloaded in local band displays.<br>7. Click on Sync watch face & Congratulations! It's done \uD83D\uDE00";
                // Html.fromHtml turns the <br> tags into line breaks, giving one numbered step per
                // line.
                alertDialog.setMessage(Html.fromHtml(htmlString));

                // The ok button only dismisses the dialog.
                alertDialog.setPositiveButton("ok", new DismissClickListener(BottomSheetFragment.this));

                AlertDialog helpLayoutAlertDialog = alertDialog.create();
                helpLayoutAlertDialog.show();
            }
        });

        contactUsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare mailto: lets only email apps answer, with no recipient
                // filled in.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse("mailto:"));
                // Unlike the rate row's try/catch, this checks for a handler first, so with no
                // email app the click does nothing.
                if (sendIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(sendIntent);
                }
            }
        });

        return v;
    }

    public static final int DEFAULT_FLAG = 0;
}
