/*
 * Shows a full-screen exit confirmation that reuses the generic popup layout. The layout's close
 * button is hidden, an exit menu is inflated into its container, and all labels come from
 * LanguageManager. A yes click hands the host activity to AppRater along with a fresh RatePopup,
 * and finishes the activity only when no rating dialog is shown. Any click then dismisses the
 * dialog.
 */
package net.bravara.android.ralneria.words.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.fragment.RatePopup;
import net.bravara.android.ralneria.words.util.AppRater;
import net.bravara.android.ralneria.words.util.LanguageManager;

public class ExitApplicationDialog extends Dialog implements View.OnClickListener {

    public FragmentActivity activity;

    public ExitApplicationDialog(FragmentActivity activity) {
        super(activity, R.style.ExitDialogTheme);

        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // Must come before setContentView, because a window rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_fragment);
        findViewById(R.id.background).setBackgroundResource(android.R.color.transparent);
        // The shared layout's own close button is hidden, so yes and no are the only on-screen
        // ways out.
        findViewById(R.id.close_button).setVisibility(View.GONE);
        ImageView header = (ImageView) findViewById(R.id.header);
        header.setImageResource(R.drawable.header_exit);

        getLayoutInflater().inflate(R.layout.exit_menu,
                (FrameLayout) findViewById(R.id.dialog_container));

        // Copying the current attributes first keeps everything the theme set and changes only
        // width and height, so the dialog fills the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        LanguageManager manager = LanguageManager.getInstance(getContext());

        TextView tittle = (TextView) findViewById(R.id.exit_title);
        tittle.setText(manager.getLocalizedResource(R.string.exit_title));
        String language = LanguageManager.getInstance(getContext()).getCurrentLanguage();
        // Only hi_IN gets a different title size. It comes from a dimension already in pixels,
        // hence the PX unit; every other language keeps the layout's size.
        switch (language){
            case "hi_IN":
                tittle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.exit_tittle_in));
                break;
        }

        TextView yes = (TextView) findViewById(R.id.yes);
        yes.setText(manager.getLocalizedResource(R.string.yes));
        yes.setOnClickListener(this);

        TextView no = (TextView) findViewById(R.id.no);
        no.setText(manager.getLocalizedResource(R.string.no));
        no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yes) {
            RatePopup ratePopup = new RatePopup();
            ratePopup.setActivity(activity);
            // A true result means a rating dialog was shown, so the activity is left running; a
            // false result finishes it here.
            if (!AppRater.showRateDialogIfShould(activity, ratePopup)) {
                activity.finish();
            }
        }
        // Runs for both yes and no, so no needs no handling of its own.
        dismiss();
    }
}
