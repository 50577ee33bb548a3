// Stand-in for the ACProgressFlower loader dialog (not served): a plain spinner in the theme colour
// with the given text, on a panel of the fade colour.
package cc.cloudist.acplibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows an indeterminate spinner tinted with the theme colour, and the text in white when text is
 * set, on a panel filled with the fade colour, instead of the library's animated ring of petals.
 */
public class ACProgressFlower extends Dialog {

    private ACProgressFlower(Builder builder) {
        super(builder.activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int padding = (int) (16 * builder.activity.getResources().getDisplayMetrics().density);
        LinearLayout panel = new LinearLayout(builder.activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(padding, padding, padding, padding);
        panel.setBackgroundColor(builder.fadeColor);
        ProgressBar spinner = new ProgressBar(builder.activity);
        spinner.getIndeterminateDrawable().setColorFilter(builder.themeColor, PorterDuff.Mode.SRC_IN);
        panel.addView(spinner);
        if (builder.text != null) {
            TextView label = new TextView(builder.activity);
            label.setText(builder.text);
            label.setTextColor(Color.WHITE);
            label.setPadding(0, padding / 2, 0, 0);
            panel.addView(label);
        }
        setContentView(panel);
    }

    public static class Builder {

        private final Activity activity;
        private int themeColor = Color.WHITE;
        private int fadeColor = Color.DKGRAY;
        private String text;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /** The spin direction of the original's petals; the plain spinner turns one way only. */
        public Builder direction(int direction) {
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            this.fadeColor = fadeColor;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
