/*
 * Shows a bottom-anchored, non-fullscreen input dialog whose edit field strips spaces and newlines
 * as they are typed. Text can be preset with setText before or after the layout exists. OK passes
 * the field's current text to the callback, and close only dismisses.
 */
package dialogs;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.base.common.BaseDialog2;
import com.base.common.FieldValue;

import video.download.tube.player.browse.blion.R;

public final class RenameDialog extends BaseDialog2 {

    public interface RenameCallback {
        void onRename(RenameDialog dialog, String newName);
    }

    public final RenameCallback callback;
    @FieldValue(R.id.btn_close)
    private View btnClose;

    @FieldValue(R.id.btn_ok)
    private View btnOk;

    @FieldValue(R.id.et_content)
    private EditText etContent;
    public final RenameClickListener buttonListener = new RenameClickListener();

    public final SpaceFilterWatcher textWatcher = new SpaceFilterWatcher();
    /**
     * Holds the last value given to setText, so it can be applied once the field is bound.
     */
    public String text;

    public RenameDialog(FragmentActivity activity, RenameCallback callback) {
        super(activity);
        this.callback = callback;

        setFullScreen(false);
        // Anchors the dialog to the bottom of the screen, matching its slide-in-from-bottom
        // animation.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public final int getAnimationRes() {
        return R.anim.dialog_from_bottom;
    }

    @Override
    public final int getThemeRes() {
        return R.style.DialogWithInput;
    }

    @Override
    public final void onWindowReady(Window window) {
        btnClose.setOnClickListener(buttonListener);
        btnOk.setOnClickListener(buttonListener);
        etContent.addTextChangedListener(textWatcher);
        // Applies text set through setText before the layout existed.
        etContent.setText(text);
    }

    public final void setText(String text) {
        this.text = text;
        // etContent is null until the layout is bound, and onWindowReady then applies the stored
        // text.
        if (etContent != null) {
            etContent.setText(text);
        }
    }

    private final class RenameClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            RenameDialog outer = RenameDialog.this;
            if (view == btnClose) {
                RenameDialog.this.dismissDialog();
            }
            else if (view == btnOk) {
                // The callback dismisses the dialog once it accepts the name.
                RenameCallback ca = RenameDialog.this.callback;
                // With no callback, OK does nothing and the dialog stays open.
                if (ca != null) {
                    ca.onRename(outer, etContent.getText().toString());
                }
            }
        }
    }

    @Override
    public final int getLayoutRes() {
        return R.layout.dialog_rename;
    }

    private final class SpaceFilterWatcher implements TextWatcher {
        @Override
        public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            String text = charSequence.toString();
            // For example, "my file\n" becomes "myfile".
            if (!TextUtils.isEmpty(text) && (text.contains("\n") || text.contains(" "))) {
                // setText triggers onTextChanged again, but the new text has no spaces or
                // newlines, so the second pass changes nothing and the loop ends.
                etContent.setText(text.replace("\n", "").replace(" ", ""));
                // Puts the cursor at the end, since replacing the text moves it.
                etContent.setSelection(etContent.getText().toString().length());
            }
        }

        @Override
        public final void afterTextChanged(Editable editable) {
        }
    }
}
